/*
 * Holds a sort row's root layout and name text; getRoot returns the root exactly as given.
 */
package app.main

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of one sort option row. */
class SortOptionBinding(private val rootView: ConstraintLayout, val tvSortName: TextView, kind: Int, flag: Boolean) {
    fun getRoot(): ConstraintLayout = rootView
}
