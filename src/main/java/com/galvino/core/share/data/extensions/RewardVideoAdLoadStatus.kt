/*
 * Load states for a rewarded video ad; Loaded holds the RewardedAd, Error a message, and None,
 * Loading and NoFill carry nothing.
 */
package com.galvino.core.share.data.extensions

import com.google.android.gms.ads.rewarded.RewardedAd

sealed class RewardVideoAdLoadStatus {
    data object None : RewardVideoAdLoadStatus()
    data object Loading : RewardVideoAdLoadStatus()
    data class Loaded(val ad: RewardedAd) : RewardVideoAdLoadStatus()
    data object NoFill : RewardVideoAdLoadStatus()
    data class Error(val message: String) : RewardVideoAdLoadStatus()
}
