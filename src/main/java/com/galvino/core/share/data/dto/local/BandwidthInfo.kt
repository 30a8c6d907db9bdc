/*
 * Holds monthly usage, remaining quota, pool remainder, the limit flag and the seconds until
 * reset.
 */
package com.galvino.core.share.data.dto.local

data class BandwidthInfo(
    val monthlyBandwidthUsedKilobytes: Long,
    val monthlyBandwidthLeftKiloBytes: Long,
    val bandwidthPoolLeftKillBytes: Long,
    val isBandwidthLimitReached: Boolean,
    val timeUntilResetSeconds: Long
)
