/*
 * Holds the bandwidth info returned for a heartbeat, which may be null.
 */
package com.galvino.core.share.data.dto.remote

data class HeartbeatResponse (
    val bandwidthInfo: RemoteBandwidthInfo?
)
