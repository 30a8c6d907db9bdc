/*
 * Names one ad to load; the name is the only field and may be null.
 */
package com.galvino.core.share.data.dto.remote

import U6.a_2

data class RemoteAdLoadRequest(
    val name: String?
){
    override fun toString(): String {
        return m0.a_2.p(StringBuilder().apply {
            append(a_2.a(-248221850049598L))
        }, name, ')')
    }
}
