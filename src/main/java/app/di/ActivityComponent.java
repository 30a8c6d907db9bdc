/*
 * Builds the fragment-level component, which keeps the app-wide component and the activity-level
 * ServiceComponent that built it. Its inject method checks the fragment's runtime type through a
 * chain of instanceof tests and fills that fragment's fields from the app-wide providers.
 * VerifyPromoFragment and InviteFragment also get a new AppHolder from the parent's
 * createPurchaseHelper. The view model factory it reports comes from the parent, so fragments see
 * the same set of view model names as their activity.
 */
package app.di;

import app.ads.AdManager;
import app.belnovia.AppMetaData;
import app.belnovia.ConnectManager;
import app.main.InviteFragment;
import app.main.ListFragment;
import app.main.ProxyModeFragment;
import app.main.SettingsFragment;
import app.main.VerifyPromoFragment;
import app.network.AnalyticsReporter;
import app.network.DeviceInfo;
import app.settings.server.ActionDialogFragment;
import app.settings.server.ErrorReportDialogFragment;
import app.settings.server.LoadingFragment;
import app.settings.server.SpeedTestDialogFragment;
import app.settings.server.WatchAdFragment;
import billing.BillingRepository;
import billing.ConnectModeManager;
import billing.GooglePremiumRepository;
import billing.PremiumLiveDataHolder;
import billing.ServerConfigRepository;
import billing.SpeedTestManager;
import billing.TrafficManager;
import billing.UiRepository;
import com.galvino.core.share.data.store.ConfigStore;
import device.DeviceHelper;
import app.main.ConfigChangeListener;
import app.main.SyncStateListener;
import app.main.RefreshListener;
import app.main.RetryListener;

import dagger.hilt.internal.GeneratedComponent;

public final class ActivityComponent implements ConfigChangeListener,
        SyncStateListener, RefreshListener, RetryListener, DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.android.components.FragmentComponent, GeneratedComponent {

    /**
     * Source of every provider that inject reads, shared with the parent ServiceComponent and
     * ModuleComponent.
     */
    public final AppComponent singletonComponent;
    /**
     * Parent activity-level component; needed for the view model factory and for
     * createPurchaseHelper.
     */
    public final ServiceComponent serviceComponent;

    /**
     * Created by ServiceComponent.fragmentComponentBuilder().build(), which passes its own
     * app-wide component and itself.
     */
    public ActivityComponent(AppComponent singletonComponent, ServiceComponent serviceComponent) {
        this.singletonComponent = singletonComponent;
        this.serviceComponent = serviceComponent;
    }

    @Override
    public InternalFactoryFactory getHiltInternalFactoryFactory() {
        // ServiceComponent.a() rebuilds its name set and InternalFactoryFactory on every call, so
        // each call here returns a new factory object.
        return serviceComponent.a();
    }

    /** Fills the injected fields of a fragment of this component. */
    public void inject(Object target) {
        // The first matching branch wins, so if one of these fragment classes extends another
        // listed later, only the earlier branch's fields are set. A target that matches no branch
        // is left unchanged.
        if (target instanceof ActionDialogFragment) {
            ActionDialogFragment t = (ActionDialogFragment) target;
            // The ConnectModeManager from the same provider also goes to
            // SettingsFragment.settingsRepository further down.
            t.dataRepository = (ConnectModeManager) singletonComponent.connectModeProvider.get();
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            t.preferencesHelper = (UiRepository) singletonComponent.uiRepositoryProvider.get();
        } else if (target instanceof WatchAdFragment) {
            WatchAdFragment t = (WatchAdFragment) target;
            t.trafficRepository = (TrafficManager) singletonComponent.trafficManagerProvider.get();
            t.adManager = (AdManager) singletonComponent.adManagerProvider.get();
            t.uiRepository = (UiRepository) singletonComponent.uiRepositoryProvider.get();
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
        } else if (target instanceof ErrorReportDialogFragment) {
            ErrorReportDialogFragment t = (ErrorReportDialogFragment) target;
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            // This provider field is named deviceHelperHolder, unlike the other provider fields.
            t.deviceHelper = (DeviceHelper) singletonComponent.deviceHelperHolder.get();
        } else if (target instanceof SpeedTestDialogFragment) {
            SpeedTestDialogFragment t = (SpeedTestDialogFragment) target;
            t.speedTestRepository = (SpeedTestManager) singletonComponent.speedTestManagerProvider.get();
        } else if (target instanceof LoadingFragment) {
            LoadingFragment t = (LoadingFragment) target;
            t.repository = (ConnectManager) singletonComponent.connectManagerProvider.get();
        } else if (target instanceof ListFragment) {
            ListFragment t = (ListFragment) target;
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            t.googlePremiumRepository = (GooglePremiumRepository) singletonComponent.googlePremiumRepositoryProvider.get();
            t.repository = (BillingRepository) singletonComponent.billingRepositoryProvider.get();
        } else if (target instanceof VerifyPromoFragment) {
            VerifyPromoFragment t = (VerifyPromoFragment) target;
            t.appMetaData = (AppMetaData) singletonComponent.appMetaProvider.get();
            // createPurchaseHelper constructs a new AppHolder on each call, so this fragment does
            // not share its AppHolder with the activity or with other fragments.
            t.sessionHelper = serviceComponent.createPurchaseHelper();
            t.premiumRepository = (PremiumLiveDataHolder) singletonComponent.premiumLiveDataHolderProvider.get();
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            t.uiRepository = (UiRepository) singletonComponent.uiRepositoryProvider.get();
            t.adManager = (AdManager) singletonComponent.adManagerProvider.get();
        } else if (target instanceof InviteFragment) {
            InviteFragment t = (InviteFragment) target;
            t.appMetaData = (AppMetaData) singletonComponent.appMetaProvider.get();
            // As with VerifyPromoFragment, this is a separate AppHolder built from the application
            // context, AppMetaData and ConfigStore.
            t.packageHelper = serviceComponent.createPurchaseHelper();
            t.premiumRepository = (PremiumLiveDataHolder) singletonComponent.premiumLiveDataHolderProvider.get();
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            t.uiRepository = (UiRepository) singletonComponent.uiRepositoryProvider.get();
            t.configStore = (ConfigStore) singletonComponent.configStoreProvider.get();
            // The same DeviceInfo provider fills ProxyModeFragment.systemHelper below.
            t.settingsHelper = (DeviceInfo) singletonComponent.deviceInfoProvider.get();
            t.adManager = (AdManager) singletonComponent.adManagerProvider.get();
        } else if (target instanceof ProxyModeFragment) {
            ProxyModeFragment t = (ProxyModeFragment) target;
            t.systemHelper = (DeviceInfo) singletonComponent.deviceInfoProvider.get();
        } else if (target instanceof SettingsFragment) {
            SettingsFragment t = (SettingsFragment) target;
            t.serverConfigRepository = (ServerConfigRepository) singletonComponent.serverConfigRepositoryProvider.get();
            t.analyticsHelper = (AnalyticsReporter) singletonComponent.analyticsReporterProvider.get();
            t.configStore = (ConfigStore) singletonComponent.configStoreProvider.get();
            t.settingsRepository = (ConnectModeManager) singletonComponent.connectModeProvider.get();
            t.uiRepository = (UiRepository) singletonComponent.uiRepositoryProvider.get();
            t.premiumRepository = (PremiumLiveDataHolder) singletonComponent.premiumLiveDataHolderProvider.get();
        }
    }
}
