/*
 * Stand-in for Play Billing's BillingClient (com.android.billingclient:billing), which isn't served
 * here and needs the Play Store. It keeps the calls the app makes and answers from its own data:
 * startConnection succeeds; queryProductDetailsAsync lists, of the subscriptions it is asked for,
 * the ones in its catalogue (v1_remove_ad, vip_silver, vip_gold, with base-plan pricing phases);
 * queryPurchasesAsync lists no purchases; every launchBillingFlow ends unpaid, with USER_CANCELED and
 * no purchases through the PurchasesUpdatedListener. Callbacks arrive on the main thread, as the
 * real library's do. Only a test can give it purchases, through setOwnedPurchasesForTest, which the
 * app never calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /**
     * Fewer codes than the real class, which also defines NETWORK_ERROR among others; nothing in
     * this stub ever returns ITEM_ALREADY_OWNED or ITEM_NOT_OWNED.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** The purchases a test has said the user owns; empty unless a test sets them. */
    private static volatile List<Purchase> ownedPurchasesForTest = Collections.emptyList();

    /**
     * Test hook: the purchases queryPurchasesAsync reports from now on. Only tests call this; pass
     * an empty list to go back to none.
     */
    public static void setOwnedPurchasesForTest(List<Purchase> purchases) {
        ownedPurchasesForTest = Collections.unmodifiableList(new ArrayList<>(purchases));
    }

    private static final Map<String, ProductDetails> CATALOGUE = buildCatalogue();

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // isReady turns true before the setup callback runs, and onBillingServiceDisconnected is
        // never called, whereas the real client is ready only once it has bound to the Play Store
        // service, and it reports a lost connection.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        if (!ready) {
            final BillingResult notReady = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
            mainHandler.post(() -> listener.onProductDetailsResponse(notReady, new ArrayList<>()));
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = CATALOGUE.get(product.getProductId());
            if (details != null && details.getProductType().equals(product.getProductType())) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!ready) {
            final BillingResult notReady = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
            mainHandler.post(() -> listener.onQueryPurchasesResponse(notReady, new ArrayList<>()));
            return;
        }
        final List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ownedPurchasesForTest) {
            for (String productId : purchase.getProducts()) {
                ProductDetails details = CATALOGUE.get(productId);
                String type = details == null ? ProductType.INAPP : details.getProductType();
                if (type.equals(params.getProductType())) {
                    owned.add(purchase);
                    break;
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /**
     * The flow is shown (OK is returned), and it always ends unpaid: the listener gets USER_CANCELED
     * and no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params.getProductDetailsParamsList().isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        // Nothing is displayed, and the activity and the offer token are never read; the real
        // client opens the Play purchase screen over the given activity.
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "purchase not completed"), null));
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static Map<String, ProductDetails> buildCatalogue() {
        Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
        catalogue.put("v1_remove_ad", new ProductDetails("v1_remove_ad", ProductType.SUBS, "Remove ads",
                Arrays.asList(
                        offer("remove-ad-monthly", null, Collections.emptyList(),
                                recurring("US$0.99", 990_000L, "P1M")))));
        catalogue.put("vip_silver", new ProductDetails("vip_silver", ProductType.SUBS, "VIP Silver",
                Arrays.asList(
                        offer("silver-monthly", null, Collections.emptyList(),
                                recurring("US$2.99", 2_990_000L, "P1M")),
                        offer("silver-monthly", "silver-trial", Arrays.asList("priority1"),
                                new ProductDetails.PricingPhase("Free", 0L, "USD", "P3D", 1,
                                        ProductDetails.RecurrenceMode.FINITE_RECURRING),
                                recurring("US$2.99", 2_990_000L, "P1M")),
                        offer("silver-yearly", null, Collections.emptyList(),
                                recurring("US$24.99", 24_990_000L, "P1Y")))));
        catalogue.put("vip_gold", new ProductDetails("vip_gold", ProductType.SUBS, "VIP Gold",
                Arrays.asList(
                        offer("gold-monthly", null, Collections.emptyList(),
                                recurring("US$4.99", 4_990_000L, "P1M")),
                        offer("gold-monthly", "gold-intro", Arrays.asList("priority2"),
                                new ProductDetails.PricingPhase("US$1.99", 1_990_000L, "USD", "P1M", 1,
                                        ProductDetails.RecurrenceMode.FINITE_RECURRING),
                                recurring("US$4.99", 4_990_000L, "P1M")),
                        offer("gold-yearly", null, Collections.emptyList(),
                                recurring("US$39.99", 39_990_000L, "P1Y")))));
        return Collections.unmodifiableMap(catalogue);
    }

    private static ProductDetails.PricingPhase recurring(String price, long micros, String period) {
        return new ProductDetails.PricingPhase(price, micros, "USD", period, 0,
                ProductDetails.RecurrenceMode.INFINITE_RECURRING);
    }

    private static ProductDetails.SubscriptionOfferDetails offer(String basePlanId, String offerId,
                                                                 List<String> tags,
                                                                 ProductDetails.PricingPhase... phases) {
        String token = basePlanId + (offerId == null ? "" : ":" + offerId) + ":token";
        return new ProductDetails.SubscriptionOfferDetails(basePlanId, offerId, token, tags,
                new ProductDetails.PricingPhases(Arrays.asList(phases)));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }
}
