/*
 * Holds the invite code, bandwidth info and crash report key, each nullable.
 */
package com.galvino.core.share.data.dto.remote

data class UserConfig(
    val inviteCode: String?,
    val bandwidthInfo: RemoteBandwidthInfo?,
    val crashReportKey: String?,
)
