/*
 * Refreshes the connection state on the main thread once speed test events pause for one second; a
 * newer event cancels any unfinished refresh.
 */
package app.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.withContext

internal suspend fun MainFragment.delayedLaunch() {
    speedTestRepository.events.debounce(1000).collectLatest {
        withContext(Dispatchers.Main) {
            updateConnectionState()
        }
    }
}
