/*
 * Delivers each message on the main thread, where onStartCommand runs, always showing its
 * notification and then calling onMessageReceived. The real SDK calls onMessageReceived on a
 * background thread, and for an app in the background it shows the notification without calling
 * it.
 */
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Firebase Messaging's service base (FCM cannot be reached here). A message reaches
 * the service the manifest declares as a start intent with the action
 * {@code com.google.firebase.MESSAGING_EVENT} and the message's fields as extras (the notification
 * as {@code gcm.notification.title} / {@code gcm.notification.body}); a new token comes as
 * {@code com.google.firebase.messaging.NEW_TOKEN} with the extra {@code token}. As the SDK does for
 * a notification message, its notification is shown on the fallback channel, then
 * {@link #onMessageReceived} is called.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            RemoteMessage message = new RemoteMessage(extras);
            if (message.getNotification() != null) {
                showNotification(message.getNotification());
            }
            onMessageReceived(message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification(RemoteMessage.Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        builder.setSmallIcon(icon)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true);
        manager.notify("FCM-Notification", (int) System.currentTimeMillis(), builder.build());
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
