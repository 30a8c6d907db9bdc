/*
 * Handles full-screen events for one shown rewarded video. A dismissal or a failed show starts a
 * new load, an impression stores the time and resets the slot to None, and a click sets the flag
 * and reports the slot tag. The Ref holders are the same objects given to the
 * VideoRewardEarnedListener in RewardVideoSlot.show, so that listener sees what is written here.
 */
package app.network

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardVideoAdLoadStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlin.jvm.internal.Ref

class RewardVideoShowCallback(
    private val slot: RewardVideoSlot,
    private val activity: FragmentActivity,
    private val impressionTime: Ref.ObjectRef<Long?>,
    private val manager: RewardVideoManager,
    private val rewardedFlag: Ref.BooleanRef,
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        slot.load(activity)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        slot.load(activity)
    }

    override fun onAdImpression() {
        impressionTime.element = System.currentTimeMillis()
        // Without this reset, the guard in RewardVideoLoadJob would treat the used ad as still
        // Loaded and skip the reload after dismissal.
        RewardVideoSlot.setStatus(slot, RewardVideoAdLoadStatus.None)

        manager.logger.log("AdModule", "[" + slot.tag + "]Ad impression")
    }

    override fun onAdClicked() {
        manager.logger.log("AdModule", "[" + slot.tag + "]Ad clicked")
        rewardedFlag.element = true

        manager.analyticsHelper.sendBundle(
            Bundle().apply {
                putString(
                    ObfuscatedStrings.decode(
                        -1015306533767760126,
                        ObfuscatedStrings.table
                    ), slot.tag
                )
            },
            ObfuscatedStrings.decode(-1015306430688545022, ObfuscatedStrings.table)
        )
    }
}
