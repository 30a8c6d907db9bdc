/*
 * Looks up the server tab page's views once, when the binding is built from its root, and holds
 * them as fields. Every lookup uses !!, so a layout missing any of these ids throws at
 * construction rather than on first use.
 */
package app.main

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.galvino.vpn.R
import com.google.android.material.tabs.TabLayout

/** The auto-connect row's check box. */
class AutoModeRowBinding(val autoCheckBox: CheckBox)

/** Views of the server tab page: auto-connect row, tabs, pager and hint. */
class ServerTabHostBinding(val root: View) {
    val autoModeRow = AutoModeRowBinding(root.findViewById<CheckBox>(R.id.auto_check_box)!!)
    val tabs: TabLayout = root.findViewById<TabLayout>(R.id.tabs)!!
    val viewPager: ViewPager2 = root.findViewById<ViewPager2>(R.id.view_pager)!!
    val hintText: TextView = root.findViewById<TextView>(R.id.hint_text)!!
}
