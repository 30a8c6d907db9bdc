/*
 * Describes the states of loading subscription offers: still loading, loaded with offers grouped
 * by subscription id, or failed with a message.
 */
package com.galvino.core.share.data.extensions

import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer

sealed class SubscriptionOfferStatus {
    data object Loading : SubscriptionOfferStatus()

    data class Loaded(
        val subscriptionIdToOffers: Map<String, List<GoogleSubscriptionOffer>>,
    ) : SubscriptionOfferStatus()

    data class Error(
        val message: String,
    ) : SubscriptionOfferStatus()
}
