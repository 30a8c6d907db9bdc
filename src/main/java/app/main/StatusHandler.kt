/*
 * Sends values from several observed sources to MainFragment and picks the handling by the arity
 * fixed at construction. Each branch casts the untyped argument to the type that source emits, so
 * pairing an arity with the wrong value type throws ClassCastException. Arity 0, arity 3 and the
 * fallback branch also recompute the traffic display through handleVpnState. They read the current
 * downlink stats and bandwidth from the fragment's sources.
 */
package app.main

import app.ui.helpers.StatusViewBinder
import app.belnovia.ConnectionState
import billing.TrafficHistory as UiState
import com.galvino.core.share.data.dto.local.BandwidthInfo
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.extensions.AdLoadStatus
import com.galvino.core.share.data.extensions.AllServerTestStatus
import com.galvino.core.share.data.extensions.ConfigStatus
import com.galvino.core.share.data.extensions.SubscriptionStatus

internal class StatusHandler(private val arity: Int, private val binding: MainFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (arity) {
            0 -> {
                val state = p1 as ConnectionState
                // Both STOPPING and STOPPED close and forget the popup; any other state leaves it
                // as it is.
                if (state == ConnectionState.STOPPING || state == ConnectionState.STOPPED) {
                    binding.popupController?.dismiss()
                    binding.popupController = null
                }
                // Only the final STOPPED state refreshes the traffic figures, using the stats as
                // they stand at that moment.
                if (state == ConnectionState.STOPPED) {
                    MainFragment.handleVpnState(binding,
                        binding.vpnCore.downlinkStats.value.toLong(),
                        binding.trafficRepository.bandwidthInfoLive.value as BandwidthInfo?,
                        state
                    )
                }
                binding.updateVpnState(state)
            }
            1 -> {
                val server = p1 as ProxyServer
                binding.updateServer(server)
            }
            2 -> {
                val result = p1 as AllServerTestStatus
                binding.updateServerTests(result)
            }
            3 -> {
                val enabled = p1 as Boolean
                binding.setConnectEnabled(enabled)
                // A null connect state counts as NOTCONNECT, so the traffic display is recomputed
                // even before any state has been published.
                MainFragment.handleVpnState(binding,
                    binding.vpnCore.downlinkStats.value.toLong(),
                    binding.trafficRepository.bandwidthInfoLive.value as BandwidthInfo?,
                    binding.vpnCore.connectState.value as ConnectionState? ?: ConnectionState.NOTCONNECT
                )
            }
            4 -> {
                val status = p1 as SubscriptionStatus
                binding.updateSubscription(status)
            }
            5 -> {
                val status = p1 as AdLoadStatus
                StatusViewBinder.bindAdLoadStatus(binding.bottomBinding, status)
            }
            6 -> {
                val uiState = p1 as UiState
                binding.updateUiState(uiState)
            }
            7 -> {
                val status = p1 as ConfigStatus
                binding.updateConfigStatus(status)
            }
            8 -> {
                val loading = p1 as Boolean
                binding.setLoading(loading)
            }
            else -> {
                // Any arity above 8 or below 0 lands here and expects a nullable BandwidthInfo; a
                // null is passed on to handleVpnState unchanged.
                val bandwidth = p1 as BandwidthInfo?
                MainFragment.handleVpnState(binding,
                    binding.vpnCore.downlinkStats.value.toLong(),
                    bandwidth,
                    binding.vpnCore.connectState.value as ConnectionState? ?: ConnectionState.NOTCONNECT
                )
            }
        }
    }
}
