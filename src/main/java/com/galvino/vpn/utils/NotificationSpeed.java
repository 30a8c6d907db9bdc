/*
 * Keeps one foreground notification (id 1) for a service and, while a sampling timer runs,
 * rewrites its text with download and upload rates. A timer thread reads cumulative traffic
 * counters every two seconds and turns the change since the previous sample into KB/s. It posts
 * the text to a main-looper handler, which updates the notification and passes the same text to an
 * optional listener. Callers call showNotification with the service before startShowNetSpeed,
 * because updates are dropped while no builder exists. cancelNotification stops the timer, drops
 * queued messages and releases the foreground state.
 */
package com.galvino.vpn.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.galvino.vpn.App;
import com.galvino.vpn.R;
import com.galvino.vpn.ui.main.MainActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示网速
 */
public class NotificationSpeed {
    private static final String TAG = NotificationSpeed.class.getSimpleName();
    private static final String CHANNEL_ID = "AshVPN";
    private static final String CHANNEL_NAME = "AshVPN";
    private static final String CHANNEL_DESC = "AshVPN";
    /**
     * Created lazily by getInstance; the constructor reads App.getContext(), so the application
     * context must be available before the first call.
     */
    private static NotificationSpeed instance;
    private Timer mTimer;
    /**
     * Baseline from the previous sample: received and sent totals in KB and the time in epoch
     * milliseconds. showNetSpeed measures against these values and then replaces them.
     */
    private long mLastTotalRxBytes = 0;
    private long mLastTimeStamp = 0;
    private long mLastTotalTxBytes = 0;
    private NotificationCompat.Builder mBuilder;
    /**
     * Always shows two decimals and at least one integer digit, so 12.5 becomes "12.50".
     */
    private DecimalFormat speedFormat = new DecimalFormat("######0.00");
    private Service mService;
    private Context mContext;
    private NotificationManager mNotifyManager;
    private PowerManager mPowerManager;

    private OnNetworkSpeedListener mOnNetworkSpeedListener;

    public interface OnNetworkSpeedListener {
        void onNetworkSpeed(String netSpeed);
    }

    private NotificationSpeed() {
        mContext = App.getContext();
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Notification channels exist only from API 26. Low importance keeps the frequent speed
        // updates from making noise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(CHANNEL_DESC);
            notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }
    }

    public static NotificationSpeed getInstance() {
        if (instance == null) {
            synchronized (NotificationSpeed.class) {
                if (instance == null) {
                    instance = new NotificationSpeed();
                }
            }
        }
        return instance;
    }


    /**
     * Resetting the baseline here means the first sample counts only traffic since this call. Any
     * earlier timer is cancelled so two samplers never run at once.
     */
    public void startShowNetSpeed() {
        mLastTotalRxBytes = getTotalRxBytes();
        mLastTotalTxBytes = getTotalTxBytes();
        mLastTimeStamp = System.currentTimeMillis();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer("Timer-" + NotificationSpeed.this.getClass().getSimpleName() + System.currentTimeMillis());
        // The first sample comes after one second, then one every two seconds, on the Timer's own
        // thread rather than the main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While the screen is off or not interactive the sample is skipped without
                // touching the baseline, so the next real sample averages over the whole skipped
                // span.
                if (Build.VERSION.SDK_INT < 20) {
                    if (!mPowerManager.isScreenOn()) {
                        return;
                    }
                } else if (!mPowerManager.isInteractive()) {
                    return;
                }
                showNetSpeed();
            }
        }, 1000, 2 * 1000);
    }

    private long getTotalRxBytes() {
        // Returns 0 when per-app stats are unsupported for this UID. Otherwise it returns the
        // device-wide received total, not just this app's, divided by 1024 so the value is in KB.
        return TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    private long getTotalTxBytes() {
        return TrafficStats.getUidTxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes() / 1024);
    }


    /**
     * Rate is the KB change × 1000 / elapsed ms. For example, 300 KB over 2000 ms gives 300 × 1000
     * / 2000 = 150.00 KB/s. Download divides by the elapsed time when formatting and upload
     * divides immediately, but both use the same interval.
     */
    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTotalTxBytes = getTotalTxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        float speedRx = ((float) (nowTotalRxBytes - mLastTotalRxBytes) * 1000);
        // The elapsed time needs the old timestamp, so it is copied before mLastTimeStamp is
        // overwritten below.
        long lastTimeStamp = mLastTimeStamp;
        float speedTx = ((float) (nowTotalTxBytes - mLastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));

        mLastTimeStamp = nowTimeStamp;
        mLastTotalRxBytes = nowTotalRxBytes;
        mLastTotalTxBytes = nowTotalTxBytes;

        // This runs on the timer thread; posting through the main-looper handler moves the
        // notification update and the listener call onto the main thread.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = "Download:" + speedFormat.format(speedRx / (nowTimeStamp - lastTimeStamp)) + "KB/s " +
                "Upload:" + speedFormat.format(speedTx) + "KB/s";
        mHandler.sendMessage(msg);

    }

    /**
     * 展示任务栏
     */
    public void showNotification(Service service) {
        // Without a service there is nothing to promote, so the call is ignored and any earlier
        // builder stays as it was.
        if (service == null) {
            return;
        }
        mService = service;

        Intent intent = new Intent(App.getContext(), MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses the
        // PendingIntent for request code 0 and replaces its extras with this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Kept in a field so updateNotification can change only the text and rebuild; setChannelId
        // targets the channel created in the constructor.
        mBuilder = new NotificationCompat.Builder(App.getContext())
                .setSmallIcon(R.mipmap.ico_vpn)
                .setAutoCancel(false)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText("CONNECTED")
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // The same id 1 is used here, in startForeground and in every later update, so all writes
        // replace a single notification.
        mNotifyManager.notify(1, notification);
        mService.startForeground(1, notification);
    }


    /**
     * 更新任务栏
     */
    private void updateNotification(String netSpeed) {
        // Also drops samples that arrive after cancelNotification has cleared mTimer or mBuilder.
        if (mBuilder == null || mNotifyManager == null || mTimer == null) {
            return;
        }
        mBuilder.setContentText(netSpeed);
        Notification notification = mBuilder.build();
        mNotifyManager.notify(1, notification);
    }

    /**
     * Each message carries the formatted speed text in obj.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            updateNotification(String.valueOf(message.obj));
            if (mOnNetworkSpeedListener != null) {
                mOnNetworkSpeedListener.onNetworkSpeed(String.valueOf(message.obj));
            }
            return false;
        }
    });

    public void cancelNotification() {
        // Sampling stops and queued speed messages are removed first, so none can overwrite the
        // DISCONNECT text posted below.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBuilder == null || mNotifyManager == null) {
            return;
        }

        try {
            mBuilder.setContentText("DISCONNECT");
            // Auto-cancel lets the user dismiss this final notification by tapping it.
            mBuilder.setAutoCancel(true);
            Notification notification = mBuilder.build();
            mNotifyManager.notify(1, notification);

            // Takes the service out of the foreground state. Clearing mService and mBuilder makes
            // later updates return early and makes the next showNotification start fresh.
            if (mService != null) {
                mService.stopForeground(true);
                mService = null;
            }

            mBuilder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The listener gets the same text as the notification, on the main thread; passing null
     * removes it.
     */
    public void setOnNetworkSpeedListener(OnNetworkSpeedListener onNetworkSpeedListener) {
        mOnNetworkSpeedListener = onNetworkSpeedListener;
    }
}
