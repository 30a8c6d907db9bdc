/*
 * Decides, once the reward prompt returns its result bundle, whether to show the rewarded
 * interstitial or skip it.
 */
package app.reward

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import app.ads.RewardCallback
import app.network.RewardInterstitialSlot

/**
 * Result of the "watch an ad to unlock" prompt (ProgressDialogFragment under the key
 * "RewardAdPromptDialogFragmentRequestKey"). When the prompt ran out by itself the ad is shown;
 * when the user dismissed it, no ad is shown and the caller carries on through onNoAd.
 */
class RewardPromptResultListener(
    val slot: RewardInterstitialSlot,
    val activity: FragmentActivity,
    val rewardCallback: RewardCallback?,
    val onNoAd: (() -> Unit)?
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // A bundle without the flag counts as not dismissed, so the ad is shown.
        if (result.getBoolean("KEY_DISMISSED_BY_USER", false)) {
            onNoAd?.invoke()
        } else {
            // onNoAd is also passed on to the slot, so the same continuation is available on this
            // path.
            slot.show(activity, rewardCallback, onNoAd)
        }
    }
}
