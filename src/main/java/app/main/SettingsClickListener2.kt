/*
 * Handles the two settings-screen buttons through one click listener chosen by index: index 0
 * selects the auto connect mode, and anything else logs an event and opens the subscription
 * screen.
 */
package app.main

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.network.AnalyticsReporter
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Click handler for the settings screen; the index selects which button it serves.
class SettingsClickListener2(
    private val settingsFragment: SettingsFragment,
    private val index: Int
): View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // The checkbox is ticked at once, before the repository change. The delayed
                // coroutine on the main dispatcher then sends the event and switches pages 300 ms
                // later.
                settingsFragment.binding!!.autoModeRow.autoCheckBox.isChecked = true
                settingsFragment.settingsRepository.changeConnectMode(ConnectMode.Auto)
                settingsFragment.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = DelayedSettingsCoroutine(settingsFragment)
                )
            }

            else -> {
                AnalyticsReporter.logEvent(settingsFragment.analyticsHelper, ObfuscatedStrings.decode(-1015310218849700094L, ObfuscatedStrings.table))
                GoogleSubscriptionActivity.start(settingsFragment.requireActivity())
            }
        }
    }
}
