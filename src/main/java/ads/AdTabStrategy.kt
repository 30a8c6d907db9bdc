/*
 * Gives TabLayoutMediator a title for each connect-mode tab, looked up in the fragment's string
 * resources.
 */
package ads

import androidx.fragment.app.Fragment
import com.galvino.vpn.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Titles the home screen's connect-mode tabs: 0 Manual, 1 Auto (the order of ConnectMode). */
class AdTabStrategy(private val fragment: Fragment, kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Only position 0 is Manual; every other position, even one past 1, is titled Auto.
        tab.text = fragment.getString(if (position == 0) R.string.manual else R.string.dash_tab_auto)
    }
}
