package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.ContentBinding
import bindings.FragmentAppSelectorBinding
import config.ConfigBuilder
import panels.BottomPanelBinding

/** Binding of the home screen's scrolling content (fragment_dashboard, dash_content). */
class ContentDashboardBinding(
    val bandwidthGroup: ConstraintLayout,
    val unlockButton: LinearLayout,
    val bottomPanel: BottomPanelBinding,
    headerDivider: View,
    val totalDownloadText: TextView,
    val sessionDownloadText: TextView,
    trafficDivider: View,
    val totalUploadText: TextView,
    val sessionUploadText: TextView,
    val vpnFrame: FrameLayout,
    val bandwidthBar: ContentBinding,
    val serverCard: ServerCardBinding,
    val layoutWatchAd: FragmentAppSelectorBinding,
    val bannerContainer: ConfigBuilder,
    val serverRealTestResult: TextView,
    val countdownText: AppCompatTextView,
    val uptimeLabel: TextView,
    val uptimeValue: TextView,
    val tvPurchase: TextView,
    val tvSettingsBadge: TextView
)
