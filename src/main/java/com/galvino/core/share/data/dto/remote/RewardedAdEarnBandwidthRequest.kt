/*
 * Request payload describing one ad: type, id, name, optional duration, click flag.
 */
package com.galvino.core.share.data.dto.remote

import androidx.annotation.Keep

@Keep
data class RewardedAdEarnBandwidthRequest(
   val adType: Int,
   val adId: String,
   val adName: String,
   val durationMillis: Long?,
   val isClick: Boolean
)
