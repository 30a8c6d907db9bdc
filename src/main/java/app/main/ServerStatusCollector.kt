/*
 * Shows the notice again for each emission of the server status flow, for as long as collection
 * runs.
 */
package app.main

import kotlinx.coroutines.flow.collectLatest

internal class ServerStatusCollector(private val homeFragment: MainFragment) {

    suspend operator fun invoke() {
        homeFragment.serverStatusRepository.flow.collectLatest {
            homeFragment.showNotice()
        }
    }
}
