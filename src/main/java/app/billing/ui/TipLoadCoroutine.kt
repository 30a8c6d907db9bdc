/*
 * Collects the activity's tip flow, suspending until the flow ends or is cancelled.
 */
package app.billing.ui

import app.ads.AdFlowCollector
import com.galvino.vpn.ui.MainActivity

suspend fun tipLoadCoroutine(activity: MainActivity) {
    activity.tipRepository.tipFlow.collect(AdFlowCollector(activity, 1))
}
