/*
 * Bundles the home screen's parameterless actions and view-model lookups into one function object;
 * the constructor index selects the branch, and the result is typed Any. Indices 0, 1, 2 and 15
 * call connect, subscription and ad flows. Index 16 either requests VPN permission or shows the
 * loading dialog, and the else branch starts a manual speed test. Indices 3 to 14 repeat a
 * three-step pattern: the activity's ViewModelStore, Unit, then its default factory. Callers that
 * need activity-scoped view models therefore get the activity's store and factory.
 */
package app.main

import android.net.VpnService
import app.network.AnalyticsReporter
import app.config.SpeedTestViewModel2
import app.settings.server.LoadingFragment
import com.galvino.core.share.data.extensions.RealTestStatus
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import app.strings.ObfuscatedStrings

// Actions and view model owners for the home screen; the index selects which one runs.
class HomeActionFunction(
    private val mainFragment: MainFragment,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> {
            mainFragment.connectVpn()
            Unit
        }

        1 -> {
            AnalyticsReporter.logEvent(mainFragment.analyticsHelper, ObfuscatedStrings.decode(-1015304626802280702L, ObfuscatedStrings.table))
            GoogleSubscriptionActivity.start(mainFragment.requireActivity())
            Unit
        }

        2 -> {
            mainFragment.showAdThenConnect()
            Unit
        }

        3 -> mainFragment.requireActivity().viewModelStore
        4 -> Unit
        5 -> mainFragment.requireActivity().defaultViewModelProviderFactory
        6 -> mainFragment.requireActivity().viewModelStore
        7 -> Unit
        8 -> mainFragment.requireActivity().defaultViewModelProviderFactory
        9 -> mainFragment.requireActivity().viewModelStore
        10 -> Unit
        11 -> mainFragment.requireActivity().defaultViewModelProviderFactory
        12 -> mainFragment.requireActivity().viewModelStore
        13 -> Unit
        14 -> mainFragment.requireActivity().defaultViewModelProviderFactory

        15 -> {
            mainFragment.onConnectClick()
            Unit
        }

        16 -> {
            // VpnService.prepare returns an Intent only while the user has not yet granted VPN
            // consent; null means consent is already in place, so the loading dialog is shown
            // instead.
            val intent = VpnService.prepare(mainFragment.requireContext())
            if (intent != null) {
                mainFragment.notificationPermissionLauncher.launch(intent)
            } else {
                val childFragmentManager = mainFragment.childFragmentManager
                if (!childFragmentManager.isStateSaved) {
                    LoadingFragment().show(childFragmentManager, "FastServerDialogFragment")
                }
            }
            Unit
        }

        else -> {
            with(mainFragment.vpnViewModel) {
                isManualTest = true
                testStatus.postValue(RealTestStatus.Testing)
                startTest()
            }
            Unit
        }
    }
}
