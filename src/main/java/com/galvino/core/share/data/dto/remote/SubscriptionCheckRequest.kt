/*
 * Holds the package name, subscription id and token for a subscription check.
 */
package com.galvino.core.share.data.dto.remote

data class SubscriptionCheckRequest(
    val packageName: String,
    val subscriptionId: String,
    val token: String,
)
