/*
 * Fragment base that lazily creates a Hilt FragmentComponentManager, wraps the fragment's Context
 * with it, and fills MainFragment's dependency fields from the component's providers. Both
 * onAttach overloads build the context wrapper and then call injectOnce, so the fields are filled
 * on the first attach only. getContext and onGetLayoutInflater hand out wrapped contexts, and the
 * default ViewModel factory is passed through DefaultViewModelFactories. injectOnce casts this to
 * MainFragment, so a subclass of any other type throws ClassCastException on attach.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ads.AdConsentManager;
import app.ads.AdManager;
import billing.BillingRepository;
import billing.ConnectModeManager;
import billing.GooglePremiumRepository;
import billing.PremiumLiveDataHolder;
import billing.ServerConfigRepository;
import billing.ServerStatusRepository;
import billing.SpeedTestManager;
import billing.TipRepository;
import billing.TrafficManager;
import billing.UiRepository;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import com.galvino.core.share.data.store.ConfigStore;
import dagger.hilt.internal.GeneratedComponentManager;
import device.DeviceHelper;
import app.di.ActivityComponent;
import app.di.AppComponent;
import app.network.AdBannerHelper;
import app.network.AnalyticsReporter;
import app.network.DeviceInfo;
import app.belnovia.AppMetaData;
import app.belnovia.ConnectManager;

/** Base Hilt fragment providing dependency injection and context management */
public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the double-checked creation below publishes a fully built manager to other
     * threads.
     */
    public volatile FragmentComponentManager generatedComponent;

    public final Object componentLock = new Object();

    /**
     * Set to true before any field is filled, so a failure part-way through injectOnce is not
     * retried on a later attach.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops two threads that both saw null from creating two managers.
        if (generatedComponent == null) {
            synchronized (componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = new FragmentComponentManager(this);
                }
            }
        }
        return generatedComponent.generatedComponent();
    }

    public ContextWrapper componentManager;
    public boolean contextAvailable;

    /**
     * Builds the wrapper once from the host Context; later calls keep that first wrapper.
     */
    public final void initComponentManager() {
        if (componentManager == null) {
            Context context = super.getContext();
            componentManager = FragmentComponentManager.createContextWrapper(context, this);
            // Remembers the FragmentGetContextFix flag, which getContext reads to decide whether
            // to keep returning the wrapper once the host Context is gone.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host Context and the flag false, this returns null. Otherwise it builds the
        // wrapper if needed and returns it, which can mean returning an existing wrapper after the
        // host is gone.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The standard factory is passed through DefaultViewModelFactories.getFragmentFactory, and
        // whatever that returns becomes this fragment's default ViewModel factory.
        return app.di.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void injectOnce() {
        if (!injected) {
            injected = true;

            MainFragment root = (MainFragment) this;
            ActivityComponent parent = (ActivityComponent) generatedComponent();
            AppComponent appCtx = parent.singletonComponent;

            root.analyticsHelper = (AnalyticsReporter) appCtx.analyticsReporterProvider.get();
            root.packageHelper = parent.serviceComponent.createPurchaseHelper();

            DeviceHelper boolStore = (DeviceHelper) appCtx.deviceHelperHolder.get();

            root.vpnCore = (ConnectManager) appCtx.connectManagerProvider.get();
            root.speedTestRepository = (SpeedTestManager) appCtx.speedTestManagerProvider.get();
            root.serverConfigRepository = (ServerConfigRepository) appCtx.serverConfigRepositoryProvider.get();
            root.configStore = (ConfigStore) appCtx.configStoreProvider.get();
            root.settingsRepository = (ConnectModeManager) appCtx.connectModeProvider.get();
            root.trafficRepository = (TrafficManager) appCtx.trafficManagerProvider.get();
            AdConsentManager adConsent = (AdConsentManager) appCtx.adConsentManagerProvider.get();
            AppMetaData appData = (AppMetaData) appCtx.appMetaProvider.get();
            root.premiumRepository = (PremiumLiveDataHolder) appCtx.premiumLiveDataHolderProvider.get();
            root.googlePremiumRepository = (GooglePremiumRepository) appCtx.googlePremiumRepositoryProvider.get();
            AppComponent.createAdRequester(appCtx);
            root.adManager = (AdManager) appCtx.adManagerProvider.get();
            root.adBannerHelper = (AdBannerHelper) appCtx.adBannerHelperProvider.get();
            root.tipRepository = (TipRepository) appCtx.tipRepositoryProvider.get();
            root.systemHelper = (DeviceInfo) appCtx.deviceInfoProvider.get();
            root.uiRepository = (UiRepository) appCtx.uiRepositoryProvider.get();
            BillingRepository unusedBilling = (BillingRepository) appCtx.billingRepositoryProvider.get();
            root.serverStatusRepository = (ServerStatusRepository) appCtx.serverStatusRepositoryProvider.get();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        // Later attaches also reach injectOnce, which returns at once after the first run.
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a wrapped context, so views inflated for this fragment get
        // the component-aware Context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refuses reattachment to a different Activity. If a wrapper already exists, it must
        // belong to this activity; otherwise checkState throws with the message below.
        Preconditions.checkState(componentManager == null ||
                        FragmentComponentManager.findActivity(componentManager) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initComponentManager();
        injectOnce();
    }
}
