/*
 * Defines the contract of an ad slot: subclasses report loading, no-fill and loaded status and do
 * the loading and showing, while the base class owns a change counter. Dispatching statusChanged
 * bumps that counter inside a StateFlow, and collectors of state then re-read the three status
 * methods, since the flow carries only a count and no status.
 */
package app.ads

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * One ad slot of the ad plan: an interstitial placement, a rewarded interstitial slot or the
 * rewarded video slot. AdManager keeps them in one list, loads and shows them through this class,
 * and recomputes its combined status each time [state] changes.
 */
abstract class AdPlacement {
    abstract fun isLoading(): Boolean
    abstract fun isNoFill(): Boolean
    abstract fun isLoaded(): Boolean

    /** Starts loading an ad for this slot; returns before the ad is requested. */
    abstract fun load(activity: Activity)

    /** Same as [load]; the interstitial code calls it by this name. */
    fun loadAd(activity: Activity) = load(activity)

    /**
     * Shows the loaded ad. A null [rewardCallback] means no reward is awaited. [onNoAd] is what the
     * slot runs when it has nothing to show (the interstitial also runs it after its ad closes).
     */
    abstract fun show(activity: FragmentActivity, rewardCallback: RewardCallback?, onNoAd: (() -> Unit)?)

    /**
     * A counter bumped on each status change. A state flow, so it can be signalled from any thread
     * without suspending, and a new collector hears the current value at once.
     */
    private val changes = MutableStateFlow(0)
    val state: Flow<Int> get() = changes

    /** Tells [state] collectors that the slot's status changed. */
    val statusChanged = Signal()

    inner class Signal {
        fun dispatch(value: Unit) {
            // An atomic update, so two threads dispatching at once both count; a StateFlow drops a
            // value equal to its current one, so the counter must grow rather than be set.
            changes.update { it + 1 }
        }
    }
}
