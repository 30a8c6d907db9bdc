/*
 * Forwards an earned reward to the optional callback as a rewarded video from this slot.
 */
package app.reward

import app.ads.RewardAdSource
import app.ads.RewardCallback
import app.network.RewardVideoSlot
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref

/**
 * Reward hook for the rewarded video slot, the video twin of app.network.RewardEarnedListener;
 * impressionTime and rewardedFlag are the Refs the slot's show callback fills.
 */
class VideoRewardEarnedListener(
    val rewardCallback: RewardCallback?,
    val slot: RewardVideoSlot,
    val impressionTime: Ref.ObjectRef<Long?>,
    val rewardedFlag: Ref.BooleanRef
) : OnUserEarnedRewardListener {

    /**
     * The Refs are read when the reward arrives, not when the listener is built, so values the
     * show callback sets later are seen. For example, an impression at 1000 ms and a reward at
     * 4000 ms give a durationMs of 3000, and no recorded impression gives null.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        rewardCallback?.onRewardEarned(
            adType = RewardAdSource.REWARD_VIDEO,
            adId = slot.adUnitId,
            adName = slot.tag,
            durationMs = impressionTime.element?.let { System.currentTimeMillis() - it },
            isClicked = rewardedFlag.element
        )
    }
}
