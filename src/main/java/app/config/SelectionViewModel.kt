/*
 * Splits the server list's countries into preferred and other regions for a selection screen, and
 * saves the preferred order back to configStore. The init block reads the repository's current
 * value once. If that value is null both sets start empty, and later changes to that LiveData are
 * not followed.
 */
package app.config

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.server.select.SelectedApp
import app.server.select.UnselectedApp
import billing.ServerConfigRepository
import com.galvino.core.share.data.store.ConfigStore

class SelectionViewModel(
    application: Application,
    handle: SavedStateHandle,
    serverConfigRepository: ServerConfigRepository,
    private val configStore: ConfigStore
) : AndroidViewModel(application) {

    val availableRegions = MutableLiveData<Set<UnselectedApp>>()
    val selectedRegions = MutableLiveData<Set<SelectedApp>>()

    private val preferredRegions = mutableSetOf<SelectedApp>()
    private val otherRegions = mutableSetOf<UnselectedApp>()


    init {
        val serverConfig = serverConfigRepository.serverConfigLiveData.value
        // Maps each country to its icon URL. If a country appears in several servers, associate
        // keeps the last icon.
        val iconMap = serverConfig?.serverList?.associate { it.country to it.iconUrl } ?: mapOf()
        val preferredCountries = configStore.userPreferRegions.split(",")
        // Preferences missing from the map are skipped, and numbering follows the stored order
        // from 1. With stored "DE,FR,XX" and countries DE, FR and US, DE gets 1, FR gets 2, XX is
        // dropped and US goes to the other set.
        preferredCountries.forEach {
            if (iconMap.containsKey(it)) {
                preferredRegions.add(SelectedApp(preferredRegions.size + 1, it, iconMap[it] ?: ""))
            }
        }
        iconMap.keys.forEach { s ->
            if (!preferredCountries.contains(s)) {
                otherRegions.add(UnselectedApp(s, iconMap[s] ?: ""))
            }
        }
        // The LiveData hold these same set instances, so later changes to the sets show through
        // value without a new emission.
        availableRegions.value = otherRegions
        selectedRegions.value = preferredRegions
    }

    fun saveUserPreferRegions() {
        // mutableSetOf keeps insertion order, so the saved string lists titles in the order they
        // were added.
        configStore.userPreferRegions = preferredRegions.joinToString(",") { selectedApp -> selectedApp.title }
    }
}
