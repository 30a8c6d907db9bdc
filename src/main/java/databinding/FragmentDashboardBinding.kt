package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.dashboard.ConnectionSectionBinding
import bindings.FragmentAppSelectorBinding
import config.ConfigBuilder

/** Binding of fragment_dashboard, the home screen. */
class FragmentDashboardBinding(
    val content: ContentDashboardBinding,
    val adContainer: FrameLayout,
    spacer: View,
    val connectionSection: ConnectionSectionBinding,
    val overlayFrame: ConfigBuilder,
    val serverConfig: LoaderBinding,
    val adSection: FragmentAppSelectorBinding,
    val root: ConstraintLayout
)
