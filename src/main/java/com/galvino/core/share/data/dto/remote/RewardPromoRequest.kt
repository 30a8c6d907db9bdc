/*
 * Request payload wrapping a single promo code string.
 */
package com.galvino.core.share.data.dto.remote

import androidx.annotation.Keep

@Keep
data class RewardPromoRequest(
   val promoCode: String
)
