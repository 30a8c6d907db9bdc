/*
 * Searches each child's subtree in child order and returns the first view whose id matches, or
 * null.
 */
package views

import android.view.View
import android.view.ViewGroup

/** Finds a view with [id] among the children of [rootView] (not the root itself), as view binding does. */
object ViewLookup {
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, id: Int): T? {
        // A view that is not a ViewGroup has no children to search.
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<T>(id)
            if (view != null) return view
        }
        return null
    }
}
