/*
 * Builds one view model per get() call, chosen by the fixed index given at construction.
 * ViewModelComponent creates twelve of these (indices 0 to 11) and maps each under a class name.
 * Each call reads the SavedStateHandle of its owning ViewModelComponent and pulls the other
 * arguments from app-wide providers. Some cases instead use the static factories
 * AppComponent.createPremiumRequester and createAdRequester. An index outside 0 to 11 ends in
 * AssertionError. The pairing of index and class is written both here and in ViewModelComponent's
 * map, so a change to one needs the same change in the other.
 */
package app.di;

import billing.BillingRepository;
import billing.ConnectModeManager;
import billing.PremiumLiveDataHolder;
import billing.PremiumViewModel;
import billing.ProxySettingsViewModel;
import billing.ServerConfigRepository;
import billing.ServerStatusRepository;
import billing.SpeedTestManager;
import billing.TipRepository;
import billing.TrafficManager;
import billing.GooglePremiumRepository;

import app.config.AppListViewModel;
import app.config.GoogleSubscriptionViewModel;
import app.config.InviteViewModel;
import app.config.NetworkMonitorViewModel;
import app.config.SelectionViewModel;
import app.config.ServerConfigImportViewModel;
import app.config.ServerConfigViewModel;
import app.config.ServerConfigViewModel2;
import app.config.ServerListViewModel;
import app.config.SpeedTestViewModel;
import app.config.SpeedTestViewModel2;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import dagger.hilt.android.internal.Contexts;
import javax.inject.Provider;

import com.galvino.core.share.data.store.AdStore;
import com.galvino.core.share.data.store.ConfigStore;
import com.galvino.core.share.data.store.PremiumStore;

import app.proxy2.ApiClient;
import app.proxy2.CommonHeaderInterceptor;
import app.proxy2.PremiumApi;

import app.core.Logger;
import app.util.NullChecks;
import app.core.ApiRepository;

import app.network.NetworkState;
import app.network.DeviceInfo;
import app.network.SignatureInterceptor;
import app.network.PackageNameInterceptor;
import app.network.AnalyticsReporter;
import app.network.NativeLibInterceptor;
import app.network.RemoteConfigParser;
import app.network.VersionInterceptor;

import app.belnovia.AppMetaData;
import app.belnovia.ConnectManager;

/**
 * SwitchingProvider - index별로 각 ViewModel을 생성
 */
public final class SwitchingProvider implements Provider<ViewModel> {

    /**
     * App-wide component that supplies every dependency except the SavedStateHandle.
     */
    public final AppComponent singletonComponent;
    /**
     * Owning component, read on each get() for its SavedStateHandle.
     */
    public final ViewModelComponent viewModelComponent;
    /**
     * Fixed at construction; picks the switch case, with valid values 0 to 11.
     */
    public final int index;

    public SwitchingProvider(AppComponent singletonComponent, ViewModelComponent viewModelComponent, int index) {
        this.singletonComponent = singletonComponent;
        this.viewModelComponent = viewModelComponent;
        this.index = index;
    }

    @Override
    public ViewModel get() {
        ViewModelComponent vmc = this.viewModelComponent;
        AppComponent appComp = this.singletonComponent;
        // Each case constructs a new object, so this provider never hands back an earlier
        // instance; any reuse depends on the caller.
        return switch (index) {
            case 0 -> {
                // The application object is taken from the app-wide component and passed to
                // NullChecks.requireProvided before any constructor sees it. This happens in every branch that needs
                // an Application.
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                // Every view model built through the same ViewModelComponent receives this same
                // handle.
                SavedStateHandle saved = vmc.lifecycleOwner;
                ServerConfigRepository configRepo = (ServerConfigRepository) appComp.serverConfigRepositoryProvider.get();
                ConfigStore configStore = (ConfigStore) appComp.configStoreProvider.get();
                // Argument order follows each constructor: here the Application comes before the
                // handle, while cases 2 and later pass the handle first.
                yield new SelectionViewModel(app, saved, configRepo, configStore);
            }
            case 1 -> {
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                SavedStateHandle saved = vmc.lifecycleOwner;
                ConnectManager vm = (ConnectManager) appComp.connectManagerProvider.get();
                ServerConfigRepository configRepo = (ServerConfigRepository) appComp.serverConfigRepositoryProvider.get();
                AnalyticsReporter analytics = (AnalyticsReporter) appComp.analyticsReporterProvider.get();
                SpeedTestManager speedTest = (SpeedTestManager) appComp.speedTestManagerProvider.get();
                ConfigStore configStore = (ConfigStore) appComp.configStoreProvider.get();
                PremiumLiveDataHolder premium = (PremiumLiveDataHolder) appComp.premiumLiveDataHolderProvider.get();
                // Eight arguments, taken from the providers in the order the constructor expects
                // them.
                yield new SpeedTestViewModel(app, saved, vm, configRepo, analytics, speedTest, configStore, premium);
            }
            case 2 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                // Built by a static method on AppComponent rather than read from a provider field;
                // case 5 uses the same call.
                ApiRepository apiRepo = AppComponent.createPremiumRequester(appComp);
                ConfigStore configStore = (ConfigStore) appComp.configStoreProvider.get();
                TrafficManager trafficManager = (TrafficManager) appComp.trafficManagerProvider.get();
                TipRepository payment = (TipRepository) appComp.tipRepositoryProvider.get();
                yield new InviteViewModel(saved, app, apiRepo, configStore, trafficManager, payment);
            }
            // SpeedTestViewModel2 needs no Application, so there is no Contexts lookup or null
            // check in this case.
            case 3 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                ConnectManager vm = (ConnectManager) appComp.connectManagerProvider.get();
                AnalyticsReporter analytics = (AnalyticsReporter) appComp.analyticsReporterProvider.get();
                ServerConfigRepository configRepo = (ServerConfigRepository) appComp.serverConfigRepositoryProvider.get();
                yield new SpeedTestViewModel2(saved, vm, analytics, configRepo);
            }
            // The largest case: eighteen constructor arguments, among them five interceptors from
            // separate providers. Reordering them needs a matching change to
            // ServerConfigViewModel's constructor.
            case 4 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                ApiClient apiClient = (ApiClient) appComp.apiClientProvider.get();
                PremiumApi premiumApi = (PremiumApi) appComp.premiumApiProvider.get();
                ConfigStore configStore = (ConfigStore) appComp.configStoreProvider.get();
                AppMetaData metaData = (AppMetaData) appComp.appMetaProvider.get();
                AdStore adStore = (AdStore) appComp.adStoreProvider.get();
                PremiumStore premiumStore = (PremiumStore) appComp.premiumStoreProvider.get();
                ServerConfigRepository configRepo = (ServerConfigRepository) appComp.serverConfigRepositoryProvider.get();
                CommonHeaderInterceptor commonInterceptor = (CommonHeaderInterceptor) appComp.commonHeaderInterceptorProvider.get();
                PackageNameInterceptor packageInterceptor = (PackageNameInterceptor) appComp.packageNameInterceptorProvider.get();
                VersionInterceptor versionInterceptor = (VersionInterceptor) appComp.versionInterceptorProvider.get();
                SignatureInterceptor sigInterceptor = (SignatureInterceptor) appComp.signatureInterceptorProvider.get();
                NativeLibInterceptor nativeInterceptor = (NativeLibInterceptor) appComp.nativeLibInterceptorProvider.get();
                ConnectManager vm = (ConnectManager) appComp.connectManagerProvider.get();
                NetworkState networkState = (NetworkState) appComp.networkStateProvider.get();
                PremiumLiveDataHolder premium = (PremiumLiveDataHolder) appComp.premiumLiveDataHolderProvider.get();
                DeviceInfo device = (DeviceInfo) appComp.deviceInfoProvider.get();
                yield new ServerConfigViewModel(saved, app, apiClient, premiumApi, configStore, metaData, adStore, premiumStore, configRepo, commonInterceptor, packageInterceptor, versionInterceptor, sigInterceptor, nativeInterceptor, vm, networkState, premium, device);
            }
            // No Application is needed here; both static factories on AppComponent are used.
            case 5 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                ApiRepository apiRepo = AppComponent.createPremiumRequester(appComp);
                ServerConfigRepository configRepo = (ServerConfigRepository) appComp.serverConfigRepositoryProvider.get();
                ServerStatusRepository serverStatus = (ServerStatusRepository) appComp.serverStatusRepositoryProvider.get();
                TrafficManager trafficManager = (TrafficManager) appComp.trafficManagerProvider.get();
                ConfigStore configStore = (ConfigStore) appComp.configStoreProvider.get();
                // createAdRequester returns a Logger, which is passed as the seventh constructor
                // argument.
                Logger logger = AppComponent.createAdRequester(appComp);
                // billing.PremiumViewModel, the imported class, comes from an app-wide provider.
                // It is not the app.config.PremiumViewModel built in case 8.
                PremiumViewModel premiumVm = (PremiumViewModel) appComp.premiumViewModelProvider.get();
                yield new ServerConfigViewModel2(saved, apiRepo, configRepo, serverStatus, trafficManager, configStore, logger, premiumVm);
            }
            case 6 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                BillingRepository billing = (BillingRepository) appComp.billingRepositoryProvider.get();
                GooglePremiumRepository googlePremium = (GooglePremiumRepository) appComp.googlePremiumRepositoryProvider.get();
                AnalyticsReporter analytics = (AnalyticsReporter) appComp.analyticsReporterProvider.get();
                ConfigStore configStore = (ConfigStore) appComp.configStoreProvider.get();
                yield new GoogleSubscriptionViewModel(saved, app, billing, googlePremium, analytics, configStore);
            }
            case 7 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                ServerConfigRepository configRepo = (ServerConfigRepository) appComp.serverConfigRepositoryProvider.get();
                ConnectManager vm = (ConnectManager) appComp.connectManagerProvider.get();
                RemoteConfigParser remoteConfig = (RemoteConfigParser) appComp.remoteConfigParserProvider.get();
                AnalyticsReporter analytics = (AnalyticsReporter) appComp.analyticsReporterProvider.get();
                yield new ServerConfigImportViewModel(saved, configRepo, vm, remoteConfig, analytics);
            }
            case 8 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                BillingRepository billing = (BillingRepository) appComp.billingRepositoryProvider.get();
                GooglePremiumRepository googlePremium = (GooglePremiumRepository) appComp.googlePremiumRepositoryProvider.get();
                PremiumViewModel premiumVm = (PremiumViewModel) appComp.premiumViewModelProvider.get();
                AnalyticsReporter analytics = (AnalyticsReporter) appComp.analyticsReporterProvider.get();
                // Fully qualified because the simple name PremiumViewModel already refers to the
                // imported billing class, which is passed in as premiumVm.
                yield new app.config.PremiumViewModel(saved, app, billing, googlePremium, premiumVm, analytics);
            }
            case 9 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                ConnectManager vm = (ConnectManager) appComp.connectManagerProvider.get();
                AppMetaData metaData = (AppMetaData) appComp.appMetaProvider.get();
                AnalyticsReporter analytics = (AnalyticsReporter) appComp.analyticsReporterProvider.get();
                yield new AppListViewModel(saved, app, vm, metaData, analytics);
            }
            case 10 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                SpeedTestManager speedTest = (SpeedTestManager) appComp.speedTestManagerProvider.get();
                ServerStatusRepository serverStatus = (ServerStatusRepository) appComp.serverStatusRepositoryProvider.get();
                ConfigStore configStore = (ConfigStore) appComp.configStoreProvider.get();
                ConnectModeManager connectMode = (ConnectModeManager) appComp.connectModeProvider.get();
                ServerConfigRepository configRepo = (ServerConfigRepository) appComp.serverConfigRepositoryProvider.get();
                // ProxySettingsViewModel comes from an app-wide provider, not from this switch.
                ProxySettingsViewModel proxySettings = (ProxySettingsViewModel) appComp.proxySettingsViewModelProvider.get();
                yield new ServerListViewModel(saved, app, speedTest, serverStatus, configStore, connectMode, configRepo, proxySettings);
            }
            case 11 -> {
                SavedStateHandle saved = vmc.lifecycleOwner;
                Application app = Contexts.getApplication(appComp.application.context);
                NullChecks.requireProvided(app);
                NetworkState networkState = (NetworkState) appComp.networkStateProvider.get();
                // The smallest case: handle, Application and NetworkState only.
                yield new NetworkMonitorViewModel(saved, app, networkState);
            }
            // Reached only for an index outside 0 to 11. For example, new SwitchingProvider(app,
            // vmc, 12).get() throws AssertionError(12).
            default -> throw new AssertionError(index);
        };
    }
}
