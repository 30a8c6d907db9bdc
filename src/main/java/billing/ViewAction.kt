/*
 * Casts the observed value to ConnectMode and selects the tab at its ordinal, so the tab order
 * must match the enum's declaration order.
 */
package billing

import com.galvino.core.share.data.store.ConnectMode
import com.google.android.material.tabs.TabLayout

/** Selects the tab of the observed connect mode (tab index = ConnectMode ordinal). */
class ViewAction(private val tabLayout: TabLayout, kind: Int) : (Any?) -> Any? {
    override fun invoke(mode: Any?): Any? {
        tabLayout.selectTab(tabLayout.getTabAt((mode as ConnectMode).ordinal))
        return Unit
    }
}
