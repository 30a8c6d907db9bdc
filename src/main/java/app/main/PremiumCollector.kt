/*
 * Forwards each premium event to the dashboard and suspends until collection ends.
 */
package app.main

import app.dashboard.DashboardFragment as HomeFragment

private suspend fun HomeFragment.collectPremium() {
    googlePremiumRepository.eventsFlow.collect { event ->
        onPremiumEventReceived(event)
    }
}
