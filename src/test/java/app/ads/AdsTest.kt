/*
 * Robolectric tests that start MainActivity on the real dependency graph and check how every ad
 * slot ends up. Each test takes the slots from the app's component, triggers loads, then pumps the
 * main looper until the asynchronous results arrive. The first test expects no fill everywhere
 * once consent allows ads. The second expects nothing requested after consent is refused. The
 * third follows the promo page's watch-ad block through loading to no fill.
 */
package app.ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.di.AppComponent
import app.main.VerifyPromoFragment
import app.network.AdBannerHelper
import app.network.AdLoader
import app.network.InterstitialAdManager
import app.network.RewardVideoManager
import com.galvino.core.share.data.extensions.AdLoadStatus
import com.galvino.core.share.data.extensions.InterstitialAdLoadStatus
import com.galvino.core.share.data.extensions.RewardInterstitialAdLoadStatus
import com.galvino.core.share.data.extensions.RewardVideoAdLoadStatus
import com.galvino.vpn.App
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend

/** The ad slots as the graph builds them, after MainActivity's start has decided whether ads may be requested. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @get:Rule
    val backend = Backend()

    /**
     * Resolved on first use, after Robolectric has created the App. The casts fail if the graph
     * binds other types.
     */
    private val component by lazy { (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent }
    private val consent by lazy { component.adConsentManagerProvider.get() as AdConsentManager }
    private val interstitials by lazy { component.vpnMonitorProvider.get() as InterstitialAdManager }
    private val loader by lazy { component.adLoaderProvider.get() as AdLoader }
    private val video by lazy { component.trafficReporterProvider.get() as RewardVideoManager }
    private val banner by lazy { component.adBannerHelperProvider.get() as AdBannerHelper }

    /**
     * A getter, so each access reads the six interstitial slots from the manager again.
     */
    private val placements
        get() = with(interstitials) {
            listOf(admobAdUnit, admobAdUnit2, pro2Serverfallback, premium1MainFallback, premiumHelperFallback, p4Fallback)
        }
    private val rewardSlots get() = listOf(loader.notConnectedSlot, loader.connectedSlot, loader.p4Slot)

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Loads finish on other threads and post back, so this alternates idling the main looper with
     * short sleeps, for up to five seconds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /**
     * About 200 ms of idling, for work that has no condition to wait on.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    @Test
    fun everySlotReportsNoFillOnceTheStartLetsAdsBeRequested() {
        val activity = start()
        assertSame(consent, activity.adConsentManager)
        // The scope completes with whether ads may be requested, and true is asserted next.
        waitFor("consent") { consent.scope.isCompleted }
        assertTrue(consent.scope.getCompleted())

        val all: List<AdPlacement> = placements + rewardSlots + video.videoSlot
        all.forEach { it.load(activity) }
        val manager = component.adManagerProvider.get() as AdManager
        manager.showReward(activity) // nothing loaded: each of its slots is asked to load

        // Also waits for the connected banner slot to hold an AdView, which the container check
        // below relies on.
        waitFor("no fill everywhere") { all.all { it.isNoFill() } && banner.connectedSlot.adView != null }
        placements.forEach { assertEquals(InterstitialAdLoadStatus.NoFill, it.status) }
        rewardSlots.forEach { assertEquals(RewardInterstitialAdLoadStatus.NoFill, it.status) }
        assertEquals(RewardVideoAdLoadStatus.NoFill, video.videoSlot.status)
        waitFor("AdManager NoFill") { manager.loadStatus.value == AdLoadStatus.NoFill }
        // The home page's banner view is put in place; no fill: onAdLoaded never comes.
        settle()
        val container = banner.connectedSlot.container!!
        assertTrue(container.getChildAt(0) is AdView)
    }

    @Test
    fun noRequestWhenConsentRefusesAds() {
        // Completing with false before the activity starts means the start finds ads already
        // refused.
        consent.scope.complete(false)
        val activity = start()
        val all: List<AdPlacement> = placements + rewardSlots + video.videoSlot
        all.forEach { it.load(activity) }
        val container = FrameLayout(activity)
        banner.showConnectedAd(activity, activity, container)
        settle()
        placements.forEach { assertEquals(InterstitialAdLoadStatus.None, it.status) }
        rewardSlots.forEach { assertEquals(RewardInterstitialAdLoadStatus.None, it.status) }
        assertEquals(RewardVideoAdLoadStatus.None, video.videoSlot.status)
        assertEquals(0, container.childCount)
    }

    @Test
    fun promoPageWatchAdBlockAsksTheAdManagerAndShowsNoFill() {
        val activity = start()
        waitFor("consent") { consent.scope.isCompleted }
        (activity.binding.bottomNavigation as BottomNavigationView).selectedItemId = R.id.nav_blacklist
        settle()
        // The blacklist tab must host exactly one VerifyPromoFragment, or single() throws.
        val block = activity.supportFragmentManager.fragments.filterIsInstance<VerifyPromoFragment>().single().binding.layoutWatchAd
        val manager = component.adManagerProvider.get() as AdManager
        // Nothing may be loading yet, so any loading seen below comes from the click.
        assertTrue(manager.adList.none { it.isLoading() })
        block.root.performClick()
        // The plan's slots ask the stand-in on the main thread; its no fill comes on a later turn.
        val main = shadowOf(Looper.getMainLooper())
        var asked = false
        // Runs main-thread tasks one at a time, so the brief loading state is caught before the no
        // fill clears it.
        while (!asked && !main.isIdle) { main.runOneTask(); asked = manager.adList.any { it.isLoading() } }
        assertTrue(asked)
        // The block is finished once the no-fill text shows and none of the manager's slots is
        // still loading.
        waitFor("the block's no fill") { block.tvWatchAdNoFill.visibility == View.VISIBLE && manager.adList.none { it.isLoading() } }
        assertEquals(AdLoadStatus.NoFill, manager.loadStatus.value)
        assertEquals(View.GONE, block.tvWatchAdLoading.visibility)
    }
}
