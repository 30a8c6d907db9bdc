/*
 * Bundles current traffic data with a list of pending traffic entries for a heartbeat.
 */
package com.galvino.core.share.data.dto.remote

data class HeartbeatRequest(
    val trafficInfo: TrafficRequest,
    val pendingTrafficList: List<TrafficRequest>
)
