/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardedAdLoadCallback of the Google Mobile Ads
 * SDK (AdMob), which isn't served here: the result of RewardedAd.load. In this build only
 * onAdFailedToLoad is ever called (no fill).
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
