package app.databinding

import android.view.View
import android.widget.LinearLayout

/**
 * Views of the sort sheet: the "hide unavailable" and "premium only" boxes, the close icon, the
 * group sort and server sort lists and the group sort title.
 */
class ContentBinding(
    val root: LinearLayout,
    val firstView: View,
    val secondView: View,
    val thirdView: View,
    val fourthView: View,
    val fifthView: View,
    val sixthView: View,
)
