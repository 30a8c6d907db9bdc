/*
 * Resolves every view of the diagnostics screen by id when constructed, so a layout lacking any id
 * fails immediately with NullPointerException. Plain views are stored directly, included rows are
 * wrapped by IncludedLayoutBinding or its Server variant, and a few getters expose the same views
 * under other names. R here is the share module's resource class, so these ids and the layout must
 * exist in that module.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.databinding.IncludedLayoutBinding
import com.galvino.core.share.R

/** The views of activity_diagnostics that DiagnosticsActivity and its handlers in app.billing.ui read. */
class DiagnosticsBinding(val root: View) {
    /**
     * findViewById infers its type from the declared property type, so a view of another class
     * fails with ClassCastException.
     */
    val btnStart: Button = root.findViewById(R.id.btn_start)!!
    val refreshButton: Button = root.findViewById(R.id.refresh_button)!!
    val copyButton: Button = root.findViewById(R.id.copy_button)!!
    val shareButton: Button = root.findViewById(R.id.share_button)!!
    val emailButton: Button = root.findViewById(R.id.email_button)!!
    val clearButton: Button = root.findViewById(R.id.clear_button)!!
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
    val startProgressBar: ProgressBar = root.findViewById(R.id.start_progress_bar)!!
    val checkingProgress: ProgressBar = root.findViewById(R.id.checking_progress)!!
    val internetProgress: ProgressBar = root.findViewById(R.id.internet_progress)!!
    val serverProgress: ProgressBar = root.findViewById(R.id.server_progress)!!
    val configProgress: ProgressBar = root.findViewById(R.id.config_progress)!!
    val vpnProgress: ProgressBar = root.findViewById(R.id.vpn_progress)!!
    val resultIcon: ImageView = root.findViewById(R.id.result_icon)!!
    val diagnosticsStatus: TextView = root.findViewById(R.id.diagnostics_status)!!
    val resultLabel: TextView = root.findViewById(R.id.result_label)!!
    val fetchStatus: TextView = root.findViewById(R.id.fetch_status)!!
    val fetchResult: TextView = root.findViewById(R.id.fetch_result)!!
    val realTestStatus: TextView = root.findViewById(R.id.real_test_status)!!
    val pingText: TextView = root.findViewById(R.id.ping_text)!!
    val recommendationText: TextView = root.findViewById(R.id.recommendation_text)!!
    val adviceTitle: TextView = root.findViewById(R.id.advice_title)!!
    val suggestionTitle: TextView = root.findViewById(R.id.suggestion_title)!!
    /**
     * progressBarDivider, the block_* containers, adviceGroup and suggestionLayout must stay
     * LinearLayouts in the XML for these casts to hold.
     */
    val progressBarDivider: LinearLayout = root.findViewById(R.id.progress_bar_divider)!!
    val blockNetworkInfo: LinearLayout = root.findViewById(R.id.block_network_info)!!
    val blockSiteAccess: LinearLayout = root.findViewById(R.id.block_site_access)!!
    val blockFetchConfig: LinearLayout = root.findViewById(R.id.block_fetch_config)!!
    val blockRealTest: LinearLayout = root.findViewById(R.id.block_real_test)!!
    val adviceGroup: LinearLayout = root.findViewById(R.id.advice_group)!!
    val suggestionLayout: LinearLayout = root.findViewById(R.id.suggestion_layout)!!
    /**
     * Each included row is bound through its own container, so rows that reuse the same inner ids
     * stay separate.
     */
    val titleRow = IncludedLayoutBinding.bind(root.findViewById(R.id.title_row)!!)
    val statusRow = IncludedLayoutBinding.bind(root.findViewById(R.id.status_row)!!)
    val tcpRow = IncludedLayoutBinding.bind(root.findViewById(R.id.tcp_row)!!)
    val udpRow = IncludedLayoutBinding.bind(root.findViewById(R.id.udp_row)!!)
    val httpRow = IncludedLayoutBinding.bind(root.findViewById(R.id.http_row)!!)
    val dnsRow = IncludedLayoutBinding.bind(root.findViewById(R.id.dns_row)!!)
    val pingRow = IncludedLayoutBinding.bind(root.findViewById(R.id.ping_row)!!)
    val footerRow = IncludedLayoutBinding.bind(root.findViewById(R.id.footer_row)!!)
    val blockTcpTest = IncludedLayoutBinding.bind(root.findViewById(R.id.block_tcp_test)!!)
    val blockSiteStatus = IncludedLayoutBinding.bind(root.findViewById(R.id.block_site_status)!!)
    val fetchProgress = IncludedLayoutBinding.bind(root.findViewById(R.id.fetch_progress)!!)
    /**
     * These three rows use the Server variant, so their includes must carry the server-row views
     * it looks up.
     */
    val bestServer = IncludedLayoutBinding.Server.bind(root.findViewById(R.id.best_server)!!)
    val blockServerInfo = IncludedLayoutBinding.Server.bind(root.findViewById(R.id.block_server_info)!!)
    val blockRealTestServer = IncludedLayoutBinding.Server.bind(root.findViewById(R.id.block_real_test_server)!!)
    val issueRadioGroup: RadioGroup = root.findViewById(R.id.issue_radio_group)!!
    /**
     * issueRadio1 to issueRadio4 and customIssueRadio must be children of issue_radio_group;
     * customIssueRadio sits beside issueEditText, the custom-issue input.
     */
    val issueRadio1: RadioButton = root.findViewById(R.id.issueRadio1)!!
    val issueRadio2: RadioButton = root.findViewById(R.id.issueRadio2)!!
    val issueRadio3: RadioButton = root.findViewById(R.id.issueRadio3)!!
    val issueRadio4: RadioButton = root.findViewById(R.id.issueRadio4)!!
    val customIssueRadio: RadioButton = root.findViewById(R.id.customIssueRadio)!!
    val issueEditText: EditText = root.findViewById(R.id.issue_edit_text)!!

    /** The custom-issue input, read under this name by DiagnosticsCheckListener. */
    val siteAccessInput: EditText get() = issueEditText

    /** The issue choices, read under this name by DiagnosticsResultHandler. */
    val issueGroup: RadioGroup get() = issueRadioGroup
    /**
     * noServerOption is another name for issueRadio1; the getter returns the same view each call,
     * with no new lookup.
     */
    val noServerOption: RadioButton get() = issueRadio1

    companion object {
        /**
         * With a null parent, the root's XML layout params take effect only once the caller
         * attaches the view.
         */
        fun inflate(inflater: LayoutInflater) = DiagnosticsBinding(inflater.inflate(R.layout.activity_diagnostics, null, false))
    }
}
