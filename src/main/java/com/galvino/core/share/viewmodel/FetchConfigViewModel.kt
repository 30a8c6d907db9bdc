/*
 * Fetches configuration from two sources at the same time and stores server config text as
 * single-line Base64 through ServerConfigRepository. fetchConfig sets Pulling and launches one IO
 * coroutine per source in viewModelScope. The server path also reports errorMessage and updateInfo
 * through postValue. Both paths switch to the main dispatcher only to save.
 */
package com.galvino.core.share.viewmodel

import android.util.Base64

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galvino.core.share.data.extensions.ConfigStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import app.core.Logger as AppLogger

import repository.ConfigRepository
import repository.ServerConfigRepository

class FetchConfigViewModel(
    handle: SavedStateHandle,
    private val configRepository: ConfigRepository,
    private val serverConfigRepository: ServerConfigRepository,
    private val logger: AppLogger,
) : ViewModel() {
    companion object {
        private const val TAG = "FetchConfigViewModel"

        /**
         * Returns true only when a response exists, is not forbidden, reports success and carries
         * data. A null response leaves errorMessage unchanged, a forbidden one posts its errMsg,
         * and any other response clears it.
         */
        suspend fun fetchConfigFromServer(viewModel: FetchConfigViewModel): Boolean {
            viewModel.logger.log(TAG, "Start to fetch config from server")
            val resp = viewModel.configRepository.getMainConfig()
            if (resp == null) {
                return false
            } else if (resp.isForbid()) {
                viewModel.errorMessage.postValue(resp.errMsg)
                return false
            } else {
                viewModel.errorMessage.postValue("")
            }

            // This is posted before the success check, so update info from a failed response still
            // reaches observers, possibly as null.
            viewModel.updateInfo.postValue(resp.data?.update)

            if (!resp.isSuccess) {
                return false
            }

            val mainConfig = resp.data
            if (mainConfig == null) {
                return false
            } else {
                viewModel.logger.log(TAG, "Successful: Fetch config from server")
            }

            // If serverConfig is null, nothing is saved but the fetch still returns true.
            if (mainConfig.serverConfig != null) {
                withContext(Dispatchers.Main) {
                    val cfg = mainConfig.serverConfig
                    if (cfg == null) {
                        return@withContext
                    }

                    // The object's toString text is encoded to bytes, and NO_WRAP keeps the Base64
                    // output on one line.
                    val configEncoded = Base64.encodeToString(cfg.toString().toByteArray(), Base64.NO_WRAP)
                    viewModel.serverConfigRepository.saveServerConfig(configEncoded)
                }
            }

            return true
        }

        suspend fun fetchConfigFromFcs(viewModel: FetchConfigViewModel): Boolean {
            viewModel.logger.log(TAG, "Start to fetch config from FCS")

            // A null result returns false, but fetchConfig ignores this return value, so an FCS
            // result never changes configStatus.
            val fcsResult = viewModel.serverConfigRepository.fetchServerConfig() ?: return false
            viewModel.logger.log(TAG, "Successful: Fetch config from FCS")

            withContext(Dispatchers.Main) {
                val configEncoded = Base64.encodeToString(fcsResult.config.toByteArray(), Base64.NO_WRAP)
                viewModel.serverConfigRepository.saveServerConfig(configEncoded)
            }

            return true
        }
    }

    /**
     * An empty string means no error.
     */
    val errorMessage = MutableLiveData("")
    val updateInfo = MutableLiveData<Any?>()
    val configStatus = MutableLiveData<ConfigStatus>()

    /**
     * Status becomes Pulling right away; both fetches then run in parallel on IO, so whichever
     * saves last wins, and the server fetch ends configStatus as Done (its local time) or Error.
     */
    fun fetchConfig() {
        // setValue must run on the main thread, while the coroutines below run on IO and therefore
        // use postValue.
        configStatus.value = ConfigStatus.Pulling

        // fetch config data from server.
        viewModelScope.launch(Dispatchers.IO) {
            val ok = fetchConfigFromServer(this@FetchConfigViewModel)
            // The timestamp uses the device's default locale and time zone at the moment the
            // server fetch finishes.
            configStatus.postValue(if (ok) ConfigStatus.Done(SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Date())) else ConfigStatus.Error)
        }

        // fetch config data from FCS.
        viewModelScope.launch(Dispatchers.IO) {
            fetchConfigFromFcs(this@FetchConfigViewModel)
        }
    }
}
