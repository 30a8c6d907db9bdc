/*
 * Suspending extension that builds, attaches and starts loading one banner AdView for an ad unit.
 * It first waits for the ad manager's answer on whether ads should show at all.
 */
package app.network

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import app.banner.FragmentAppSelectorBinding

internal suspend fun AdBannerHelper.loadBannerAd(
    adUnit: FragmentAppSelectorBinding,
    activity: FragmentActivity,
    container: ViewGroup,
    lifecycleOwner: LifecycleOwner
) {
    // Suspends until the answer is ready; false skips the ad entirely.
    val shouldShowAd = admobManager.scope.await()

    if (!shouldShowAd) return
    // An ad unit that already holds a view is not loaded a second time.
    if (adUnit.adView != null) return

    logger.log("AdModule[Banner]", "[${adUnit.tag}]Start loading ad")

    val adView = AdView(activity).apply {
        adUnitId = adUnit.adUnit as String
        setAdSize(AdSize.BANNER)
        adListener = BannerAdListener(this@loadBannerAd, adUnit, container)
    }

    if (adUnit.adView != null) return
    // A premium status of true drops the newly built view without attaching it.
    if (premiumRepository.premiumStatus.value == true) return

    adUnit.adView = adView
    adUnit.container = container

    // Stops focus from moving into the ad's child views.
    adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    // Gives the ad view the caller's lifecycle owner, so lifecycle lookups through its view tree
    // find that owner.
    ViewTreeLifecycleOwner.set(adView, lifecycleOwner)

    // Clears the container so it holds only this ad view.
    container.removeAllViews()
    container.addView(adView)

    adView.loadAd(AdRequest.Builder().build())
}
