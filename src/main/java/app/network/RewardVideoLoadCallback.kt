/*
 * Receives the outcome of one rewarded-video load started by RewardVideoLoadJob and writes it into
 * the slot. On success the ad is stored as Loaded and the tag is reported. On failure the slot
 * becomes NoFill or Error with the SDK message. Every change goes through
 * RewardVideoSlot.setStatus, so the slot's observers are notified.
 */
package app.network

import android.os.Bundle
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardVideoAdLoadStatus
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardVideoLoadCallback(
    private val manager: RewardVideoManager,
    private val slot: RewardVideoSlot,
) :
    RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        RewardVideoSlot.setStatus(slot, RewardVideoAdLoadStatus.Loaded(ad))
        manager.logger.log("AdModule", "[" + slot.tag + "]Ad loaded")

        manager.analyticsHelper.sendBundle(
            Bundle().apply {
                putString(
                    ObfuscatedStrings.decode(
                        -1015306061321357566,
                        ObfuscatedStrings.table
                    ), slot.tag
                )
            },
            ObfuscatedStrings.decode(-1015305953947175166, ObfuscatedStrings.table)
        )
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Code 3 is the no-fill case, kept separate from other errors so that isNoFill can tell
        // the two apart.
        if (adError.code == 3) {
            manager.logger.log(
                "AdModule",
                "[" + slot.tag + "]Failed to load ad: No fill"
            )
            RewardVideoSlot.setStatus(slot, RewardVideoAdLoadStatus.NoFill)
        } else {
            manager.logger.log("AdModule", "[" + slot.tag + "]Failed to load ad:\n $adError")
            // Error keeps only the message, while the full error object goes to the log.
            RewardVideoSlot.setStatus(
                slot,
                RewardVideoAdLoadStatus.Error(adError.message)
            )
        }
        manager.logger.log("AdModule", "[" + slot.tag + "]Failed to load ad:\n $adError")
    }
}
