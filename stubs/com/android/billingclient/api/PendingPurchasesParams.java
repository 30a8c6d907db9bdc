/*
 * Stand-in for Play Billing's PendingPurchasesParams (com.android.billingclient:billing), which
 * isn't served here: the builder BillingClient.Builder.enablePendingPurchases takes. It only records
 * the choice; this stand-in never has a pending purchase.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private final boolean oneTimeProductsEnabled;

    private PendingPurchasesParams(boolean oneTimeProductsEnabled) {
        this.oneTimeProductsEnabled = oneTimeProductsEnabled;
    }

    boolean isOneTimeProductsEnabled() {
        return oneTimeProductsEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProducts;

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
