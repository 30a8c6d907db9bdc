/*
 * Binds an already inflated row or server card by finding its child views; bind throws if any id
 * is missing.
 */
package app.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvino.core.share.R

/** One row of the diagnostics screen (diagnostics_row): a label, a spinner and the outcome text. */
class IncludedLayoutBinding(val root: View, val label: TextView, val progress: ProgressBar, val content: TextView, val extra: TextView) {
    /** The outcome text, read under this name by DiagnosticsActivity. */
    val value: TextView get() = content

    /** A server card of the diagnostics screen (diagnostics_server): flag icon, name and detail line. */
    class Server(val root: ConstraintLayout, val icon: AppCompatImageView, val serverText: AppCompatTextView, val connectionStartTime: AppCompatTextView) {
        /**
         * These four getters only rename the constructor fields and return the same views.
         */
        val container: ConstraintLayout get() = root
        val flagIcon: AppCompatImageView get() = icon
        val serverName: AppCompatTextView get() = serverText
        val latency: AppCompatTextView get() = connectionStartTime

        companion object {
            /**
             * The root of the card must itself be a ConstraintLayout, or the cast throws
             * ClassCastException; a missing child id throws NullPointerException.
             */
            fun bind(view: View) = Server(view as ConstraintLayout, view.findViewById(R.id.server_icon)!!, view.findViewById(R.id.server_text)!!, view.findViewById(R.id.server_detail)!!)
        }
    }

    companion object {
        /**
         * All four ids are looked up in the imported R class, so the row layout must define each
         * of them, row_extra included, or bind fails here.
         */
        fun bind(view: View) = IncludedLayoutBinding(view, view.findViewById(R.id.row_label)!!, view.findViewById(R.id.row_progress)!!, view.findViewById(R.id.row_content)!!, view.findViewById(R.id.row_extra)!!)
    }
}
