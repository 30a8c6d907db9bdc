/*
 * Waits for each value from the view model's testResults and reacts once the view is resumed. A
 * true value loads the full-screen ads and shows the connected banner in the overlay container. A
 * false value, while the core reports CONNECTED, anchors a tooltip to the title text and keeps it
 * in popupController.
 */
package app.main

import androidx.lifecycle.withResumed
import app.ui.helpers.StatusViewBinder
import app.belnovia.ConnectionState
import com.galvino.vpn.R

internal class AdOrStatusCollector(private val homeFragment: MainFragment) {

    suspend operator fun invoke() {
        for (showAd in homeFragment.vpnViewModel.testResults) {
            // withResumed suspends until the view lifecycle is resumed, so no view work runs while
            // the view is stopped or destroyed.
            homeFragment.viewLifecycleOwner.withResumed {
                if (showAd) {
                    // The full-screen ads are loaded and the banner shown for the same event, the
                    // banner tied to the view lifecycle.
                    homeFragment.adManager.loadAllAds(activity = homeFragment.requireActivity())
                    homeFragment.adBannerHelper.showConnectedAd(
                        activity = homeFragment.requireActivity(),
                        lifecycleOwner = homeFragment.viewLifecycleOwner,
                        connectedAdContainer = homeFragment.overlayContainer
                    )
                } else {
                    // In any state other than CONNECTED, a false value shows nothing.
                    if (homeFragment.vpnCore.connectState.value == ConnectionState.CONNECTED) {
                        homeFragment.popupController = StatusViewBinder.createTooltip(
                            anchor = homeFragment.titleText,
                            lifecycleOwner = homeFragment.viewLifecycleOwner,
                            content = homeFragment.getString(R.string.no_ad_banner),
                            action = HomeActionFunction(homeFragment, 17)
                        )
                    }
                }
            }
        }
    }
}
