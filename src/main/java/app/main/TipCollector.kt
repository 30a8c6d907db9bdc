/*
 * Stores each emitted tip on the dashboard and then redraws its status texts.
 */
package app.main

import app.dashboard.DashboardFragment as HomeFragment

private suspend fun HomeFragment.collectTips() {
    tipRepository.tipFlow.collect { tip ->
        currentTip = tip
        updateStatusTexts()
    }
}
