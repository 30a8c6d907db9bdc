/*
 * Reacts to full-screen events for one shown rewarded interstitial. A dismissal or a failed show
 * starts a fresh load for the slot, an impression records the time and resets the slot to None,
 * and a click sets the shared flag and reports the slot tag. The two Ref holders are the same
 * objects passed to the reward listener in the same show call, so that listener sees what is
 * written here.
 */
package app.network

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardInterstitialAdLoadStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlin.jvm.internal.Ref

/**
 * Callback for FullScreenContentCallback that handles RewardedInterstitialAd lifecycle.
 */
class RewardInterstitialCallback(
    private val slot: RewardInterstitialSlot,
    private val activity: FragmentActivity,
    private val impressionTime: Ref.ObjectRef<Long?>,
    private val adManager: AdLoader,
    private val rewardedFlag: Ref.BooleanRef,
) : FullScreenContentCallback() {

    /**
     * Reloading here lets the next show find a Loaded status again.
     */
    override fun onAdDismissedFullScreenContent() {
        slot.load(activity)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        slot.load(activity)
    }

    override fun onAdImpression() {
        impressionTime.element = System.currentTimeMillis()
        // Resetting to None at impression makes isLoaded false while the ad is still on screen, so
        // a second show cannot reuse this ad object.
        RewardInterstitialSlot.setStatus(slot, RewardInterstitialAdLoadStatus.None)
        adManager.logger.log("AdModule", "[" + slot.tag + "]Ad impression")
    }

    override fun onAdClicked() {
        adManager.logger.log("AdModule", "[" + slot.tag + "]Ad clicked")
        rewardedFlag.element = true

        adManager.analyticsHelper.sendBundle(
            Bundle().apply {
                putString(
                    ObfuscatedStrings.decode(
                        -1015307637574355198,
                        ObfuscatedStrings.table
                    ), slot.tag
                )
            },
            ObfuscatedStrings.decode(-1015307504430369022, ObfuscatedStrings.table)
        )
    }
}
