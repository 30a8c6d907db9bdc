package app.binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.SortBinding
import app.panel.PanelBinding
import app.speedtest.SpeedTestBarBinding

/** Views of one server list page: header, list, and the empty-state and loading texts. */
class ContentBinding(
    val root: ConstraintLayout,
    val header: PanelBinding,
    val recyclerView: View,
    val serverCountLabel: View,
    val sortLabel: View,
    val loadingLabel: View,
) {
    /** The header texts that show the sort choices. */
    val layoutSort: SortBinding get() = SortBinding(header.errorLabel as TextView, header.connectionStatusLabel as TextView)

    /** The header's speed test row. */
    val secondView: SpeedTestBarBinding get() = SpeedTestBarBinding(header.progressBar, header.settingsIcon)
}
