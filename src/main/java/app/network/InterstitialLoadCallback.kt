/*
 * Receives the result of one interstitial load request and records it on the placement through
 * InterstitialPlacement.setStatus, so status listeners see Loaded, NoFill or Error. A successful
 * load also logs and sends an analytics event tagged with the placement name.
 */
package app.network

import android.os.Bundle
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.InterstitialAdLoadStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(
    val manager: InterstitialAdManager,
    val placement: InterstitialPlacement
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // No-fill gets its own status apart from other errors, so isNoFill on the placement can
        // tell an empty inventory from a failed request. Any other code becomes Error carrying the
        // SDK message.
        if (adError.code == AdRequest.ERROR_CODE_NO_FILL) {
            manager.logger.log(
                module = "AdModule",
                message = "[${placement.placementName}]Failed to load ad: No fill"
            )
            InterstitialPlacement.setStatus(placement, InterstitialAdLoadStatus.NoFill)
        } else {
            manager.logger.log(
                module = "AdModule",
                message = "[${placement.placementName}]Failed to load ad:\n $adError"
            )
            InterstitialPlacement.setStatus(placement, InterstitialAdLoadStatus.Error(adError.message))
        }
        manager.logger.log(
            module = "AdModule",
            message = "[${placement.placementName}]Failed to load ad:\n $adError"
        )
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // Keeping the ad inside Loaded is what lets show on the placement display it. This status
        // also makes the placement's load return without requesting again.
        InterstitialPlacement.setStatus(placement, InterstitialAdLoadStatus.Loaded(interstitialAd))
        val tag = placement.placementName
        manager.logger.log(
            module = "AdModule",
            message = "[${tag}]Ad loaded"
        )
        val strings = ObfuscatedStrings.table
        val eventName = ObfuscatedStrings.decode(-1015305043414108414L, strings)
        val bundle = Bundle()
        bundle.putString(ObfuscatedStrings.decode(-1015305142198356222L, strings), tag)
        manager.analyticsHelper.sendBundle(bundle, eventName)
    }

}
