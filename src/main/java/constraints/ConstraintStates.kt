/*
 * Switches the home screen between two arrangements by rewriting vertical constraints. Call
 * cloneFrom first so the other views keep their constraints, then select, then apply the set to
 * the layout.
 */
package constraints

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.galvino.vpn.R

/**
 * Constraint states of the home screen root: [select] puts the connection header at the top
 * (ConstraintSet.TOP, connected) or the bottom (ConstraintSet.BOTTOM, not connected) of the screen,
 * with the scrolling content filling the rest.
 */
class ConstraintStates : ConstraintSet() {

    fun cloneFrom(layout: ConstraintLayout) = clone(layout)

    /**
     * All four vertical anchors are cleared first so old connections can't pull against the new
     * ones; any side other than TOP, BOTTOM included, takes the else branch.
     */
    fun select(side: Int) {
        clear(R.id.dash_header, TOP)
        clear(R.id.dash_header, BOTTOM)
        clear(R.id.dash_scroll, TOP)
        clear(R.id.dash_scroll, BOTTOM)
        if (side == TOP) {
            connect(R.id.dash_header, TOP, PARENT_ID, TOP)
            connect(R.id.dash_scroll, TOP, R.id.dash_header, BOTTOM)
            connect(R.id.dash_scroll, BOTTOM, PARENT_ID, BOTTOM)
        } else {
            connect(R.id.dash_header, BOTTOM, PARENT_ID, BOTTOM)
            connect(R.id.dash_scroll, TOP, PARENT_ID, TOP)
            connect(R.id.dash_scroll, BOTTOM, R.id.dash_header, TOP)
        }
    }
}
