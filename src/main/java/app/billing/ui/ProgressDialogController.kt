/*
 * Observer callback that shows an InfoDialogFragment with the inviting progress message while a
 * LoadStatus is Loading, and dismisses it on Loaded or Error; the dialog is kept in the activity's
 * helper field between calls.
 */
package app.billing.ui

import com.galvino.vpn.R
import android.os.Bundle
import app.settings.server.InfoDialogFragment
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class ProgressDialogController(
    private val activity: GoogleSubscriptionActivity,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val state = value as LoadStatus
        if (state is LoadStatus.Error) {
            activity.helper?.dismissAllowingStateLoss()
        } else if (state == LoadStatus.Loaded) {
            activity.helper?.dismissAllowingStateLoss()
        } else if (state == LoadStatus.Loading) {
            if (activity.helper == null) {
                val message = activity.getString(R.string.inviting_progress)
                val dialogFragment = InfoDialogFragment()
                val args = Bundle()
                args.putString("message", message)
                dialogFragment.arguments = args
                activity.helper = dialogFragment
            } else {
                activity.helper
                    ?.dismissAllowingStateLoss()
            }
            activity.helper
                ?.show(activity.supportFragmentManager, "ProgressDialogFragment")
        }
    }
}
