/*
 * Handles an activity result for MainFragment according to kind: on Activity.RESULT_OK (-1), kind
 * 0 refreshes connect info in the owner's vpnCore, and any other kind shows a LoadingFragment
 * dialog.
 */
package app.main

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.settings.server.LoadingFragment

class ActivityResultHandler(val owner: MainFragment, val kind: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                if (result.resultCode == -1) {
                    val core = owner.vpnCore
                    core.updateConnectInfo(owner.requireContext(), owner.serverConfigRepository)
                }
            }
            else -> {
                if (result.resultCode == -1) {
                    val fragmentManager = owner.childFragmentManager
                    // Showing a dialog after state is saved would throw, so the result is dropped
                    // instead.
                    if (fragmentManager.isStateSaved) {
                        return
                    }
                    LoadingFragment().show(fragmentManager, "FastServerDialogFragment")
                }
            }
        }
    }
}
