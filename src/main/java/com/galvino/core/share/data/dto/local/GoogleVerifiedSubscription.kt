/*
 * Extends the base subscription with a purchase token, an integer state code and a free-trial flag
 * that defaults to false.
 */
package com.galvino.core.share.data.dto.local

class GoogleVerifiedSubscription(
    productId: String,
    val purchaseToken: String,
    val stateCode: Int,
    isValid: Boolean,
    activeUntilMillis: Long = 0L,
    val isFreeTrial: Boolean = false,
) : BaseVerifiedSubscription(productId, isValid, activeUntilMillis)
