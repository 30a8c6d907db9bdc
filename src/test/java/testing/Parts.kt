/*
 * Builds the same graph of app objects the app builds, so a test can call real repositories
 * through it. The eager properties are created in declaration order, each from those above it, so
 * moving one above what it uses would hand it an uninitialized null. The two repositories are
 * lazy. apiRepository reads serverConfigRepository, so asking for it builds both, and a test that
 * uses neither never builds them.
 */
package testing

import android.content.Context
import app.belnovia.AppMetaData
import app.belnovia.ConnectManager
import app.core.ApiRepository
import app.core.Logger
import app.network.AnalyticsReporter
import app.network.DeviceInfo
import app.network.NativeLibInterceptor
import app.network.NetworkState
import app.network.PackageNameInterceptor
import app.network.ProxyTester
import app.network.RemoteConfigParser
import app.network.SecurityContext
import app.network.SignatureInterceptor
import app.network.VersionInterceptor
import app.pager.AppHolder
import app.prefs.DeviceInfoProvider
import app.proxy2.ApiServiceFactory
import app.proxy2.CommonHeaderInterceptor
import app.proxy2.PremiumApi
import app.proxy2.ProxyRepository
import app.proxy2.ProxySelectorAdapter
import app.proxy2.RemoteApi
import billing.ConnectModeManager
import billing.ServerConfigRepository
import billing.SpeedTestManager
import billing.TipRepository
import com.galvino.core.share.data.store.AdStore
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.PremiumStore
import com.galvino.core.share.data.store.SpecialStore
import device.DeviceHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's parts wired as the program wires them, for tests that run through them. */
class Parts(val app: Context) {
    val device = DeviceHelper(app, DeviceInfoProvider(app))
    val meta = AppMetaData(app, device)
    val analytics = AnalyticsReporter(app, device, NetworkState(app), meta)
    val configStore = ConfigStore(app, meta, device)
    val vpnCore = ConnectManager(app, analytics, meta, device, ConnectModeManager(app, configStore, analytics))

    /**
     * Each call builds a fresh OkHttpClient and Retrofit, so the services made from separate calls
     * share no connection pool.
     */
    private fun retrofit() = Retrofit.Builder()
        .client(OkHttpClient.Builder().proxySelector(ProxySelectorAdapter(1)).build())
        .baseUrl("https://www.google.com")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val serverConfigRepository by lazy {
        ServerConfigRepository(
            app, configStore, vpnCore, RemoteConfigParser(),
            AppHolder(app, retrofit().create(RemoteApi::class.java), vpnCore, analytics), Logger(), analytics, TipRepository()
        )
    }

    val apiRepository by lazy {
        val common = CommonHeaderInterceptor(device, meta)
        val packageName = PackageNameInterceptor(app)
        val version = VersionInterceptor(app)
        val signature = SignatureInterceptor(app, null, SecurityContext(app, SpecialStore(app)))
        // This AppHolder comes from another constructor and is a separate instance from the one
        // inside serverConfigRepository.
        val nativeLib = NativeLibInterceptor(app, AppHolder(app, meta, configStore))
        // Speed tests reuse serverConfigRepository itself, so the config a test reads and the one
        // the speed test sees are the same object.
        val speedTest = SpeedTestManager(
            serverConfigRepository, ProxyTester(analytics, retrofit().create(PremiumApi::class.java)), analytics
        )
        // The same interceptor instances go both into the API service and into the repository, so
        // both apply identical headers and checks.
        val proxies = ProxyRepository(
            ApiServiceFactory.createApiService(common, meta, packageName, version, signature, nativeLib),
            meta, common, packageName, version, signature, nativeLib, analytics, speedTest
        )
        ApiRepository(app, proxies, configStore, meta, AdStore(app), PremiumStore(app), DeviceInfo(app))
    }
}
