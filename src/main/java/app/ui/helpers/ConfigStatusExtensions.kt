package app.ui.helpers

import android.widget.TextView
import com.galvino.core.share.data.extensions.ConfigLoadStatus
import views.ConfigStatusViews

/** [StatusViewBinder.bindConfigLoadStatus] in the extension form the dialogs call. */
fun ConfigStatusViews.bindConfigLoadStatus(status: ConfigLoadStatus) = StatusViewBinder.bindConfigLoadStatus(this, status)

/** [StatusViewBinder.setConfigStatusColor] in the extension form the dialogs call. */
fun TextView.setConfigStatusColor(status: ConfigLoadStatus) = StatusViewBinder.setConfigStatusColor(this, status)
