/*
 * Shows the outcome of a config fetch on DiagnosticsActivity by replacing its fetch progress view
 * with a status line and, for Success and Fail, a detail line. Success reports the server count,
 * and Fail reports lastFetchTimestamp as month, day and 24-hour time in the default locale. Forbid
 * shows only the error status, and any other result leaves the views untouched.
 */
package app.billing.ui

import app.ui.helpers.setErrorText
import app.ui.helpers.setNeutralText
import app.ui.helpers.setSuccessText
import com.galvino.core.share.data.extensions.FetchConfigResult
import com.galvino.core.share.ui.activity.DiagnosticsActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FetchConfigResultHandler(val activity: DiagnosticsActivity) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val result = o as FetchConfigResult
        when {
            result is FetchConfigResult.Success -> {
                activity.binding.fetchStatus.visibility = 0
                activity.binding.fetchResult.visibility = 0
                activity.binding.fetchProgress.root.visibility = 8
                activity.binding.fetchStatus.setSuccessText(activity.getString(2131886236))
                // The detail comes from String.format over a string resource, with the server
                // count as its one argument.
                activity.binding.fetchResult.setNeutralText(
                    java.lang.String.format(
                        activity.getString(2131886235),
                        (result as FetchConfigResult.Success).serverCount
                    )
                )
            }
            result is FetchConfigResult.Fail -> {
                activity.binding.fetchStatus.visibility = 0
                activity.binding.fetchResult.visibility = 0
                activity.binding.fetchProgress.root.visibility = 8
                activity.binding.fetchStatus.setErrorText(activity.getString(2131886233))
                // Date reads lastFetchTimestamp as epoch milliseconds, and the MM-dd HH:mm:ss
                // pattern leaves out the year.
                activity.binding.fetchResult.setNeutralText(
                    java.lang.String.format(
                        activity.getString(2131886232),
                        SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(
                            Date((result as FetchConfigResult.Fail).lastFetchTimestamp)
                        )
                    )
                )
            }
            // fetchResult is not made visible here, so it keeps whatever visibility and text it
            // already had.
            result == FetchConfigResult.Forbid -> {
                activity.binding.fetchStatus.visibility = 0
                activity.binding.fetchProgress.root.visibility = 8
                activity.binding.fetchStatus.setErrorText(activity.getString(2131886233))
            }
        }
        return Unit
    }
}
