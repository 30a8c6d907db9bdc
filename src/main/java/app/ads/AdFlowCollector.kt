/*
 * Dispatches each emitted value by kind. Kind 0 ignores the value and recomputes the AdManager's
 * combined load status from its adList. Kind 1 shows the emitted string as a tooltip on the
 * MainActivity status view once the activity is resumed. Kind 2 closes the subscription activity
 * and opens premium. AdFlowStarter uses kind 0, so every emission of any merged slot state
 * refreshes the status.
 */
package app.ads

import android.widget.TextView
import androidx.lifecycle.withResumed
import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.data.extensions.AdLoadStatus
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import com.galvino.vpn.ui.MainActivity
import kotlinx.coroutines.flow.FlowCollector
import premium.openPremium

/**
 * Flow collector whose behaviour is selected by [kind]; [source] is the object the selected branch works on.
 */
class AdFlowCollector(
    val source: Any,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val manager = source as AdManager
                if (manager.adList.isNotEmpty()) {
                // Priority is Loaded, then Loading, then NoFill, else Error; for example slots in
                // states NoFill and Loading give Loading.
                if (manager.adList.any { it.isLoaded() }) {
                // postValue is used because collection runs on the manager's IO dispatcher, not
                // the main thread.
                manager.loadStatus.postValue(AdLoadStatus.Loaded)
                } else if (manager.adList.any { it.isLoading() }) {
                manager.loadStatus.postValue(AdLoadStatus.Loading)
                } else if (manager.adList.any { it.isNoFill() }) {
                manager.loadStatus.postValue(AdLoadStatus.NoFill)
                } else {
                manager.loadStatus.postValue(AdLoadStatus.Error)
                }
                } else {
                // An empty slot list is reported as Error, not Loading.
                manager.loadStatus.postValue(AdLoadStatus.Error)
                }
                Unit
            }
            1 -> {
                // A non-String value throws ClassCastException here.
                val text = value as String
                val activity = source as MainActivity
                // withResumed suspends until the activity is resumed, so the tooltip is never
                // shown while it is paused.
                activity.withResumed {
                    StatusViewBinder.showTooltip(activity.binding.statusView as TextView, activity, text)
                }
            }
            2 -> {
                val activity = source as GoogleSubscriptionActivity
                // The activity is finished before openPremium is called on it.
                activity.finish()
                activity.openPremium()
            }
        }
    }
}
