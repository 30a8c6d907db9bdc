/*
 * Rewarded interstitial counterpart of InterstitialLoadCallback: it turns the load result into a
 * RewardInterstitialSlot status through setStatus. On success it also logs and sends an analytics
 * event carrying the slot tag. Logger and analytics come from the AdLoader passed in.
 */
package app.network

import android.os.Bundle
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardInterstitialAdLoadStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

class RewardedLoadCallback(
    val manager: AdLoader,
    val placement: RewardInterstitialSlot
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // ERROR_CODE_NO_FILL means the request went through but no ad was served; it maps to
        // NoFill, and any other code maps to Error with the SDK message.
        if (adError.code == AdRequest.ERROR_CODE_NO_FILL) {
            manager.logger.log(
                module = "AdModule",
                message = "[${placement.tag}]Failed to load ad: No fill"
            )
            RewardInterstitialSlot.setStatus(placement, RewardInterstitialAdLoadStatus.NoFill)
        } else {
            manager.logger.log(
                module = "AdModule",
                message = "[${placement.tag}]Failed to load ad:\n $adError"
            )
            RewardInterstitialSlot.setStatus(placement, RewardInterstitialAdLoadStatus.Error(adError.message))
        }
        manager.logger.log(
            module = "AdModule",
            message = "[${placement.tag}]Failed to load ad:\n $adError"
        )
    }

    override fun onAdLoaded(interstitialAd: RewardedInterstitialAd) {
        // Loaded holds the ad object itself. loadRewardedInterstitial treats Loaded as a reason
        // not to request again.
        RewardInterstitialSlot.setStatus(placement, RewardInterstitialAdLoadStatus.Loaded(interstitialAd))
        val tag = placement.tag
        manager.logger.log(
            module = "AdModule",
            message = "[${tag}]Ad loaded"
        )
        val strings = ObfuscatedStrings.table
        val eventName = ObfuscatedStrings.decode(-1015306937494685950L, strings)
        val bundle = Bundle()
        bundle.putString(ObfuscatedStrings.decode(-1015307074933639422L, strings), tag)
        manager.analyticsHelper.sendBundle(bundle, eventName)
    }

}
