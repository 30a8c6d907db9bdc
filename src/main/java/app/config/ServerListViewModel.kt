/*
 * Builds the server selection list. rebuildList filters tabServers and tabServerGroups by the
 * availability and premium settings, sorts servers and groups by the chosen sort ways, and
 * publishes one flat list to serverList. Plain server rows come first, then each group's header,
 * followed by its numbered rows when the group is expanded. The filter and sort settings are
 * LiveData from serverOpsRepository, read by value at each rebuild, while the speed-test and
 * status observers call rebuildList to refresh it.
 */
package app.config

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import com.galvino.core.share.data.dto.local.DEFAULT_EXPAND_STATUS
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.ServerGroup
import com.galvino.core.share.data.dto.local.TabMode
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.ConnectMode
import com.galvino.core.share.data.store.GroupSortWay
import com.galvino.core.share.data.store.ServerSortWay
import billing.ProxySettingsViewModel
import billing.ServerStatusRepository
import billing.SpeedTestManager
import billing.ConnectModeManager
import billing.ServerConfigRepository
import billing.SpeedTestStatus
import app.server.select.GroupHeaderItem
import app.server.select.GroupServerItem
import app.server.select.ServerListItem
import app.server.select.ListItem
import com.galvino.core.share.data.extensions.TcpTestStatus
import com.galvino.vpn.R

class ServerListViewModel(
    handle: SavedStateHandle,
    private val application: Application,
    val speedTestRepository: SpeedTestManager,
    val serverStatusRepository: ServerStatusRepository,
    private val configStore: ConfigStore,
    private val settingsRepository: ConnectModeManager,
    val serverConfigRepository: ServerConfigRepository,
    val serverOpsRepository: ProxySettingsViewModel
) : androidx.lifecycle.ViewModel() {
    val serverList = MutableLiveData<List<ListItem>> ()
    var firstLoad = true
    /**
     * Nothing in this class observes these filters; their values only take effect at the next
     * rebuildList.
     */
    private val showOnlyAvailableList = serverOpsRepository.showOnlyAvailableServer
    private val showOnlyPremiumList = serverOpsRepository.showOnlyPremiumServer
    val groupSortWay = serverOpsRepository.groupSortWay
    val serverSortWay = serverOpsRepository.serverSortWay
    /**
     * Both must be assigned before the first rebuildList, which otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tabServers: List<ProxyServer>
    lateinit var tabServerGroups: List<ServerGroup>
    var tabMode: TabMode? = null
    // The screens read the filters and the expand-all flag under these names; the flag starts as
    // the groups do.
    val hideUnavailable get() = showOnlyAvailableList
    val premiumOnly get() = showOnlyPremiumList
    var initialized = DEFAULT_EXPAND_STATUS
    /** Fired when the list first arrives; the page restarts probing through [retryObserver]. */
    val retryEvent = MutableLiveData<Unit>()
    fun retryStartProbing() = speedTestRepository.startSpeedTest()
    val retryObserver = RetryObserver(1, this)

    val mediatorList = MediatorLiveData<Any>()
    /**
     * Both observers rebuild the whole list on any change, whatever value they receive.
     */
    val speedTestObserver = Observer<Any?> { rebuildList() }
    val statusObserver = Observer<Any?> {rebuildList()}
    override fun onCleared() {
    mediatorList.removeObserver(statusObserver)
    }

    /**
     * This sets serverList.value directly, so it must run on the main thread.
     */
    fun rebuildList()
    {
        val tempList = mutableListOf<ListItem>()

        val tempServerList = mutableListOf<ServerListItem>()
        // Equality with the stored server decides the checkmark, and in Auto connect mode no row
        // is marked selected.
        val selectedServer = configStore.selectedServer
        tabServers.forEach { sg ->
            if (showOnlyAvailableList.value != false && !speedTestRepository.isServerUsable(sg)) return@forEach
            if (showOnlyPremiumList.value == true && !sg.isPremium) return@forEach
            tempServerList.add(
                ServerListItem(
                    title = application.getString(R.string.country_city_remoteId, sg.country, sg.city, sg.remoteId),
                    iconUrl = sg.iconUrl,
                    isSelected = selectedServer == sg && settingsRepository.connectModeLiveData.value != ConnectMode.Auto,
                    tcpTestStatus = speedTestRepository.getSpeedTestStatus(sg).copy(),
                    serverStatus = serverStatusRepository.statusMap[sg.ip],
                    proxyServer = sg
                )
            )
        }
        val sortedServerList = when (serverSortWay.value)
        {
            ServerSortWay.ByAlphabetical -> tempServerList.sortedWith { a, b ->  compareBy<ServerListItem> { it.title }.compare(a,b)}// alphabetical
            // Servers without a Success result sort as Int.MAX_VALUE, so untested or failed ones
            // go last, with ties broken by title. For example, delays 120, failed and 80 come out
            // as 80, 120, failed.
            ServerSortWay.ByLatency -> tempServerList.sortedWith(compareBy<ServerListItem>  { (it.tcpTestStatus.tcpTestStatus as? TcpTestStatus.Success)?.delay ?: Int.MAX_VALUE }.thenBy { it.title })// by ping
            // Deploy order is taken as remoteId order.
            ServerSortWay.ByDeployTime -> tempServerList.sortedWith({ a, b -> compareBy<ServerListItem> {it.proxyServer.remoteId}.compare(a,b) })
            null -> tempServerList.sortedWith({ a, b ->  compareBy<ServerListItem> { it.title }.compare(a,b)})//default is by ALPHABET
        }

        // Sorted plain rows come before any group header.
        tempList.addAll(sortedServerList)
        val tempGroupList = mutableListOf<Pair<GroupHeaderItem,List<GroupServerItem>>>()
        val serverSelected = configStore.selectedServer
        tabServerGroups.forEach { serverGroup ->
            val tempItemList = serverGroup.proxyServers.filter {
                showOnlyAvailableList.value == false || speedTestRepository.isServerUsable(it)
            }.map {
                // index stays 0 here; rows get their real number only when an expanded group is
                // emitted below.
                GroupServerItem(
                    index = 0,
                    title = application.getString(
                        R.string.city_remoteId,
                        it.city,
                        it.remoteId
                    ),
                    isSelected = serverSelected == it && settingsRepository.connectModeLiveData.value != ConnectMode.Auto,
                    tcpTestStatus = speedTestRepository.getSpeedTestStatus(it).copy(),
                    serverStatus = serverStatusRepository.statusMap[it.ip],
                    proxyServer = it,
                    viewType = 2
                )
            }
            val sortedItemList = when (serverSortWay.value)
            {
                ServerSortWay.ByAlphabetical -> tempItemList.sortedWith(compareBy<GroupServerItem> { it.proxyServer.city }.thenBy { it.proxyServer.remoteId  })//sort server by city alphabet then by id
                ServerSortWay.ByLatency -> tempItemList.sortedWith(compareBy<GroupServerItem>  { (it.tcpTestStatus.tcpTestStatus as? TcpTestStatus.Success)?.delay ?: Int.MAX_VALUE }.thenBy { it.proxyServer.city }.thenBy { it.proxyServer.remoteId })//by ping
                ServerSortWay.ByDeployTime -> tempItemList.sortedWith(compareBy<GroupServerItem> { it.proxyServer.remoteId })
                null -> tempItemList.sortedWith(compareBy<GroupServerItem> { it.proxyServer.city }.thenBy { it.proxyServer.remoteId})//default is by ALPHABET
            }

            // serverSize is the count after filtering, so a group of 5 servers with 2 usable shows
            // 2 when unavailable ones are hidden.
            val groupTitle = GroupHeaderItem(sortedItemList.size, serverGroup.title, serverGroup.iconUrl, serverGroup.isExpanded)
            tempGroupList.add(Pair(groupTitle, sortedItemList))
        }
        when (groupSortWay.value)
        {
            GroupSortWay.ByAlphabetical -> tempGroupList.sortWith(compareBy<Pair<GroupHeaderItem,List<GroupServerItem>>> { it.first.title })// sort by name alphabetical
            // The sort is ascending, so groups with fewer shown servers come first. sortWith is
            // stable, so groups with equal counts keep their tabServerGroups order.
            GroupSortWay.ByServerCount -> tempGroupList.sortWith(compareBy<Pair<GroupHeaderItem,List<GroupServerItem>>> { it.first.serverSize })//sort by server count
            null -> tempGroupList.sortWith(compareBy<Pair<GroupHeaderItem,List<GroupServerItem>>> { it.first.title })//sort by name alphabetical (default)
            else -> {}// other sort ways keep the group order
        }
        // A collapsed group contributes only its header row.
        tempGroupList.forEach {(header, items) ->
            tempList.add(header)
            if (header.isExpanded){
                // items are numbered from 1 within their group
                val tempItems = items.mapIndexed {index, item ->
                    GroupServerItem(
                        index=index + 1,
                        title = item.title,
                        isSelected = item.isSelected,
                        tcpTestStatus = item.tcpTestStatus,
                        serverStatus = item.serverStatus,
                        proxyServer = item.proxyServer,
                        viewType = item.viewType
                    )
                }
                // These are new items carrying the number, so the unnumbered items held in
                // tempGroupList are left as they were.
                tempList.addAll(tempItems)
            }
        }
        // The whole list is replaced each time, so observers receive a new list, not an edited
        // one.
        serverList.value = tempList
    }
}
