/*
 * An interstitial placement moves through load statuses. load sets Loading and asks the ads SDK
 * for an ad, InterstitialLoadCallback then sets Loaded, NoFill or Error, and
 * InterstitialShowCallback resets it to None on impression. show displays a Loaded ad with a
 * content callback attached, and otherwise skips straight to onDismissed. Every status change goes
 * through setStatus, so statusChanged listeners are told each time.
 */
package app.network

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ads.AdPlacement
import app.ads.RewardCallback
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.InterstitialAdLoadStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class InterstitialPlacement(
    val manager: InterstitialAdManager,
    val adUnitId: String,
    val placementName: String,
    val loadFirst: Boolean,
    val tipOnShow: Boolean
) : AdPlacement() {
    /**
     * Starts as None. A placement without an ad may be None, NoFill or Error, and any of these
     * lets load request again.
     */
    var status: InterstitialAdLoadStatus = InterstitialAdLoadStatus.None
    override fun isLoading() = status == InterstitialAdLoadStatus.Loading
    override fun isNoFill() = status == InterstitialAdLoadStatus.NoFill
    override fun isLoaded() = status is InterstitialAdLoadStatus.Loaded

    override fun load(activity: Activity) {
        // Loading is skipped entirely once premium status is true; null or false lets it go on.
        if (manager.premiumRepository.premiumStatus.value == true) return
        manager.scope.launch {
            // Suspends until the consent manager's result is ready; nothing loads when it is
            // false.
            val canLoad = manager.admobManager.scope.await()
            if (canLoad) {
                // Checked again after the await, since another load call may have set Loading or
                // Loaded while this one waited.
                val canLoad =
                    status != InterstitialAdLoadStatus.Loading && status !is InterstitialAdLoadStatus.Loaded
                if (canLoad) {
                    // Set to Loading before the SDK call, so a second load arriving before the
                    // callback fires returns early.
                    setStatus(this@InterstitialPlacement, InterstitialAdLoadStatus.Loading)

                    manager.logger.log(
                        module = "AdModule",
                        message = "[${placementName}]Loading ad"
                    )

                    val strings = ObfuscatedStrings.table
                    val eventName = ObfuscatedStrings.decode(-1015304901680187646L, strings)
                    val bundle = Bundle()
                    bundle.putString(ObfuscatedStrings.decode(-1015304991874500862L, strings), placementName)
                    manager.analyticsHelper.sendBundle(bundle, eventName)
                    val adRequest = AdRequest.Builder().build()
                    // A thrown exception is only logged; the status set above is left as Loading.
                    try {
                        InterstitialAd.load(
                            activity,
                            adUnitId,
                            adRequest,
                            InterstitialLoadCallback(manager, this@InterstitialPlacement)
                        )
                    } catch (e: Exception) {
                        manager.logger.log(
                            module = "AdModule",
                            message = "[${placementName}]Failed to load ad:\n $e"
                        )
                    }

                }
            }

        }
    }

    override fun show(
        activity: FragmentActivity,
        rewardCallback: RewardCallback?,
        onDismissed: (() -> Unit)?
    ) {
        // premiumState true skips every show. premiumStatus true skips only when no reward
        // callback is given. For example, premiumStatus true with a non-null rewardCallback falls
        // through and shows the ad.
        val premiumAll = manager.premiumRepository.premiumState.value == true
        val tipRepository = manager.tipRepository
        if (premiumAll || manager.premiumRepository.premiumStatus.value == true && rewardCallback == null) {
            // A skipped show still emits the tip and calls onDismissed, so the caller carries on
            // as if an ad had closed.
            if (tipOnShow) tipRepository.tipFlow.tryEmit("")
            onDismissed?.invoke()
            return
        }
        val strings = ObfuscatedStrings.table
        val showingEvent = ObfuscatedStrings.decode(-1015305193737963774L, strings)
        val showingBundle = Bundle()
        showingBundle.putString(ObfuscatedStrings.decode(-1015305301112146174L, strings), placementName)
        manager.analyticsHelper.sendBundle(showingBundle, showingEvent)
        when (val state = status) {
            is InterstitialAdLoadStatus.Loaded -> {
                val ad = state.ad
                val startTime: Long? = null
                val isClicked = false
                // The time and click holders are shared by reference with the show callback, which
                // fills them on impression and click and reads them on dismiss for the reward
                // report.
                ad.fullScreenContentCallback = InterstitialShowCallback(
                    placement = this,
                    activity = activity,
                    manager = manager,
                    callbacks = rewardCallback,
                    startTime = Ref.ObjectRef<Long?>().apply { element = startTime },
                    clicked = Ref.BooleanRef().apply { element = isClicked },
                    onDismissed = onDismissed
                )
                // The timestamp is read but not used.
                System.currentTimeMillis()
                ad.show(activity)
                val shownEvent = ObfuscatedStrings.decode(-1015305352651753726L, strings)
                val shownBundle = Bundle()
                shownBundle.putString(ObfuscatedStrings.decode(-1015305442846066942L, strings), placementName)
                manager.analyticsHelper.sendBundle(shownBundle, shownEvent)
            }

            else -> {
                // With no ad ready, the caller continues at once, and placements without loadFirst
                // start a new load for the next show.
                onDismissed?.invoke()
                if (!loadFirst) loadAd(activity)
                if (tipOnShow) tipRepository.tipFlow.tryEmit("")
            }
        }

    }

    companion object {
        /**
         * This is the single write path for status; dispatching statusChanged after the write lets
         * listeners read the new value.
         */
        fun setStatus(placement: InterstitialPlacement, status: InterstitialAdLoadStatus) {
            placement.status = status
            placement.statusChanged.dispatch(Unit)
        }

    }


}
