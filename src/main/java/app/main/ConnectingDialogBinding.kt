/*
 * Inflates the fast-server dialog and finds all sixteen views at once, passing them to the
 * constructor in declared order. Each lookup carries !!, so a layout that lacks any one id, even
 * one of the last eight, makes inflate throw NullPointerException.
 */
package app.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvino.vpn.R
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * Views of the fast-server dialog (layout dialog_fast_server). The last eight belong to its older
 * "connecting" variant (VisibilityLambda, ProgressAnimationListener2).
 */
class ConnectingDialogBinding(
    val root: View,
    val speedDots: TextView,
    val speedProgress: ProgressBar,
    val serverList: RecyclerView,
    val cancelHandler: View,
    val bandwidthInfo: View,
    val diagnosticsButton: View,
    val bottomWidgets: TextView,
    val progressIndicator: LinearProgressIndicator,
    val statusIcon: View,
    val dotsText: TextView,
    val spinner: View,
    val headlineText: View,
    val detailText: View,
    val primaryText: View,
    val secondaryText: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ConnectingDialogBinding {
            // When attach is true and parent is given, inflate returns parent, so root is the
            // parent and the lookups search its whole tree.
            val view = inflater.inflate(R.layout.dialog_fast_server, parent, attach)
            // Each findViewById takes its view type from the matching constructor parameter, so a
            // view of another class under that id fails here with ClassCastException.
            return ConnectingDialogBinding(
                view,
                view.findViewById(R.id.speed_dots)!!,
                view.findViewById(R.id.speed_progress)!!,
                view.findViewById(R.id.server_list)!!,
                view.findViewById(R.id.cancel_handler)!!,
                view.findViewById(R.id.bandwidth_info)!!,
                view.findViewById(R.id.diagnostics_button)!!,
                view.findViewById(R.id.bottom_widgets)!!,
                view.findViewById(R.id.progress_indicator)!!,
                view.findViewById(R.id.status_icon)!!,
                view.findViewById(R.id.dots_text)!!,
                view.findViewById(R.id.spinner)!!,
                view.findViewById(R.id.headline_text)!!,
                view.findViewById(R.id.detail_text)!!,
                view.findViewById(R.id.primary_text)!!,
                view.findViewById(R.id.secondary_text)!!,
            )
        }
    }
}
