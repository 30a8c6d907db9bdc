/*
 * Replays the subscriptions cached in premiumStore into the active flags and source flows, using
 * the same product pairing as PurchaseCollector.handleSubscription, then calls
 * updateActiveSubscription once. A null cache entry is skipped, so its flag and source keep
 * whatever they held before.
 */
package billing


import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription

internal class SubscriptionSyncJob(
    private val owner: GooglePremiumRepository
) {
    suspend fun run() {
        val premiumBaseStore = owner.premiumStore
        // Only isValid is re-read here; no analytics is sent, unlike the live subscription path.
        premiumBaseStore.removeAdGoogleVerifiedSubscription?.let { removeAdGoogleVerifiedSubscription: GoogleVerifiedSubscription ->
            val isActive = removeAdGoogleVerifiedSubscription.isValid
            owner.primaryActive.postValue(isActive)
            owner.primarySource.emit(removeAdGoogleVerifiedSubscription)
        }
        premiumBaseStore.goldVipGoogleVerifiedSubscription?.let { goldVipGoogleVerifiedSubscription: GoogleVerifiedSubscription ->
            val isActive = goldVipGoogleVerifiedSubscription.isValid
            owner.tertiaryActive.postValue(isActive)
            owner.secondarySource.emit(goldVipGoogleVerifiedSubscription)
        }
        premiumBaseStore.silverVipGoogleVerifiedSubscription?.let { silverVipGoogleVerifiedSubscription: GoogleVerifiedSubscription ->
            val isActive = silverVipGoogleVerifiedSubscription.isValid
            owner.secondaryActive.postValue(isActive)
            owner.tertiarySource.emit(silverVipGoogleVerifiedSubscription)
        }
        owner.updateActiveSubscription()
    }
}
