/*
 * Shows a network diagnostics screen that mirrors the LiveData of a ServerConfigViewModel into
 * labelled rows and can turn the same values into a plain-text report. onCreate binds the layout,
 * sets fixed labels, attaches listener objects built from this activity and a numeric argument,
 * and registers observers that pass each value to a handler class and sometimes also write a view
 * directly. buildDiagnosticsReport reads the current LiveData values on demand instead of
 * observing them, so it reports whatever was last posted. binding is lateinit and assigned in
 * onCreate, so the report and every handler must run after onCreate. Both the companion start and
 * the top-level extension open the screen with an Intent that carries no extras.
 */
package com.galvino.core.share.ui.activity

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import android.os.Bundle
import androidx.activity.viewModels
import util.ContextStrings as ContextCompat
import androidx.core.view.isVisible
import app.pager.AppHolder
import app.di.HiltActivityBase as BaseActivity
import app.billing.ui.DiagnosticsCallback
import app.billing.ui.DiagnosticsCheckListener
import app.billing.ui.DiagnosticsClickListener
import app.billing.ui.DiagnosticsResultHandler
import app.billing.ui.DiagnosticsStateObserver
import app.billing.ui.FetchConfigResultHandler
import com.galvino.core.share.R
import com.galvino.core.share.data.extensions.FetchConfigResult
import app.config.ServerConfigViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.DiagnosticsBinding
import app.network.AnalyticsReporter
import app.belnovia.ConnectManager
import app.network.DeviceInfo
import billing.ServerConfigRepository
import billing.ConnectModeManager
import util.HiltFactoryHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class DiagnosticsActivity : BaseActivity() {

    lateinit var binding: DiagnosticsBinding
    /**
     * Scoped to this activity through viewModels(), so observers registered in onCreate see the
     * same instance after a configuration change.
     */
    val viewModel: ServerConfigViewModel by viewModels()

    @Inject
    lateinit var dispatcher: AppHolder
    @Inject
    lateinit var diagnosticsRepository: ConnectManager
    @Inject
    lateinit var configRepository: DeviceInfo
    @Inject
    lateinit var preferences: AnalyticsReporter
    @Inject
    lateinit var configStore: ServerConfigRepository
    @Inject
    lateinit var settingsRepository: ConnectModeManager

    // The handlers read the injected helpers under these names.
    val analyticsHelper get() = preferences
    val packageHelper get() = dispatcher
    val systemHelper get() = configRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ContextCompat here is the imported alias for util.ContextStrings, not the androidx
        // class, and it supplies both colours and strings in this method.
        window.statusBarColor = ContextCompat.getColor(this, R.color.toolbarColor)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        // Bind views
        binding = DiagnosticsBinding.inflate(layoutInflater)
        // binding is assigned before any listener or observer below is created, because all of
        // them read it.
        setContentView(binding.root)

        // Setup base labels
        binding.titleRow.label.text = ContextCompat.getString(this, R.string.diagnostics_title)
        binding.statusRow.label.text = ContextCompat.getString(this, R.string.diagnostics_status)
        binding.tcpRow.label.text = ContextCompat.getString(this, R.string.diagnostics_tcp)
        binding.udpRow.label.text = ContextCompat.getString(this, R.string.diagnostics_udp)
        binding.httpRow.label.text = ContextCompat.getString(this, R.string.diagnostics_http)
        binding.dnsRow.label.text = ContextCompat.getString(this, R.string.diagnostics_dns_security)
        binding.pingRow.label.text = ContextCompat.getString(this, R.string.diagnostics_ping)

        // Setup footers and actions
        binding.footerRow.label.text = ContextCompat.getString(this, R.string.diagnostics_hint)

        // The listener objects receive this activity, so they can reach binding and the public
        // helper getters. Share and email get the same argument 3, and refresh and start below
        // both get 2.
        binding.copyButton.setOnClickListener(DiagnosticsClickListener(this, 4))
        binding.shareButton.setOnClickListener(DiagnosticsClickListener(this, 3))
        binding.emailButton.setOnClickListener(DiagnosticsClickListener(this, 3))
        binding.customIssueRadio.setOnCheckedChangeListener(DiagnosticsCheckListener(this, 0))

        // This resets the issue selection and typed text and blanks the ping and recommendation
        // texts. The observers below may fill those texts again on their next emission.
        binding.clearButton.setOnClickListener {
            binding.issueRadioGroup.clearCheck()
            binding.issueEditText.setText("")
            binding.pingText.text = ""
            binding.recommendationText.text = ""
        }

        binding.refreshButton.setOnClickListener(DiagnosticsClickListener(this, 2))
        binding.btnStart.setOnClickListener(DiagnosticsClickListener(this, 2))

        // Wire up ViewModel observers

        // 1. Global Progress & Status indicators
        viewModel.progressState.observe(this) { isLoading ->
            binding.progressBar.isVisible = isLoading
            // The refresh button is disabled only while loading. btnStart carries the same
            // listener argument but is not disabled here.
            binding.refreshButton.isEnabled = !isLoading
            DiagnosticsStateObserver(this, 0).invoke(isLoading)


        }

        // The report later labels this value "Network status" and premiumState "Connecting other
        // VPN".
        viewModel.trialState.observe(this) { state ->
            DiagnosticsStateObserver(this, 1).invoke(state)
        }

        viewModel.premiumState.observe(this) { state ->
            DiagnosticsStateObserver(this, 2).invoke(state)
        }

        // 2. Direct access site tests
        listOf(
            binding.tcpRow to viewModel.tcpTestState,
            binding.udpRow to viewModel.udpTestState,
            binding.httpRow to viewModel.httpTestState,
            binding.dnsRow to viewModel.dnsTestState,
            binding.pingRow to viewModel.pingTestState

        ).forEach { (row, liveData) ->
            liveData.observe(this) { status ->
                DiagnosticsCallback(0, row, this).invoke(status)

            }
        }

        // 3. Config fetch status

        viewModel.fetchResult.observe(this) { result ->
            FetchConfigResultHandler(this).invoke(result)
            // The handler runs first. Only Success then writes the count into the status row, so a
            // serverCount of 12 shows "Success: 12", while Fail and any other result leave the
            // row's previous text unchanged.
            when (result) {
                is FetchConfigResult.Success -> {
                    binding.statusRow.value.text = "Success: ${result.serverCount}"
                }
                is FetchConfigResult.Fail -> {
                }
                else -> { }
            }
        }

        // 4. Server list and Selection

        viewModel.serverListState.observe(this) { servers ->
            DiagnosticsStateObserver(this, 3).invoke(servers)
        }

        viewModel.selectedServerState.observe(this) { selectedPair ->
            DiagnosticsStateObserver(this, 4).invoke(selectedPair)
            // Destructures the Pair, and the delay is not used in this block. A null server shows
            // as "None".
            selectedPair?.let { (server, delay) ->
                val hostName = server?.remoteId ?: "None"

                binding.pingText.text = "Available: $hostName".padStart(1, ' ')
            }
        }

        viewModel.statusMessage.observe(this) { noServer ->
            DiagnosticsStateObserver(this, 5).invoke(noServer)
            // Only true writes the message. A later false does not clear text written earlier.
            if (noServer) {
                // Displaying a status message if no server is available
                binding.recommendationText.text = "No available server"
            }
        }

        // 5. Site Test Results observer

        viewModel.siteTestResult.observe(this) { result -> DiagnosticsResultHandler(this).invoke(result) }
    }


    // Builds the diagnostics report text, or null when no issue is chosen or the custom issue is empty
    fun buildDiagnosticsReport(): String? {
        // RadioGroup reports -1 when no button is checked.
        val checkedId = binding.issueRadioGroup.checkedRadioButtonId
        if (checkedId == -1) {
            HiltFactoryHelper.showToast(this, getString(R.string.toast_msg_while_not_select_specific_issues))
            return null
        }

        // isNullOrBlank also rejects input made only of whitespace, so the custom option needs
        // real text.
        if (binding.customIssueRadio.isChecked && binding.issueEditText.text.isNullOrBlank()) {
            HiltFactoryHelper.showToast(this, getString(R.string.toast_msg_while_the_specific_issues_is_empty))
            return null
        }

        // Stays empty if the checked id matches none of the five branches below.
        var issue: CharSequence = ""

        when (checkedId) {
            R.id.issueRadio1 -> issue = binding.issueRadio1!!.text
            R.id.issueRadio2 -> issue = binding.issueRadio2!!.text
            R.id.issueRadio3 -> issue = binding.issueRadio3!!.text
            R.id.issueRadio4 -> issue = binding.issueRadio4!!.text
            R.id.customIssueRadio -> issue = "${binding.customIssueRadio.text}: ${binding.issueEditText.text}"
        }

        // Each trimMargin block drops the leading whitespace up to "|" and also drops a blank
        // first and last line.
        val sb = StringBuilder()
        // Current values of the view model's LiveData
        sb.append("""
    |Network status: ${viewModel.trialState.value}
    |Connecting other VPN: ${viewModel.premiumState.value}
    |
    |Direct access site:
    |- Aparat: ${viewModel.tcpTestState.value}
    |- Google: ${viewModel.udpTestState.value}
    |- Bing: ${viewModel.httpTestState.value}
    |- 1.1.1.1: ${viewModel.pingTestState.value}
    |- Speedtest: ${viewModel.dnsTestState.value}
    |
""".trimMargin())

        // A null value, or any result other than the three handled here, adds no fetch section.
        val fetchResult = viewModel.fetchResult.value

        when (fetchResult) {
            is FetchConfigResult.Fail -> {
                sb.append(
                    """
                |
                |Fetch config
                |- Fail
                |- Last fetch timestamp: ${fetchResult.lastFetchTimestamp}
                |
            """.trimMargin()
                )
            }

            is FetchConfigResult.Success -> {
                // The source comes straight from viewModel.fetchStage, not from the result object.
                sb.append(
                    """
                |
                |Fetch config
                |- Success
                |- Server count: ${fetchResult.serverCount}
                |- Source: ${viewModel.fetchStage}
                |
            """.trimMargin()
                )
            }

            // Matched by equality rather than by type, so Forbid is a single object.
            FetchConfigResult.Forbid -> {
                sb.append("\nFetch config \n-Forbid\n")
            }
            else -> {}
        }

        // This section is added only when the selection pair exists and its server is non-null. A
        // pair with a null server adds nothing.
        viewModel.selectedServerState.value?.let { selection ->
            if (selection.first != null) {
                sb.append(
                    """
            |
            |Real test
            |- Available server: ${selection.first?.remoteId}
            |- Delay: ${selection.second}
            |
        """.trimMargin()
                )
            }
        }

        // Handle status message if no server is available
        if (viewModel.statusMessage.value == true) {
            // Both this line and the available-server section appear if both states are set at
            // once.
            sb.append("\nReal test\n- No available server\n   ")
        }
        sb.append(
            """
    |
    |Issue: $issue
    |
""".trimMargin()
        )
        // The report records both epoch milliseconds and a local month-day 24-hour time that has
        // no year.
        val timestamp = System.currentTimeMillis()
        val formattedDate = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

        sb.append(
            """
    |
    |Timestamp: $timestamp
    |Time: $formattedDate
    |
""".trimMargin()
        )

        return sb.toString()
    }

    companion object {
        /** Read by the callers that open this screen; the screen has one mode. */
        const val DEFAULT_MODE = 0

        /**
         * Delegates to the extension below, so both entry points launch the screen the same way.
         */
        fun start(activity: FragmentActivity) = activity.startDiagnosticsActivity()
    }
}

fun FragmentActivity.startDiagnosticsActivity() {
    this.startActivity(Intent(this, DiagnosticsActivity::class.java))
}
