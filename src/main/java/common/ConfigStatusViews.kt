/*
 * Holds the icon and title views of one auto-select server row; bind looks them up by id and
 * throws NullPointerException when either is missing.
 */
package common

import android.view.View
import com.galvino.vpn.R

/** The views of an auto-select server row (item_auto_select_server): its icon and title. */
class ConfigStatusViews(@JvmField val root: View, @JvmField val iconView: View, @JvmField val titleView: View) {
    companion object {
        @JvmStatic
        fun bind(view: View) = ConfigStatusViews(view, view.findViewById(R.id.icon)!!, view.findViewById(R.id.row_title)!!)
    }
}
