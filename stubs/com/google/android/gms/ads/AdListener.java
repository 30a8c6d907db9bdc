/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (AdMob), which isn't
 * served here: the banner events, each doing nothing unless overridden. In this build an AdView only
 * ever reports onAdFailedToLoad (no fill).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
