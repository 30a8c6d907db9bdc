package app.network

import P5.G
import app.ads.AdConsentManager
import app.core.Logger
import app.belnovia.AppMetaData
import billing.PremiumLiveDataHolder

/**
 * Owns the single rewarded video slot and the scope its load jobs run on.
 */
class RewardVideoManager(
    val admobManager: AdConsentManager,
    val appMetaData: AppMetaData,
    val premiumRepository: PremiumLiveDataHolder,
    val logger: Logger,
    val analyticsHelper: AnalyticsReporter,
) {
    val scope = G.b()
    val videoSlot = RewardVideoSlot(this)
}
