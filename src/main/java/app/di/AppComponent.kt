/*
 * Serves as the application-wide object graph. It implements the Hilt component and entry-point
 * interfaces and holds one InstanceProvider per binding, each created from this component and an
 * index from 0 to 40. ServiceFactory maps each of those indices to a constructor call that reads
 * its arguments back through the other provider fields, so a single get() can unfold a chain of
 * lookups. The subcomponent builders hand this same instance to ModuleComponent and
 * ReceiverComponent. The two companion helpers build a new Logger or ApiRepository on each call
 * rather than reading a provider field.
 */
package app.di

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint as ComponentEntry
import dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint as SingletonEntry
import app.context.AppContextModule
import app.core.ApiRepository
import app.core.Logger
import dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint as AppEntryPoint
import dagger.hilt.internal.GeneratedComponent as GeneratedGraph
import dagger.hilt.components.SingletonComponent as ApplicationGraph
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import android.app.Service
import app.inject.InstanceProvider
import app.meta.AppMetaModule
import app.network.DeviceInfo
import app.proxy2.ProxyRepository
import app.scope.ScopedProviders
import app.util.NullChecks
import app.belnovia.AppMetaData
import app.belnovia.AppMetaSource
import com.galvino.core.share.data.store.AdStore
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.PremiumStore

/**
 * ServiceFactory branches that need a Context read application.context, so the module must hold a
 * usable context before any provider's get() is called.
 */
class AppComponent(
    val metaSource: AppMetaSource,
    @JvmField val application: AppContextModule,
    val bootstrap: AppMetaModule
) : ComponentEntry,
    AppEntryPoint,
    GeneratedGraph,
    SingletonEntry,
    ApplicationGraph {
    val self: AppComponent = this
    /**
     * Index numbers must match the branches of ServiceFactory.get. Here index 3 yields
     * DeviceInfoProvider, while deviceHelperHolder below (index 2) yields DeviceHelper, which is
     * built from this provider's value.
     */
    @JvmField
    val deviceHelperProvider: InstanceProvider = ScopedProviders.singleton(this, 3)
    @JvmField
    val deviceHelperHolder: InstanceProvider = ScopedProviders.singleton(this, 2)
    @JvmField
    val networkStateProvider: InstanceProvider = ScopedProviders.singleton(this, 4)
    /**
     * Index 5 yields AppMetaData, one of the most widely read bindings. Building it pulls
     * DeviceHelper (2), which in turn pulls DeviceInfoProvider (3).
     */
    @JvmField
    val appMetaProvider: InstanceProvider = ScopedProviders.singleton(this, 5)
    @JvmField
    val analyticsReporterProvider: InstanceProvider = ScopedProviders.singleton(this, 1)
    @JvmField
    val configStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 7)
    @JvmField
    val connectModeProvider: InstanceProvider = ScopedProviders.singleton(this, 6)
    /**
     * Index 0 yields ConnectManager. Through its dependencies, its first get() reaches providers
     * 1, 2, 3, 4, 5, 6 and 7.
     */
    @JvmField
    val connectManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 0)
    @JvmField
    val tipRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 8)
    @JvmField
    val uiRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 9)
    @JvmField
    val adStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 10)
    @JvmField
    val remoteConfigParserProvider: InstanceProvider = ScopedProviders.singleton(this, 13)
    @JvmField
    val remoteApiProvider: InstanceProvider = ScopedProviders.singleton(this, 14)
    @JvmField
    val serverConfigRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 12)
    @JvmField
    val premiumApiProvider: InstanceProvider = ScopedProviders.singleton(this, 15)
    @JvmField
    val speedTestManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 11)
    @JvmField
    val adConsentManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 16)
    @JvmField
    val commonHeaderInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 20)
    @JvmField
    val packageNameInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 21)
    @JvmField
    val versionInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 22)
    @JvmField
    val specialStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 25)
    @JvmField
    val securityContextProvider: InstanceProvider = ScopedProviders.singleton(this, 24)
    @JvmField
    val signatureInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 23)
    @JvmField
    val nativeLibInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 26)
    /**
     * Index 19 yields whatever ApiServiceFactory.createApiService returns, assembled from
     * AppMetaData and the interceptor providers 20 to 23 and 26. Both ProxyRepository (18) and
     * BillingRepository (31) read it.
     */
    @JvmField
    val apiClientProvider: InstanceProvider = ScopedProviders.singleton(this, 19)
    /**
     * Yields ProxyRepository (index 18), and
     * createPremiumRequester casts it to that type.
     */
    @JvmField
    val proxyRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 18)
    @JvmField
    val premiumStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 27)
    /**
     * Yields DeviceInfo (index 28).
     */
    @JvmField
    val deviceInfoProvider: InstanceProvider = ScopedProviders.singleton(this, 28)
    /**
     * Index 17 yields TrafficManager, whose factory branch calls createPremiumRequester, so each
     * construction also makes its own ApiRepository.
     */
    @JvmField
    val trafficManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 17)
    @JvmField
    val billingRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 31)
    @JvmField
    val googlePremiumRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 30)
    @JvmField
    val premiumViewModelProvider: InstanceProvider = ScopedProviders.singleton(this, 32)
    @JvmField
    val premiumLiveDataHolderProvider: InstanceProvider = ScopedProviders.singleton(this, 29)
    @JvmField
    val appServicesProvider: InstanceProvider = ScopedProviders.singleton(this, 33)
    @JvmField
    val vpnMonitorProvider: InstanceProvider = ScopedProviders.singleton(this, 35)
    @JvmField
    val adLoaderProvider: InstanceProvider = ScopedProviders.singleton(this, 36)
    @JvmField
    val trafficReporterProvider: InstanceProvider = ScopedProviders.singleton(this, 37)
    @JvmField
    val adManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 34)
    @JvmField
    val adBannerHelperProvider: InstanceProvider = ScopedProviders.singleton(this, 38)
    @JvmField
    val serverStatusRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 39)
    @JvmField
    val proxySettingsViewModelProvider: InstanceProvider = ScopedProviders.singleton(this, 40)

    /**
     * Each invocation of the builder's lambda creates a new ModuleComponent that is given this
     * component.
     */
    override fun retainedComponentBuilder() = ActivityRetainedComponentBuilder { ModuleComponent(this) }

    /**
     * service() returns the builder without storing the Service, so build() produces a
     * ReceiverComponent that knows only this outer component. this@AppComponent is needed because
     * plain this inside the object refers to the builder.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
        override fun service(service: Service) = this
        override fun build() = ReceiverComponent(this@AppComponent)
    }

    /** No module binds the flag, so Hilt's fragment context fix stays off. */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    companion object {
        // Builds a new Logger on every call and gives it the AppMetaData from provider 5. Factory
        // branches 12, 16, 30, 31 and 34 to 38 each call this, so none of those objects share one
        // Logger.
        @JvmStatic
        fun createAdRequester(component: AppComponent): Logger {
            val appMetaData = component.appMetaProvider.get() as AppMetaData
            val logger = Logger()
            logger.appMetaData = appMetaData
            return logger
        }

        // Returns a new ApiRepository per call, wired from the context and providers 18, 7, 5, 10,
        // 27 and 28. Reaching the ProxyRepository (18) can pull in ApiClient and the interceptor
        // chain (19 to 26) plus SpeedTestManager (11). Branches 17 and 33 call it.
        @JvmStatic
        fun createPremiumRequester(component: AppComponent): ApiRepository {
            return ApiRepository(
                component.application.context.also { NullChecks.requireProvided(it) },
                component.proxyRepositoryProvider.get() as ProxyRepository,
                component.configStoreProvider.get() as ConfigStore,
                component.appMetaProvider.get() as AppMetaData,
                component.adStoreProvider.get() as AdStore,
                component.premiumStoreProvider.get() as PremiumStore,
                component.deviceInfoProvider.get() as DeviceInfo
            )
        }
    }
}
