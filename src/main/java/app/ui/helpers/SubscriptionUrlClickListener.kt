package app.ui.helpers

import bindings.FragmentAppSelectorBinding

import app.network.DeviceInfo

import app.settings.server.AutoDismissDialogFragment

import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager as j0_2

import com.galvino.core.share.data.store.ConfigStore
import com.galvino.vpn.R

/**
 * Copies one of three subscription URLs to the clipboard on click and shows a short tip;
 * actionType picks which URL.
 */
class SubscriptionUrlClickListener(
    private val systemHelper: DeviceInfo,
    private val configStore: ConfigStore,
    private val fragmentManager: j0_2,
    private val binding: FragmentAppSelectorBinding,
    private val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = (binding.root as LinearLayout).context
        // Only 0 and 1 are matched; any other actionType copies subShadowRocketUrl.
        when (actionType) {
            0 -> {
                systemHelper.copyToClipboard(configStore.subClashUrl)
                AutoDismissDialogFragment.showAutoDismissTip(fragmentManager, context.getString(R.string.copied_subscription))
            }

            1 -> {
                systemHelper.copyToClipboard(configStore.subV2rayUrl)
                AutoDismissDialogFragment.showAutoDismissTip(fragmentManager, context.getString(R.string.copied_subscription))
            }

            else -> {
                systemHelper.copyToClipboard(configStore.subShadowRocketUrl)
                AutoDismissDialogFragment.showAutoDismissTip(fragmentManager, context.getString(R.string.copied_subscription))
            }
        }
    }
}
