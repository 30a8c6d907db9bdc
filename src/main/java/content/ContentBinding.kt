package content

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of a group header row of the server list. */
class ContentBinding(
    val root: View,
    val indicatorView: View,
    val iconView: View,
    val iconFrame: View,
    val countText: View,
    val titleText: View,
)
