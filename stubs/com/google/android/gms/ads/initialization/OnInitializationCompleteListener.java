/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener of the
 * Google Mobile Ads SDK (AdMob), which isn't served here: told when MobileAds.initialize is done.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
