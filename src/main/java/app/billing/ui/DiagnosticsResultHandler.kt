/*
 * Renders a finished diagnostics run on DiagnosticsActivity. Every result first reveals the result
 * and advice sections and hides the five progress views, then sets the status line by result type.
 * Only an available server fills the best-server card: it loads the server's icon and wires a
 * click that selects that server and connects through ClickHandler kind 0. The two no-server
 * results also preselect the no-server option in issueGroup.
 */
package app.billing.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.helpers.setErrorText
import app.ui.helpers.setNeutralText
import app.ui.helpers.setSuccessText
import com.galvino.core.share.data.extensions.DiagnosticsResult
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import coil.Coil
import coil.request.ImageRequest
import com.galvino.core.share.R

class DiagnosticsResultHandler(val activity: DiagnosticsActivity) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val result = o as DiagnosticsResult
        activity.binding.resultIcon.visibility = 0
        activity.binding.resultLabel.visibility = 0
        activity.binding.checkingProgress.visibility = 8
        activity.binding.adviceTitle.visibility = 0
        activity.binding.adviceGroup.visibility = 0
        activity.binding.suggestionTitle.visibility = 0
        activity.binding.suggestionLayout.visibility = 0
        activity.binding.internetProgress.visibility = 8
        activity.binding.serverProgress.visibility = 8
        activity.binding.configProgress.visibility = 8
        activity.binding.vpnProgress.visibility = 8
        // HasAvailableServer is matched by type and the others by equality; any other result
        // changes only the visibility set above.
        when {
            result is DiagnosticsResult.HasAvailableServer -> {
                activity.binding.diagnosticsStatus.setNeutralText(activity.getString(2131886224))
                (activity.binding.bestServer.root as ConstraintLayout).visibility = 0
                // serverWithDelay splits into the server and its latency, and the latency fills
                // the latency format string below.
                val (server, latency) = (result as DiagnosticsResult.HasAvailableServer).serverWithDelay
                val card = activity.binding.bestServer
                val icon = card.flagIcon as AppCompatImageView
                val iconUrl = server.iconUrl
                // Load the server icon into the card through the image loader
                val imageLoader = Coil.imageLoader(icon.context)
                val request = ImageRequest.Builder(icon.context)
                request.data(iconUrl)
                request.target(icon)
                // While the icon loads, the placeholder color shows; a failed load shows the
                // remove icon; crossfade animates the swap.
                request.placeholder(R.color.line_main)
                request.error(R.drawable.ic_outline_remove)
                request.crossfade(true)
                // enqueue runs the request asynchronously, so the name, latency and click listener
                // below are set before the icon arrives.
                imageLoader.enqueue(request.build())
                (card.serverName as AppCompatTextView).text =
                    activity.getString(2131886214, server.country, server.city, server.remoteId)
                (card.latency as AppCompatTextView).setSuccessText(activity.getString(2131886209, latency))
                (card.root as ConstraintLayout).setOnClickListener(ClickHandler(0, activity, server))
            }
            result == DiagnosticsResult.HasAvailableServerWithOtherVpn -> {
                activity.binding.diagnosticsStatus.setNeutralText(activity.getString(2131886225))
            }
            result == DiagnosticsResult.NoAvailableServer -> {
                activity.binding.diagnosticsStatus.setErrorText(activity.getString(2131886226))
                // Both no-server cases check noServerOption in issueGroup, while the neutral cases
                // leave the group's selection as it was.
                activity.binding.issueGroup.check(activity.binding.noServerOption.id)
            }
            result == DiagnosticsResult.NoAvailableServerWithOtherVpn -> {
                activity.binding.diagnosticsStatus.setErrorText(activity.getString(2131886227))
                activity.binding.issueGroup.check(activity.binding.noServerOption.id)
            }
            result == DiagnosticsResult.NoInternet -> {
                activity.binding.diagnosticsStatus.setNeutralText(activity.getString(2131886228))
            }
        }
        return Unit
    }
}
