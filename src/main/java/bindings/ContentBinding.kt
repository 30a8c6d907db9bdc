/*
 * Looks up the bandwidth bar's five child views by id under the given root, each typed as plain
 * View. Any missing id makes bind throw a NullPointerException, so the layout must contain all
 * five.
 */
package bindings

import android.view.View
import com.galvino.vpn.R

/** Views of the bandwidth bar: time to reset, monthly left and used, pool left, and its header icon. */
class ContentBinding(
    val root: View,
    val header: View,
    val tvTimeLeft: View,
    val tvMonthlyLeft: View,
    val tvMonthlyUsed: View,
    val tvPoolLeft: View
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = ContentBinding(
            view,
            view.findViewById<View>(R.id.bandwidth_header)!!,
            view.findViewById<View>(R.id.tv_time_left)!!,
            view.findViewById<View>(R.id.tv_monthly_left)!!,
            view.findViewById<View>(R.id.tv_monthly_used)!!,
            view.findViewById<View>(R.id.tv_pool_left)!!
        )
    }
}
