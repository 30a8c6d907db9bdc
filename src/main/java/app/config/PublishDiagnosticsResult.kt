/*
 * Maps a test outcome onto one DiagnosticsResult in siteTestResult. It checks first whether a
 * server was selected, then whether the remote server list was empty.
 */
package app.config

import com.galvino.core.share.data.extensions.DiagnosticsResult
import kotlinx.coroutines.CoroutineScope

class PublishDiagnosticsResult(
    private val viewModel: ServerConfigViewModel,
    private val isEmptyServerListRemotely: Boolean,
    private val hasNetConnection: Boolean,
    private val totalServerList: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.selectedServerState.value != null) {
            if (isEmptyServerListRemotely) {
                viewModel.siteTestResult.value = DiagnosticsResult.HasAvailableServerWithOtherVpn
            } else {
                val value = viewModel.selectedServerState.value
                viewModel.siteTestResult.value = DiagnosticsResult.HasAvailableServer(value!!)
            }
        } else if (isEmptyServerListRemotely) {
            viewModel.siteTestResult.value = DiagnosticsResult.NoAvailableServerWithOtherVpn
        } else if (!hasNetConnection && totalServerList <= 0) {
            viewModel.siteTestResult.value = DiagnosticsResult.NoInternet
        } else {
            viewModel.siteTestResult.value = DiagnosticsResult.NoAvailableServer
        }
    }
}
