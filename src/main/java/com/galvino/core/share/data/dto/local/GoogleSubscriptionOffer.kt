/*
 * Holds one subscription offer together with its billing ProductDetails; price is kept both as
 * micros and as text, and originalPrice and freeTrailPeriod may be null.
 */
package com.galvino.core.share.data.dto.local

import com.android.billingclient.api.ProductDetails

data class GoogleSubscriptionOffer(
    val productId: String,
    val basePlanId: String,
    val priceAmountMicros: Long,
    val price: String,
    val offerToken: String,
    val billingPeriod: String,
    val productDetails: ProductDetails,
    val originalPrice: String?,
    val freeTrailPeriod: String?
)
