/*
 * Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient:billing), which
 * isn't served here: told when BillingClient.startConnection has finished, or the service is lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
