/*
 * Holds the shared dependencies and a main-thread coroutine scope for three rewarded-interstitial
 * slots. Each slot is built with this loader, an ad unit id and a tag. When the slots load or
 * show, they read the loader's premium state, logger, analytics reporter and scope, so the loader
 * must outlive them.
 */
package app.network

import android.content.Context
import app.ads.AdConsentManager
import app.core.Logger
import app.belnovia.AppMetaData
import billing.PremiumLiveDataHolder
import billing.TipRepository
import billing.TrafficManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class AdLoader(
    app: Context,
    val admobManager: AdConsentManager,
    val appMetaData: AppMetaData,
    val premiumRepository: PremiumLiveDataHolder,
    val logger: Logger,
    val analyticsHelper: AnalyticsReporter,
    trafficRepository: TrafficManager,
    tipRepository: TipRepository,
) {
    /**
     * MainScope runs on the main dispatcher, and every slot load is launched here.
     */
    val scope = MainScope()

    init {
        CoroutineScope(ExecutorPools.networkDispatcher)
    }

    /**
     * Property initializers and init run in declaration order, so the CoroutineScope above has already been made when
     * the slots are built.
     */
    val notConnectedSlot = RewardInterstitialSlot(
        this,
        "ca-app-pub-0000000000000000/0000000001",
        "v5_p3_not_connect"
    )


    val connectedSlot = RewardInterstitialSlot(
        this,
        "ca-app-pub-0000000000000000/0000000002",
        "v5_p3_connected"
    )

    val p4Slot = RewardInterstitialSlot(this, "ca-app-pub-0000000000000000/0000000003","v5_p4")
}
