/*
 * Loads the main remote config in three steps: a direct API call, then every proxy server in the
 * repository's current list in parallel, then the repository's own fetchFcsServerConfig.
 * fetchStage records which step first delivered a config. A forbidden response or a forced update
 * ends the flow with FetchConfigResult.Forbid. Otherwise the config is applied to the repository
 * and reported as Success with its server count, or as Fail with the last known server timestamp.
 * For non-premium users a success also waits for the test-state LiveData and publishes a
 * diagnostics summary.
 */
package app.config

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.belnovia.AppMetaData as AppIdProvider
import app.network.DeviceInfo
import app.network.NativeLibInterceptor
import app.network.NetworkState
import app.network.PackageNameInterceptor
import app.network.SignatureInterceptor
import app.network.VersionInterceptor
import app.proxy2.ApiClient
import app.proxy2.ApiServiceFactory
import app.proxy2.CommonHeaderInterceptor
import app.proxy2.PremiumApi
import app.belnovia.AppMetaData
import app.belnovia.ConnectManager
import billing.PremiumLiveDataHolder
import billing.ServerConfigRepository
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.convertToProxyEndPoint
import com.galvino.core.share.data.dto.remote.BaseResponse
import com.galvino.core.share.data.dto.remote.MainConfig
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.galvino.core.share.data.extensions.DiagnosticsResult
import com.galvino.core.share.data.extensions.FetchConfigResult
import com.galvino.core.share.data.extensions.SiteTestResult
import com.galvino.core.share.data.store.AdStore
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.core.share.data.store.PremiumStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * Each observable result has its own MutableLiveData; delayedStatusRefresh reads the five test
 * states together, and only an explicit false counts as a failed check.
 */
class ServerConfigViewModel(
    handle: SavedStateHandle,
    val application: Application,
    val apiService: ApiClient,
    val testService: PremiumApi,
    val configStore: ConfigStore,
    val appMetaData: AppMetaData,
    val adStore: AdStore,
    val premiumStore: PremiumStore,
    val serverConfigRepository: ServerConfigRepository,
    val commonInterceptor: CommonHeaderInterceptor,
    val zzxInterceptor: PackageNameInterceptor,
    val aInterceptor: VersionInterceptor,
    val zInterceptor: SignatureInterceptor,
    val eInterceptor: NativeLibInterceptor,
    val vpnCore: ConnectManager,
    val networkHelper: NetworkState,
    val premiumRepository: PremiumLiveDataHolder,
    val systemHelper: DeviceInfo
) : ViewModel() {

    val progressState = MutableLiveData<Boolean>()

    /**
     * Read by delayedStatusRefresh, where a null value is treated as false.
     */
    val premiumState = MutableLiveData<Boolean>()

    val trialState = MutableLiveData<Boolean>()

    /**
     * A null value, meaning the test has not reported yet, is not counted as a failure.
     */
    val tcpTestState = MutableLiveData<Boolean>()

    val udpTestState = MutableLiveData<Boolean>()

    val httpTestState = MutableLiveData<Boolean>()

    val dnsTestState = MutableLiveData<Boolean>()

    val pingTestState = MutableLiveData<Boolean>()

    /**
     * Receives Forbid, Success or Fail from fetchRemoteConfig, and a second Success from
     * delayedStatusRefresh after the diagnostics run.
     */
    val fetchResult = MutableLiveData<FetchConfigResult>()

    val serverListState = MutableLiveData<ProxyServer>()

    val selectedServerState = MutableLiveData<Pair<ProxyServer, Long>>()

    val statusMessage = MutableLiveData<Boolean>()

    val siteTestResult = MutableLiveData<DiagnosticsResult>()

    // Which source delivered the config first: 1 direct, 2 through a proxy server, 3 the repository fallback
    var fetchStage = 0
    /**
     * Writes to LiveData off the main thread use postValue; the success branch switches to Main
     * and sets values directly.
     */
    internal suspend fun fetchRemoteConfig() {
        // Ref.ObjectRef gives the parallel async blocks one shared slot, and the null check before
        // each write keeps only the first non-null response.
        val firstResponse = Ref.ObjectRef<BaseResponse<MainConfig>?>()
        firstResponse.element = requestBaseResponse()

        // fetchStage changes only while it is still 0, so a stage from an earlier call is kept; a
        // direct success here sets 1, and the later checks leave it alone.
        if (firstResponse.element != null && fetchStage == 0) fetchStage = 1

        if (firstResponse.element == null) {
            // Direct request failed: try every known proxy server in parallel
            val serverConfig = serverConfigRepository.serverConfigLiveData.value
            // A missing config or server list gives no jobs, so the flow falls through to the
            // repository fallback.
            val connections = serverConfig?.serverList ?: emptyList()
            val jobs = connections.map { connection ->
                viewModelScope.async(Dispatchers.IO) {
                    try {
                        // Any exception is caught here, so one failing proxy does not cancel the
                        // other requests.
                        val response = fetchBaseResponse(connection)

                        if (response != null && firstResponse.element == null) {
                            firstResponse.element = response
                        }
                    } catch (_: Exception) {
                    }
                }
            }
            // Waits for every proxy even after one has answered, so this step lasts as long as the
            // slowest proxy request.
            jobs.forEach { it.await() }
        }
        // This can only be reached with 0 when the direct call failed and a proxy answered,
        // because a direct success has already set 1.
        if (firstResponse.element != null && fetchStage == 0) fetchStage = 2
        val baseResponse = firstResponse.element
        if (baseResponse != null) {
            // A forbidden response stops here, before the repository is touched.
            if (baseResponse.isForbid()) {
                fetchResult.postValue(FetchConfigResult.Forbid)
                return
            } else {
                val mainConfig = baseResponse.data
                // A forced update is also reported as Forbid.
                val isForbidden = mainConfig?.update?.force == true
                if (isForbidden) {
                    fetchResult.postValue(FetchConfigResult.Forbid)
                    return
                }
            }
        }

        var config: RemoteServerConfig? = null

        if (baseResponse != null) {
            // A response whose data is null leaves config null and skips the repository fallback,
            // so the flow ends in Fail.
            config = baseResponse.data?.serverConfig
            config?.source = ConfigSource.Server
        } else {
            // Runs only when neither the direct path nor any proxy returned a response; a non-null
            // result sets fetchStage to 3.
            config = serverConfigRepository.fetchFcsServerConfig()
            if (config != null && fetchStage == 0) fetchStage = 3
        }
        if (config != null) {
            withContext(Dispatchers.Main) {
                val serverListChanged = false
                serverConfigRepository.applyServerConfig(config)

                if (!serverListChanged) {
                    // Reports the size of the applied server list, so a config with 12 servers
                    // gives Success(12).
                    fetchResult.value = FetchConfigResult.Success(config.serverList.size)
                    // A premium status of null or false both lead to the diagnostics wait; only
                    // true skips it.
                    if (premiumRepository.premiumStatus.value != true) {
                        delayedStatusRefresh()
                    }
                }

            }
        } else {
            val serverConfig = serverConfigRepository.serverConfigLiveData.value
            // Fail carries the timestamp of the config the repository already holds, or 0 when
            // none is loaded.
            fetchResult.postValue(FetchConfigResult.Fail(serverConfig?.serverTimestamp ?: 0))
        }
    }

    /**
     * Gives the checks up to 20 seconds, summarises whatever states are set, publishes the
     * summary, clears progress and reposts Success with the repository's current server count.
     */
    internal suspend fun delayedStatusRefresh() {
        try {
            // On timeout, withTimeout throws TimeoutCancellationException, which is caught below,
            // so the summary is built from partial results.
            withTimeout(20_000) {
                waitForTestStates()
            }
        } catch (_: Exception) {
        }

        val isPremium = premiumState.value ?: false
        val isTrial = trialState.value ?: false
        // Counts checks that reported false; for example TCP false, UDP true and the other three
        // still null gives 1.
        val failCount = listOf(
            tcpTestState.value == false,
            udpTestState.value == false,
            httpTestState.value == false,
            dnsTestState.value == false,
            pingTestState.value == false
        ).count { it }

        withContext(Dispatchers.Main) {
            PublishDiagnosticsResult(
                viewModel = this@ServerConfigViewModel,
                isEmptyServerListRemotely = isPremium,
                hasNetConnection = isTrial,
                totalServerList = failCount
            ).invoke(this)
            // Progress is cleared only after the diagnostics result has been published.
            progressState.value = false
            val serverConfig = serverConfigRepository.serverConfigLiveData.value
            fetchResult.value = FetchConfigResult.Success(serverConfig?.serverList?.size ?: 0)
        }
    }

    /**
     * Turns the latency probe into a boolean: a completed ping gives true and any exception gives
     * false; the measured time is not passed on.
     */
    internal suspend fun runSiteTest(url: String, resultLiveData: MutableLiveData<Boolean>) {
        when (measureSiteLatency(url)) {
            is SiteTestResult.Fail -> resultLiveData.postValue(false)
            is SiteTestResult.Success -> resultLiveData.postValue(true)
        }
    }


    /**
     * Times one ping in wall-clock milliseconds: a ping sent at 1000 that returns at 1250 gives
     * Success(250).
     */
    private suspend fun measureSiteLatency(url: String): SiteTestResult {
        val start = System.currentTimeMillis()
        try {
            testService.ping(url)
        } catch (error: Exception) {
            return SiteTestResult.Fail(error)
        }
        return try {
            SiteTestResult.Success((System.currentTimeMillis() - start).toInt())
        } catch (error: Exception) {
            SiteTestResult.Fail(error)
        }
    }

    /**
     * Sends the direct request through the injected apiService; any exception becomes null, which
     * fetchRemoteConfig treats as a failed direct path.
     */
    private suspend fun requestBaseResponse(): BaseResponse<MainConfig>? {
        return try {
            val timezoneId = TimeZone.getDefault().id
            // Locale tags are joined with commas, so two tags give "en-US,fr-FR".
            val languageTag = systemHelper.getLocaleTags().joinToString(",")

            with(this) {
                apiService.getMainConfig(
                    configStore.fcsToken,
                    (appMetaData as AppIdProvider).appId,
                    adStore.adId,
                    premiumStore.goldVipGoogleVerifiedSubscription?.purchaseToken,
                    premiumStore.silverVipGoogleVerifiedSubscription?.purchaseToken,
                    1,
                    timezoneId,
                    languageTag
                )
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Builds a new API service for each proxy, pointed at that proxy's converted endpoint, and
     * sends the same arguments as requestBaseResponse; any exception becomes null.
     */
    internal suspend fun fetchBaseResponse(connection: ProxyServer): BaseResponse<MainConfig>? = try {
        ApiServiceFactory.createApiService(
            commonInterceptor = commonInterceptor,
            appMetaData = appMetaData,
            zzxInterceptor = zzxInterceptor,
            aInterceptor = aInterceptor,
            zInterceptor = zInterceptor,
            eInterceptor = eInterceptor,
            apiBaseUrl = connection.convertToProxyEndPoint()
        ).getMainConfig(
            configStore.fcsToken,
            (appMetaData as AppIdProvider).appId,
            adStore.adId,
            premiumStore.goldVipGoogleVerifiedSubscription?.purchaseToken,
            premiumStore.silverVipGoogleVerifiedSubscription?.purchaseToken,
            1,
            TimeZone.getDefault().id,
            systemHelper.getLocaleTags().joinToString(",")
        )
    } catch (e: Exception) {
        null
    }
}
