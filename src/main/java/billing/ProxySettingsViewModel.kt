/*
 * Holds four LiveData fields, each seeded once from configStore when the object is built: the
 * availability filter, the premium filter and the server and group sort ways. Nothing here writes
 * them back to configStore or refreshes them later.
 */
package billing

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.GroupSortWay
import com.galvino.core.share.data.store.ServerSortWay

/**
 * Server list filter and sort settings, read from [configStore] once and then observed by the
 * server list screens.
 */
class ProxySettingsViewModel(
    context: Context,
    val configStore: ConfigStore,
    premiumRepository: PremiumLiveDataHolder
) {
    val showOnlyAvailableServer = MutableLiveData(configStore.isShowOnlyAvailableServer)
    val showOnlyPremiumServer = MutableLiveData(configStore.isShowOnlyPremiumServer)
    val serverSortWay = MutableLiveData(configStore.serverSortWay)
    val groupSortWay = MutableLiveData(configStore.groupSortWay)
}
