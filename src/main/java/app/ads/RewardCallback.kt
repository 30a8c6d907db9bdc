/*
 * Logs the reward details and hands them to a new RewardNotifier launched on the manager's IO
 * scope, so onRewardEarned returns without waiting for the traffic grant.
 */
package app.ads

import kotlinx.coroutines.launch

/**
 * Called by the ad slots when a reward was earned.
 */
class RewardCallback(
    val manager: AdManager,
) {
    fun onRewardEarned(
        adType: RewardAdSource,
        adId: String,
        adName: String,
        durationMs: Long?,
        isClicked: Boolean,
    ) {
        manager.logger.log("AdModule", "[$adName]Ad get reward, duration: $durationMs, isClick: $isClicked")
        val notifier = RewardNotifier(manager, adType, adId, adName, durationMs, isClicked)
        manager.scope.launch {
            notifier.notifyReward()
        }
    }
}
