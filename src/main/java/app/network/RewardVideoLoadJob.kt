/*
 * Runs one rewarded-video load for the slot. It waits for the consent manager's result and skips
 * if that is false or if the slot is already loading or loaded. Otherwise it marks the slot
 * Loading, reports the tag and asks the SDK to load with a RewardVideoLoadCallback that writes the
 * outcome back.
 */
package app.network

import android.app.Activity
import android.os.Bundle
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardVideoAdLoadStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardVideoLoadJob(
    private val manager: RewardVideoManager,
    private val slot: RewardVideoSlot,
    private val activity: Activity,
) {
    suspend fun load() {
        // Suspends until admobManager.scope yields its Boolean; false means no request is made.
        val isInitialized = manager.admobManager.scope.await()
        if (!isInitialized) return

        // This guard stops repeat calls, such as a reload after a dismissal while a load is
        // already running, from starting a second request.
        if (slot.status == RewardVideoAdLoadStatus.Loading || slot.status is RewardVideoAdLoadStatus.Loaded) return

        RewardVideoSlot.setStatus(slot, RewardVideoAdLoadStatus.Loading)
        manager.logger.log("AdModule", "[" + slot.tag + "]Loading ad")

        manager.analyticsHelper.sendBundle(
            Bundle().apply {
                putString(
                    ObfuscatedStrings.decode(
                        -1015305902407567614,
                        ObfuscatedStrings.table
                    ), slot.tag
                )
            },
            ObfuscatedStrings.decode(-1015305803623319806, ObfuscatedStrings.table)
        )

        val adRequest = AdRequest.Builder().build()

        try {
            RewardedAd.load(
                activity,
                slot.adUnitId,
                adRequest,
                RewardVideoLoadCallback(manager, slot)
            )
        } catch (e: Exception) {
            // A throw here leaves the slot in Loading, so later jobs return early at the guard
            // above.
            manager.logger.log("AdModule", "[" + slot.tag + "]Failed to load ad:\n $e")
        }
    }
}
