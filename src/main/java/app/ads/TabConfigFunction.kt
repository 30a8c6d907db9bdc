/*
 * Titles server tabs for a TabLayoutMediator from the tab list given at construction.
 */
package app.ads

import com.galvino.core.share.data.dto.local.ServerTab
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Names each server tab after its [ServerTab.title]. */
class TabConfigFunction(private val serverTabs: List<ServerTab>, private val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The position indexes the list directly, so the pager must have no more pages than
        // serverTabs has entries.
        tab.text = serverTabs[position].title
    }
}
