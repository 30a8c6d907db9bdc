/*
 * Accepts URIs that carry an encoded server config and starts the import in viewModelScope.
 * Progress is exposed through importStatus, which begins at None. handleImportUri returns true
 * only when the URI matched and the job was launched. The import itself then runs
 * importServerConfigJob on the IO dispatcher.
 */
package app.config

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.AnalyticsReporter
import app.network.RemoteConfigParser
import app.strings.ObfuscatedStrings
import app.belnovia.ConnectManager
import billing.ServerConfigRepository
import com.galvino.core.share.data.extensions.ImportConfigStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerConfigImportViewModel(
    handle: SavedStateHandle,
    val serverConfigRepository: ServerConfigRepository,
    val vpnCore: ConnectManager,
    val jsonHelper: RemoteConfigParser,
    val analyticsHelper: AnalyticsReporter,
) : ViewModel() {

    val importStatus = MutableLiveData<ImportConfigStatus>(ImportConfigStatus.None)

    fun handleImportUri(uri: Uri): Boolean {
        var hasHandled = false
        // Both the authority and the path prefix must match. Any other URI returns false without
        // logging anything or changing importStatus.
        if (uri.authority == "api.vpnservice.example" && uri.path?.startsWith("/server/config/v2/") == true) {
            val table = ObfuscatedStrings.table
            AnalyticsReporter.logEvent(analyticsHelper, ObfuscatedStrings.decode(-1015295658910566654L, table))
            try {
                // Everything after the prefix is the encoded config, so the path
                // "/server/config/v2/abc" gives "abc". The path is non-null here because the
                // startsWith check required it.
                val encodedConfig = uri.path!!.substringAfter("/server/config/v2/")
                viewModelScope.launch(Dispatchers.IO) {
                    // JSON that is no config (such as `{}`, which has no server list) fails to read:
                    // a failed import, not a crash.
                    runCatching { importServerConfigJob(encodedConfig) }.onFailure { importStatus.postValue(ImportConfigStatus.Fail) }
                }
                // This is set right after launch, before the import finishes, so true means the
                // import started, not that it succeeded.
                hasHandled = true
            } catch (e: Throwable) {
                ObfuscatedStrings.decode(-1015295873658931454L, table)
                val event = ObfuscatedStrings.decode(-1015295882248866046L, table)
                analyticsHelper.sendBundle(Bundle().apply {
                    putString(
                        ObfuscatedStrings.decode(-1015295959558277374L, table),
                        e.message ?: ObfuscatedStrings.decode(-1015295989623048446L, table)
                    )
                }, event)
            }
        }
        return hasHandled
    }


}
