/*
 * Shows the progress of a speed test run held by the injected SpeedTestManager. The title reads as
 * running or done, a progress view shows only while running, and counters give successes, failures
 * and remaining items. Counts are read once when the view is created, then again each time a burst
 * of manager events has been quiet for 300 ms. The help text embeds the retry action's name in a
 * string resource and renders it as legacy HTML.
 */
package app.settings.server

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.HiltDialogFragment as DialogFragment
import androidx.lifecycle.lifecycleScope
import billing.SpeedTestManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import speedtest.FragmentSpeedTestBinding
import com.galvino.vpn.R

@AndroidEntryPoint
class SpeedTestDialogFragment : DialogFragment() {

    private var binding: FragmentSpeedTestBinding? = null
    @Inject
    lateinit var speedTestRepository: SpeedTestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 2131951908)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSpeedTestBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.ivClose.setOnClickListener {
            dismiss()
        }

        binding!!.tvTip.text = Html.fromHtml(
            getString(
                R.string.description_speed_test,
                getString(R.string.action_retry_failed_nodes)
            ), Html.FROM_HTML_MODE_LEGACY
        )

        // Fills the counts right away, so the view is not blank until the first event.
        updateStatusCounts()

        // Collection is tied to the fragment's lifecycleScope rather than the view's lifecycle.
        lifecycleScope.launch {
            // debounce drops each event followed by another within 300 ms. A fast run therefore
            // refreshes once per pause, not once per result.
            speedTestRepository.events.debounce(300).collect {
                // Switching to Main keeps view updates on the UI thread whatever dispatcher the
                // flow emits on.
                withContext(Dispatchers.Main) {
                    updateStatusCounts()
                }
            }
        }

    }

    private fun updateStatusCounts() {
        if (speedTestRepository.isRunning.get()) {
            binding!!.tvTitle.text = getString(R.string.title_speed_test_running)
            binding!!.pbStatus.visibility = View.VISIBLE
        } else {
            binding!!.tvTitle.text = getString(R.string.title_speed_test_done)
            binding!!.pbStatus.visibility = View.GONE
        }
        val successCount = speedTestRepository.successCount.get()
        val failCount = speedTestRepository.failureCount.get()
        // Remaining is derived from the other counts: a total of 20 with 12 successes and 3
        // failures gives 5. The three counters are read one after another, so the figure reflects
        // whatever each held at its own read.
        val remainingCount =
            speedTestRepository.totalCount.get() - successCount - failCount

        binding!!.tvSuccess.text = successCount.toString()
        binding!!.tvFailure.text = failCount.toString()
        binding!!.tvRemaining.text = remainingCount.toString()
    }

}
