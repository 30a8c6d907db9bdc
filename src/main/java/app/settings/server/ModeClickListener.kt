/*
 * Handles taps in ActionDialogFragment by kind, and every kind except 0 logs its own analytics
 * event before acting. Kind 0 only dismisses. Kind 1 posts pending action 1. Kind 2 switches to
 * automatic connect mode and signals the repository's event channel. Any other kind runs the
 * shared callback, if one is set.
 */
package app.settings.server

import android.view.View
import app.network.AnalyticsReporter
import com.galvino.core.share.data.store.ConnectMode
import app.strings.ObfuscatedStrings as StringDecoder

class ModeClickListener(
    private val owner: ActionDialogFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                owner.dismiss()
            }
            1 -> {
                with(owner) {
                    AnalyticsReporter.logEvent(analyticsHelper, StringDecoder.decode(-1015312447937726718L, StringDecoder.table))
                    preferencesHelper.pendingAction.postValue(1)
                    dismiss()
                }
            }
            2 -> {
                with(owner) {
                    AnalyticsReporter.logEvent(analyticsHelper, StringDecoder.decode(-1015312593966614782L, StringDecoder.table))
                    dataRepository.changeConnectMode(ConnectMode.Auto)
                    // trySend does not suspend. If the channel cannot take the signal now, the
                    // signal is dropped instead of waited on.
                    dataRepository.eventChannel.trySend(Unit)
                    dismissAllowingStateLoss()
                }
            }
            else -> {
                with(owner) {
                    AnalyticsReporter.logEvent(analyticsHelper, StringDecoder.decode(-1015312744290470142L, StringDecoder.table))
                    ActionDialogFragment.sharedInstance?.invoke()
                    dismiss()
                }
            }
        }
    }
}
