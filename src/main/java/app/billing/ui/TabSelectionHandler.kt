/*
 * Tab selection listener shared by several screens, with mode deciding how target is cast and
 * used: 0 selects a privilege in the subscription view model, 1 sends the tab text as an analytics
 * event from SettingsFragment, 2 moves a ViewPager2 to the tab, and any other mode switches the
 * dashboard's connect mode. Unselect and reselect events do nothing.
 */
package app.billing.ui

import app.network.AnalyticsReporter
import app.dashboard.DashboardFragment
import app.main.SettingsFragment
import app.strings.ObfuscatedStrings
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import com.google.android.material.tabs.TabLayout

class TabSelectionHandler(
    private val target: Any,
    private val mode: Int,
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (mode) {
            0 -> {
                // A null tab is ignored here, while mode 2 uses !! and throws on a null tab.
                if (tab == null) {
                    return
                }
                val position = tab.position
                val activity = target as GoogleSubscriptionActivity
                activity.viewModel.selectPrivilege(position)
            }

            1 -> {
                val fragment = target as SettingsFragment
                val analyticsHelper = fragment.analyticsHelper
                val tabText = tab?.text.toString()
                val table = ObfuscatedStrings.table
                ObfuscatedStrings.decode(-1015298317495322878L, table)
                val eventName = ObfuscatedStrings.decode(-1015298351855061246L, table)
                val params = Bundle()
                params.putString(ObfuscatedStrings.decode(-1015298459229243646L, table), tabText)
                analyticsHelper.sendBundle(params, eventName)
                return
            }

            2 -> {
                val position = tab!!.position
                (target as ViewPager2).currentItem = position
                return
            }

            else -> {
                val table = ObfuscatedStrings.table
                val activity = target as DashboardFragment
                // Position 0 sets ConnectMode.Manual and position 1 sets ConnectMode.Auto, each
                // after logging its own event; any other position, or a null tab, changes nothing.
                if (tab != null && tab.position == 0) {
                    AnalyticsReporter.logEvent(activity.analyticsHelper, ObfuscatedStrings.decode(-1015310493727607038L, table))
                    activity.settingsRepository.changeConnectMode(ConnectMode.Manual)
                    return
                }
                if (tab != null && tab.position == 1) {
                    AnalyticsReporter.logEvent(activity.analyticsHelper, ObfuscatedStrings.decode(-1015310626871593214L, table))
                    activity.settingsRepository.changeConnectMode(ConnectMode.Auto)
                    return
                }
                return
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
