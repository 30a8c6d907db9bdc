/*
 * Result of a subscription check. Every field is nullable, so callers must handle absent values.
 */
package com.galvino.core.share.data.dto.remote

data class SubscriptionCheckResponse(
    val productId: String?,
    val purchaseToken: String?,
    val stateCode: Int?,
    val expiryTimeMillis: Long?,
    val isFreeTrial: Boolean?,
)
