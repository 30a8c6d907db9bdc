/*
 * Closed set of states for loading one interstitial ad; only Loaded holds the ad, and only Error
 * holds a text message.
 */
package com.galvino.core.share.data.extensions

import com.google.android.gms.ads.interstitial.InterstitialAd

sealed class InterstitialAdLoadStatus {
    data object None : InterstitialAdLoadStatus()
    data object Loading : InterstitialAdLoadStatus()
    data class Loaded(val ad: InterstitialAd) : InterstitialAdLoadStatus()
    data object NoFill : InterstitialAdLoadStatus()
    data class Error(val message: String) : InterstitialAdLoadStatus()
}
