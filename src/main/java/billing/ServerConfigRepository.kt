/*
 * Holds the server list and the selected server for a VPN client, and exposes both through
 * LiveData. At construction it loads a config from the store, or else the bundled "server_config"
 * asset after decoding and parsing, or else an empty fallback, and passes it to applyServerConfig.
 * applyServerConfig drops configs older than the current one, persists the new one, converts it to
 * a local list and reselects a server. selectServer decrypts and parses a server's URI, stores it
 * as the current connection config, then persists the choice. Methods that set LiveData values
 * must run on the main thread.
 */
package billing

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.core.Logger
import app.network.AnalyticsReporter
import app.network.RemoteConfigParser
import app.pager.AppHolder
import app.util.parseServerConfig
import app.core.AppContextHolder
import app.belnovia.ConnectManager
import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.local.ServerConfig
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.galvino.core.share.data.store.ConfigStore
import com.galvino.vpn.R
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import libv2ray.Libv2ray

class ServerConfigRepository(
    private val app: Context,
    private val configStore: ConfigStore,
    private val vpnCore: ConnectManager,
    jsonHelper: RemoteConfigParser,
    private val fcsServerConfigFetcher: AppHolder,
    private val logger: Logger,
    private val analyticsHelper: AnalyticsReporter,
    private val tipRepository: TipRepository,
) {
    val serverConfigLiveData = MutableLiveData<ServerConfig>()
    val selectedServerLiveData = MutableLiveData<ProxyServer>()
    private val serverCountLiveData = MutableLiveData<Int>()
    val loadingLiveData = MutableLiveData(false)

    init {
        // Restored before applyServerConfig runs, so that its reselection step can match this
        // server by remoteId in the loaded list.
        selectedServerLiveData.value = configStore.selectedServer
        applyServerConfig(
            configStore.serverConfig
                ?.also {
                    it.source = ConfigSource.Cache
                }
                ?: app.assets.open("server_config").bufferedReader()
                    .use { it.readText() }
                    .let { configText ->
                        // Any failure while decoding or parsing the bundled preset falls back below
                        runCatching {
                            try {
                                // Decode failures become null here, so the chain falls through to
                                // the empty Fallback config with timestamp -1.
                                Libv2ray.decodeImportConfig(configText)
                            } catch (_: Exception) {
                                null
                            }
                                ?.let { jsonHelper.fromJson(it) }
                                ?.also { it.reEncryptUri(vpnCore) }
                                ?.apply {
                                    // A preset has timestamp 0, so any fetched config with a
                                    // timestamp of 0 or more replaces it.
                                    this.serverTimestamp = 0L
                                    this.source = ConfigSource.Preset
                                }
                        }.getOrNull()
                    }
                ?: RemoteServerConfig(
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    -1L,
                    ConfigSource.Fallback
                )
        )
    }

    suspend fun fetchFcsServerConfig(): RemoteServerConfig? {
        return fcsServerConfigFetcher.fetchServerConfig()?.apply {
            // Tagging the config as Fcs makes applyServerConfig set loadingLiveData to true.
            this.source = ConfigSource.Fcs
        }
    }

    fun selectServer(server: ProxyServer): Boolean {
        val decryptedUri = try {
            server.getDecryptedUri(vpnCore)
        } catch (e: Exception) {
            // emit is a suspend call and selectServer is not, so the tip is sent from a new IO
            // coroutine while the method returns false at once.
            CoroutineScope(Dispatchers.IO).launch {
                tipRepository.tipFlow.emit(app.getString(R.string.desc_broken_server))
            }
            analyticsHelper.logError(server.encryptedUri, e)
            return false
        }
        val remarks = app.getString(
            R.string.server_remark,
            server.country,
            server.city,
            server.remoteId
        )
        // A parse failure gives null, and the server is then refused like an undecryptable one.
        val serverConfig = parseServerConfig(decryptedUri) ?: return false
        // The remark is set before the config is serialized with Gson as the v2ray ServerConfig
        // type and saved as the current config.
        serverConfig.remarks = remarks
        AppContextHolder.settings.value
            .setCurrentConfig(
                Gson().toJson(
                    serverConfig,
                    com.galvino.core.v2ray.dto.ServerConfig::class.java
                )
            )
        // The selection is persisted only after the config has been stored, so a refused server
        // never replaces the saved choice.
        configStore.selectedServer = server
        selectedServerLiveData.value = server
        return true
    }

    fun applyServerConfig(newServerConfig: RemoteServerConfig): Boolean {
        if (newServerConfig.source == ConfigSource.Fcs || newServerConfig.source == ConfigSource.Server) {
            loadingLiveData.value = true
        }

        // With no current config the stored value counts as -1, so any config is accepted. Equal
        // timestamps also pass: with current 100, a new 100 is applied and a new 99 returns false.
        if ((serverConfigLiveData.value?.serverTimestamp ?: -1L) > newServerConfig.serverTimestamp) {
            logger.log(
                "ServerConfigRepository",
                "[${newServerConfig.source}] server config is not updated, timestamp: ${newServerConfig.serverTimestamp}"
            )
            return false
        }
        logger.log(
            "ServerConfigRepository",
            "[${newServerConfig.source}] server config is updated, timestamp: ${newServerConfig.serverTimestamp}"
        )
        analyticsHelper.sendServerConfigUpdatedEvent(
            newServerConfig.source,
            newServerConfig.serverTimestamp
        )
        // Saved before conversion, so the next construction reads it back and tags it as Cache.
        configStore.serverConfig = newServerConfig

        newServerConfig
            .convertToToLocalServerConfig(vpnCore)
            .also { serverConfigLiveData.value = it }
            .also { serverCountLiveData.value = it.serverList.size }
            .also { newConfig ->
                selectedServerLiveData.value
                    ?.let { selected ->
                        newConfig.serverList.find {
                            // The match uses remoteId because the converted list holds new
                            // objects. If selectServer returns false, that result is a non-null
                            // Boolean, so the first-server branch does not run.
                            it.remoteId == selected.remoteId
                        }
                    }
                    ?.let { selectServer(it) }
                    ?: newConfig.serverList.firstOrNull()?.let {
                        // With an empty server list nothing is selected, and the earlier selection
                        // stays in selectedServerLiveData.
                        selectServer(it)
                    }
            }
        // The result reports only that the timestamp check passed, not whether a server was
        // selected.
        return true
    }
}
