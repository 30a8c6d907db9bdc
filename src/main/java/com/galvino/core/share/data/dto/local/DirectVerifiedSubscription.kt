/*
 * Adds no members to the base subscription; activeUntilMillis still defaults to 0.
 */
package com.galvino.core.share.data.dto.local

class DirectVerifiedSubscription(
    productId: String,
    isValid: Boolean,
    activeUntilMillis: Long = 0L,
) : BaseVerifiedSubscription(productId, isValid, activeUntilMillis)
