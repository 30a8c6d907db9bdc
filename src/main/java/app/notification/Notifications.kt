/*
 * Builds the VPN service's ongoing, low-importance notification and posts it. Building makes sure
 * the channel exists, links a tap to the main activity when one is registered, and shows the
 * selected server with a chronometer from the core's start time. Posting again with the same id
 * replaces the shown notification instead of adding another.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.core.AppContextHolder
import app.core.CoreHolder
import com.galvino.vpn.R

private const val CHANNEL_ID = "vpn_service"

/** The VPN's notification: the selected server and how long the core has run; a tap opens the app. */
fun buildNotification(context: Context): Notification {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Channels exist only from API 26. Re-creating one with the same id is harmless, so this runs
    // on every build.
    if (Build.VERSION.SDK_INT >= 26) {
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, AppContextHolder.primaryLabel, NotificationManager.IMPORTANCE_LOW)
        )
    }
    val open = AppContextHolder.mainActivityClass?.let { activity ->
        PendingIntent.getActivity(
            context, 0, Intent(context, activity.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
    return NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_stat_vpn)
        .setContentTitle(AppContextHolder.secondaryLabel)
        .setContentText(AppContextHolder.settings.value.getSelectedConfig()?.remarks)
        .setContentIntent(open)
        .setWhen(CoreHolder.lastStartTime)
        .setUsesChronometer(CoreHolder.lastStartTime > 0)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build()
}

/** Shows, or refreshes, the VPN's notification under [id]. */
fun showNotification(id: Int, context: Context) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    manager.notify(id, buildNotification(context))
}
