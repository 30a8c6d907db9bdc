/*
 * Handles a reward granted by a rewarded interstitial. It runs the optional onReward action, then
 * reports to the callback with the slot's ad unit and tag, the time elapsed since startTime (null
 * if unset) and whether a click was recorded.
 */
package app.network

import app.ads.RewardAdSource
import app.ads.RewardCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref

class RewardEarnedListener(
    val onReward: (() -> Unit)?,
    val callback: RewardCallback?,
    val placement: RewardInterstitialSlot,
    val startTime: Ref.ObjectRef<Long?>,
    val clicked: Ref.BooleanRef
) : OnUserEarnedRewardListener {


    override fun onUserEarnedReward(item: RewardItem) {
        onReward?.invoke()
        callback?.onRewardEarned(
            adType = RewardAdSource.REWARD_INTERSTITIAL,
            adId = placement.adUnitId,
            adName = placement.tag,
            durationMs = startTime.element?.let { System.currentTimeMillis() - it },
            isClicked = clicked.element
        )
    }
}
