/*
 * Stand-in for com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
 * of the Google Mobile Ads SDK (AdMob), which isn't served here: the result of
 * RewardedInterstitialAd.load. In this build only onAdFailedToLoad is ever called (no fill).
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
