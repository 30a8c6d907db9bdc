/*
 * Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing), which
 * isn't served here: told how a purchase flow ended; the list is null when nothing was bought.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
