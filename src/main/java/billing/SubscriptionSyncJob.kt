package billing

import com.galvino.core.share.data.dto.local.BaseVerifiedSubscription

internal class SubscriptionSyncJob(
    private val owner: GooglePremiumRepository
) {
    suspend fun run() {
        val premiumBaseStore = owner.premiumStore
        premiumBaseStore.removeAdGoogleVerifiedSubscription?.let { removeAdGoogleVerifiedSubscription: BaseVerifiedSubscription ->
            val isActive = removeAdGoogleVerifiedSubscription.isValid()
            owner.primaryActive.k(isActive)
            owner.primarySource.emit(removeAdGoogleVerifiedSubscription)
        }
        premiumBaseStore.goldVipGoogleVerifiedSubscription?.let { goldVipGoogleVerifiedSubscription: BaseVerifiedSubscription ->
            val isActive = goldVipGoogleVerifiedSubscription.isValid()
            owner.tertiaryActive.k(isActive)
            owner.secondarySource.emit(goldVipGoogleVerifiedSubscription)
        }
        premiumBaseStore.silverVipGoogleVerifiedSubscription?.let { silverVipGoogleVerifiedSubscription: BaseVerifiedSubscription ->
            val isActive = silverVipGoogleVerifiedSubscription.isValid()
            owner.secondaryActive.k(isActive)
            owner.tertiarySource.emit(silverVipGoogleVerifiedSubscription)
        }
        owner.updateActiveSubscription()
    }
}
