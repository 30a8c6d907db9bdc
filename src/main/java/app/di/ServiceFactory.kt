/*
 * Turns an integer index into the object bound to it, building each constructor argument by
 * calling back into the AppComponent's provider fields, so one get() can recursively trigger many
 * others. Indices 0 to 40 each have one branch, and each index matches one provider field on
 * AppComponent. The as casts succeed only while those numbers agree; otherwise a
 * ClassCastException is raised at the cast. Some arguments are built inline instead of through a
 * provider (ProxyTester, AppHolder, and the Logger and ApiRepository from the AppComponent
 * helpers), and those are new objects on every call. No branch's dependencies lead back to its own
 * index.
 */
package app.di

import app.ads.AdConsentManager
import app.ads.AdManager
import app.ads.AppServices
import app.prefs.DeviceInfoProvider
import device.DeviceHelper
import app.pager.AppHolder
import app.inject.InstanceProvider
import app.network.AdBannerHelper
import app.network.AdLoader
import app.network.AnalyticsReporter
import app.network.DeviceInfo
import app.network.NativeLibInterceptor
import app.network.NetworkState
import app.network.PackageNameInterceptor
import app.network.ProxyTester
import app.network.RemoteConfigParser
import app.network.SecurityContext
import app.network.SignatureInterceptor
import app.network.RewardVideoManager as TrafficReporter
import app.network.VersionInterceptor
import app.network.InterstitialAdManager as VpnMonitor
import app.proxy2.ApiClient
import app.proxy2.ApiServiceFactory
import app.proxy2.CommonHeaderInterceptor
import app.proxy2.PremiumApi
import app.proxy2.ProxyRepository
import app.proxy2.ProxySelectorAdapter
import app.proxy2.RemoteApi
import app.util.NullChecks
import app.belnovia.AppMetaData
import app.belnovia.ConnectManager
import billing.BillingRepository
import billing.ConnectModeManager
import billing.GooglePremiumRepository
import billing.PremiumLiveDataHolder
import billing.PremiumViewModel
import billing.ProxySettingsViewModel
import billing.ServerConfigRepository
import billing.ServerStatusRepository
import billing.SpeedTestManager
import billing.TipRepository
import billing.TrafficManager
import billing.UiRepository
import com.galvino.core.share.data.store.AdStore
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.PremiumStore
import com.galvino.core.share.data.store.SpecialStore
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates the instance that [AppComponent] binds to the given [index].
 */
class ServiceFactory(
    val container: AppComponent,
    val index: Int
) : InstanceProvider {
    /**
     * Caches nothing itself: every call runs the selected constructor again, and whether nested
     * values are shared depends on the provider fields it reads, not on this method.
     */
    override fun get(): Any =
        when (index) {
            // Worked trace for index 0: it asks for providers 1, 5, 2 and 6. Index 1 needs 2, 4
            // and 5; index 2 needs 3; index 5 needs 2; index 6 needs 7 and 1; and index 7 needs 5
            // and 2. So the first ConnectManager reaches indices 1 to 7.
            0 -> ConnectManager(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.analyticsReporterProvider.get() as AnalyticsReporter,
                container.appMetaProvider.get() as AppMetaData,
                container.deviceHelperHolder.get() as DeviceHelper,
                container.connectModeProvider.get() as ConnectModeManager
            )
            // AnalyticsReporter needs only DeviceHelper, NetworkState and AppMetaData. It does not
            // depend on ConnectModeManager, which is why index 6 can depend on it without a loop.
            1 -> AnalyticsReporter(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.deviceHelperHolder.get() as DeviceHelper,
                container.networkStateProvider.get() as NetworkState,
                container.appMetaProvider.get() as AppMetaData
            )
            // Reads deviceHelperProvider, which is index 3 and yields DeviceInfoProvider.
            // DeviceHelper itself sits at index 2 behind deviceHelperHolder.
            2 -> DeviceHelper(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.deviceHelperProvider.get() as DeviceInfoProvider
            )
            3 -> DeviceInfoProvider(container.application.context.also { NullChecks.requireProvided(it) })
            4 -> NetworkState(container.application.context.also { NullChecks.requireProvided(it) })
            // AppMetaData needs only DeviceHelper, so index 5 reaches 2 and 3. Many other branches
            // request index 5, either directly or through createAdRequester or
            // createPremiumRequester.
            5 -> AppMetaData(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.deviceHelperHolder.get() as DeviceHelper
            )
            6 -> ConnectModeManager(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.configStoreProvider.get() as ConfigStore,
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            // ConfigStore needs AppMetaData and DeviceHelper, both lower in the chain. This lets
            // ConnectModeManager (6) and many later branches depend on it without a loop.
            7 -> ConfigStore(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.appMetaProvider.get() as AppMetaData,
                container.deviceHelperHolder.get() as DeviceHelper
            )
            // Indices 8, 9, 13 and 39 are the only branches built with no arguments, so they touch
            // neither the context nor another provider.
            8 -> TipRepository()
            9 -> UiRepository()
            10 -> AdStore(container.application.context.also { NullChecks.requireProvided(it) })
            // ProxyTester is constructed inline, so each SpeedTestManager gets its own tester
            // holding the AnalyticsReporter and the short-timeout PremiumApi from index 15.
            // ServerConfigRepository (12) additionally pulls in ConnectManager and the RemoteApi
            // from index 14.
            11 -> SpeedTestManager(
                container.serverConfigRepositoryProvider.get() as ServerConfigRepository,
                ProxyTester(
                    container.analyticsReporterProvider.get() as AnalyticsReporter,
                    container.premiumApiProvider.get() as PremiumApi
                ),
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            // Takes two objects made fresh per call. The first is an AppHolder built here from the
            // context, RemoteApi (14), ConnectManager (0) and AnalyticsReporter (1), unlike the
            // three-argument AppHolder of branches 23 and 26. The second is a new Logger from
            // createAdRequester.
            12 -> ServerConfigRepository(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.configStoreProvider.get() as ConfigStore,
                container.connectManagerProvider.get() as ConnectManager,
                container.remoteConfigParserProvider.get() as RemoteConfigParser,
                AppHolder(
                    container.application.context.also { NullChecks.requireProvided(it) },
                    container.remoteApiProvider.get() as RemoteApi,
                    container.connectManagerProvider.get() as ConnectManager,
                    container.analyticsReporterProvider.get() as AnalyticsReporter
                ),
                AppComponent.createAdRequester(container),
                container.analyticsReporterProvider.get() as AnalyticsReporter,
                container.tipRepositoryProvider.get() as TipRepository
            )
            13 -> RemoteConfigParser()
            14 -> {
                container.appMetaProvider.get() as AppMetaData
                // Builds a dedicated OkHttp client that adds an HttpLoggingInterceptor and routes
                // through ProxySelectorAdapter(1). Retrofit then creates a RemoteApi
                // implementation whose relative paths resolve against the base URL set below and
                // whose bodies are converted with Gson.
                val client = OkHttpClient.Builder()
                    .addInterceptor(HttpLoggingInterceptor())
                    .proxySelector(ProxySelectorAdapter(1))
                    .build()
                Retrofit.Builder()
                    .client(client)
                    .baseUrl("https://www.google.com")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RemoteApi::class.java)
            }
            15 -> {
                container.appMetaProvider.get() as AppMetaData
                val unit = TimeUnit.SECONDS
                // Unlike index 14, this client limits read, write and connect to two seconds each
                // and turns off OkHttp's retry on connection failure. A failed connection through
                // ProxySelectorAdapter(2) is therefore reported rather than attempted again.
                // Branch 11 hands the resulting PremiumApi to ProxyTester.
                val client = OkHttpClient.Builder()
                    .addInterceptor(HttpLoggingInterceptor())
                    .proxySelector(ProxySelectorAdapter(2))
                    .readTimeout(2L, unit)
                    .writeTimeout(2L, unit)
                    .connectTimeout(2L, unit)
                    .retryOnConnectionFailure(false)
                    .build()
                Retrofit.Builder()
                    .client(client)
                    .baseUrl("https://www.google.com")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PremiumApi::class.java)
            }
            // Gets a new Logger from createAdRequester. The ad-related branches 35 to 38 all read
            // this provider at index 16.
            16 -> AdConsentManager(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.tipRepositoryProvider.get() as TipRepository,
                AppComponent.createAdRequester(container),
                container.appMetaProvider.get() as AppMetaData
            )
            // createPremiumRequester adds a new ApiRepository here. That reaches ProxyRepository
            // (18) and, through it, ApiClient (19), the interceptors 20 to 26 and SpeedTestManager
            // (11).
            17 -> TrafficManager(
                container.connectManagerProvider.get() as ConnectManager,
                container.configStoreProvider.get() as ConfigStore,
                AppComponent.createPremiumRequester(container)
            )
            // Receives the same interceptor providers that branch 19 uses to build ApiClient, so
            // ProxyRepository and the ApiClient get whatever instances those providers supply.
            18 -> ProxyRepository(
                container.apiClientProvider.get() as ApiClient,
                container.appMetaProvider.get() as AppMetaData,
                container.commonHeaderInterceptorProvider.get() as CommonHeaderInterceptor,
                container.packageNameInterceptorProvider.get() as PackageNameInterceptor,
                container.versionInterceptorProvider.get() as VersionInterceptor,
                container.signatureInterceptorProvider.get() as SignatureInterceptor,
                container.nativeLibInterceptorProvider.get() as NativeLibInterceptor,
                container.analyticsReporterProvider.get() as AnalyticsReporter,
                container.speedTestManagerProvider.get() as SpeedTestManager
            )
            // The values are fetched in a different order from the one createApiService takes: the
            // header interceptor is passed first and AppMetaData second.
            19 -> {
                val appMetaData = container.appMetaProvider.get() as AppMetaData
                val commonHeaderInterceptor =
                    container.commonHeaderInterceptorProvider.get() as CommonHeaderInterceptor
                val packageNameInterceptor =
                    container.packageNameInterceptorProvider.get() as PackageNameInterceptor
                val versionInterceptor = container.versionInterceptorProvider.get() as VersionInterceptor
                val signatureInterceptor = container.signatureInterceptorProvider.get() as SignatureInterceptor
                val nativeLibInterceptor = container.nativeLibInterceptorProvider.get() as NativeLibInterceptor
                // The last two parameters keep their defaults.
                ApiServiceFactory.createApiService(
                    commonHeaderInterceptor,
                    appMetaData,
                    packageNameInterceptor,
                    versionInterceptor,
                    signatureInterceptor,
                    nativeLibInterceptor
                )
            }
            20 -> CommonHeaderInterceptor(
                container.deviceHelperHolder.get() as DeviceHelper,
                container.appMetaProvider.get() as AppMetaData
            )
            21 -> PackageNameInterceptor(container.application.context.also { NullChecks.requireProvided(it) })
            22 -> VersionInterceptor(container.application.context.also { NullChecks.requireProvided(it) })
            // Builds its own three-argument AppHolder from the context, AppMetaData (5) and
            // ConfigStore (7). It also takes SecurityContext (24), which in turn needs
            // SpecialStore (25).
            23 -> SignatureInterceptor(
                container.application.context.also { NullChecks.requireProvided(it) },
                AppHolder(
                    container.application.context.also { NullChecks.requireProvided(it) },
                    container.appMetaProvider.get() as AppMetaData,
                    container.configStoreProvider.get() as ConfigStore
                ),
                container.securityContextProvider.get() as SecurityContext
            )
            24 -> SecurityContext(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.specialStoreProvider.get() as SpecialStore
            )
            25 -> SpecialStore(container.application.context.also { NullChecks.requireProvided(it) })
            // Creates a separate AppHolder with the same three arguments as branch 23, so the two
            // interceptors never share one holder object.
            26 -> NativeLibInterceptor(
                container.application.context.also { NullChecks.requireProvided(it) },
                AppHolder(
                    container.application.context.also { NullChecks.requireProvided(it) },
                    container.appMetaProvider.get() as AppMetaData,
                    container.configStoreProvider.get() as ConfigStore
                )
            )
            27 -> PremiumStore(container.application.context.also { NullChecks.requireProvided(it) })
            28 -> DeviceInfo(container.application.context.also { NullChecks.requireProvided(it) })
            // Pulls GooglePremiumRepository (30) and PremiumViewModel (32). Index 30 needs
            // BillingRepository (31), which needs ApiClient (19), and index 32 needs
            // ConnectManager (0), so this holder reaches both the network chain and the connection
            // chain.
            29 -> PremiumLiveDataHolder(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.googlePremiumRepositoryProvider.get() as GooglePremiumRepository,
                container.premiumViewModelProvider.get() as PremiumViewModel
            )
            30 -> GooglePremiumRepository(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.billingRepositoryProvider.get() as BillingRepository,
                container.premiumStoreProvider.get() as PremiumStore,
                AppComponent.createAdRequester(container),
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            31 -> BillingRepository(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.apiClientProvider.get() as ApiClient,
                container.appMetaProvider.get() as AppMetaData,
                AppComponent.createAdRequester(container),
                container.tipRepositoryProvider.get() as TipRepository,
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            32 -> PremiumViewModel(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.premiumStoreProvider.get() as PremiumStore,
                container.connectManagerProvider.get() as ConnectManager
            )
            // Calls createPremiumRequester and also reads TrafficManager (17), whose branch calls
            // createPremiumRequester as well. Building AppServices therefore involves two distinct
            // ApiRepository objects.
            33 -> app.ads.AppServices(
                container.application.context.also { NullChecks.requireProvided(it) },
                AppComponent.createPremiumRequester(container),
                container.trafficManagerProvider.get() as TrafficManager,
                container.tipRepositoryProvider.get() as TipRepository,
                container.configStoreProvider.get() as ConfigStore,
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            // Gathers providers 35, 36 and 37, each of which needs AdConsentManager (16) and
            // PremiumLiveDataHolder (29). It also takes TrafficManager (17) and a new Logger.
            34 -> AdManager(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder,
                container.vpnMonitorProvider.get() as VpnMonitor,
                container.adLoaderProvider.get() as AdLoader,
                container.trafficReporterProvider.get() as TrafficReporter,
                container.configStoreProvider.get() as ConfigStore,
                AppComponent.createAdRequester(container),
                container.trafficManagerProvider.get() as TrafficManager,
                container.tipRepositoryProvider.get() as TipRepository,
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            // VpnMonitor is the import alias for InterstitialAdManager, and TrafficReporter in
            // branch 37 is the alias for RewardVideoManager; the provider fields on AppComponent
            // use the alias names.
            35 -> VpnMonitor(
                container.adConsentManagerProvider.get() as AdConsentManager,
                container.appMetaProvider.get() as AppMetaData,
                container.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder,
                AppComponent.createAdRequester(container),
                container.tipRepositoryProvider.get() as TipRepository,
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            36 -> AdLoader(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.adConsentManagerProvider.get() as AdConsentManager,
                container.appMetaProvider.get() as AppMetaData,
                container.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder,
                AppComponent.createAdRequester(container),
                container.analyticsReporterProvider.get() as AnalyticsReporter,
                container.trafficManagerProvider.get() as TrafficManager,
                container.tipRepositoryProvider.get() as TipRepository
            )
            37 -> TrafficReporter(
                container.adConsentManagerProvider.get() as AdConsentManager,
                container.appMetaProvider.get() as AppMetaData,
                container.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder,
                AppComponent.createAdRequester(container),
                container.analyticsReporterProvider.get() as AnalyticsReporter
            )
            // Unlike branches 34 to 37, this one passes no AnalyticsReporter.
            38 -> AdBannerHelper(
                container.adConsentManagerProvider.get() as AdConsentManager,
                container.appMetaProvider.get() as AppMetaData,
                container.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder,
                AppComponent.createAdRequester(container)
            )
            39 -> ServerStatusRepository()
            // Index 40 is the highest bound index. Any other value falls to the else branch, which
            // throws AssertionError with the index as its detail message, and AppComponent's
            // fields use only 0 to 40.
            40 -> ProxySettingsViewModel(
                container.application.context.also { NullChecks.requireProvided(it) },
                container.configStoreProvider.get() as ConfigStore,
                container.premiumLiveDataHolderProvider.get() as PremiumLiveDataHolder
            )
            else -> throw AssertionError(index)
        }
}
