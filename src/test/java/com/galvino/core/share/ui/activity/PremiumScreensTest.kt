package com.galvino.core.share.ui.activity

import android.os.Looper
import android.widget.TextView
import app.di.AppComponent
import app.main.ListFragment
import billing.PremiumLiveDataHolder
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.vpn.App
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import app.dashboard.DashboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend

/** The premium screens, opened from the home page as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class PremiumScreensTest {
    @get:Rule
    val backend = Backend()

    private val component by lazy { (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent }

    private fun idleUntil(check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
    }

    private fun home(): Pair<MainActivity, DashboardFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
    }

    @Test
    fun subscriptionScreenListsTheProductsAndABuyEndsUnpaid() {
        val (main, home) = home()
        home.uploadText.performClick()
        val intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(GoogleSubscriptionActivity::class.java, intent).setup().get()

        val tabs = screen.binding.tabLayout
        assertEquals(3, tabs.tabCount)
        assertEquals(screen.getString(R.string.vip_gold), tabs.getTabAt(2)!!.text)
        // The offers come from the billing stand-in, one group per product.
        screen.viewModel.premiumStatus.observeForever { }
        idleUntil { screen.viewModel.premiumStatus.value?.size == 3 }
        assertEquals(
            listOf("v1_remove_ad", "vip_silver", "vip_gold"),
            screen.viewModel.premiumStatus.value!!.map { it.first().productDetails.productId }
        )

        // Buy: the offer list of the selected product, then its buy button.
        screen.viewModel.selectPrivilege(1)
        screen.binding.frame.performClick()
        idleUntil { screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment")?.view != null }
        val offers = screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment") as ListFragment
        assertTrue(offers.adapter.items.isNotEmpty())
        assertEquals("vip_silver", (offers.adapter.items[offers.adapter.selectedIndex] as GoogleSubscriptionOffer).productId)
        offers.requireView().findViewById<TextView>(R.id.tvStatus)!!.performClick()
        idleUntil { screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment") == null }
        assertNull(screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment"))

        // The stand-in answers unpaid: premium stays off.
        idleUntil { false }
        val premium = component.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder
        assertNotEquals(true, premium.premiumStatus.value)
    }

    @Test
    fun premiumScreenOpensFromHome() {
        val (main, home) = home()
        home.connectButton.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(PremiumActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
