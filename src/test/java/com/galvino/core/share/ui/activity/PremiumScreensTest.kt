/*
 * Opens the premium screens the way a user reaches them. MainActivity is built, buttons on its
 * DashboardFragment start the subscription or premium activity, and that activity is then built
 * from the intent that was started. Owned purchases come from
 * BillingClient.setOwnedPurchasesForTest, and the @After hook clears them so no purchase carries
 * into the next test. Offers and purchase state arrive asynchronously, so idleUntil runs the main
 * looper until a view reaches the expected state. The promo test calls the API repository
 * directly.
 */
package com.galvino.core.share.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.di.AppComponent
import app.main.ListFragment
import billing.PremiumLiveDataHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.core.share.data.extensions.VerifyPromoStatus
import com.galvino.vpn.App
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity
import app.dashboard.DashboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.Parts
import kotlinx.coroutines.runBlocking

/** The premium screens, opened from the home page as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class PremiumScreensTest {
    @get:Rule
    val backend = Backend()

    @After
    fun noPurchases() = BillingClient.setOwnedPurchasesForTest(emptyList())

    /**
     * Lazy, so the component is read from the App that Robolectric created for the current test,
     * and only when a test needs it.
     */
    private val component by lazy { (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent }

    /**
     * Runs the main looper and checks again, up to 300 times with a 10 ms sleep between tries,
     * about three seconds plus looper time. It returns as soon as check holds and never fails by
     * itself, so callers assert afterwards. Passing { false } simply waits the whole time so
     * background work can settle.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
    }

    /**
     * Builds MainActivity through its lifecycle and runs the looper so pending fragment work
     * completes. It then returns the one DashboardFragment, and single() fails if there are none
     * or more than one.
     */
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
        // The subscription screen is built from the exact intent the home page started, so that
        // intent's extras reach the screen.
        val screen = Robolectric.buildActivity(GoogleSubscriptionActivity::class.java, intent).setup().get()

        val tabs = screen.binding.tabLayout
        assertEquals(3, tabs.tabCount)
        assertEquals(screen.getString(R.string.vip_gold), tabs.getTabAt(2)!!.text)
        // The offers come from the billing stand-in, one group per product; the middle plan is preselected.
        idleUntil { screen.binding.offersContainer.visibility == View.VISIBLE }
        assertEquals(
            listOf("v1_remove_ad", "vip_silver", "vip_gold"),
            screen.viewModel.premiumStatus.value!!.map { it.first().productDetails.productId }
        )
        assertEquals(View.GONE, screen.binding.loadingView.visibility)
        assertEquals(View.GONE, screen.binding.conError.visibility)
        // Tab 1 is the middle of the three products, vip_silver, which matches the price line
        // below.
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals("VIP Silver: US$2.99", screen.binding.priceText.text.toString())

        // Subscribe: the offer list of the selected product, then its buy button.
        screen.binding.frame.performClick()
        // Tapping the frame adds the offer list as the fragment tagged SubscriptionOfferFragment.
        // Waiting for its view means the fragment exists before its adapter is read.
        idleUntil { screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment")?.view != null }
        val offers = screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment") as ListFragment
        assertTrue(offers.adapter.items.isNotEmpty())
        assertEquals("vip_silver", (offers.adapter.items[offers.adapter.selectedIndex] as GoogleSubscriptionOffer).productId)
        offers.requireView().findViewById<TextView>(R.id.tvStatus)!!.performClick()
        // Tapping the status row starts the purchase and removes the offer fragment, so the tag
        // lookup turns null.
        idleUntil { screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment") == null }
        assertNull(screen.supportFragmentManager.findFragmentByTag("SubscriptionOfferFragment"))

        // The stand-in answers unpaid: premium stays off.
        idleUntil { false }
        // The cast is needed because the provider does not return a PremiumLiveDataHolder type.
        // assertNotEquals(true) passes both for false and for a value that was never set.
        val premium = component.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder
        assertNotEquals(true, premium.premiumStatus.value)
    }

    @Test
    fun premiumScreenOpensFromHome() {
        val (main, home) = home()
        home.connectButton.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, intent.component!!.className)
        // This test checks only that the premium screen is declared and starts without throwing;
        // it asserts no state.
        Robolectric.buildActivity(PremiumActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPaidPlanShowsOnHomeAndPremiumScreenAndItsEndBringsTheFreeStateOnce() {
        // One owned vip_gold purchase in the PURCHASED state is what makes the home card and the
        // premium screen show the gold plan.
        BillingClient.setOwnedPurchasesForTest(listOf(Purchase(listOf("vip_gold"), "tok", Purchase.PurchaseState.PURCHASED)))
        val (main, home) = home()
        val section = home.requireView().findViewById<View>(R.id.dash_ad_section)!!
        // The subscription section becomes visible only after the purchase query answers, so the
        // test waits for it.
        idleUntil { section.visibility == View.VISIBLE }
        assertEquals("VIP Gold", home.requireView().findViewById<TextView>(R.id.tv_subscription_product)!!.text.toString())
        assertEquals("Active", home.requireView().findViewById<TextView>(R.id.tv_subscription_state)!!.text.toString())

        home.connectButton.performClick()
        val premium = Robolectric.buildActivity(PremiumActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil { premium.binding.contentLayout.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, premium.binding.contentLayout.visibility)
        assertEquals(View.GONE, premium.binding.progressBar.visibility)
        assertEquals("Active", premium.binding.statusText.text.toString())
        assertEquals(premium.getString(R.string.premium_current_plan, "VIP Gold"), premium.binding.tvPrice.text.toString())
        assertFalse(premium.isFinishing)
        // While a plan is active, the premium screen neither finishes nor starts another screen.
        assertNull(shadowOf(premium).nextStartedActivity)

        // The purchase ends: the premium screen hands over to the subscription screen, which stays.
        BillingClient.setOwnedPurchasesForTest(emptyList())
        // The tap makes the screen check purchases again. The list is now empty, so the screen
        // finishes and starts the subscription screen, as the next lines assert.
        premium.binding.ivSubscribed.performClick()
        idleUntil { false } // as on a device, the change has settled before the next screen starts
        assertTrue(premium.isFinishing)
        val offers = Robolectric.buildActivity(GoogleSubscriptionActivity::class.java, shadowOf(premium).nextStartedActivity).setup().get()
        idleUntil { false }
        assertFalse(offers.isFinishing)
        assertNull(shadowOf(offers).nextStartedActivity)
        // The home card in the original activity also hides once the purchase is gone.
        assertEquals(View.GONE, section.visibility)
    }

    @Test
    fun anEmptyPromoCodeIsAnsweredAsNotValid() {
        // An empty code still gets an answer from the backend, with state code 0.
        val answer = runBlocking { Parts(RuntimeEnvironment.getApplication()).apiRepository.claimRewardPromo("") }
        assertEquals(0, answer!!.stateCode)
        // VerifyPromoStatus.Invalid maps that state code to the coupon-invalid text the screen
        // shows.
        assertEquals(R.string.coupon_invalid, VerifyPromoStatus.Invalid(answer.stateCode!!).notSuccessCodeDisplayStringId)
    }
}
