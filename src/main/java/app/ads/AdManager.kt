/*
 * Builds the ad slot list for the configured plan when constructed, then merges every slot's state
 * flow and collects it on an IO coroutine so loadStatus always reflects the slots. loadAllAds and
 * showPlanAd pick slots per plan and do nothing for premium users. showReward takes the first
 * loaded slot in list order, or starts loading every slot. Earned rewards go through
 * rewardCallback to RewardNotifier.
 */
package app.ads

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.core.Logger
import billing.PremiumLiveDataHolder
import billing.TipRepository
import billing.TrafficManager
import com.galvino.core.share.data.extensions.AdLoadStatus
import com.galvino.core.share.data.extensions.RewardInterstitialAdLoadStatus
import com.galvino.core.share.data.extensions.V5AdPlan
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.vpn.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import app.network.InterstitialAdManager
import app.network.AdLoader
import app.network.RewardVideoManager
import app.network.AnalyticsReporter

/**
 * Holds the ad slots of the configured ad plan and publishes their combined load status.
 */
class AdManager(
    val context: Context,
    val premiumRepository: PremiumLiveDataHolder,
    val adInterstitialHelper: InterstitialAdManager,
    val adRewardInterstitialHelper: AdLoader,
    val adRewardVideoHelper: RewardVideoManager,
    val configStore: ConfigStore,
    val logger: Logger,
    val trafficRepository: TrafficManager,
    val tipRepository: TipRepository,
    val analyticsHelper: AnalyticsReporter,
) {
    /**
     * SupervisorJob keeps the scope running if one child coroutine fails.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val adPlan = configStore.v5AdPlan
    /**
     * Starts as Loading until the first slot state emission arrives.
     */
    val loadStatus = MutableLiveData<AdLoadStatus>(AdLoadStatus.Loading)
    /**
     * Same LiveData instance as loadStatus, not a copy.
     */
    val statusView = loadStatus
    /**
     * Order matters: showReward uses the first loaded slot, so reward interstitial slots come
     * first, then the video slot, then the interstitial fallbacks.
     */
    val adList = ArrayList<AdPlacement>()
    init {
        // P3 adds two reward interstitial slots, P4 adds one, and other plans add none.
        if (adPlan == V5AdPlan.P3) {
        adList.add(adRewardInterstitialHelper.notConnectedSlot)
        adList.add(adRewardInterstitialHelper.connectedSlot)
        } else if (adPlan == V5AdPlan.P4) {
        adList.add(adRewardInterstitialHelper.p4Slot)
        }
        // The video slot is added for every plan.
        adList.add(adRewardVideoHelper.videoSlot)
        // For example, P1 ends with the video slot and two interstitial units; plans other than P1
        // to P4 keep only the video slot.
        when (adPlan) {
            V5AdPlan.P1 -> {
                adList.add(adInterstitialHelper.admobAdUnit)
                adList.add(adInterstitialHelper.admobAdUnit2)
            }
            V5AdPlan.P2 -> adList.add(adInterstitialHelper.pro2Serverfallback)
            V5AdPlan.P3 -> {
                adList.add(adInterstitialHelper.premium1MainFallback)
                adList.add(adInterstitialHelper.premiumHelperFallback)
            }
            V5AdPlan.P4 -> {
                adList.add(adInterstitialHelper.p4Fallback)
            }
            else -> {}
        }
        logger.log("AdModule", "AdManager adPlan: $adPlan")
        // merge takes the flows present now, so slots added to adList after this point would not
        // affect loadStatus.
        val stateFlows = adList.map { it.state }
        val merged = merge(*stateFlows.toTypedArray())
        scope.launch {
            AdFlowStarter(merged, this@AdManager).start()
        }
    }
    /**
     * Shared by showReward and both reward prompts so every reward reaches
     * RewardCallback.onRewardEarned.
     */
    val rewardCallback = RewardCallback(this)

    /**
     * Loads the ads of the plan; premium users load nothing.
     */
    fun loadAllAds(activity: FragmentActivity) {
        // Only an exact true skips loading; a null premium status counts as not premium.
        if (premiumRepository.premiumStatus.value == true) return
        when (adPlan) {
            // P1 loads only the second unit, and P3 loads the connected slot but not the
            // not-connected one.
            V5AdPlan.P1 -> adInterstitialHelper.admobAdUnit2.load(activity)
            V5AdPlan.P2 -> adInterstitialHelper.pro2Serverfallback.load(activity)
            else -> {
                when (adPlan) {
                    V5AdPlan.P3 -> {
                    adRewardInterstitialHelper.connectedSlot.load(activity)
                    adInterstitialHelper.premiumHelperFallback.load(activity)
                    }
                    V5AdPlan.P4 -> {
                    adRewardInterstitialHelper.p4Slot.load(activity)
                    adInterstitialHelper.p4Fallback.load(activity)
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * Unlike loadAllAds and showPlanAd, this does not check premium status.
     */
    fun showReward(activity: FragmentActivity) {
        // List order decides; in P3 with every slot loaded, the not-connected reward interstitial
        // is shown.
        val loadedAd = adList.firstOrNull { it.isLoaded() }
        if (loadedAd != null) {
            loadedAd.show(activity, rewardCallback, null)
        } else {
            // Nothing is shown on this call; it loads every slot, and the caller must call again
            // once one is loaded.
            adList.forEach { it.load(activity) }
        }
    }
    /**
     * Shows the plan's ad. For P3 and P4 a loaded reward interstitial wins and grants
     * a reward; otherwise the plain interstitial is shown without a reward callback.
     */
    fun showPlanAd(activity: FragmentActivity) {
        // Same premium check as loadAllAds: only an exact true returns early.
        if (premiumRepository.premiumStatus.value == true) return
        when (adPlan) {
            V5AdPlan.P1 -> adInterstitialHelper.admobAdUnit2.show(activity, null, null)
            V5AdPlan.P2 -> adInterstitialHelper.pro2Serverfallback.show(activity, null, null)
            else -> {
                when (adPlan) {
                    V5AdPlan.P3 -> {
                    val ad = adRewardInterstitialHelper.connectedSlot
                    // Checks the slot's status object directly rather than isLoaded, and falls
                    // back to the plain interstitial otherwise.
                    if (ad.status is RewardInterstitialAdLoadStatus.Loaded) {
                    ad.showRewardPrompt(activity, context.getString(R.string.reward_ad_watch_to_unlock), null, rewardCallback)
                    } else {
                    adInterstitialHelper.premiumHelperFallback.show(activity, null, null)
                    }
                    }
                    V5AdPlan.P4 -> {
                    val ad = adRewardInterstitialHelper.p4Slot
                    if (ad.status is RewardInterstitialAdLoadStatus.Loaded) {
                    ad.showRewardPrompt(activity, context.getString(R.string.reward_ad_watch_to_unlock), null, rewardCallback)
                    } else {
                    adInterstitialHelper.p4Fallback.show(activity, null, null)
                    }
                    }
                    else -> {}
                }
            }
        }
    }

    companion object {
        /** Cleared when the user taps the watch-ad block of the promo page (VerifyPromoFragment). */
        @JvmField
        var ALERT_DIALOG = false
    }
}
