/*
 * Stand-in for com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd of the
 * Google Mobile Ads SDK (AdMob), which isn't served here: a rewarded interstitial ad. No ad is
 * ever filled: load reports a LoadAdError with code 3 (AdRequest.ERROR_CODE_NO_FILL) to the given
 * callback on the main thread, so no instance exists.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd {
    /**
     * No argument is checked here, so a null callback fails only later on the main thread; the SDK
     * rejects null arguments at once.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        NoFill.post(() -> loadCallback.onAdFailedToLoad(NoFill.error()));
    }

    public abstract String getAdUnitId();

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
