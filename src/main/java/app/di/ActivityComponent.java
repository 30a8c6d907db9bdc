package app.di;

import app.settings.server.FragmentEntryPoint;
import app.settings.server.ServerListEntryPoint;
import app.settings.server.ServerDetailEntryPoint;
import app.settings.server.ServerSearchEntryPoint;
import app.settings.server.ServerGroupEntryPoint;
import app.settings.server.ServerPingEntryPoint;
import app.settings.server.ServerFavoriteEntryPoint;
import app.settings.server.ServerLocationEntryPoint;
import app.settings.server.ServerProtocolEntryPoint;
import app.settings.server.ServerSettingsEntryPoint;

import app.main.ConnectionListener;
import app.main.StatusListener;
import app.main.ViewStateMapping;
import app.main.ConfigChangeListener;
import app.main.SelectionListener;
import app.main.SyncStateListener;
import app.main.RefreshListener;
import app.main.RetryListener;

import app.proxy.ProxyEntryPoint;
import app.proxy.ProxySettingsEntryPoint;

import app.rules.RulesEntryPoint;

/**
 * Component that carries the server settings, main screen, proxy and rules entry points. It keeps
 * only the app-wide and service components it was built with.
 */
public final class ActivityComponent implements FragmentEntryPoint, ServerListEntryPoint, ServerDetailEntryPoint,
        ServerSearchEntryPoint, ServerGroupEntryPoint, ServerPingEntryPoint, ServerFavoriteEntryPoint,
        ServerLocationEntryPoint, ServerProtocolEntryPoint, ServerSettingsEntryPoint, ConnectionListener,
        StatusListener, ViewStateMapping, ConfigChangeListener, SelectionListener,
        SyncStateListener, RefreshListener, RetryListener, ProxyEntryPoint, ProxySettingsEntryPoint,
        RulesEntryPoint, k5.b_2, n5.a_2 {

    public final AppComponent singletonComponent;
    public final ServiceComponent serviceComponent;

    public ActivityComponent(AppComponent singletonComponent, ServiceComponent serviceComponent) {
        this.singletonComponent = singletonComponent;
        this.serviceComponent = serviceComponent;
    }
}
