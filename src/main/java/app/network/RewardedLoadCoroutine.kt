/*
 * A suspending AdLoader extension that starts a rewarded interstitial load for one slot. It goes
 * ahead only if the consent manager's result is true and the slot is neither Loading nor Loaded.
 * It then marks the slot Loading, logs, sends an analytics event and hands the request to the SDK
 * with a RewardedLoadCallback that records the result.
 */
package app.network

import android.app.Activity
import android.os.Bundle
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardInterstitialAdLoadStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

suspend fun AdLoader.loadRewardedInterstitial(
    placement: RewardInterstitialSlot,
    activity: Activity
) {
    val admobManager = admobManager
    val canLoad = admobManager.scope.await()
    if (canLoad) {
        // Checked after the await, so a load started while waiting is seen and not repeated; None,
        // NoFill and Error all allow a new request.
        val canLoad = placement.status != RewardInterstitialAdLoadStatus.Loading
                && placement.status !is RewardInterstitialAdLoadStatus.Loaded
        if (canLoad) {
            RewardInterstitialSlot.setStatus(placement, RewardInterstitialAdLoadStatus.Loading)

            val tag = placement.tag
            logger.log(
                module = "AdModule",
                message = "[${tag}]Loading ad"
            )

            val strings = ObfuscatedStrings.table
            val eventName = ObfuscatedStrings.decode(-1015306757106059518L, strings)
            val bundle = Bundle()
            bundle.putString(ObfuscatedStrings.decode(-1015306885955078398L, strings), tag)
            analyticsHelper.sendBundle(bundle, eventName)
            val adRequest = AdRequest.Builder().build()
            // A thrown exception is only logged; the slot keeps the Loading status set above.
            try {
                RewardedInterstitialAd.load(
                    activity,
                    placement.adUnitId,
                    adRequest,
                    RewardedLoadCallback(
                        this,
                        placement
                    )
                )
            } catch (e: Exception) {
                logger.log(
                    module = "AdModule",
                    message = "[${tag}]Failed to load ad:\n $e"
                )
            }

        }
    }

}
