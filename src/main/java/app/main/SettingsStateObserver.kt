/*
 * Turns three settings-screen observations into view updates, with the constructor index deciding
 * how the value is cast and used. A ConnectMode syncs the auto checkbox, a ServerConfig rebuilds
 * the server tab pager, and a Boolean hides the hint text. Each branch casts value with as, so an
 * observer must be attached only to a source of the matching type, or the cast throws.
 */
package app.main

import androidx.core.view.isGone
import app.billing.ui.TabSelectionHandler
import app.ads.TabConfigFunction
import app.billing.ui.ServerTabAdapter
import com.galvino.core.share.data.dto.local.ServerConfig
import com.galvino.core.share.data.store.ConnectMode
import com.google.android.material.tabs.TabLayoutMediator

// Observers for the settings screen; the index selects which value is handled.
class SettingsStateObserver(
    private val settingsFragment: SettingsFragment,
    private val index: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val mode = value as ConnectMode
                when (mode) {
                    ConnectMode.Auto -> {
                        settingsFragment.binding!!.autoModeRow.autoCheckBox.isChecked = true
                    }

                    ConnectMode.Manual -> {
                        settingsFragment.binding!!.autoModeRow.autoCheckBox.isChecked = false
                    }

                    else -> {

                    }
                }
            }

            1 -> {
                val serverTabs = (value as ServerConfig).serverTabs
                settingsFragment.binding!!.viewPager.adapter = ServerTabAdapter(settingsFragment, serverTabs)
                // Swiping is turned off, so pages change only through the tabs wired up below.
                settingsFragment.binding!!.viewPager.isUserInputEnabled = false
                val tabs = settingsFragment.binding!!.tabs
                val viewPager = settingsFragment.binding!!.viewPager
                // attach links the tabs to the pager and must run after the adapter is set above.
                TabLayoutMediator(tabs, viewPager, TabConfigFunction(serverTabs, 2)).attach()
                settingsFragment.binding!!.tabs.addOnTabSelectedListener(TabSelectionHandler(settingsFragment, 1))
            }

            else -> {
                val hidden = value as Boolean
                settingsFragment.binding!!.hintText.isGone = hidden
            }
        }
    }
}
