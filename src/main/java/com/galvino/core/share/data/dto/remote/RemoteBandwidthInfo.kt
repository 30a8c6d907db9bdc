/*
 * Holds nullable bandwidth figures: monthly used and remaining kilobytes, pool remainder, a
 * limit-reached flag and seconds until reset.
 */
package com.galvino.core.share.data.dto.remote

data class RemoteBandwidthInfo(
    val monthlyBandwidthUsedKilobytes: Long?,
    val monthlyBandwidthLeftKiloBytes: Long?,
    val bandwidthPoolLeftKillBytes: Long?,
    val isBandwidthLimitReached: Boolean?,
    val timeUntilResetSeconds: Long?
)
