/*
 * Remote app settings; every field is nullable, so callers must handle each one being absent.
 */
package com.galvino.core.share.data.dto.remote

data class AppConfig(
    val limitAutoDisconnectDurationMillis: Long?,
    val limitMonthBandwidthKilobytes: Long?,
    val subClashUrl: String?,
    val subV2rayUrl: String?,
    val subShadowRocketUrl: String?,
    val v5AdPlan: Int?,
    val forbidWatchAd: Int?
)
