/*
 * Click handler for the library-load failure screen. Action 0 calls openStorePage(null) on the
 * package helper, and other actions call the helper extension imported from app.pager.
 */
package app.billing.ui

import android.view.View
import app.pager.goToApkPure
import com.galvino.core.share.ui.activity.LoadLibraryFailActivity

class PackageHelperClickListener(private val activity: LoadLibraryFailActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.packageHelper.openStorePage(null)
            }
            else -> activity.packageHelper.goToApkPure()
        }
    }
}
