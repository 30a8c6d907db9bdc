package app.ads

import android.content.Context
import androidx.fragment.app.M_2
import androidx.lifecycle.MutableLiveData
import app.core.Logger
import billing.PremiumRepository
import billing.TipRepository
import billing.TrafficRepository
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
import network.AdInterstitialHelper
import network.AdRewardInterstitialHelper
import network.AdRewardVideoHelper
import network.AnalyticsHelper

/**
 * Holds the ad slots of the configured ad plan and publishes their combined load status.
 */
class AdManager(
    val context: Context,
    val premiumRepository: PremiumRepository,
    val adInterstitialHelper: AdInterstitialHelper,
    val adRewardInterstitialHelper: AdRewardInterstitialHelper,
    val adRewardVideoHelper: AdRewardVideoHelper,
    val configStore: ConfigStore,
    val logger: Logger,
    val trafficRepository: TrafficRepository,
    val tipRepository: TipRepository,
    val analyticsHelper: AnalyticsHelper,
) {
    /**
     * SupervisorJob keeps one failed coroutine, such as a reward grant, from cancelling the status
     * collection or later launches.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val adPlan = configStore.v5AdPlan
    /**
     * Starts as Loading so observers see a state before any slot emits.
     */
    val loadStatus = MutableLiveData<AdLoadStatus>(AdLoadStatus.Loading)
    val statusView = loadStatus
    /**
     * Order matters: showReward shows the first loaded slot, so reward interstitials for P3 and P4
     * take precedence over the reward video, which precedes plain interstitials.
     */
    val adList = ArrayList<AdSlot>()
    init {
        // adList must be filled before the merge below; slots added later would not feed
        // loadStatus.
        if (adPlan == V5AdPlan.P3) {
        adList.add(adRewardInterstitialHelper.p3PrimaryAd)
        adList.add(adRewardInterstitialHelper.p3SecondaryAd)
        } else if (adPlan == V5AdPlan.P4) {
        adList.add(adRewardInterstitialHelper.p4Ad)
        }
        adList.add(adRewardVideoHelper.rewardVideoAd)
        when (adPlan) {
            V5AdPlan.P1 -> {
                adList.add(adInterstitialHelper.p1PrimaryAd)
                adList.add(adInterstitialHelper.p1SecondaryAd)
            }
            V5AdPlan.P2 -> adList.add(adInterstitialHelper.p2Ad)
            V5AdPlan.P3 -> {
                adList.add(adInterstitialHelper.p3PrimaryAd)
                adList.add(adInterstitialHelper.p3SecondaryAd)
            }
            V5AdPlan.P4 -> {
                adList.add(adInterstitialHelper.p4Ad)
            }
            else -> {}
        }
        logger.log("AdModule", "AdManager adPlan: $adPlan")
        // Each slot's state changes trigger a full recomputation of the combined status.
        val stateFlows = adList.map { it.state }
        val merged = merge(*stateFlows.toTypedArray())
        scope.launch {
            AdFlowStarter(merged, this@AdManager).start()
        }
    }
    /**
     * Declared after init, so it is still null while init runs; nothing in init may use it.
     */
    val rewardCallback = RewardCallback(this)

    /**
     * Despite its name this only loads ads for the plan; premium users load nothing.
     */
    fun showAd(activity: M_2) {
        if (premiumRepository.premiumStatus.value == true) return
        when (adPlan) {
            V5AdPlan.P1 -> adInterstitialHelper.p1SecondaryAd.load(activity)
            V5AdPlan.P2 -> adInterstitialHelper.p2Ad.load(activity)
            else -> {
                when (adPlan) {
                    V5AdPlan.P3 -> {
                    adRewardInterstitialHelper.p3SecondaryAd.load(activity)
                    adInterstitialHelper.p3SecondaryAd.load(activity)
                    }
                    V5AdPlan.P4 -> {
                    adRewardInterstitialHelper.p4Ad.load(activity)
                    adInterstitialHelper.p4Ad.load(activity)
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * No premium check here: a user can still request a rewarded ad. With nothing loaded, every
     * slot is asked to load and nothing is shown this call.
     */
    fun showReward(activity: M_2) {
        val loadedAd = adList.firstOrNull { it.isLoaded }
        if (loadedAd != null) {
            loadedAd.show(activity, rewardCallback, null)
        } else {
            adList.forEach { it.load(activity) }
        }
    }
    /**
     * Despite its name this shows ads. For P3 and P4 a loaded reward interstitial wins and grants
     * a reward; otherwise the plain interstitial is shown without a reward callback.
     */
    fun loadAd(activity: M_2) {
        if (premiumRepository.premiumStatus.value == true) return
        when (adPlan) {
            V5AdPlan.P1 -> adInterstitialHelper.p1SecondaryAd.show(activity, null, null)
            V5AdPlan.P2 -> adInterstitialHelper.p2Ad.show(activity, null, null)
            else -> {
                when (adPlan) {
                    V5AdPlan.P3 -> {
                    val ad = adRewardInterstitialHelper.p3SecondaryAd
                    if (ad.loadStatus is RewardInterstitialAdLoadStatus.Loaded) {
                    ad.showRewarded(activity, context.getString(R.string.reward_ad_watch_to_unlock), null, rewardCallback)
                    } else {
                    adInterstitialHelper.p3SecondaryAd.show(activity, null, null)
                    }
                    }
                    V5AdPlan.P4 -> {
                    val ad = adRewardInterstitialHelper.p4Ad
                    if (ad.loadStatus is RewardInterstitialAdLoadStatus.Loaded) {
                    ad.showRewarded(activity, context.getString(R.string.reward_ad_watch_to_unlock), null, rewardCallback)
                    } else {
                    adInterstitialHelper.p4Ad.show(activity, null, null)
                    }
                    }
                    else -> {}
                }
            }
        }
    }
}
