/*
 * Lets the user pick which installed apps go through the proxy. The constructor starts
 * LoadInstalledAppsAction on the IO dispatcher. filterApps builds an AppItem for each installed
 * app that matches searchQuery, flagged true when its package is not excluded, and publishes the
 * list to filteredApps. selectAll either clears the exclusions or excludes every installed
 * package, then refilters, so the published list always reflects the exclusions.
 */
package com.galvino.core.share.viewmodel;

import aa.CoroutineDispatchers;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.belnovia.AppMetaData;
import b3.VpnCore;

import com.galvino.core.share.data.dto.local.ProxyApp;

import e3.AnalyticsHelper;

import i3.AppItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import l3.LoadInstalledAppsAction;

import n8.CoreUtils;

import p8.Utils;

import s7.ViewModelScopes;

import z9.StringUtils;

public final class ProxyAppViewModel extends AndroidViewModel {
    public final Application application;
    public final VpnCore vpnCore;
    public final AppMetaData appMetaData;
    public final AnalyticsHelper analyticsHelper;
    /**
     * Read by filterApps and selectAll; both only see the apps present at the time of the call.
     */
    public final ArrayList installedApps;
    // Package names of apps that are not routed through the proxy.
    public final LinkedHashSet excludedPackages;
    /**
     * An empty query means no filter: filterApps then lists every app.
     */
    public String searchQuery;
    public final MutableLiveData filteredApps;

    public ProxyAppViewModel(SavedStateHandle handle, Application application, VpnCore vpnCore, AppMetaData appMetaData, AnalyticsHelper analyticsHelper) {
        super(application);
        Utils.checkNotNullParameter("handle", handle);
        Utils.checkNotNullParameter("vpnCore", vpnCore);
        Utils.checkNotNullParameter("appMetaData", appMetaData);
        Utils.checkNotNullParameter("analyticsHelper", analyticsHelper);
        this.application = application;
        this.vpnCore = vpnCore;
        this.appMetaData = appMetaData;
        this.analyticsHelper = analyticsHelper;
        this.installedApps = new ArrayList();
        this.excludedPackages = new LinkedHashSet();
        this.searchQuery = "";
        this.filteredApps = new MutableLiveData();
        // Loading runs off the main thread; until it fills the list, filtering yields an empty
        // result.
        CoreUtils.launch(ViewModelScopes.getViewModelScope(this), CoroutineDispatchers.IO, new LoadInstalledAppsAction(this, null), 2);
    }

    /**
     * Must run on the main thread, because it publishes with setValue.
     */
    public final void filterApps() {
        ArrayList arrayList = new ArrayList();
        // Both sides are upper-cased with Locale.ROOT, so matching ignores case and does not
        // depend on the device locale. For example, the query "ote" becomes "OTE" and matches an
        // app named "Notes".
        String query = this.searchQuery.toUpperCase(Locale.ROOT);
        Utils.checkNotNullExpressionValue("this as java.lang.String).toUpperCase(Locale.ROOT)", query);
        boolean hasQuery = query.length() > 0;
        Set excluded = this.excludedPackages;
        ArrayList apps = this.installedApps;
        if (hasQuery) {
            for (ProxyApp proxyApp : (ArrayList<ProxyApp>) apps) {
                String appName = proxyApp.getAppName();
                Locale locale = Locale.ROOT;
                String upperName = appName.toUpperCase(locale);
                Utils.checkNotNullExpressionValue("this as java.lang.String).toUpperCase(Locale.ROOT)", upperName);
                // The app name is checked first, and the package name only when the name misses.
                // An app is skipped only if neither contains the query.
                if (StringUtils.indexOf(upperName, query, 0, false, 6) < 0) {
                    String upperPackage = proxyApp.getPackageName().toUpperCase(locale);
                    Utils.checkNotNullExpressionValue("this as java.lang.String).toUpperCase(Locale.ROOT)", upperPackage);
                    if (StringUtils.indexOf(upperPackage, query, 0, false, 6) < 0) {
                        continue;
                    }
                }
                // The boolean is true when the app is routed through the proxy, meaning its
                // package is not in the excluded set.
                arrayList.add(new AppItem(proxyApp, !excluded.contains(proxyApp.getPackageName())));
            }
        } else {
            for (ProxyApp proxyApp : (ArrayList<ProxyApp>) apps) {
                arrayList.add(new AppItem(proxyApp, !excluded.contains(proxyApp.getPackageName())));
            }
        }
        this.filteredApps.setValue(arrayList);
    }

    /**
     * true routes every app through the proxy by clearing the exclusions. false excludes every app
     * loaded so far. Apps loaded later are not excluded.
     */
    public final void selectAll(boolean select) {
        Set excluded = this.excludedPackages;
        AnalyticsHelper helper = this.analyticsHelper;
        if (select) {
            excluded.clear();
            helper.getClass();
            AnalyticsHelper.track(helper, "proxy_app_select_all");
        } else {
            for (ProxyApp proxyApp : (ArrayList<ProxyApp>) this.installedApps) {
                excluded.add(proxyApp.getPackageName());
            }
            helper.getClass();
            AnalyticsHelper.track(helper, "proxy_app_unselect_all");
        }
        // Refilters so filteredApps shows the new selection with the current search query still
        // applied.
        filterApps();
    }
}
