/*
 * Serves every home-screen button through one View.OnClickListener, with the constructor index
 * picking the action in onClick. Most branches pair a fragment or repository call with an
 * analytics event. Those calls stop the connection, start a speed test, open Wi-Fi settings or
 * switch to the settings page. Others refresh the config, open premium or subscription screens,
 * show a reward ad, open the server or speed-test dialogs, or cancel a running test. The else
 * branch is the connect button and branches on the stored connect mode.
 */
package app.main

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.View
import app.config.ServerConfigViewModel2
import app.config.SpeedTestViewModel2
import app.network.AnalyticsReporter
import app.settings.server.LoadingFragment
import app.settings.server.ServerConfigDialog
import app.settings.server.SpeedTestDialogFragment
import app.strings.ObfuscatedStrings
import com.galvino.core.share.data.extensions.RealTestStatus
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import com.galvino.core.share.ui.activity.PremiumActivity

// Click handler for the home screen; the index selects which button it serves.
class HomeClickListener(
    private val mainFragment: MainFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // Index 0 cancels the title shake first, so the title animation stops together
                // with the connection.
                mainFragment.animator?.cancel()
                mainFragment.adManager.showPlanAd(mainFragment.requireActivity())
                mainFragment.vpnCore.stopConnection(mainFragment.requireContext())
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015297565876046078L, ObfuscatedStrings.table))
            }

            1 -> {
                mainFragment.adManager.showPlanAd(mainFragment.requireActivity())
                with(mainFragment.vpnViewModel) {
                    // isManualTest is set before the status update and startTest, the same order
                    // used by the else branch of HomeActionFunction.
                    isManualTest = true
                    testStatus.postValue(RealTestStatus.Testing)
                    startTest()
                }
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015297673250228478L, ObfuscatedStrings.table))
            }

            2 -> {
                mainFragment.requireActivity().startActivity(Intent("android.settings.WIFI_SETTINGS"))
            }

            3 -> {
                mainFragment.requireActivity().startActivity(Intent("android.settings.WIFI_SETTINGS"))
            }

            4 -> {
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015312207419558142L, ObfuscatedStrings.table))
                // Setting currentFragment to 1 switches the shown page; DelayedSettingsCoroutine
                // sets it back to 0 after the auto mode is chosen.
                mainFragment.uiRepository.currentFragment.value = 1
            }

            5 -> {
                mainFragment.configViewModel.refresh()
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015311064958257406L, ObfuscatedStrings.table))
            }

            6 -> {
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015303351196993790L, ObfuscatedStrings.table))
                PremiumActivity.start(mainFragment.requireActivity())
            }

            7 -> {
                GoogleSubscriptionActivity.start(mainFragment.requireActivity())
            }

            8 -> {
                mainFragment.adManager.showReward(mainFragment.requireActivity())
                val analyticsHelper = mainFragment.analyticsHelper
                // The ad status is read just after showReward is called and sent as text in the
                // event's bundle.
                val status = mainFragment.adManager.statusView.value.toString()
                ObfuscatedStrings.decode(-1015308152970430718L, ObfuscatedStrings.table)
                val eventName = ObfuscatedStrings.decode(-1015308183035201790L, ObfuscatedStrings.table)
                analyticsHelper.sendBundle(
                    bundle = Bundle().apply {
                        putString(
                            ObfuscatedStrings.decode(-1015308307589253374L, ObfuscatedStrings.table),
                            status
                        )
                    },
                    eventName,
                )
            }

            9 -> {
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015310936109238526L, ObfuscatedStrings.table))
                ServerConfigDialog().show(mainFragment.childFragmentManager,
                    ServerConfigDialog::class.java.simpleName)
            }

            10 -> {
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015311206692178174L, ObfuscatedStrings.table))
                SpeedTestDialogFragment().show(mainFragment.childFragmentManager,
                    SpeedTestDialogFragment::class.java.simpleName)
            }

            11 -> {
                // Index 11 only cancels the speed-test repository's coroutines and logs an event;
                // no view state is changed here.
                mainFragment.speedTestRepository.cancelCoroutines()
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015311326951262462L, ObfuscatedStrings.table))
            }

            else -> {
                // Auto mode first needs VPN consent and then shows the loading dialog. Manual mode
                // and an unset (null) mode both go straight to onConnectClick. Any other mode only
                // logs the event.
                when (mainFragment.settingsRepository.connectModeLiveData.value as ConnectMode?) {
                    ConnectMode.Auto -> {
                        val intent = VpnService.prepare(mainFragment.requireContext())
                        if (intent != null) {
                            mainFragment.notificationPermissionLauncher.launch(intent)
                        } else {
                            val childFragmentManager = mainFragment.childFragmentManager
                            // isStateSaved is checked because showing a DialogFragment after the
                            // state is saved throws an IllegalStateException; in that case the
                            // dialog is skipped.
                            if (!childFragmentManager.isStateSaved) {
                                LoadingFragment().show(
                                    childFragmentManager,
                                    "FastServerDialogFragment"
                                )
                            }
                        }
                    }

                    ConnectMode.Manual -> mainFragment.onConnectClick()
                    null -> mainFragment.onConnectClick()
                    else -> {}
                }
                // The event is logged for every connect mode, including the ones that do nothing.
                AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015297471386765566L, ObfuscatedStrings.table))
            }
        }
    }
}
