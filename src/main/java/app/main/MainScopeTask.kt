/*
 * Runs the dashboard's background refresh on the main dispatcher and passes the fragment itself to
 * refreshInBackground.
 */
package app.main

import app.dashboard.DashboardFragment as HomeFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun HomeFragment.mainScopeTask() {
    withContext(Dispatchers.Main) {
        refreshInBackground(this@mainScopeTask)
    }
}
