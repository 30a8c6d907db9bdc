/*
 * Holds reward bandwidth amounts in kilobytes: a minimum and a maximum for watching an ad, and one
 * value for invites.
 */
package com.galvino.core.share.data.dto.remote

import com.google.android.gms.common.internal.a_2

/**
 * All three fields are non-null Long values, unlike the nullable ad fields, so every amount must
 * be given when an instance is built.
 */
data class RewardBandwidthValueConfig(
    val watchAdMinBandwidthKilobytes: Long,
    val watchAdMaxBandwidthKilobytes: Long,
    val inviteKillBandwidthKilobytes: Long
){
    override fun toString(): String {
        return StringBuilder().apply {
            append(U6.a_2.a(-237282568346686L))
            a_2.w(this, watchAdMinBandwidthKilobytes, -237527381482558L)
            a_2.w(this, watchAdMaxBandwidthKilobytes, -237664820436030L)
            append(inviteKillBandwidthKilobytes)
            append(')')
        }.toString()
    }
}
