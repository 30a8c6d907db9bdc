/*
 * Builds the activity-level component, created by ModuleComponent's activity builder. inject fills
 * an activity's fields from the app-wide providers. For some activities it also creates a new
 * AppHolder through createPurchaseHelper. fragmentComponentBuilder creates fragment components
 * (ActivityComponent) that point back here. a() pairs the set of twelve view model class names
 * with a ComponentBuilder over the app-wide and retained components, and fragments reuse that
 * through their own getHiltInternalFactoryFactory.
 */
package app.di;


import app.network.AnalyticsReporter;
import app.network.DeviceInfo;
import billing.BillingRepository;
import billing.ServerConfigRepository;
import com.galvino.core.share.ui.activity.DiagnosticsActivity;
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity;
import com.galvino.core.share.ui.activity.LoadLibraryFailActivity;
import com.galvino.core.share.ui.activity.PremiumActivity;
import app.builder.ComponentBuilder;

import app.ads.AdConsentManager;
import app.pager.AppHolder;

import app.main.ServerStateListener;


import app.belnovia.AppMetaData;
import app.belnovia.ConnectManager;
import app.util.NullChecks;

import androidx.fragment.app.Fragment;

import billing.ConnectModeManager;
import billing.TipRepository;
import billing.UiRepository;

import com.galvino.vpn.ui.MainActivity;
import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Set;

import android.content.Context;

import com.galvino.core.share.data.store.ConfigStore;

public final class ServiceComponent implements
        ServerStateListener,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.android.components.ActivityComponent,
        GeneratedComponent {

    public final ServiceComponent self = this;
    /**
     * Shared app-wide component; every provider read in inject and createPurchaseHelper comes from
     * here.
     */
    public final AppComponent singletonComponent;
    /**
     * Retained component this activity belongs to; a() passes it into the ComponentBuilder.
     */
    public final ModuleComponent moduleComponent;

    public ServiceComponent(
            AppComponent singletonComponent,
            ModuleComponent moduleComponent) {
        this.singletonComponent = singletonComponent;
        this.moduleComponent = moduleComponent;
    }

    // ============= Providers =============

    public final InternalFactoryFactory a() {
        // 12 entries: all mapped to true
        ImmutableMap.Builder<String, Boolean> builder = ImmutableMap.builderWithExpectedSize(12);
        // These names must match the keys in ViewModelComponent.getHiltViewModelMap, since this
        // set and that map are built separately.
        builder.put("app.config.SelectionViewModel", Boolean.TRUE);
        builder.put("app.config.SpeedTestViewModel", Boolean.TRUE);
        builder.put("app.config.InviteViewModel", Boolean.TRUE);
        builder.put("app.config.SpeedTestViewModel2", Boolean.TRUE);
        builder.put("app.config.ServerConfigViewModel", Boolean.TRUE);
        builder.put("app.config.ServerConfigViewModel2", Boolean.TRUE);
        builder.put("app.config.GoogleSubscriptionViewModel", Boolean.TRUE);
        builder.put("app.config.ServerConfigImportViewModel", Boolean.TRUE);
        builder.put("app.config.PremiumViewModel", Boolean.TRUE);
        builder.put("app.config.AppListViewModel", Boolean.TRUE);
        builder.put("app.config.ServerListViewModel", Boolean.TRUE);
        builder.put("app.config.NetworkMonitorViewModel", Boolean.TRUE);
        // ImmutableMap.Builder.build() throws IllegalArgumentException if the same name was put
        // twice, so adding a duplicate line here fails at runtime.
        ImmutableMap<String, Boolean> map = builder.build();
        // Only the key set is used; the Boolean values exist just to fill the map.
        Set<String> factory = map.keySet();
        // Built with both the app-wide and the retained component.
        ComponentBuilder dependencies = new ComponentBuilder(singletonComponent, moduleComponent);
        return new InternalFactoryFactory(factory, dependencies);
    }

    @Override
    public InternalFactoryFactory getHiltInternalFactoryFactory() {
        // No caching: each call runs a() again and returns a new map, set and factory.
        return a();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentComponentBuilder() {
            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                // The fragment argument is ignored; build() needs only this component and the
                // app-wide one.
                return this;
            }

            @Override
            public dagger.hilt.android.components.FragmentComponent build() {
                // A new fragment component on each build(); self passes this activity component as
                // its parent.
                return new ActivityComponent(singletonComponent, self);
            }
        };
    }

    /** Fills the injected fields of an activity of this component. */
    public void inject(Object target) {
        ((HiltActivityBase) target).systemBarsViewModel = (UiRepository) singletonComponent.uiRepositoryProvider.get();
        // Before this check, every target has already been cast to HiltActivityBase and had
        // systemBarsViewModel set. A target that is not a HiltActivityBase throws
        // ClassCastException before reaching any branch.
        if (target instanceof MainActivity) {
            MainActivity activity = (MainActivity) target;
            activity.vpnCore = (ConnectManager) singletonComponent.connectManagerProvider.get();
            activity.tipRepository = (TipRepository) singletonComponent.tipRepositoryProvider.get();
            // MainActivity reads the UiRepository provider a second time here, after
            // systemBarsViewModel was set above.
            activity.uiRepository = (UiRepository) singletonComponent.uiRepositoryProvider.get();
            activity.adConsentManager = (AdConsentManager) singletonComponent.adConsentManagerProvider.get();
        } else if (target instanceof DiagnosticsActivity) {
            DiagnosticsActivity t = (DiagnosticsActivity) target;
            // A new AppHolder from createPurchaseHelper, not shared with other activities or
            // fragments.
            t.dispatcher = createPurchaseHelper();
            t.diagnosticsRepository = (ConnectManager) singletonComponent.connectManagerProvider.get();
            t.configRepository = (DeviceInfo) singletonComponent.deviceInfoProvider.get();
            t.preferences = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            t.configStore = (ServerConfigRepository) singletonComponent.serverConfigRepositoryProvider.get();
            t.settingsRepository = (ConnectModeManager) singletonComponent.connectModeProvider.get();
        } else if (target instanceof GoogleSubscriptionActivity) {
            GoogleSubscriptionActivity t = (GoogleSubscriptionActivity) target;
            t.googleBillingRepository = (BillingRepository) singletonComponent.billingRepositoryProvider.get();
        } else if (target instanceof LoadLibraryFailActivity) {
            LoadLibraryFailActivity t = (LoadLibraryFailActivity) target;
            // LoadLibraryFailActivity gets its own AppHolder, the same way as DiagnosticsActivity
            // and PremiumActivity.
            t.packageHelper = createPurchaseHelper();
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
        } else if (target instanceof PremiumActivity) {
            PremiumActivity t = (PremiumActivity) target;
            t.configStore = (ConfigStore) singletonComponent.configStoreProvider.get();
            t.googleBillingRepository = (BillingRepository) singletonComponent.billingRepositoryProvider.get();
            t.tipRepository = (TipRepository) singletonComponent.tipRepositoryProvider.get();
            t.packageHelper = createPurchaseHelper();
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            t.systemHelper = (DeviceInfo) singletonComponent.deviceInfoProvider.get();
        }
    }

    public final AppHolder createPurchaseHelper() {
        // Reads the context held by the app-wide component's application holder.
        Context context = singletonComponent.application.context;
        // The context is passed to NullChecks.requireProvided before it is used, the same step every Application
        // lookup in this package performs.
        NullChecks.requireProvided(context);
        AppMetaData metaData = (AppMetaData) singletonComponent.appMetaProvider.get();
        ConfigStore configStore = (ConfigStore) singletonComponent.configStoreProvider.get();
        // A new AppHolder on every call. DiagnosticsActivity, LoadLibraryFailActivity,
        // PremiumActivity, VerifyPromoFragment and InviteFragment each receive a separate
        // instance.
        return new AppHolder(context, metaData, configStore);
    }
}
