/*
 * Checks that a push message delivered to FirebaseMessageService ends up as a posted notification.
 * The test builds the messaging-event intent a push would carry and starts the service with it
 * under Robolectric. It then reads the one notification from the shadow NotificationManager and
 * compares its title.
 */
package app.diagnostics

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.galvino.core.share.helper.FirebaseMessageService
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseMessageServiceTest {
    @Test
    fun pushMessageShowsItsNotification() {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("gcm.notification.title", "Hello").putExtra("gcm.notification.body", "New servers")
        val controller = Robolectric.buildService(FirebaseMessageService::class.java, intent).create().startCommand(0, 1)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if no notification or more than one was posted, so a duplicate post also
        // fails the test.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Hello", shadowOf(shown).contentTitle)
        controller.destroy()
    }
}
