/*
 * Looks up the main layout's views by hand: inflate builds the root with no parent, then finds the
 * pager, bottom navigation and tooltip text by id. A missing id fails at once with a
 * NullPointerException from the !! checks, instead of failing later when a page touches the view.
 */
package com.galvino.vpn.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.galvino.vpn.R

/** The views of activity_main that MainActivity and its helpers read. */
class ActivityMainBinding(
    val root: LinearLayout,
    val pager: ViewPager2,
    val bottomNavigation: View,
    val tooltipText: TextView
) {
    /** The tooltips' anchor, read under this name by the tip collector. */
    val statusView: TextView get() = tooltipText

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // Inflated without a parent, so the caller must attach root itself, as MainActivity
            // does with setContentView.
            val root = inflater.inflate(R.layout.activity_main, null, false) as LinearLayout
            return ActivityMainBinding(
                root,
                root.findViewById(R.id.pager)!!,
                root.findViewById(R.id.bottom_nav)!!,
                root.findViewById(R.id.tooltip_text)!!
            )
        }
    }
}
