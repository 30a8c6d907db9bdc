/*
 * Reports upload and download kilobytes over a span given in seconds.
 */
package com.galvino.core.share.data.dto.remote

data class TrafficRequest(
    val uploadKilobytes: Long,
    val downloadKilobytes: Long,
    val startTimestampInSeconds: Long,
    val endTimestampInSeconds: Long,
)
