package app.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Runs after the auto mode was picked: waits briefly, then notifies and switches the page.
class DelayedSettingsCoroutine(
    private val settingsFragment: SettingsFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The 300 ms pause lets the checkbox change show before the page switches.
        delay(300)
        settingsFragment.settingsRepository.eventFlow.trySend(Unit)
        // The event is sent before switching to page 0, so its listeners run ahead of the page
        // change.
        settingsFragment.uiRepository.currentFragment.value = 0
    }
}
