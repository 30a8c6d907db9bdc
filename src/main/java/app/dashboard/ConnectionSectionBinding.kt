package app.dashboard

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import network.NetworkStateHandler

/** Binding of the home screen's connection header (dash_header): disconnect card, mode tabs, progress. */
class ConnectionSectionBinding(
    val root: ConstraintLayout,
    val header: NetworkStateHandler,
    icon: ImageView,
    val progress: ProgressBar,
    title: TextView,
    subtitle: TextView
)
