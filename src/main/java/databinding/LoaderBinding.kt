package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Binding of the home screen's server panel (dash_server_panel): config and test status, action rows. */
class LoaderBinding(
    val serverListContainer: LinearLayout,
    val countryRow: LinearLayout,
    val speedTestRow: LinearLayout,
    val vpnRow: LinearLayout,
    val accountRow: LinearLayout,
    val supportRow: LinearLayout,
    val languageRow: LinearLayout,
    val sectionRow: LinearLayout,
    val logoIcon: ImageView,
    val speedTestIcon: ImageView,
    val configProgress: ProgressBar,
    val testProgress: ProgressBar,
    val serverCountText: TextView,
    val serverStatusIcon: TextView,
    val tvSettingsBadge: TextView,
    val testCountText: TextView,
    val testHintText: TextView
)
