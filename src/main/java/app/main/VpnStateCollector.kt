package app.main

/**
 * Handles UI updates for VPN connection state changes.
 */
internal class VpnStateCollector(private val homeFragment: MainFragment) {

    suspend operator fun invoke() {
        // Every downlink stats emission is passed on unfiltered to the fragment's UI update.
        homeFragment.vpnCore.downlinkStats.collect {
            BandwidthCollector(homeFragment, 2).emit(it)

        }
    }
}
