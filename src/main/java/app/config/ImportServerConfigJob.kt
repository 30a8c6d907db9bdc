/*
 * Imports a server config that arrives encoded. It decodes the text with Libv2ray, parses the
 * JSON, re-encrypts its URIs through vpnCore, tags it as imported and hands it to the repository.
 * Progress goes to importStatus as Importing, then Updated, NoNeedUpdated or Fail. All posts use
 * postValue, so an observer may see only the last of two quick posts. Exceptions thrown after
 * decoding are not caught here and reach the caller.
 */
package app.config

import com.galvino.core.share.data.dto.local.ConfigSource
import com.galvino.core.share.data.dto.remote.RemoteServerConfig
import com.galvino.core.share.data.extensions.ImportConfigStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import libv2ray.Libv2ray

suspend fun ServerConfigImportViewModel.importServerConfigJob(encodedConfig: String) {
    // A decode failure becomes null and posts Fail before anything else.
    val importedConfig = try {
        Libv2ray.decodeImportConfig(encodedConfig)
    } catch (e: Exception) {
        null
    }
    importedConfig ?: return importStatus.postValue(ImportConfigStatus.Fail)
    withContext(Dispatchers.Main) {
        importStatus.postValue(ImportConfigStatus.Importing)
    }
    val importConfig = jsonHelper.fromJson(importedConfig)
    if (importConfig != null) {
        importConfig.reEncryptUri(vpnCore)
        importConfig.source = ConfigSource.Import
        withContext(Dispatchers.Main) {
            val updated = serverConfigRepository.applyServerConfig(importConfig)
            // The boolean from applyServerConfig picks the outcome: true gives Updated, false
            // gives NoNeedUpdated.
            importStatus.postValue(if (updated) ImportConfigStatus.Updated else ImportConfigStatus.NoNeedUpdated)
        }
    } else {
        withContext(Dispatchers.Main) {
            importStatus.postValue(ImportConfigStatus.Fail)
        }
    }
}
