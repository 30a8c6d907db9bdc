/*
 * Handles clicks on the server list screen, with mode choosing the action. Mode 0 starts a speed
 * test, 1 calls startDiagnosticsActivity on the host activity, 2 logs an event and shows
 * ServerSortSheet, and 3 shows the speed-test progress bar before starting a test. Any other mode
 * flips the expand state of every server group. Each branch reads its dependencies from the
 * ServerListFragment the listener was built with.
 */
package app.main

import android.view.View
import app.network.AnalyticsReporter
import android.widget.ImageView
import android.widget.ProgressBar
import app.speedtest.SpeedTestBarBinding
import app.strings.ObfuscatedStrings as StringCipher
import com.galvino.core.share.ui.activity.startDiagnosticsActivity
import com.galvino.core.share.data.dto.local.ServerGroup
import com.galvino.core.share.ui.activity.DiagnosticsActivity

class ServerActionClickListener(val fragment: ServerListFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val listFragment = fragment
        when (mode) {
            0 -> listFragment.speedTestRepository.startSpeedTest()
            1 -> {
                val activity = listFragment.requireActivity()
                activity.startDiagnosticsActivity()
            }

            2 -> {
                val analytics = listFragment.analyticsHelper
                AnalyticsReporter.logEvent(analytics, StringCipher.decode(-1015308724201081086L, StringCipher.defaultKey))
                val childFragmentManager = listFragment.getChildFragmentManager()
                // Showing the sheet through the child fragment manager makes this fragment its
                // parent. ServerSortSheet's requireParentFragment needs that parent to share this
                // screen's ServerListViewModel.
                ServerSortSheet().show(childFragmentManager, "ServerListOpsBottomSheetFragment")
            }

            // The progress bar is made visible and the icon hidden before the test starts, so the
            // feedback appears at once.
            3 -> {
                ((listFragment.binding!!.secondView as SpeedTestBarBinding).progressBar as ProgressBar).setVisibility(View.VISIBLE)
                ((listFragment.binding!!.secondView as SpeedTestBarBinding).iconView as ImageView).setVisibility(View.GONE)
                val analytics = listFragment.analyticsHelper
                AnalyticsReporter.logEvent(analytics, StringCipher.decode(-1015308518042650878L, StringCipher.defaultKey))
                listFragment.speedTestRepository.startSpeedTest()
            }

            else -> {
                val viewModel = listFragment.viewModel
                // The initialized flag is flipped and then copied into every group, so all groups
                // end in the same state. For example, with one group open and one closed, both
                // close when the flag becomes false.
                viewModel.initialized = !viewModel.initialized
                val iterator = (viewModel.tabServerGroups as List<ServerGroup>).iterator()
                while (iterator.hasNext()) {
                    iterator.next().isExpanded = viewModel.initialized
                }
                // rebuildList is called once, after every group's isExpanded has been set.
                viewModel.rebuildList()
                val analytics = listFragment.analyticsHelper
                AnalyticsReporter.logEvent(analytics, StringCipher.decode(-1015308616826898686L, StringCipher.defaultKey))
            }
        }
    }
}
