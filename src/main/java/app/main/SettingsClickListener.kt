/*
 * Dispatches clicks from InviteFragment by an action code fixed at construction. Support clicks
 * open an external link or page through and copy support data through packageHelper. The debug,
 * premium and subscription codes start their screens, and the last two log an analytics message
 * first.
 */
package app.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.strings.ObfuscatedStrings
import com.galvino.vpn.R
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity
import com.galvino.core.share.ui.activity.PremiumActivity

/**
 * Codes without a branch, ACTION_SUBSCRIPTION (7) included, take the else branch, which logs and
 * opens GoogleSubscriptionActivity.
 */
class SettingsClickListener(private val owner : InviteFragment, private val action: Int) : View.OnClickListener {
    

    
    override fun onClick(v: View?) {
        when (action) {
            
            ACTION_SUPPORT -> {
                val activity = owner.requireActivity()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ObfuscatedStrings.decode(-879868522861L, ObfuscatedStrings.primaryTable)))
                // NEW_TASK lets the viewer start in its own task rather than on this app's back
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            ACTION_SUPPORT_NEXT -> owner.packageHelper.showNext()
            ACTION_SUPPORT_COPY -> {
                val packageHelper = owner.packageHelper
                packageHelper.copyToClipboard(null)
                // The success toast is shown as soon as copyToClipboard returns, whatever that
                // call did.
                Toast.makeText(packageHelper.context, packageHelper.context.getText(R.string.support_info_success), Toast.LENGTH_SHORT).show()
            }
            ACTION_SUPPORT_BACK -> owner.packageHelper.showCurrent()
            ACTION_DEBUG -> {
                DiagnosticsActivity.start(owner.requireActivity())
            }
            ACTION_PREMIUM -> {
                owner.analyticsHelper.logMessage(ObfuscatedStrings.decode(-1015303583125227774L, ObfuscatedStrings.secondaryTable))
                PremiumActivity.start(owner.requireActivity())
            }
            // ACTION_NEXT_FILE copies the same way as ACTION_SUPPORT_COPY but shows no toast.
            ACTION_NEXT_FILE -> owner.packageHelper.copyToClipboard(null)
            else -> {
                owner.analyticsHelper.logMessage(ObfuscatedStrings.decode(-1015303686204442878L, ObfuscatedStrings.secondaryTable))
                GoogleSubscriptionActivity.start(owner.requireActivity())
            }
        }
    }
    
    companion object {

        const val ACTION_DEBUG = 1
        const val ACTION_PREMIUM = 6
        const val ACTION_SUBSCRIPTION = 7
        const val ACTION_SUPPORT = 0
        const val ACTION_SUPPORT_NEXT = 3
        const val ACTION_SUPPORT_COPY = 4
        const val ACTION_SUPPORT_BACK = 5
        const val ACTION_NEXT_FILE = 2
    }
}
