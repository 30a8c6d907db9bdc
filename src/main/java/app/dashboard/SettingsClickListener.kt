/*
 * Routes clicks from dashboard views to an action picked by an integer code fixed at construction,
 * so one listener class serves many buttons. Each branch works through the owning
 * DashboardFragment. It uses the fragment's child fragment manager for sheets and its repositories
 * for the speed test and connect mode. It uses the fragment's activity or context for screens and
 * toasts. Most branches then report an analytics event through AnalyticsReporter.
 */
package app.dashboard

import com.galvino.core.share.data.store.ConnectMode
import app.main.AppProxyMode
import app.main.ProxyModeFragment
import app.main.SystemProxyMode
import app.network.AnalyticsReporter
import app.settings.server.ServerStatusDialogFragment
import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.R
import com.galvino.core.share.data.dto.remote.ServerStatus
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import android.content.Context
import android.os.Bundle
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import app.strings.ObfuscatedStrings

/**
 * The action value picks the branch in onClick; any value outside 0 to 7 falls to the server
 * status branch instead of being ignored.
 */
public class SettingsClickListener(public val fragment: DashboardFragment, public val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val fm = fragment.getChildFragmentManager()
                val sheet = ProxyModeFragment()
                val bundle = Bundle()
                // Codes 0 and 1 open the same proxy mode sheet under the same tag, differing only
                // in the mode parcelable passed as its argument.
                bundle.putParcelable("mode", AppProxyMode)
                sheet.setArguments(bundle)
                sheet.show(fm, "ServerListOpsBottomSheetFragment")
                AnalyticsReporter.logEvent(fragment.getAnalytics(), ObfuscatedStrings.decode(-1015311460095248638L, ObfuscatedStrings.key))
            }
            1 -> {
                val fm = fragment.getChildFragmentManager()
                val sheet = ProxyModeFragment()
                val bundle = Bundle()
                bundle.putParcelable("mode", SystemProxyMode)
                sheet.setArguments(bundle)
                sheet.show(fm, "ServerListOpsBottomSheetFragment")
                AnalyticsReporter.logEvent(fragment.getAnalytics(), ObfuscatedStrings.decode(-1015311623304005886L, ObfuscatedStrings.key))
            }
            2 -> {
                DiagnosticsActivity.start(fragment.requireActivity())
                AnalyticsReporter.logEvent(fragment.getAnalytics(), ObfuscatedStrings.decode(-1015311765037926654L, ObfuscatedStrings.key))
            }
            3 -> {
                // Codes 3 and 4 pair up: one starts a speed test in the fragment's repository and
                // the other cancels that repository's coroutines.
                fragment.speedTestRepository.startSpeedTest()
                AnalyticsReporter.logEvent(fragment.getAnalytics(), ObfuscatedStrings.decode(-1015311863822174462L, ObfuscatedStrings.key))
            }
            4 -> {
                fragment.speedTestRepository.cancelCoroutines()
                AnalyticsReporter.logEvent(fragment.getAnalytics(), ObfuscatedStrings.decode(-1015311958311454974L, ObfuscatedStrings.key))
            }
            5 -> {
                val holder = fragment.settingsRepository
                holder.changeConnectMode(ConnectMode.Auto)
                val context = fragment.requireContext()
                // Confirms the switch to automatic server choice; a duration of 0 is
                // Toast.LENGTH_SHORT.
                Toast.makeText(context, context.getText(R.string.state_auto_server_changed), 0).show()
                AnalyticsReporter.logEvent(fragment.getAnalytics(), ObfuscatedStrings.decode(-1015312031325899006L, ObfuscatedStrings.key))
            }
            6 -> {
                // Unlike the other numbered codes, opening the subscription screen logs no
                // analytics event.
                GoogleSubscriptionActivity.start(fragment.requireActivity())
            }
            7 -> {
                AnalyticsReporter.logEvent(fragment.getAnalytics(), ObfuscatedStrings.decode(-1015310369173555454L, ObfuscatedStrings.key))
                // The tooltip text is a format string filled with a start tag, a price and an end
                // tag, then parsed as HTML.
                val message = Html.fromHtml(fragment.getString(R.string.dashboard_subscription_tooltip_text, fragment.getString(R.string.dashboard_subscription_tooltip_start_tag), fragment.getString(R.string.dashboard_subscription_tooltip_price), fragment.getString(R.string.dashboard_subscription_tooltip_end_tag)), 0)
                // The tooltip is anchored to the clicked view, so a click delivered with a null
                // view throws here.
                StatusViewBinder.showMessageTooltip(view!!, fragment, message)
            }
            else -> {
                // The binding is dereferenced with !!, so a click while it is null throws.
                val binding = fragment.binding!!
                val serverStatusLayout = binding.content.serverCard.serverStatusContainer.getTag()
                // The status travels on the container's tag; if the tag holds anything other than
                // a ServerStatus, including null, the click does nothing.
                if (serverStatusLayout is ServerStatus) {
                    val fm = fragment.getChildFragmentManager()
                    val sheet = ServerStatusDialogFragment()
                    val bundle = Bundle()
                    // The dialog reads the status from its arguments under this key and is shown
                    // under its simple class name as tag.
                    bundle.putParcelable("com.galvino.core.KEY_SERVER_STATUS", serverStatusLayout)
                    sheet.setArguments(bundle)
                    sheet.show(fm, ServerStatusDialogFragment::class.java.getSimpleName())
                }
            }
        }
    }
}
