package app.main

import androidx.lifecycle.withResumed

/**
 * Runs the connect action for each received event once the view is resumed.
 */
internal class ConnectionStateCollector(private val homeFragment: MainFragment) {

    suspend operator fun invoke() {
        // Suspends until the channel yields; the loop ends only when the channel closes or the
        // coroutine is cancelled.
        for (event in homeFragment.vpnCore.eventFlow) {
            // withResumed defers the click until the view lifecycle is resumed, so dialogs and
            // launches happen in a safe state.
            homeFragment.viewLifecycleOwner.withResumed {
                homeFragment.onConnectClick()
            }
        }
    }
}
