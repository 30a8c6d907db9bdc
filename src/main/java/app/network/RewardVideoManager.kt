/*
 * Holds the shared dependencies and main-thread scope for the single rewarded-video slot, which it
 * creates with itself as the manager.
 */
package app.network

import app.ads.AdConsentManager
import app.core.Logger
import app.belnovia.AppMetaData
import billing.PremiumLiveDataHolder
import kotlinx.coroutines.MainScope

class RewardVideoManager(
    val admobManager: AdConsentManager,
    val appMetaData: AppMetaData,
    val premiumRepository: PremiumLiveDataHolder,
    val logger: Logger,
    val analyticsHelper: AnalyticsReporter,
) {
    val scope = MainScope()
    val videoSlot = RewardVideoSlot(this)
}
