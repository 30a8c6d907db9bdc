/*
 * Follows one showing of a loaded interstitial. The impression clears the placement's status to
 * None and stamps the start time. A click sets the shared flag and sends an analytics event, and
 * dismissal reports duration and click to the reward callback. Both dismissal and failure to show
 * call onDismissed, so the caller resumes either way.
 */
package app.network

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ads.RewardAdSource
import app.ads.RewardCallback
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.InterstitialAdLoadStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlin.jvm.internal.Ref

class InterstitialShowCallback(
    val placement: InterstitialPlacement,
    val activity: FragmentActivity,
    val manager: InterstitialAdManager,
    val callbacks: RewardCallback?,
    val startTime: Ref.ObjectRef<Long?>,
    val clicked: Ref.BooleanRef,
    val onDismissed: (() -> Unit)?
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        // Starts a reload before handing control back, so the next ad may be ready; placements
        // with loadFirst set skip this.
        if (!placement.loadFirst) placement.loadAd(activity)
        if (placement.tipOnShow) manager.tipRepository.tipFlow.tryEmit("")
        callbacks?.onRewardEarned(
            adType = RewardAdSource.INTERSTITIAL,
            adId = placement.adUnitId,
            adName = placement.placementName,
            durationMs = startTime.element?.let { System.currentTimeMillis() - it },
            isClicked = clicked.element
        )
        onDismissed?.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        if (!placement.loadFirst) placement.loadAd(activity)
        onDismissed?.invoke()
    }

    override fun onAdImpression() {
        startTime.element = System.currentTimeMillis()
        // Resetting to None after the impression drops the used ad, so isLoaded turns false and
        // load may request a fresh one.
        InterstitialPlacement.setStatus(placement, InterstitialAdLoadStatus.None)
        manager.logger.log(
            module = "AdModule",
            message = "[${placement.placementName}]Ad impression"
        )
    }

    override fun onAdClicked() {
        manager.logger.log(
            module = "AdModule",
            message = "[${placement.placementName}]Ad clicked"
        )
        clicked.element = true
        val tag = placement.placementName
        val strings = ObfuscatedStrings.table
        val eventName = ObfuscatedStrings.decode(-1015305494385674494L, strings)
        val bundle = Bundle()
        bundle.putString(ObfuscatedStrings.decode(-1015305588874955006L, strings), tag)
        manager.analyticsHelper.sendBundle(bundle, eventName)

    }
}
