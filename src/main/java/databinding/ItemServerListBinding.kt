/*
 * Holds the views of one server-list row. icon and ivNumber cast thirdView and fourthView again on
 * every call, so each throws ClassCastException on a row of the other kind.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of a server row. The third and fourth views are the flag icon and its frame in a server
 * row, and a divider and the row number in a row inside a group.
 */
class ItemServerListBinding(
    val root: ConstraintLayout,
    val container: LinearLayout,
    val thirdView: View,
    val fourthView: View,
    val flag: ImageView,
    val ivPremium: TextView,
    val ivStaticIp: TextView,
    val status: TextView,
    val title: TextView,
    val tvCount: TextView,
) {
    val icon: ImageView get() = thirdView as ImageView
    val ivNumber: TextView get() = fourthView as TextView
}
