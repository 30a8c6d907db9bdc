/*
 * Wraps one rewarded-interstitial placement in a load status that callers query through isLoading,
 * isNoFill and isLoaded. load hands the work to the loader's loadRewardedInterstitial on its main
 * scope. show either displays the loaded ad, with a callback that reloads after it closes, or
 * reports that no ad is available. showRewardPrompt first puts up a dialog and waits for its
 * result before anything is shown. Every status change goes through setStatus, so statusChanged
 * observers are notified.
 */
package app.network

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ads.AdPlacement
import app.ads.RewardCallback
import app.reward.RewardPromptResultListener
import app.settings.server.ProgressDialogFragment
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RewardInterstitialAdLoadStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class RewardInterstitialSlot(
    private val manager: AdLoader,
    val adUnitId: String,
    val tag: String,
) : AdPlacement() {

    /**
     * The setter is private, so other classes change status only through setStatus and observers
     * are never skipped.
     */
    var status: RewardInterstitialAdLoadStatus =
        RewardInterstitialAdLoadStatus.None
        private set

    companion object {
        /**
         * Sets the status of the slot and notifies observers.
         */
        fun setStatus(slot: RewardInterstitialSlot, status: RewardInterstitialAdLoadStatus) {
            slot.status = status
            // Dispatching after the write means observers reading status see the new value.
            slot.statusChanged.dispatch(Unit)
        }
    }

    override fun isLoading(): Boolean {
        return status == RewardInterstitialAdLoadStatus.Loading
    }

    override fun isNoFill(): Boolean {
        return status == RewardInterstitialAdLoadStatus.NoFill
    }

    override fun isLoaded(): Boolean {
        // Loaded carries the ad, so a type check is used instead of equality.
        return status is RewardInterstitialAdLoadStatus.Loaded
    }

    override fun load(activity: Activity) {
        // Premium users never trigger a load, and a null LiveData value counts as not premium.
        if (manager.premiumRepository.premiumStatus.value == true) {
            return
        } else {
            // The load runs later on the loader's scope, so this call returns at once.
            manager.scope.launch {
                manager.loadRewardedInterstitial(
                    this@RewardInterstitialSlot,
                    activity
                )
            }
        }
    }

    override fun show(
        activity: FragmentActivity,
        rewardCallback: RewardCallback?,
        onNoAd: (() -> Unit)?,
    ) {
        // Binding status to a local lets the smart cast to Loaded reach status.ad even though the
        // property is mutable.
        when (val status = status) {
            is RewardInterstitialAdLoadStatus.Loaded -> {

                val rewardedInterstitialAd = status.ad
                // Both holders go to the callback, which writes the impression time and click
                // flag, and to the reward listener, which receives them.
                val impressionTime = Ref.ObjectRef<Long?>()
                val rewardedFlag = Ref.BooleanRef()

                val fullScreenContentCallback = RewardInterstitialCallback(
                    slot = this,
                    activity = activity,
                    adManager = manager,
                    impressionTime = impressionTime,
                    rewardedFlag = rewardedFlag
                )

                // Set before show so that impression and dismissal events from this showing reach
                // the callback.
                rewardedInterstitialAd.fullScreenContentCallback = fullScreenContentCallback

                rewardedInterstitialAd.show(
                    activity, RewardEarnedListener(
                        onReward = onNoAd,
                        callback = rewardCallback,
                        placement = this,
                        startTime = impressionTime,
                        clicked = rewardedFlag
                    )
                )

                manager.analyticsHelper.sendBundle(
                    Bundle().apply {
                        putString(
                            ObfuscatedStrings.decode(
                                -1015307452890761470,
                                ObfuscatedStrings.table
                            ), this@RewardInterstitialSlot.tag
                        )
                    },
                    ObfuscatedStrings.decode(-1015307324041742590, ObfuscatedStrings.table)
                )
            }

            else -> {
                // With no loaded ad, the caller gets onNoAd first and then a load starts for next
                // time.
                onNoAd?.invoke()
                load(activity)
            }
        }

    }

    /**
     * Reports the request first. If an ad is loaded, it shows a progress dialog with promptMessage
     * and registers a listener for the dialog's result. If no ad is loaded, it starts a load and
     * calls onNoAd instead.
     */
    fun showRewardPrompt(
        activity: FragmentActivity,
        promptMessage: String,
        onNoAd: (() -> Unit)?,
        rewardCallback: RewardCallback,
    ) {
        manager.analyticsHelper.sendBundle(
            Bundle().apply {
                putString(
                    ObfuscatedStrings.decode(
                        -1015307272502135038,
                        ObfuscatedStrings.table
                    ), this@RewardInterstitialSlot.tag
                )
            },
            ObfuscatedStrings.decode(-1015307126473246974, ObfuscatedStrings.table)
        )

        if (status !is RewardInterstitialAdLoadStatus.Loaded) {
            load(activity)
            onNoAd?.invoke()
            return
        }

        val fragmentManager = activity.supportFragmentManager
        // Committing a dialog after the activity has saved its state throws, so the dialog is
        // skipped then, but the result listener is still registered.
        if (!fragmentManager.isStateSaved) {
            ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "com.galvino.coreKEY_MESSAGE", promptMessage
                    )
                }
            }.show(
                fragmentManager,

                "RewardAdPromptDialogFragment"
            )
        }

        // The dialog must set its result under this exact key for the listener to fire.
        val requestKey = "RewardAdPromptDialogFragmentRequestKey"

        val listener = RewardPromptResultListener(
            this,
            activity,
            rewardCallback,
            onNoAd
        )

        // With the activity as lifecycle owner, the listener is removed when the activity is
        // destroyed.
        activity.supportFragmentManager.setFragmentResultListener(requestKey, activity, listener)
    }

}
