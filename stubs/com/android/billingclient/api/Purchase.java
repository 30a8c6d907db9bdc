/*
 * Stand-in for Play Billing's Purchase (com.android.billingclient:billing), which isn't served here:
 * the products a purchase covers, its token and its state. The stand-in BillingClient reports none
 * of these unless a test has handed it some (BillingClient.setOwnedPurchasesForTest).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;

    /**
     * The real Purchase is built from the Play Store's purchase JSON and signature; this
     * list-based constructor exists only so tests can make one.
     */
    public Purchase(List<String> products, String purchaseToken, int purchaseState) {
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** One of {@link PurchaseState}; only PURCHASED means paid. */
    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase{products=" + products + ", state=" + purchaseState + "}";
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
