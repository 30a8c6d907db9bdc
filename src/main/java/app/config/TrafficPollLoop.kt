package app.config

import kotlinx.coroutines.delay

/**
 * Polls once a second and never times out, so it waits forever if any state stays null.
 */
internal suspend fun ServerConfigViewModel.waitForTestStates() {
    while (true) {
        // Stop once all five test states have a value
        if (tcpTestState.value != null && udpTestState.value != null &&
            httpTestState.value != null && dnsTestState.value  != null &&
            pingTestState.value != null) {
            break
        }
        delay(1000L)
    }
}
