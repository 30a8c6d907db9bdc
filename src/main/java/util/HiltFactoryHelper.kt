/*
 * Shows a text as a short Toast. It must be called on a thread that has a Looper.
 */
package util

import android.content.Context
import android.widget.Toast

/** Short toasts for the diagnostics screen and its handlers. */
object HiltFactoryHelper {
    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
