/*
 * Holds the ad load and show requests for one app event, plus a reload-after-show flag, and
 * renders them as text.
 */
package com.galvino.core.share.data.dto.remote

import U6.a_2
import w.c_2

data class RemoteAdActionConfig(
    val loadRequests: List<RemoteAdLoadRequest>?,
    val showRequests: List<RemoteAdShowRequest>?,
    val reloadAdAfterShow: Boolean? = true
){
    override fun toString(): String {
        return StringBuilder().apply {
            append(a_2.a(-240649822706750L))
            c_2.h(this, loadRequests, -240800146562110L)
            c_2.h(this, showRequests, -240868866038846L)
            append(reloadAdAfterShow)
            append(')')
        }.toString()
    }
}
