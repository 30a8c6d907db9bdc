/*
 * Bundles the services that interstitial placements share (consent manager, premium state, logger,
 * tip repository, analytics) and declares six placements. Each placement reaches these services
 * through its manager reference. Each placement launches its load work in scope, which runs on the
 * main dispatcher.
 */
package app.network

import app.ads.AdConsentManager
import app.core.Logger
import app.belnovia.AppMetaData
import billing.PremiumLiveDataHolder
import billing.TipRepository
import kotlinx.coroutines.MainScope

class InterstitialAdManager(
    val admobManager: AdConsentManager,
    val appMetaData: AppMetaData,
    val premiumRepository: PremiumLiveDataHolder,
    val logger: Logger,
    val tipRepository: TipRepository,
    val analyticsHelper: AnalyticsReporter
) {

    val scope = MainScope()
    /**
     * Three of the six placements (this one, premium1MainFallback and p4Fallback) pair loadFirst =
     * false with tipOnShow = true. They request a new ad after each shown or skipped ad and emit
     * on the tip flow. The other three do neither.
     */
    val admobAdUnit = InterstitialPlacement(
        this,
        "ca-app-pub-0000000000000000/0000000003",
        "v5_p1_not_connect_fallback",
        loadFirst = false,
        tipOnShow = true
    )

    val admobAdUnit2 = InterstitialPlacement(
        this,
        "ca-app-pub-0000000000000000/0000000004",
        "v5_p1_connected_fallback",
        loadFirst = true,
        tipOnShow = false
    )
    val pro2Serverfallback = InterstitialPlacement(
        this,
        "ca-app-pub-0000000000000000/0000000005",
        "v5_p2_fallback",
        loadFirst = true,
        tipOnShow = false
    )
    val premium1MainFallback = InterstitialPlacement(
        this,
        "ca-app-pub-0000000000000000/0000000006",
        "v5_p3_not_connect_fallback",
        loadFirst = false,
        tipOnShow = true
    )
    val premiumHelperFallback = InterstitialPlacement(
        this,
        "ca-app-pub-0000000000000000/0000000007",
        "v5_p3_connected_fallback",
        loadFirst = true,
        tipOnShow = false
    )

    val p4Fallback = InterstitialPlacement(
        this,
        "ca-app-pub-0000000000000000/0000000008",
        "v5_p4_fallback",
        loadFirst = false,
        tipOnShow = true
    )


}
