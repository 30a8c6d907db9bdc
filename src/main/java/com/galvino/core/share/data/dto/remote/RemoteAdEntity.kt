/*
 * Describes one ad unit by a numeric type, a unit id and a name, all nullable.
 */
package com.galvino.core.share.data.dto.remote

import U6.a_2

data class RemoteAdEntity(
    val type: Int?,
    val unitId: String?,
    val name: String?
){
    /**
     * The builder is filled with the leading parts, then passed to m0.a_2.p together with name and
     * ')', and that call's result is returned.
     */
    override fun toString(): String {
        return m0.a_2.p(StringBuilder().apply {
            append(a_2.a(-242037097143358L))
            m0.a_2.C(this, type, -242127291456574L)
            com.google.android.gms.common.internal.a_2.y(this, unitId, -242170241129534L)
        }, name, ')')
    }
}
