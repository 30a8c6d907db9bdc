/*
 * Handles the diagnostics screen's buttons, choosing the action by kind: 0 opens the support
 * dialog, 1 closes the screen, 2 restarts the checks, 3 shares the diagnostics report, and any
 * other kind copies it. Kind 2 resets the view model's state flags and starts the network checks
 * in parallel coroutines, whose results reach the screen through the view model. Kinds 3 and up
 * both build the report first, and when it is null they do nothing and log no event.
 */
package app.billing.ui

import android.content.Context
import android.content.Intent
import android.net.NetworkCapabilities
import android.view.View
import androidx.lifecycle.viewModelScope
import app.config.loadServerList
import app.config.pingAparat
import app.config.pingBing
import app.config.pingCloudflare
import app.config.pingGoogle
import app.config.pingSpeedtest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.core.logEvent
import app.network.ExecutorPools
import app.settings.server.SupportDialogFragment
import app.belnovia.ConnectionState
import com.galvino.core.share.R
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import util.HiltFactoryHelper
import app.strings.ObfuscatedStrings as StringDecoder
import app.belnovia.AppMetaData

class DiagnosticsClickListener(val activity: DiagnosticsActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val DEFAULT_MODE = DiagnosticsActivity.DEFAULT_MODE
        when (kind) {
            0 -> SupportDialogFragment().show(activity.supportFragmentManager, "InfoDialogFragment")
            1 -> activity.finish()
            // Stops the VPN connection before checking, then stores whether the device still
            // reports internet capability.
            2 -> {
                val viewModel = activity.viewModel
                viewModel.progressState.value = true
                val application = viewModel.application
                val vpnCore = viewModel.vpnCore
                vpnCore.stopConnection(application)
                viewModel.trialState.value = viewModel.networkHelper.hasInternetCapability()
                val premiumState = viewModel.premiumState
                // True only when some network carries VPN transport while vpnCore is not
                // CONNECTED; for example, a VPN network with the core disconnected gives true, and
                // no VPN network gives false whatever the core state.
                premiumState.value = (if (viewModel.networkHelper.connectivityManager.allNetworks.any { 
                        viewModel.networkHelper.connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true }
                    && vpnCore.connectState.value != ConnectionState.CONNECTED) true else false)
                // The six jobs are launched without waiting, so they run concurrently in no fixed
                // order, and the event below is logged before any of them finishes; the pings use
                // the IO dispatcher and the server list uses the shared network dispatcher.
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.pingAparat() }
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.pingGoogle() }
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.pingBing() }
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.pingSpeedtest() }
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.pingCloudflare() }
                viewModel.viewModelScope.launch(ExecutorPools.networkDispatcher) { viewModel.loadServerList() }
                activity.analyticsHelper.logEvent(StringDecoder.decode(-1015303046254315774L, StringDecoder.secondaryTable))
            }
            3 -> {
                val report = activity.buildDiagnosticsReport()
                if (report != null) {
                    val packageHelper = activity.packageHelper
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_TEXT, report)
                    // Throws if the contact source is absent or of another type
                    packageHelper.first as AppMetaData
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(StringDecoder.decode(-300047937901L, StringDecoder.primaryTable)))
                    // The chooser is started from the helper's owner context, so
                    // FLAG_ACTIVITY_NEW_TASK is added, which Android requires when that context is
                    // not an activity.
                    val context = packageHelper.owner as Context
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(2131886252))
                    intent.setType("text/plain")
                    val chooser = Intent.createChooser(intent, null)
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(chooser)
                    activity.analyticsHelper.logEvent(StringDecoder.decode(-1015303149333530878L, StringDecoder.secondaryTable))
                }
            }
            else -> {
                val report = activity.buildDiagnosticsReport()
                if (report != null) {
                    activity.systemHelper.copyToClipboard(report)
                    HiltFactoryHelper.showToast(activity, activity.getString(R.string.connection_log_copied))
                    activity.analyticsHelper.logEvent(StringDecoder.decode(-1015303252412745982L, StringDecoder.secondaryTable))
                }
            }
        }
    }
}
