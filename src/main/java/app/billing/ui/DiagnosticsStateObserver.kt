/*
 * Updates the diagnostics screen for each observed value, choosing the view changes by kind. Kind
 * 0 takes a progress flag, 1 the ping result, 2 the site-blocking result, 3 the server chosen for
 * the real test, 4 a pair of server and measured number, and any other kind a timeout flag. Each
 * branch casts the value to the type it expects, so a null or differently typed value throws, and
 * every branch returns Unit.
 */
package app.billing.ui

import util.ContextStrings as h
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.functions.Function1 as UnaryFunction
import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.R
import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import kotlin.jvm.internal.Lambda
import coil.Coil
import coil.request.ImageRequest

class DiagnosticsStateObserver(val activity: DiagnosticsActivity, val kind: Int) : Lambda<Any>(1), UnaryFunction<Any?, Any> {
    override fun invoke(user: Any?): Any = when (kind) {
        0 -> {
            // Only a true value changes the views, revealing the result blocks and hiding the
            // start button; false leaves the screen as it is.
            if (user as Boolean) {
                activity.binding.btnStart.setVisibility(View.GONE)
                activity.binding.startProgressBar.setVisibility(View.VISIBLE)
                activity.binding.progressBarDivider.setVisibility(View.GONE)
                activity.binding.blockNetworkInfo.setVisibility(View.VISIBLE)
                activity.binding.blockSiteAccess.setVisibility(View.VISIBLE)
                activity.binding.blockFetchConfig.setVisibility(View.VISIBLE)
            }
            Unit
        }
        1 -> {
            // The spinner is hidden whatever the result, and the text style tells success from
            // failure.
            activity.binding.blockTcpTest.progress.setVisibility(View.GONE)
            if (user as Boolean) {
                StatusViewBinder.setSuccessText(activity.binding.blockTcpTest.content, h.getString(activity, R.string.diagnostics_status_success_ping))
                } else StatusViewBinder.setErrorText(activity.binding.blockTcpTest.content, h.getString(activity, R.string.diagnostics_status_failed_ping))
            Unit
        }
        2 -> {
            activity.binding.blockSiteStatus.progress.setVisibility(View.GONE)
            // Both outcomes use the neutral style; only the message differs.
            if (user as Boolean) {
                StatusViewBinder.setNeutralText(activity.binding.blockSiteStatus.content, h.getString(activity, R.string.diagnostics_no_blocking_detected))
                } else StatusViewBinder.setNeutralText(activity.binding.blockSiteStatus.content, h.getString(activity, R.string.diagnostics_blocking_detected))
            Unit
        }
        3 -> {
            val realTestServerRef = user as ProxyServer
            activity.binding.blockRealTest.setVisibility(View.VISIBLE)
            // Coil loads the icon asynchronously, showing a placeholder colour while loading and a
            // remove icon if the load fails.
            val image = activity.binding.blockServerInfo.icon as AppCompatImageView
            val loader = Coil.imageLoader(image.context)
            val request = ImageRequest.Builder(image.context).apply {
                data(realTestServerRef.iconUrl)
                target(image)
                placeholder(R.color.line_main)
                error(R.drawable.ic_outline_remove)
                crossfade(true)
            }
            loader.enqueue(request.build())
            (activity.binding.blockServerInfo.serverText as AppCompatTextView).setText(activity.getString(R.string.diagnostics_real_test_server, realTestServerRef.country, realTestServerRef.city, realTestServerRef.remoteId))
            Unit
        }
        4 -> {
            val p = user as Pair<*, *>
            // The chosen-server block is hidden and the result server block is shown in its place,
            // so only one server row is visible.
            activity.binding.blockRealTest.setVisibility(View.VISIBLE)
            (activity.binding.blockServerInfo.container as ConstraintLayout).setVisibility(View.GONE)
            activity.binding.realTestStatus.setVisibility(View.VISIBLE)
            StatusViewBinder.setNeutralText(activity.binding.realTestStatus, activity.getString(R.string.diagnostics_real_test_in_progress))
            val binding = activity.binding
            val server = p.first as ProxyServer
            // Converting through Number accepts an Int or a Long as the second value; for example,
            // an Int 120 becomes 120L for the formatted text.
            val longValue = (p.second as Number).toLong()
            val serverBlock = binding.blockRealTestServer
            (serverBlock.container as ConstraintLayout).setVisibility(View.VISIBLE)
            val icon = serverBlock.icon as AppCompatImageView
            val loader = Coil.imageLoader(icon.context)
            val request = ImageRequest.Builder(icon.context).apply {
                data(server.iconUrl)
                target(icon)
                placeholder(R.color.line_main)
                error(R.drawable.ic_outline_remove)
                crossfade(true)
            }
            loader.enqueue(request.build())
            (serverBlock.serverText as AppCompatTextView).setText(
                activity.getString(R.string.diagnostics_real_test_server,
                server.country,
                server.city,
                server.remoteId)
            )
            // The result row's colour is set before its text, while the in-progress message set
            // above stays in the status view.
            val color = h.getColor(activity, 2131100435)
            val resultText = serverBlock.connectionStartTime as AppCompatTextView
            resultText.setTextColor(color)
            resultText.setText(activity.getString(R.string.diagnostics_real_test_successful, longValue))
            Unit
        }
        else -> {
            // On true both server rows are hidden and the status shows the timeout error; false
            // changes nothing.
            if (user as Boolean) {
                activity.binding.blockRealTest.setVisibility(View.VISIBLE)
                (activity.binding.blockServerInfo.container as ConstraintLayout).setVisibility(View.GONE)
                (activity.binding.blockRealTestServer.container as ConstraintLayout).setVisibility(View.GONE)
                activity.binding.realTestStatus.setVisibility(View.VISIBLE)
                StatusViewBinder.setErrorText(activity.binding.realTestStatus, activity.getString(R.string.diagnostics_status_timeout_real_test))
            }
            Unit
        }
    }
}
