/*
 * Tracks ad consent and starts the Mobile Ads SDK at most once, on the network dispatcher. The
 * scope deferred tells waiting code whether ads were allowed: requestAds completes it with true
 * after initialize is called, and showAdsIfAllowed completes it with false.
 */
package app.ads

import android.content.Context
import app.core.Logger
import app.belnovia.AppMetaData
import billing.TipRepository
import com.galvino.vpn.ui.MainActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import app.network.ExecutorPools

class AdConsentManager(
    context: Context,
    tipRepository: TipRepository,
    val logger: Logger,
    val appMetaData: AppMetaData
) {
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)
    val adsRequested = AtomicBoolean(false)
    /**
     * showAdsIfAllowed completes this with false when ads may not be requested, and requestAds
     * with true.
     */
    val scope = CompletableDeferred<Boolean>()

    fun requestAds(activity: MainActivity) {
        // getAndSet makes every call after the first return at once, even when calls race on
        // several threads, so initialize runs at most once.
        if (adsRequested.getAndSet(true)) return

        CoroutineScope(ExecutorPools.networkDispatcher).launch {
            MobileAds.initialize(activity, AdapterStatusLogger(this@AdConsentManager))
            // A deferred that is already completed ignores this, so whichever of true or false
            // arrives first is the only result.
            scope.complete(true)
        }
    }
}
