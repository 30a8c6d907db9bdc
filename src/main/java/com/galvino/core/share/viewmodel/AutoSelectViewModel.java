/*
 * Tests the servers in the current config, at most ten at a time. The constructor turns each
 * ProxyServer into a ServerItem marked NotTested, queues them in toBeTestedServers and calls
 * testNext ten times to fill the window. Each testNext call takes the queue head, marks it
 * Testing, puts it in serverItems in place of the item that finished (or appends it), publishes a
 * copy to testedServers and launches its test on the IO dispatcher. Once the queue is empty, each
 * finished item is removed from the window.
 */
package com.galvino.core.share.viewmodel;

import aa.CoroutineDispatchers;
import aa.Scopes;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import b3.VpnCore;

import com.galvino.core.share.data.dto.local.ProxyServer;
import com.galvino.core.share.data.dto.local.ServerConfig;
import com.galvino.core.share.data.extensions.RealTestStatus;
import com.galvino.vpn.R;

import e3.AnalyticsHelper;

import fa.ManagedScope;

import g3.ServerConfigRepository;

import h9.CollectionSizeUtils;
import h9.ListUtils;

import i3.ServerItem;

import j9.CoroutineUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import l3.PredicateAdapter;
import l3.ServerItemMatcher;
import l3.TestServerAction;

import n8.CoreUtils;

import p8.Utils;

import s7.ViewModelScopes;

public final class AutoSelectViewModel extends AndroidViewModel {
    public final Application application;
    /**
     * The items currently being tested; at most ten, because only the ten constructor calls
     * append.
     */
    public final ArrayList serverItems;
    public final VpnCore vpnCore;
    /**
     * Server count at construction time; it stays 0 when no config was loaded.
     */
    public int totalServers;
    public final ManagedScope viewModelScope;
    public final AtomicInteger pendingCount;
    /**
     * FIFO queue of servers still to test; testNext takes from index 0.
     */
    public ArrayList toBeTestedServers;
    public final ServerConfigRepository serverConfigRepository;
    public final AnalyticsHelper analyticsHelper;
    public final MutableLiveData testedServers;
    public final MutableLiveData progressLiveData;
    public final MutableLiveData resultsLiveData;

    public AutoSelectViewModel(Application application, SavedStateHandle handle, VpnCore vpnCore, ServerConfigRepository serverConfigRepository, AnalyticsHelper analyticsHelper) {
        super(application);
        Utils.checkNotNullParameter("handle", handle);
        Utils.checkNotNullParameter("vpnCore", vpnCore);
        Utils.checkNotNullParameter("serverConfigRepository", serverConfigRepository);
        Utils.checkNotNullParameter("analyticsHelper", analyticsHelper);
        this.application = application;
        this.vpnCore = vpnCore;
        this.serverConfigRepository = serverConfigRepository;
        this.analyticsHelper = analyticsHelper;
        this.testedServers = new MutableLiveData();
        this.resultsLiveData = new MutableLiveData();
        this.progressLiveData = new MutableLiveData();
        this.serverItems = new ArrayList();
        // Tests launched by testNext run in this scope, built from a dispatcher plus the ViewModel
        // scope's context.
        this.viewModelScope = Scopes.create(CoroutineUtils.Element.DefaultImpls.plus(Utils.getDispatcher(), ViewModelScopes.getViewModelScope(this).getCoroutineContext()));
        this.pendingCount = new AtomicInteger(0);
        ServerConfig serverConfig = (ServerConfig) serverConfigRepository.configLiveData.getValue();
        // With no config loaded the queue is empty, and the testNext calls below start no tests.
        if (serverConfig != null) {
            this.totalServers = serverConfig.getServerList().size();
            Iterable<ProxyServer> iterable = (Iterable) serverConfig.getServerList();
            ArrayList arrayList = new ArrayList(CollectionSizeUtils.collectionSizeOrDefault(iterable));
            for (ProxyServer proxyServer : iterable) {
                // The display label is the country, city and remote id formatted through a string
                // resource.
                String string = this.application.getString(R.string.country_city_and_remoteId, proxyServer.getCountry(), proxyServer.getCity(), proxyServer.getRemoteId());
                Utils.checkNotNullExpressionValue("app.getString(\n         \u2026eId\n                    )", string);
                arrayList.add(new ServerItem(proxyServer, string, proxyServer.getIconUrl(), RealTestStatus.NotTested.INSTANCE));
            }
            // A mutable copy, because testNext removes from it as tests start.
            this.toBeTestedServers = ListUtils.toMutableList(arrayList);
        } else {
            this.toBeTestedServers = new ArrayList();
        }
        // Start up to ten tests in parallel.
        for (int i = 0; i < 10; i++) {
            testNext((ServerItem) null);
        }
    }

    /**
     * finishedItem is the item whose test just ended, or null to start a new slot. For example,
     * with 12 servers the constructor starts 10 and leaves 2 queued. testNext(A) then puts server
     * 11 in A's slot. After server 12 starts, the queue is empty and each later testNext(X) only
     * removes X, so the window drains to empty.
     */
    public final void testNext(ServerItem finishedItem) {
        ServerItem nextItem;
        ArrayList arrayList = this.toBeTestedServers;
        if (arrayList != null) {
            if (arrayList.isEmpty()) {
                nextItem = null;
            } else {
                // Taking the head keeps tests in config order.
                nextItem = (ServerItem) arrayList.remove(0);
            }
            ArrayList items = this.serverItems;
            if (nextItem == null) {
                if (finishedItem != null) {
                    // Queue exhausted: the finished item leaves the window and nothing new starts.
                    // With a null finishedItem nothing changes.
                    items.removeIf(new PredicateAdapter(0, new ServerItemMatcher(finishedItem, 0)));
                    return;
                }
                return;
            }
            RealTestStatus.Testing testing = RealTestStatus.Testing.INSTANCE;
            Utils.checkNotNullParameter("<set-?>", testing);
            nextItem.status = testing;
            if (finishedItem != null) {
                // If finishedItem is not in the list, nextItem is still tested and published but
                // is not added.
                int indexOf = items.indexOf(finishedItem);
                if (indexOf != -1) {
                    items.set(indexOf, nextItem);
                }
            } else {
                items.add(nextItem);
            }
            // Publishes a copy, so observers never see later changes to serverItems. setValue must
            // run on the main thread, so testNext must be called there.
            this.testedServers.setValue(new ArrayList(items));
            CoreUtils.launch(this.viewModelScope, CoroutineDispatchers.IO, new TestServerAction(this, nextItem, null), 2);
            return;
        }
        // Reached only if the queue was never set.
        Utils.throwUninitializedPropertyAccessException("toBeTestedServers");
        throw null;
    }
}
