/*
 * Posts ConfigStatus.Done to the owner's serverStatus, carrying the current time formatted as
 * month-day hour:minute:second in the default locale.
 */
package app.config

import com.galvino.core.share.data.extensions.ConfigStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StatusTimestampUpdater(private val owner: ServerConfigViewModel2) {
    operator fun invoke() {
        val timestamp = System.currentTimeMillis()
        val timeText = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
        owner.serverStatus.postValue(ConfigStatus.Done(timeText))
    }
}
