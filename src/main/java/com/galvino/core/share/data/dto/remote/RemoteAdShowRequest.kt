/*
 * Describes one ad show by name, with nullable flags for rewarding after the show, forbidding the
 * ad and asking for confirmation through a dialog.
 */
package com.galvino.core.share.data.dto.remote

import U6.a_2

data class RemoteAdShowRequest(
    val name: String?,
    val shouldRewardAfterShow: Boolean? = false,
    val forbidWatchAd: Boolean? = false,
    val showConfirmDialog: Boolean? = false
){
    override fun toString(): String {
        return StringBuilder().apply {
            append(a_2.a(-240108656827454L))
            com.google.android.gms.common.internal.a_2.y(this, name, -240220325977150L)
            m0.a_2.B(this, shouldRewardAfterShow, -240327700159550L)
            m0.a_2.B(this, forbidWatchAd, -240400714603582L)
            append(showConfirmDialog)
            append(')')
        }.toString()
    }
}
