/*
 * The single rewarded-video placement: it tracks a load status, starts loads through
 * RewardVideoLoadJob on the manager's scope and shows a loaded ad with callbacks that reload after
 * it closes. Status changes only through setStatus, which notifies statusChanged observers. A
 * typical cycle is None, Loading, Loaded, None at impression, then Loading again after dismissal.
 */
package app.network

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ads.AdPlacement
import app.ads.RewardCallback
import app.reward.VideoRewardEarnedListener
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardVideoAdLoadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class RewardVideoSlot(private val manager: RewardVideoManager) : AdPlacement() {
    /**
     * Added to every log line and analytics event to name this slot.
     */
    val tag = "watchAd"
    val adUnitId = "ca-app-pub-0000000000000000/0000000004"

    var status: RewardVideoAdLoadStatus =
        RewardVideoAdLoadStatus.None
        private set


    companion object {
        /**
         * Sets the status of the slot and notifies observers.
         */
        fun setStatus(slot: RewardVideoSlot, status: RewardVideoAdLoadStatus) {
            slot.status = status
            // Observers run after the write, so they read the new status.
            slot.statusChanged.dispatch(Unit)
        }
    }

    override fun isLoading(): Boolean {
        return status == RewardVideoAdLoadStatus.Loading
    }

    override fun isNoFill(): Boolean {
        return status == RewardVideoAdLoadStatus.NoFill
    }

    override fun isLoaded(): Boolean {
        return status is RewardVideoAdLoadStatus.Loaded
    }

    override fun load(activity: Activity) {
        // Premium users never load, and a null LiveData value counts as not premium. The job
        // checks the status itself, so repeated calls do not start a second request while one is
        // loading.
        if (manager.premiumRepository.premiumStatus.value == true) return
        val job = RewardVideoLoadJob(manager, this, activity)
        manager.scope.launch { job.load() }
    }

    override fun show(
        activity: FragmentActivity,
        rewardCallback: RewardCallback?,
        onNoAd: (() -> Unit)?,
    ) {
        // The show request is reported before the status check, so it is counted even when no ad
        // is shown.
        manager.analyticsHelper.sendBundle(
            Bundle().apply {
                putString(
                    ObfuscatedStrings.decode(
                        -1015306228825082110,
                        ObfuscatedStrings.table
                    ), tag
                )
            },
            ObfuscatedStrings.decode(-1015306112860965118, ObfuscatedStrings.table)
        )
        // Only Loaded shows an ad. Any other status starts a load and calls onNoAd.
        when (val status = status) {
            is RewardVideoAdLoadStatus.Loaded -> {
                val rewardedAd = status.ad
                val impressionTime = Ref.ObjectRef<Long?>()
                val rewardedFlag = Ref.BooleanRef()

                // Set before show so that this showing's events reach a callback bound to these
                // holders.
                rewardedAd.fullScreenContentCallback = RewardVideoShowCallback(
                    this@RewardVideoSlot, activity,
                    impressionTime, manager, rewardedFlag
                )

                val userEarnedRewardListener =
                    VideoRewardEarnedListener(rewardCallback, this, impressionTime, rewardedFlag)

                rewardedAd.show(activity, userEarnedRewardListener)

                manager.analyticsHelper.sendBundle(
                    Bundle().apply {
                        putString(
                            ObfuscatedStrings.decode(
                                -1015306379148937470,
                                ObfuscatedStrings.table
                            ), tag
                        )
                    },
                    ObfuscatedStrings.decode(-1015306280364689662, ObfuscatedStrings.table)
                )
            }

            else -> {
                // Unlike the interstitial slot, this slot starts the load before onNoAd runs.
                load(activity)
                onNoAd?.invoke()
            }
        }
    }


}
