/*
 * Clickable text span that opens a support chat link through an ACTION_VIEW intent, sending a
 * start parameter built from the view model's invite code and the current billing status.
 */
package app.billing.ui

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import com.galvino.core.share.data.dto.remote.BotStartParameter
import com.galvino.core.share.data.extensions.LoadStatus
import com.galvino.core.share.ui.activity.GoogleSubscriptionActivity

class HelpBotLinkSpan(
    private val activity: GoogleSubscriptionActivity,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent("android.intent.action.VIEW")
        val viewModel = activity.viewModel
        // The BotStartParameter is appended through its toString; its error field is 1 only when
        // combinedStatusPublic holds LoadStatus.Error, and 0 otherwise.
        intent.data =
            Uri.parse(
                "https://t.me/example_support_account?start=" +
                        BotStartParameter(
                            case_ = 1,
                            id = viewModel.configStore.inviteCode,
                            error = if (viewModel.googleBillingRepository.combinedStatusPublic.value is LoadStatus.Error) 1 else 0,
                        ),
            )
        widget.context.startActivity(intent)
    }
}
