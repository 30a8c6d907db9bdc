/*
 * Loads remote configuration from two places and publishes the outcome as LiveData.
 * fetchServerConfig reads the main config through the API repository, copies its settings into
 * ConfigStore and the traffic manager, and merges server status. fetchFcsConfig pulls server
 * config from the repository and reports progress on fcsStatus. refresh starts both concurrently
 * in viewModelScope, so neither waits for the other and both end with the view model. The fetch
 * methods run off the main thread, so they publish with postValue and switch to the main
 * dispatcher for their actions.
 */
package app.config

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ApiRepository
import app.core.Logger
import app.network.ExecutorPools
import billing.PremiumViewModel as DirectPremiumRepository
import billing.DirectSubscriptionCoroutine
import billing.ServerConfigRepository
import billing.ServerStatusRepository
import billing.TrafficManager
import com.galvino.core.share.data.dto.remote.Update
import com.galvino.core.share.data.extensions.ConfigStatus
import com.galvino.core.share.data.extensions.V5AdPlan
import com.galvino.core.share.data.store.ConfigStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
@HiltViewModel
class ServerConfigViewModel2 @Inject constructor(
    handle: SavedStateHandle,
    private val serverApi: ApiRepository,
    @JvmField val serverConfigRepository: ServerConfigRepository,
    @JvmField val serverStatusRepository: ServerStatusRepository,
    private val trafficRepository: TrafficManager,
    private val configStore: ConfigStore,
    private val logger: Logger,
    private val directPremiumRepository: DirectPremiumRepository,
) : ViewModel() {

    /**
     * An empty string means no error. It is set to the server's message on a forbidden result and
     * cleared on any non-null result that is not forbidden.
     */
    val errorMessage = MutableLiveData<String>("")
    val mainConfigUpdate = MutableLiveData<Update?>()

    @JvmField val serverStatus = MutableLiveData<ConfigStatus>()

    val fcsStatus = MutableLiveData<ConfigStatus>()



    /**
     * Returns false on no result, a forbidden result, a non-success result or missing data.
     * Settings in data are written before the success check, so a non-success result that carries
     * data still updates the store.
     */
    suspend fun fetchServerConfig(): Boolean {
        logger.log("S", "Start to fetch config from server")
        val configResult = serverApi.fetchMainConfig()
        if (configResult == null) {
            return false
        }
        if (configResult.isForbid()) {
            errorMessage.postValue(configResult.errMsg)
            return false
        }
        errorMessage.postValue("")

        mainConfigUpdate.postValue(configResult.data?.update)
        configResult.data?.let { rawConfig ->
            rawConfig.appConfig?.let { appConfig ->
                appConfig.limitAutoDisconnectDurationMillis?.let {
                    configStore.configAutoDisconnectDurationMillis = it.toLong()
                }
                appConfig.limitMonthBandwidthKilobytes?.let {
                    configStore.configMonthBandwidthKilobytes = it.toLong()
                }

                appConfig.subClashUrl?.let {configStore.subClashUrl = it }
                appConfig.subV2rayUrl?.let {configStore.subV2rayUrl = it }
                appConfig.subShadowRocketUrl?.let {configStore.subShadowRocketUrl = it }
                // Codes 1, 2 and 4 map to their own plans; every other code, 0 or 3 for example,
                // falls to P3.
                appConfig.v5AdPlan?.let { configStore.v5AdPlan = (
                    when(it) {
                        1 -> V5AdPlan.P1
                        2 -> V5AdPlan.P2
                        4 -> V5AdPlan.P4
                        else -> V5AdPlan.P3
                    }
                ) }

                appConfig.forbidWatchAd?.let { configStore.forbidWatchAd = it.toInt() }

            }
            rawConfig.userConfig?.let { appConfig ->
                appConfig.inviteCode?.let {
                    configStore.inviteCode = it
                }

                appConfig.bandwidthInfo?.let { it ->
                    trafficRepository.saveBandwidthInfo(it)
                }

                // The subscription check runs on the caller's dispatcher, and only the resulting
                // DirectSubscriptionCoroutine is run on main.
                if (appConfig.crashReportKey != null) {
                    val purchaseSubscription = directPremiumRepository.verifySubscription(rawConfig.userConfig?.crashReportKey)
                    withContext(Dispatchers.Main) {
                        DirectSubscriptionCoroutine(purchaseSubscription, rawConfig, directPremiumRepository)()
                    }
                }

            }

        }

        if (configResult.isSuccess() == false) {
            return false
        }

        val dto = configResult.data
        if (dto == null) {
            return false
        }
        logger.log("S", "Successful: Fetch config from server")

        // Server status is merged only when a serverConfig section is present; true is returned
        // either way once data exists.
        dto.serverConfig?.let {
            withContext(Dispatchers.Main) {
                ServerStatusMergeAction(this@ServerConfigViewModel2, dto, null).invokeSuspend(Unit)
            }
        }

        return true

    }

    suspend fun fetchFcsConfig(): Boolean {
        logger.log("S", "Start to fetch config from FCS")

        // Pulling is posted first; a null result ends in Error, otherwise Done is posted only
        // after the sync action on main has finished.
        fcsStatus.postValue(ConfigStatus.Pulling)

        val configData = serverConfigRepository.fetchFcsServerConfig()
        if (configData == null) {
            fcsStatus.postValue(ConfigStatus.Error)
            return false
        }
        logger.log("S", "Successful: Fetch config from FCS")

        withContext(Dispatchers.Main) {
            ServerConfigSyncAction(this@ServerConfigViewModel2, configData, null).invokeSuspend(Unit)
        }

        val nowMs = System.currentTimeMillis()
        // Month-day and 24-hour time with seconds in the device locale, carried inside Done as the
        // time of the last sync.
        val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
        val nowPresent = dateFormat.format(Date(nowMs))


        fcsStatus.postValue(ConfigStatus.Done(nowPresent))

        return true
    }

    fun refresh() {

        // setValue requires refresh to be called on the main thread. The two launches below are
        // independent, and which finishes first is not fixed.
        serverStatus.value = ConfigStatus.Pulling

        // 发起网络请求1
        viewModelScope.launch(ExecutorPools.networkDispatcher) {
            ConfigRefreshAction(this@ServerConfigViewModel2)()
        }

        // 发起网络请求2
        viewModelScope.launch(Dispatchers.IO) {
            fetchFcsConfig()
        }

    }
}
