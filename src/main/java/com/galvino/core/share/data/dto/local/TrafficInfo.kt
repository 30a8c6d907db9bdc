/*
 * Upload and download bytes over a time span, stored as Gson JSON; fromJson returns null for
 * malformed text instead of throwing.
 */
package com.galvino.core.share.data.dto.local

import com.google.gson.Gson

data class TrafficInfo(
    val uploadByte: Long,
    val downloadByte: Long,
    val startTimestampInMillis: Long,
    val endTimestampInMillis: Long,
) {
    fun toJson(): String = Gson().toJson(this)
    companion object {
        fun fromJson(json: String): TrafficInfo? = runCatching { Gson().fromJson(json, TrafficInfo::class.java) }.getOrNull()
    }
}
