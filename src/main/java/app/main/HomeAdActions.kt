package app.main

import androidx.fragment.app.FragmentActivity
import app.ads.AdManager

/** True when one of the ad slots has an ad loaded. */
fun AdManager.hasAd(activity: FragmentActivity): Boolean = adList.any { it.isLoaded() }

/** Shows the first loaded ad; [onDone] runs when the ad closes, or at once when it has nothing to show. */
fun AdManager.showAd(activity: FragmentActivity, onDone: () -> Any) =
    adList.firstOrNull { it.isLoaded() }?.show(activity, null) { onDone() } ?: run { onDone(); Unit }

/** Loads the reward video slot, the one slot the plan loading leaves out. */
fun AdManager.loadExtraAd(activity: FragmentActivity) = adRewardVideoHelper.videoSlot.load(activity)
