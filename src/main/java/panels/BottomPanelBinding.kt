package panels

import androidx.constraintlayout.widget.ConstraintLayout

/** Binding of the home screen's connect button panel; only its root is kept. */
class BottomPanelBinding(val root: ConstraintLayout, kind: Int)
