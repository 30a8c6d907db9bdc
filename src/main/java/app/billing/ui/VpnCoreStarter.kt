/*
 * Wraps one suspend call that passes the activity and its configStore to updateConnectInfo.
 */
package app.billing.ui

import com.galvino.core.share.ui.activity.DiagnosticsActivity

class VpnCoreStarter(val activity: DiagnosticsActivity) {

    suspend fun start() {
        (activity.diagnosticsRepository).updateConnectInfo(activity, activity.configStore)
    }
}
