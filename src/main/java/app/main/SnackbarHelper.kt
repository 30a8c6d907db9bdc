/*
 * Offers two ways to show a short message: a snackbar that goes away after the short duration, or
 * a tooltip on a view that StatusViewBinder draws and whose lifetime is tied to a lifecycle owner.
 */
package app.main

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.ui.helpers.StatusViewBinder
import com.google.android.material.snackbar.Snackbar

/** Short messages shown at the bottom of the screen. */
object SnackbarHelper {
    /** Shows [message] briefly in a snackbar anchored to [view]'s window. */
    fun showMessage(view: View, context: Context, message: CharSequence) {
        Snackbar.make(context, view, message, Snackbar.LENGTH_SHORT).show()
    }

    /** Shows [message] in a tooltip on [view] that lives as long as [owner]. */
    fun showMessageTooltip(view: View, owner: LifecycleOwner, message: CharSequence) {
        StatusViewBinder.showMessageTooltip(view, owner, message)
    }
}
