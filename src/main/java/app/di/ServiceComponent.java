package app.di;

import app.billing.ui.BillingActivityInjector;
import app.billing.ui.BillingEntryPoint;
import app.billing.ui.PurchaseEntryPoint;
import app.billing.ui.SubscriptionEntryPoint;

import app.builder.ComponentBuilder;

import app.pager.AppHolder;

import app.main.ServerStateListener;

import app.tile.TileEntryPoint;

import app.belnovia.AppMetaData;

import Y2.u_2;

import android.content.Context;

import com.galvino.core.share.data.store.ConfigStore;

/**
 * Component that takes both the app-wide graph and a module graph, and serves billing, purchase,
 * subscription, tile and server-state entry points from them.
 */
public final class ServiceComponent implements
        BillingEntryPoint,
        PurchaseEntryPoint,
        SubscriptionEntryPoint,
        BillingActivityInjector,
        ServerStateListener,
        TileEntryPoint,
        k5.a_2,
        l5.g_2,
        n5.a_2 {

    /**
     * Holds a reference to this same instance, so code that reads the field gets back this
     * component.
     */
    public final ServiceComponent self = this;
    public final AppComponent singletonComponent;
    public final ModuleComponent moduleComponent;

    public ServiceComponent(
            AppComponent singletonComponent,
            ModuleComponent moduleComponent) {
        this.singletonComponent = singletonComponent;
        this.moduleComponent = moduleComponent;
    }

    // ============= Providers =============

    public final g.q_2 a() {
        // 12 entries: all mapped to true
        a.a_2.h(12, "expectedSize");
        C.d_2 builder = new C.d_2(12, 3);
        builder.l("H1.b", Boolean.TRUE);
        builder.l("H1.g", Boolean.TRUE);
        builder.l("H1.n", Boolean.TRUE);
        builder.l("H1.p", Boolean.TRUE);
        builder.l("H1.I", Boolean.TRUE);
        builder.l("H1.S", Boolean.TRUE);
        builder.l("H1.U", Boolean.TRUE);
        builder.l("H1.Z", Boolean.TRUE);
        builder.l("H1.a0", Boolean.TRUE);
        builder.l("H1.f0", Boolean.TRUE);
        builder.l("H1.m0", Boolean.TRUE);
        builder.l("H1.o0", Boolean.TRUE);
        u_2 map = builder.d();
        o5.b_2 factory = new o5.b_2(map);
        // The numbers 15 and 6 are passed through unchanged. They must stay in line with whatever
        // the receiving classes switch on.
        ComponentBuilder dependencies = new ComponentBuilder(singletonComponent, moduleComponent, 15, false);
        return new g.q_2(factory, dependencies, 6, false);
    }

    /**
     * Builds a new AppHolder on every call from the application context plus the metadata and
     * config store taken from the app-wide providers.
     */
    public final AppHolder createPurchaseHelper() {
        Context context = singletonComponent.application.a;
        // The context is passed to s6.d_2.I before it is used, the same step every Application
        // lookup in this package performs.
        s6.d_2.I(context);
        AppMetaData metaData = (AppMetaData) singletonComponent.appMetaDataProvider.get();
        ConfigStore configStore = (ConfigStore) singletonComponent.configStoreProvider.get();
        return new AppHolder(context, metaData, configStore);
    }
}
