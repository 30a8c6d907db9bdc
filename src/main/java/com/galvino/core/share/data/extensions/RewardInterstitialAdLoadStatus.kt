/*
 * Load states for a rewarded interstitial ad, the same cases as the interstitial status, but
 * Loaded holds a RewardedInterstitialAd.
 */
package com.galvino.core.share.data.extensions

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

sealed class RewardInterstitialAdLoadStatus {
    data object None : RewardInterstitialAdLoadStatus()
    data object Loading : RewardInterstitialAdLoadStatus()
    data class Loaded(val ad: RewardedInterstitialAd) : RewardInterstitialAdLoadStatus()
    /**
     * NoFill is a case apart from Error and carries no message.
     */
    data object NoFill : RewardInterstitialAdLoadStatus()
    data class Error(val message: String) : RewardInterstitialAdLoadStatus()
}
