/*
 * Relays banner ad callbacks to the owning helper's logger and tags each message with the ad
 * unit's tag. Only a successful load changes the UI, by showing the container that holds the ad.
 */
package app.network

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.banner.FragmentAppSelectorBinding

internal class BannerAdListener(
    private val owner: AdBannerHelper,
    private val adUnit: FragmentAppSelectorBinding,
    private val container: ViewGroup
) : AdListener() {

    override fun onAdLoaded() {
        // A failed load leaves visibility as it was, so only a loaded ad makes the container
        // visible.
        container.visibility = View.VISIBLE
        owner.logger.log("AdModule[Banner]", "[${adUnit.tag}]onAdLoaded")
    }

    override fun onAdImpression() {
        owner.logger.log("AdModule[Banner]", "[${adUnit.tag}]onAdImpression")
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        owner.logger.log("AdModule[Banner]", "[${adUnit.tag}]onAdFailedToLoad: $error")
    }

    override fun onAdClicked() {
        owner.logger.log("AdModule[Banner]", "[${adUnit.tag}]onAdClicked")
    }
}
