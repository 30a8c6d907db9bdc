/*
 * The result of earning bandwidth; a promo code succeeds only when stateCode is 1, so null counts
 * as failure.
 */
package com.galvino.core.share.data.dto.remote

data class EarnBandwidthResponse(
    val bandwidthInfo: RemoteBandwidthInfo?,
    val earnedBandwidthKilobytes: Long?,
    val stateCode: Int?
) {
    fun isSuccessPromoCode() = stateCode == 1
}
