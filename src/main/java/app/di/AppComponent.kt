package app.di

import app.components.ComponentEntry
import app.components.SingletonEntry
import app.context.AppContextModule
import app.core.ApiRepository
import app.core.Logger
import app.entry.AppEntryPoint
import app.generated.GeneratedGraph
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
 * Dependency graph root. Every shared object is reached through a provider field keyed by an index
 * that ServiceFactory maps to a concrete type.
 */
class AppComponent(
    val metaSource: AppMetaSource,
    val application: AppContextModule,
    val bootstrap: AppMetaModule
) : ComponentEntry,
    AppEntryPoint,
    GeneratedGraph,
    SingletonEntry,
    ApplicationGraph {
    val self: AppComponent = this
    /**
     * Declaration order matters. ScopedProviders.singleton receives this component while it is
     * still being constructed, so a provider must not be resolved before the field it reads has
     * been assigned. Fields are ordered so that dependencies come first.
     */
    val deviceHelperProvider: InstanceProvider = ScopedProviders.singleton(this, 3)
    val deviceHelperHolder: InstanceProvider = ScopedProviders.singleton(this, 2)
    val networkStateProvider: InstanceProvider = ScopedProviders.singleton(this, 4)
    val appMetaProvider: InstanceProvider = ScopedProviders.singleton(this, 5)
    val analyticsReporterProvider: InstanceProvider = ScopedProviders.singleton(this, 1)
    val configStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 7)
    val connectModeProvider: InstanceProvider = ScopedProviders.singleton(this, 6)
    val connectManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 0)
    val tipRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 8)
    val uiRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 9)
    val adStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 10)
    val remoteConfigParserProvider: InstanceProvider = ScopedProviders.singleton(this, 13)
    val remoteApiProvider: InstanceProvider = ScopedProviders.singleton(this, 14)
    val serverConfigRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 12)
    val premiumApiProvider: InstanceProvider = ScopedProviders.singleton(this, 15)
    val speedTestManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 11)
    val adConsentManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 16)
    val commonHeaderInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 20)
    val packageNameInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 21)
    val versionInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 22)
    val specialStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 25)
    val securityContextProvider: InstanceProvider = ScopedProviders.singleton(this, 24)
    val signatureInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 23)
    val nativeLibInterceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 26)
    val apiClientProvider: InstanceProvider = ScopedProviders.singleton(this, 19)
    /**
     * Despite its name, this provider yields ProxyRepository (index 18), and
     * createPremiumRequester casts it to that type.
     */
    val interceptorProvider: InstanceProvider = ScopedProviders.singleton(this, 18)
    val premiumStoreProvider: InstanceProvider = ScopedProviders.singleton(this, 27)
    /**
     * Despite its name, this provider yields DeviceInfo (index 28).
     */
    val premiumFeatureProvider: InstanceProvider = ScopedProviders.singleton(this, 28)
    val trafficManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 17)
    val billingRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 31)
    val googlePremiumRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 30)
    val premiumViewModelProvider: InstanceProvider = ScopedProviders.singleton(this, 32)
    val premiumLiveDataHolderProvider: InstanceProvider = ScopedProviders.singleton(this, 29)
    val appServicesProvider: InstanceProvider = ScopedProviders.singleton(this, 33)
    val vpnMonitorProvider: InstanceProvider = ScopedProviders.singleton(this, 35)
    val adLoaderProvider: InstanceProvider = ScopedProviders.singleton(this, 36)
    val trafficReporterProvider: InstanceProvider = ScopedProviders.singleton(this, 37)
    val adManagerProvider: InstanceProvider = ScopedProviders.singleton(this, 34)
    val adBannerHelperProvider: InstanceProvider = ScopedProviders.singleton(this, 38)
    val serverStatusRepositoryProvider: InstanceProvider = ScopedProviders.singleton(this, 39)
    val proxySettingsViewModelProvider: InstanceProvider = ScopedProviders.singleton(this, 40)

    companion object {
        @JvmStatic
        fun createAdRequester(component: AppComponent): Logger {
            val appMetaData = component.appMetaProvider.get() as AppMetaData
            val logger = Logger()
            logger.appMetaData = appMetaData
            return logger
        }

        @JvmStatic
        fun createPremiumRequester(component: AppComponent): ApiRepository {
            return ApiRepository(
                component.application.context.also { NullChecks.requireProvided(it) },
                component.interceptorProvider.get() as ProxyRepository,
                component.configStoreProvider.get() as ConfigStore,
                component.appMetaProvider.get() as AppMetaData,
                component.adStoreProvider.get() as AdStore,
                component.premiumStoreProvider.get() as PremiumStore,
                component.premiumFeatureProvider.get() as DeviceInfo
            )
        }
    }
}
