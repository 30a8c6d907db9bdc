/*
 * Recomputes selectedPackages from the stored disallowed-package setting over the apps already in
 * allApps, without querying the package manager again, then refilters on the main thread. Setting
 * entries for packages not in allApps are left out, and if nothing has loaded yet the set ends up
 * empty.
 */
package app.config

import app.core.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AppListViewModel.refreshSelectedApps() {
    val disallowPkgNames: Set<String> =
        AppContextHolder.settings.value.prefDisallowProxyAppProxySet
    selectedPackages.clear()
    allApps.forEach {
        if (disallowPkgNames.contains(it.packageName)) {
            selectedPackages.add(it.packageName)
        }
    }
    withContext(Dispatchers.Main) {
        filterApps()
    }
}
