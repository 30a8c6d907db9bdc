/*
 * Wires the premium graph by hand against the local backend and Robolectric's billing client, then
 * checks which purchases grant premium. graph builds BillingRepository, GooglePremiumRepository,
 * the direct PremiumViewModel and PremiumLiveDataHolder, all over one PremiumStore. start runs the
 * subscription sync, connects a BillingClient with BillingRepository as its state listener, and
 * launches the three flow collectors. Every coroutine runs on a dispatcher that posts to the main
 * looper, so idleUntil drives them. tearDown cancels the scope and clears the purchases the client
 * reports.
 */
package billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import app.core.Logger
import app.proxy2.ApiClient
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.data.store.PremiumStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import testing.Backend
import testing.Parts
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Posting each coroutine step to the main looper keeps the collectors on the thread LiveData
     * needs and lets the paused looper decide when they run.
     */
    private val main = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed collector from cancelling the others.
     */
    private val testScope = CoroutineScope(SupervisorJob() + main)

    @After
    fun tearDown() {
        testScope.cancel()
        // The owned purchases are set through a static hook and would otherwise carry into the
        // next test.
        BillingClient.setOwnedPurchasesForTest(emptyList())
    }

    /**
     * Holds the pieces the tests inspect; the direct view model is reachable only through the
     * holder.
     */
    private class Graph(val billing: BillingRepository, val google: GooglePremiumRepository, val holder: PremiumLiveDataHolder, val store: PremiumStore)

    private fun graph(): Graph {
        val parts = Parts(app)
        /**
         * The ApiClient points at the Backend rule's server, so BillingRepository's API calls
         * reach the local backend.
         */
        val api = Retrofit.Builder().baseUrl(backend.server.baseUrl())
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiClient::class.java)
        val store = PremiumStore(app)
        val billing = BillingRepository(app, api, parts.meta, Logger(), TipRepository(), parts.analytics)
        val google = GooglePremiumRepository(app, billing, store, Logger(), parts.analytics)
        val direct = PremiumViewModel(app, store, parts.vpnCore)
        return Graph(billing, google, PremiumLiveDataHolder(app, google, direct), store)
    }

    /**
     * An empty observer makes the LiveData active, so values derived from its sources are computed
     * without a lifecycle.
     */
    private fun <T> LiveData<T>.watch(): LiveData<T> = also { observeForever { } }

    /**
     * Unlike waitFor, this never fails: after 200 rounds it idles once more and returns, so
     * idleUntil { false } just lets about two seconds of work settle.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What MainFragment.onCreate does, with the collectors on the main thread. */
    private fun start(g: Graph, listener: PurchasesUpdatedListener = g.billing) {
        testScope.launch { SubscriptionSyncJob(g.google).run() }
        val client = BillingClient.newBuilder(g.billing.context)
            .setListener(listener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        // Set before startConnection, so billingClient already holds this client when g.billing
        // receives its setup callback.
        g.billing.billingClient = client
        client.startConnection(g.billing)
        testScope.launch { ProductFlowCollector(g.google).run() }
        testScope.launch { PremiumFlowCollector(g.google).run() }
        testScope.launch { OfferFlowCollector(g.google).run() }
    }

    @Test
    fun connectedWithProductsButNotPremiumAndPurchaseEndsUnpaid() {
        val g = graph()
        // A stored, not-valid subscription: the sync picks it up, and it grants nothing.
        g.store.removeAdGoogleVerifiedSubscription = GoogleVerifiedSubscription("v1_remove_ad", "old", 2, false)
        val premiumStatus = g.holder.premiumStatus.watch()
        val premiumState = g.holder.premiumState.watch()
        // These two are observed only so they stay active while the other values update.
        g.google.combinedActive.watch(); g.google.combinedSecondary.watch()
        val results = mutableListOf<BillingResult>()
        // Records each result and then hands it to the repository, so the test sees the code the
        // client returned while the app still handles it.
        val listener = PurchasesUpdatedListener { r, p -> results += r; g.billing.onPurchasesUpdated(r, p) }

        // The sync runs alone first, before any client exists, so primaryFlow reports the stored
        // subscription.
        testScope.launch { SubscriptionSyncJob(g.google).run() }
        idleUntil { g.google.primaryFlow.value != null }
        assertEquals("v1_remove_ad", g.google.primaryFlow.value!!.productId)
        assertFalse(g.google.primaryActive.value!!)

        start(g, listener)
        // One offer list per product is expected, three in all, and the combined status must reach
        // Loaded.
        idleUntil { g.google.purchasesFlow.value.size == 3 && g.billing.combinedStatusPublic.value == LoadStatus.Loaded }
        assertEquals(LoadStatus.Loaded, g.billing.combinedStatusPublic.value)
        val offers = g.google.purchasesFlow.value
        // The first entry of each list names its product, in the order remove ad, silver, gold.
        assertEquals(listOf("v1_remove_ad", "vip_silver", "vip_gold"), offers.map { it.first().productId })
        // No purchases: the stored subscription is cleared, nothing is active.
        idleUntil { g.google.primaryFlow.value == null }
        assertNull(g.google.primaryFlow.value)
        assertNull(g.google.activeSubscription.value)
        assertFalse(premiumStatus.value!!)
        assertFalse(premiumState.value!!)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val gold = offers.first { it.first().productId == "vip_gold" }.first()
        // OK only means the flow was launched; its outcome arrives later through the listener.
        val launched = g.billing.launchPurchase(activity, gold)
        assertEquals(BillingClient.BillingResponseCode.OK, launched.responseCode)
        idleUntil { results.isNotEmpty() }
        // The test billing client answers the launched flow with USER_CANCELED, which is the
        // unpaid end checked below.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, results.single().responseCode)
        // Lets any late purchase handling run before checking that nothing became premium.
        idleUntil { false }
        assertFalse(premiumStatus.value!!)
        assertFalse(premiumState.value!!)
        assertNull(g.google.activeSubscription.value)
    }

    @Test
    fun onlyAPurchasePlayReportsAsPaidGivesPremium() {
        // A PURCHASED purchase is owned before the graph is built, so the first query after
        // connecting returns it.
        BillingClient.setOwnedPurchasesForTest(listOf(Purchase(listOf("vip_gold"), "tok", Purchase.PurchaseState.PURCHASED)))
        val g = graph()
        val premiumStatus = g.holder.premiumStatus.watch()
        val premiumState = g.holder.premiumState.watch()
        start(g)
        idleUntil { premiumState.value == true }
        assertTrue(premiumStatus.value!!)
        assertTrue(premiumState.value!!)
        // vip_gold lands on secondaryFlow, while v1_remove_ad in the first test was reported on
        // primaryFlow.
        assertEquals("vip_gold", g.google.secondaryFlow.value!!.productId)
    }

    @Test
    fun aPendingPurchaseGivesNothing() {
        // The same product and token as the paid case; only the PENDING state differs.
        BillingClient.setOwnedPurchasesForTest(listOf(Purchase(listOf("vip_gold"), "tok", Purchase.PurchaseState.PENDING)))
        val g = graph()
        val premiumStatus = g.holder.premiumStatus.watch()
        start(g)
        idleUntil { g.google.purchasesFlow.value.size == 3 }
        // Settles pending work so that a late grant would show before the asserts.
        idleUntil { false }
        assertFalse(premiumStatus.value!!)
        assertNull(g.google.secondaryFlow.value)
    }
}
