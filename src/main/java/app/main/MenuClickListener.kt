/*
 * Dispatches clicks for VerifyPromoFragment's views, with the arrayIndex fixed at construction
 * choosing the action: reload data, restart the session holder and log an event, submit the promo
 * code, show a tooltip, or, for any other index, load all ads and report the ad list. Everything
 * it touches lives on the fragment and its view model and is read at click time.
 */
package app.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.strings.ObfuscatedStrings
import app.network.AnalyticsReporter
import com.galvino.vpn.R
import com.galvino.core.share.data.extensions.LoadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuClickListener(
    private val owner: VerifyPromoFragment,
    private val arrayIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = owner
        when (arrayIndex) {
            0 -> {
                val viewModel = fragment.viewModel
                // Loading is set on the main thread before loadData starts on the IO dispatcher,
                // so observers see the loading state first; the job runs in viewModelScope and is
                // cancelled when the view model is cleared.
                viewModel.loadStatus.setValue(LoadStatus.Loading)
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.loadData()
                }
            }
            1 -> {
                val appHolder = fragment.sessionHelper
                appHolder.restart()
                val analyticsHelper = fragment.analyticsHelper
                AnalyticsReporter.logEvent(
                    analyticsHelper,
                    ObfuscatedStrings.decode(-1015312877434456318L, ObfuscatedStrings.secondaryTable)
                )
            }
            2 -> {
                fragment.submitPromoCode()
            }
            3 -> {
                val message = fragment.getString(R.string.promo_vending_info)
                // The tooltip is anchored to the view that was clicked.
                SnackbarHelper.showMessageTooltip(view, fragment, message)
            }
            else -> {
                val adManager = fragment.adManager
                adManager.loadAllAds(fragment.requireActivity())
                val analyticsHelper = fragment.analyticsHelper
                val adList = fragment.adManager
                // The current ad list is sent as text.
                val adListString = adList.adList.toString()
                val table = ObfuscatedStrings.secondaryTable

                // result is not used
                ObfuscatedStrings.decode(-1015308337654024446L, table)
                // The event name and the parameter key are both decoded from the same table, and
                // the bundle carries a single string entry holding the ad list's toString output.
                val eventName = ObfuscatedStrings.decode(-1015308367718795518L, table)

                val bundle = Bundle()
                val paramKey = ObfuscatedStrings.decode(-1015308487977879806L, table)
                bundle.putString(paramKey, adListString)
                // The event is sent after loadAllAds is called, so it records the ad list as it
                // was at that moment.
                analyticsHelper.sendBundle(bundle, eventName)
            }
        }
    }
}
