/*
 * Holds the device's launcher apps and a set of chosen package names, and turns both, with a
 * search query, into the list the screen observes. Construction starts loadInstalledApps on the IO
 * dispatcher. That job fills allApps and selectedPackages, then calls filterApps on the main
 * thread. setAllSelected and refreshSelectedApps also rewrite selectedPackages and then refilter.
 * filterApps assigns LiveData.value, so every caller must be on the main thread.
 */
package app.config

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.network.AnalyticsReporter
import app.server.select.AppSelectionItem
import app.strings.ObfuscatedStrings
import app.belnovia.AppMetaData
import app.belnovia.ConnectManager
import com.galvino.core.share.data.dto.local.ProxyApp
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppListViewModel(
    handle: SavedStateHandle,
    application: Application,
    private val vpnCore: ConnectManager,
    val appMetaData: AppMetaData,
    val analyticsHelper: AnalyticsReporter,
) : AndroidViewModel(application) {

    val allApps = mutableListOf<ProxyApp>()
    /**
     * filterApps gives an item the flag false when its package is in this set, and true otherwise.
     */
    val selectedPackages = mutableSetOf<String>()
    var searchQuery = ""
    val filteredApps = MutableLiveData<List<AppSelectionItem>?>()
    /**
     * Set to true by loadInstalledApps once allApps is built and sorted.
     */
    val loaded = AtomicBoolean(false)

    init {
        viewModelScope.launch(Dispatchers.IO) {
            loadInstalledApps()
        }
    }

    fun filterApps() {
        val filtered: MutableList<AppSelectionItem> = mutableListOf<AppSelectionItem>()
        // Both sides are upper-cased, so matching ignores case. The query "edit" becomes "EDIT"
        // and matches an app named "Photo Editor" at index 6. An empty query lists every app.
        val query = searchQuery.uppercase()
        if (query.isNotEmpty()) {
            allApps.forEach {
                if (it.appName.uppercase().indexOf(query) >= 0 || it.packageName.uppercase().indexOf(query) >= 0) {
                    filtered.add(AppSelectionItem(it, !selectedPackages.contains(it.packageName)))
                }
            }
        } else {
            allApps.forEach {
                filtered.add(AppSelectionItem(it, !selectedPackages.contains(it.packageName)))
            }
        }
        // This is setValue, which is why the background jobs switch to Dispatchers.Main before
        // calling filterApps.
        filteredApps.value = filtered
    }

    fun setAllSelected(selected: Boolean) {
        // Passing true empties the set, so every item gets the flag true. Passing false puts every
        // loaded package into it, so every item gets false. Either way one analytics event is
        // logged and the list is refiltered.
        val table = ObfuscatedStrings.table
        if (selected) {
            selectedPackages.clear()
            AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.decode(-1015302002577262846L, table))
        } else {
            allApps.forEach {
                selectedPackages.add(it.packageName)
            }
            AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.decode(-1015302092771576062L, table))
        }
        filterApps()
    }

}
