/*
 * Bridges Play Billing to flows and LiveData. The client, set from outside, reports its connection
 * to onBillingSetupFinished and onBillingServiceDisconnected. These either start a
 * LoadStatusEmitter run on the disk dispatcher or set an Error status. Product queries emit into
 * productDetailsFlow, and purchase queries go through handlePurchases into purchasesFlow and
 * verifiedSubscriptionFlow. launchPurchase starts the Play flow, and its outcome arrives in
 * onPurchasesUpdated, which on success reads all purchases again. loadStatus is the single writer
 * of the status LiveData and may be set from billing callbacks on any thread.
 */
package billing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.belnovia.AppMetaData
import app.core.Logger
import app.network.AnalyticsReporter
import app.network.ExecutorPools
import app.proxy2.ApiClient
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.galvino.core.share.data.dto.local.GoogleSubscriptionOffer
import com.galvino.core.share.data.dto.local.GoogleVerifiedSubscription
import com.galvino.core.share.data.extensions.LoadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The Play Billing side of the Google subscriptions. MainFragment builds the BillingClient with this
 * as its PurchasesUpdatedListener, stores it in [billingClient] and connects it with this as the
 * BillingClientStateListener. Once connected, the subscription products are listed and the user's
 * purchases read; GooglePremiumRepository collects [productDetailsFlow], [purchasesFlow] and
 * [verifiedSubscriptionFlow].
 *
 * A subscription counts as paid only when Play Billing reports its purchase as PURCHASED; nothing
 * else here produces a [GoogleVerifiedSubscription].
 */
class BillingRepository(
    val context: Context,
    private val apiClient: ApiClient,
    private val appMetaData: AppMetaData,
    private val logger: Logger?,
    private val tipRepository: TipRepository,
    private val analyticsHelper: AnalyticsReporter,
) : PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        private const val TAG = "BillingRepository"

        /** The subscription products the app sells, in the order the premium page lists them. */
        val SUBSCRIPTION_IDS = listOf("v1_remove_ad", "vip_silver", "vip_gold")
    }

    /**
     * SupervisorJob keeps one failed emission from cancelling the others. The scope is private and
     * never cancelled, so it lives as long as this object.
     */
    private val scope = CoroutineScope(SupervisorJob() + ExecutorPools.diskDispatcher)

    /** Set by MainFragment before it calls startConnection. */
    var billingClient: BillingClient? = null

    /**
     * Starts as Loading so observers have a value before the client connects.
     */
    private val billingStatus = MutableLiveData<LoadStatus>(LoadStatus.Loading)

    /** Loading until the client is connected, Loaded once the products are asked for, or Error. */
    val combinedStatusPublic: LiveData<LoadStatus> = billingStatus

    /**
     * Volatile so a read on one thread sees the latest write from a billing callback thread
     * without waiting for postValue.
     */
    @Volatile
    private var currentLoadStatus: LoadStatus = LoadStatus.Loading

    /** Written from any thread; combinedStatusPublic follows it on the main thread. */
    var loadStatus: LoadStatus
        get() = currentLoadStatus
        set(value) {
            currentLoadStatus = value
            // postValue because writers may be off the main thread; rapid writes may be merged, so
            // observers see only the last one.
            billingStatus.postValue(value)
        }

    /** The product ids each load asked for, most recent last. */
    val useCaseCalls = MutableSharedFlow<ArrayList<Any?>>(replay = 1)

    /**
     * replay = 1, so a collector that starts later still gets the latest product list.
     */
    private val productDetailsSource = MutableSharedFlow<List<ProductDetails>>(replay = 1)
    val productDetailsFlow: Flow<List<ProductDetails>> = productDetailsSource

    private val purchasesSource = MutableSharedFlow<List<Purchase>>(replay = 1)
    val purchasesFlow: Flow<List<Purchase>> = purchasesSource

    /**
     * The replay holds one entry per product id, so every subscription of one reading, up to
     * three, reaches late collectors.
     */
    private val verifiedSubscriptionSource =
        MutableSharedFlow<GoogleVerifiedSubscription>(replay = SUBSCRIPTION_IDS.size)
    val verifiedSubscriptionFlow: Flow<GoogleVerifiedSubscription> = verifiedSubscriptionSource

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        logger?.log(TAG, "setup finished: $billingResult")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // LoadStatusEmitter receives this repository and a fresh ArrayList copy of the product
            // ids.
            scope.launch { LoadStatusEmitter(this@BillingRepository, ArrayList<Any?>(SUBSCRIPTION_IDS)).run() }
        } else {
            // After a setup failure, neither products nor purchases are queried.
            loadStatus = LoadStatus.Error(billingResult.debugMessage)
        }
    }

    override fun onBillingServiceDisconnected() {
        logger?.log(TAG, "service disconnected")
        // Only the status changes; the replayed flows keep their last values.
        loadStatus = LoadStatus.Error("billing service disconnected")
    }

    /** Lists the subscription products and reads the purchases again. */
    fun refreshProductsWithCleanReason() {
        // With no client set yet, nothing happens and the status stays as it was.
        val client = billingClient ?: return
        // One SUBS entry per id, in SUBSCRIPTION_IDS order; Play may return fewer details than the
        // ids asked for.
        val products = SUBSCRIPTION_IDS.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        // The billing library chooses the callback thread, so the emit is moved into scope and the
        // error goes through loadStatus.
        client.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                scope.launch { productDetailsSource.emit(details.toList()) }
            } else {
                loadStatus = LoadStatus.Error(result.debugMessage)
            }
        }
        // Purchases are read alongside the product query, not after it. This call skips when the
        // client is not ready, while the product query above is sent regardless.
        refreshPurchasesIfReady()
    }

    /** Reads the user's subscription purchases when the client is connected; otherwise nothing. */
    fun refreshPurchasesIfReady() {
        val client = billingClient ?: return
        // Before setup or after a disconnect, the query is skipped without changing the status.
        if (!client.isReady) return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // A failure is only logged, so purchasesFlow keeps its previous list.
                handlePurchases(purchases.toList())
            } else {
                logger?.log(TAG, "purchases query failed: $result")
            }
        }
    }

    /**
     * Starts the Play purchase flow for [offer]. How it ends comes back through
     * [onPurchasesUpdated]; the returned result only says whether the flow could be shown.
     */
    fun launchPurchase(activity: Activity, offer: GoogleSubscriptionOffer): BillingResult {
        val client = billingClient
        // Returns a built SERVICE_DISCONNECTED result instead of calling launchBillingFlow on a
        // client that is not connected.
        if (client == null || !client.isReady) {
            return BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("billing not connected")
                .build()
        }
        // The offer token selects which base plan or offer of the product is bought.
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(offer.productDetails)
            .setOfferToken(offer.offerToken)
            .build()
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams))
            .build()
        val result = client.launchBillingFlow(activity, flowParams)
        // purchase_start is logged after the launch whatever its result, including a failed one.
        analyticsHelper.sendBundle(Bundle().apply { putString("product_id", offer.productId) }, "purchase_start")
        return result
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        logger?.log(TAG, "purchases updated: $billingResult")
        when (billingResult.responseCode) {
            // A finished flow: read every purchase again, so the list stays complete.
            BillingClient.BillingResponseCode.OK -> refreshPurchasesIfReady()
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // A cancel sends an event with an empty bundle and leaves purchases and status
                // unchanged.
                analyticsHelper.sendBundle(Bundle(), "purchase_canceled")
            }
            else -> {
                // Covers every other code, such as errors or an item already owned, and sends the
                // numeric code.
                analyticsHelper.sendBundle(
                    Bundle().apply { putInt("code", billingResult.responseCode) },
                    "purchase_failed"
                )
                // tryEmit never suspends; whether the message is kept depends on tipFlow's buffer
                // and collectors.
                tipRepository.tipFlow.tryEmit(billingResult.debugMessage)
            }
        }
    }

    /**
     * Publishes the purchases, and for each one Play reports as PURCHASED, the subscription of each
     * product it covers. A pending or unknown purchase gives no subscription.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        scope.launch {
            // Collectors that start later see only the subscriptions of this reading, not those of
            // purchases that are gone (the subscription screen opens the premium one on each).
            verifiedSubscriptionSource.resetReplayCache()
            // The full list goes out first, whatever each purchase's state; the per-product
            // subscriptions follow in purchase order.
            purchasesSource.emit(purchases)
            // For example, a PURCHASED purchase covering vip_gold and an unknown product id emits
            // one subscription, for vip_gold; a PENDING purchase emits none.
            purchases
                .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                .forEach { purchase ->
                    purchase.products
                        .filter { it in SUBSCRIPTION_IDS }
                        .forEach { productId ->
                            verifiedSubscriptionSource.emit(
                                GoogleVerifiedSubscription(
                                    productId,
                                    purchase.purchaseToken,
                                    // 1 is an active state code (isActiveStatCode)
                                    1,
                                    true,
                                )
                            )
                        }
                }
        }
    }
}
