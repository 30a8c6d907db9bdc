/*
 * Rebuilds the app list from every launcher activity the package manager reports, skipping this
 * app's own id, and seeds the chosen set from the stored disallowed-package setting. Loading
 * labels and icons is slow, so the job runs on a background dispatcher and switches to the main
 * thread only to call filterApps.
 */
package app.config

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import app.core.AppContextHolder
import billing.SortComparator
import com.galvino.core.share.data.dto.local.ProxyApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AppListViewModel.loadInstalledApps() {
    // Both collections are cleared first, so a repeated call starts fresh.
    selectedPackages.clear()
    allApps.clear()
    val disallowPkgNames: Set<String> =
        AppContextHolder.settings.value.prefDisallowProxyAppProxySet
    val pm = getApplication<Application>().packageManager
    val queryIntent = Intent(Intent.ACTION_MAIN)
    queryIntent.addCategory(Intent.CATEGORY_LAUNCHER)
    val queryFlag = PackageManager.MATCH_ALL
    val list: List<ResolveInfo> = pm.queryIntentActivities(queryIntent, queryFlag)
    // Each resolved activity adds one entry. A package with two launcher activities appears twice
    // in allApps but only once in selectedPackages.
    list.forEach {
        val pkgName = it.activityInfo.packageName
        if (pkgName != appMetaData.appId) {
            val appName = it.loadLabel(pm).toString()
            val appIcon = it.loadIcon(pm)
            // The infix and binds tighter than >, so this tests only the FLAG_SYSTEM bit of the
            // flags.
            val isSystemApp = it.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0
            if (disallowPkgNames.contains(pkgName)) {
                selectedPackages.add(pkgName)
            }
            allApps.add(ProxyApp(appName, pkgName, appIcon, isSystemApp))
        }
    }
    if (allApps.size > 1) {
        allApps.sortWith(SortComparator(3))
    }
    // The flag is set before the refilter, so it is already true when the list is published.
    loaded.set(true)
    withContext(Dispatchers.Main) {
        filterApps()
    }
}
