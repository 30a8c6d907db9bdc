/*
 * Click listener for LoadingFragment. Kind 0 dismisses the fragment, and any other kind opens
 * DiagnosticsActivity from the fragment's activity, which must be attached at that point.
 */
package app.settings.server

import android.view.View
import com.galvino.core.share.ui.activity.DiagnosticsActivity

class DialogClickListener2(private val owner: LoadingFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        when (kind) {
            0 -> owner.dismiss()
            else -> {
                val activity = owner.requireActivity()
                DiagnosticsActivity.start(activity)
            }
        }
    }
}
