package app.view

import android.view.KeyEvent
import android.view.View
import androidx.activity.m_2

// Kind 0 invalidates the target view; any other kind reports the target activity as fully drawn.
class InvalidateOrReportAction(val target: KeyEvent.Callback, val kind: Int) : () -> Any? {

    /**
     * target must be a View for kind 0 and an m_2 otherwise, or the cast throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val view = target as View
                view.invalidate()
                // Returns Unit after an invalidate and null after a report.
                Unit
            }
            else -> {
                val activity = target as m_2
                activity.reportFullyDrawn()
                null
            }
        }

    }
}
