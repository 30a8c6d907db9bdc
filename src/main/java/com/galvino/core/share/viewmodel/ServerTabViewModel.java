/*
 * Builds the flat list of rows shown in a server tab and publishes it through serverItems.
 * refreshList reads the tab's servers and groups and drops servers whose last TCP test ended in
 * error when showOnlyAvailableServer is on. It marks the configured selected server and sorts rows
 * by serverSortWay and groupSortWay. Those three settings are loaded from ConfigStore in the
 * constructor but stay plain fields read at each refresh, so a change takes effect on the next
 * refreshList call. tabServers, tabServerGroups and serverSortWay must be set before refreshing.
 */
package com.galvino.core.share.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.galvino.core.share.data.dto.local.ProxyServer;
import com.galvino.core.share.data.dto.local.ServerGroup;
import com.galvino.core.share.data.dto.local.TabMode;
import com.galvino.core.share.data.extensions.TcpTestStatus;
import com.galvino.core.share.data.store.ConfigStore;
import com.galvino.core.share.data.store.ConnectMode;
import com.galvino.core.share.data.store.GroupSortWay;
import com.galvino.core.share.data.store.ServerSortWay;
import com.galvino.vpn.R;

import collections.IterableSizes;
import collections.ListSorting;
import collections.SortedLists;

import comparing.ItemComparator;

import item.GroupServerItem;
import item.ServerGroupItem;
import item.ServerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

import repository.SettingsRepository;
import repository.SpeedTestRepository;

import sorting.LatencyComparator;

import tuple.ValuePair;

public final class ServerTabViewModel extends AndroidViewModel {
    public final Application application;
    public final ConfigStore configStore;
    public GroupSortWay groupSortWay;
    public boolean showOnlyAvailableServer;
    public final SpeedTestRepository speedTestRepository;
    public final SettingsRepository settingsRepository;
    public List<ServerGroup> tabServerGroups;
    public List<ProxyServer> tabServers;
    public TabMode tabMode;
    /**
     * Holds the latest row list: ungrouped server items first, then each group header, optionally
     * followed by its numbered servers.
     */
    public final MutableLiveData<List<Object>> serverItems = new MutableLiveData<>();
    public boolean firstLoad = true;
    public ServerSortWay serverSortWay;

    public ServerTabViewModel(SavedStateHandle unused, Application application, SpeedTestRepository speedTestRepository, ConfigStore configStore, SettingsRepository repo) {
        super(application);
        this.application = application;
        this.speedTestRepository = speedTestRepository;
        this.configStore = configStore;
        this.settingsRepository = repo;
        this.showOnlyAvailableServer = configStore.isShowOnlyAvailableServer();
        this.groupSortWay = configStore.getGroupSortWay();
        this.serverSortWay = configStore.getServerSortWay();
    }

    /**
     * Rebuilds every row from scratch on each call and replaces the LiveData value; because it
     * uses setValue it must run on the main thread.
     */
    public final void refreshList() {
        ArrayList<Object> items = new ArrayList<>();
        ProxyServer selectedServer = configStore.getSelectedServer();

        // Servers whose TCP test failed are hidden when only available servers are shown
        ArrayList<ProxyServer> visibleServers = new ArrayList<>();
        for (ProxyServer server : tabServers) {
            if (!(showOnlyAvailableServer && speedTestRepository.getTestResult(server).status instanceof TcpTestStatus.Error)) {
                visibleServers.add(server);
            }
        }
        ArrayList<ServerItem> serverItemList = new ArrayList<>(IterableSizes.sizeOrDefault(visibleServers));
        for (ProxyServer server : visibleServers) {
            String title = application.getString(R.string.country_city_and_remoteId, server.getCountry(), server.getCity(),
                    Integer.valueOf(server.getRemoteId()));
            String iconUrl = server.getIconUrl();
            // A server shows as selected only when it equals the store's selected server and the
            // connect mode is not Auto, so in Auto mode no row is highlighted.
            boolean selected = Objects.equals(selectedServer, server) && settingsRepository.connectMode.getValue() != ConnectMode.Auto;
            TcpTestStatus status = speedTestRepository.getTestResult(server).status;
            serverItemList.add(new ServerItem(title, iconUrl, selected, status, server));
        }
        List sortedServers;
        // The comparator depends only on serverSortWay; for latency ordering an item comparator is
        // wrapped in a LatencyComparator, and the sorted result is what gets added to the rows.
        switch (serverSortWay) {
            case ByAlphabetical:
                sortedServers = SortedLists.sortedWith(serverItemList, new ItemComparator(10));
                break;
            case ByLatency:
                sortedServers = SortedLists.sortedWith(serverItemList, new LatencyComparator(new ItemComparator(9), 1));
                break;
            case ByDeployTime:
                sortedServers = SortedLists.sortedWith(serverItemList, new ItemComparator(11));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The ungrouped server rows go in before any group rows, so they always lead the list.
        items.addAll(sortedServers);

        // Each group header is paired with its sorted server items
        ArrayList<ValuePair> groups = new ArrayList<>();
        ProxyServer selectedGroupServer = configStore.getSelectedServer();
        for (ServerGroup group : tabServerGroups) {
            ArrayList<ProxyServer> visibleGroupServers = new ArrayList<>();
            for (ProxyServer server : (Iterable<ProxyServer>) group.getProxyServers()) {
                if (!(showOnlyAvailableServer && speedTestRepository.getTestResult(server).status instanceof TcpTestStatus.Error)) {
                    visibleGroupServers.add(server);
                }
            }
            ArrayList<GroupServerItem> groupServerItems = new ArrayList<>(IterableSizes.sizeOrDefault(visibleGroupServers));
            for (ProxyServer server : visibleGroupServers) {
                String title = application.getString(R.string.city_and_remoteId, server.getCity(),
                        Integer.valueOf(server.getRemoteId()));
                boolean selected = Objects.equals(selectedGroupServer, server) && settingsRepository.connectMode.getValue() != ConnectMode.Auto;
                TcpTestStatus status = speedTestRepository.getTestResult(server).status;
                // Every group server item is built here with position 0; a real position is given
                // later, and only for expanded groups.
                groupServerItems.add(new GroupServerItem(0, title, selected, status, server, 2));
            }
            List sortedGroupServers;
            switch (serverSortWay) {
                case ByAlphabetical:
                    sortedGroupServers = SortedLists.sortedWith(groupServerItems, new ItemComparator(7));
                    break;
                case ByLatency:
                    sortedGroupServers = SortedLists.sortedWith(groupServerItems, new LatencyComparator(new ItemComparator(6), 0));
                    break;
                case ByDeployTime:
                    sortedGroupServers = SortedLists.sortedWith(groupServerItems, new ItemComparator(8));
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // The header's count is the number of servers left after filtering, not the group's
            // full size; for example, a group of five with two failed tests under
            // showOnlyAvailableServer reports 3.
            ServerGroupItem header = new ServerGroupItem(group.getTitle(), group.getIconUrl(), group.isExpanded(), sortedGroupServers.size());
            groups.add(new ValuePair(header, sortedGroupServers));
        }
        // Groups are reordered only for the two listed sort ways and only when there are at least
        // two of them; any other value keeps the order of tabServerGroups.
        switch (groupSortWay) {
            case ByServerCount:
                if (groups.size() > 1) {
                    ListSorting.sortWith(groups, new ItemComparator(5));
                }
                break;
            case ByAlphabetical:
                if (groups.size() > 1) {
                    ListSorting.sortWith(groups, new ItemComparator(4));
                }
                break;
            default:
                break;
        }

        // Servers of expanded groups follow their header, numbered from 1
        for (ValuePair entry : groups) {
            ServerGroupItem header = (ServerGroupItem) entry.first;
            List groupServers = (List) entry.second;
            items.add(header);
            if (header.expanded) {
                // Positions restart at 1 for each group: an expanded group with three servers
                // yields rows numbered 1, 2 and 3, while a collapsed group adds only its header.
                int index = 0;
                for (Object element : groupServers) {
                    int position = index + 1;
                    GroupServerItem item = (GroupServerItem) element;
                    // A fresh item is created instead of changing the stored one, copying every
                    // field except the position.
                    items.add(new GroupServerItem(position, item.title, item.selected, item.tcpTestStatus, item.proxyServer, item.viewType));
                    index = position;
                }
            }
        }
        serverItems.setValue(items);
    }
}
