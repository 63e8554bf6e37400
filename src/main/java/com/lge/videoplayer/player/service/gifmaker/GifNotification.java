/*
 * Drives the notification for one GIF run, along with the foreground state of the owning Service;
 * the context passed in must be a Service because the code casts it. createNotification ensures
 * the channel exists, registers locale and tap receivers, and prepares an ongoing builder.
 * notifyProgress posts throttled progress through startForeground only while the client is in
 * background. notifyProgressDone ends foreground mode and then either tears everything down or
 * posts a "saved" notification that opens the GIF. removeNotification unregisters the receivers
 * and deletes the channel, so the next run recreates it.
 */
package com.lge.videoplayer.player.service.gifmaker;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

public class GifNotification {
    public static final String TAG = "GifNotification";
    /**
     * Minimum gap between two posted progress updates.
     */
    public static final long PROGRESS_DELAY_NOTI = 1200; // ms

    private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification.Builder mNotifyBuilder;

    /**
     * Set by notifyProgressDone, which keeps any late progress call from putting the service back
     * in the foreground.
     */
    private boolean mEncodingFinished;
    /**
     * This flag and mNotiReceiverInit ensure each receiver is registered once and unregistered
     * only if registered, because unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    private boolean mLocaleChangedReceiverInit;

    /**
     * The same id is used for startForeground, notify and cancel.
     */
    int notifyID = 1;
    private String notifyTag = "com.lge.videoplayer.intent.action.VIEW_GIF";
    /**
     * Starts at 0 so the first background progress call always passes the throttle.
     */
    private long mPastTimeMillis = 0;
    private boolean mNotiReceiverInit;
    private int mTaskId;

    private BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                // Recreating a channel with an existing id updates its name, so the channel
                // follows the new locale's string.
                createNotificationChannelIfNeeded(true);
            }
        }
    };

    private BroadcastReceiver mNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            VLog.d(TAG, "mNotiReceiver.onReceive " + intent);
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Brings the task from the bind extra to the front, with the home screen behind it.
            manager.moveTaskToFront(mTaskId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    };

    public GifNotification(Context context, int taskId) {
        mContext = context;
        mTaskId = taskId;
        mEncodingFinished = false;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void createNotificationChannelIfNeeded(boolean update) {
        String channelID = "LGVideo_Notification_Channel_ID";
        // When update is true the channel is always recreated, even if it exists; otherwise it is
        // created only when missing.
        if (mNotificationManager.getNotificationChannel(channelID) == null || update) {
            String channelName = mContext.getResources().getString(R.string.general);
            NotificationChannel channel = new NotificationChannel(
                    channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    public void createNotification(String title) {
        VLog.d(TAG, "createNotification: " + title);

        createNotificationChannelIfNeeded(false);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        if (mLocaleChangedReceiver != null && !mLocaleChangedReceiverInit) {
            mContext.registerReceiver(mLocaleChangedReceiver, iFilter);
            mLocaleChangedReceiverInit = true;
        }

        Intent saveIntent = new Intent("com.lge.videoplayer.intent.action.SAVE_GIF");
        // Tapping the progress notification broadcasts SAVE_GIF, which mNotiReceiver below turns
        // into a return to the task.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, saveIntent, 0);

        IntentFilter notiIntentFilter = new IntentFilter();
        notiIntentFilter.addAction("com.lge.videoplayer.intent.action.SAVE_GIF");
        if (mNotiReceiver != null && !mNotiReceiverInit) {
            mContext.registerReceiver(mNotiReceiver, notiIntentFilter);
            mNotiReceiverInit = true;
        }

        mNotifyBuilder = new Notification.Builder(mContext)
                .setSmallIcon(R.drawable.stat_notify_encoding)
                .setContentTitle(mContext.getString(R.string.creating_gif))
                .setContentIntent(pendingIntent)
                .setContentText(title)
                .setOngoing(true)
                .setChannelId("LGVideo_Notification_Channel_ID");

        // With true, this returns at once, so nothing is posted until a progress call arrives
        // while the client is in background.
        notifyProgress(true, 0);
    }

    public void showNotification(boolean show) {
        VLog.d(TAG, "showNotification: show = " + show);
        // A true value means the client went to background: nothing happens here, and the next
        // progress call posts the notification. A false value takes the service out of foreground
        // and removes the notification.
        if (show) {
            return;
        }

        ((Service) mContext).stopForeground(true);
    }

    public void removeNotification() {
        VLog.d(TAG, "removeNotification");

        // createNotification must run first, or the builder is null here.
        mNotifyBuilder.setOngoing(false);
        ((Service) mContext).stopForeground(true);
        mNotificationManager.cancel(notifyTag, notifyID);

        if (mNotiReceiverInit && mNotiReceiver != null) {
            mContext.unregisterReceiver(mNotiReceiver);
            mNotiReceiverInit = false;
        }

        if (mLocaleChangedReceiverInit && mLocaleChangedReceiver != null) {
            mContext.unregisterReceiver(mLocaleChangedReceiver);
            mLocaleChangedReceiverInit = false;
        }

        // With the channel deleted, the next createNotification finds it missing and creates it
        // again.
        mNotificationManager.deleteNotificationChannel("LGVideo_Notification_Channel_ID");
    }

    public void notifyProgress(boolean isForeground, int percent) {
        VLog.i(TAG, "notifyProgress: isForeground =" + isForeground + " , percent = " + percent);

        if (isForeground || mEncodingFinished) {
            return;
        }

        // Example: after a post at 10000 ms, a call at 11000 is dropped because 11200 is not below
        // 11000, while a call at 11300 is posted. Dropped percentages are not retried.
        if (mPastTimeMillis + PROGRESS_DELAY_NOTI < System.currentTimeMillis()) {
            mPastTimeMillis = System.currentTimeMillis();
        } else {
            return;
        }

        mNotifyBuilder.setContentTitle(String.format(mContext.getString(R.string.creating_gif_percent), percent));
        // The progress bar is scaled to 100, and the notification is posted through
        // startForeground so the service runs in the foreground while encoding.
        mNotifyBuilder.setProgress(100, percent, false);
        ((Service) mContext).startForeground(notifyID, mNotifyBuilder.build());
    }

    public void notifyProgressDone(boolean isForeground, Uri uri) {
        VLog.i(TAG, "notifyProgressDone: " + isForeground);

        // Setting this before anything else blocks progress calls that arrive afterwards.
        mEncodingFinished = true;
        ((Service) mContext).stopForeground(true);

        // When the client is on screen, no saved notification is left behind and the receivers and
        // channel are removed.
        if (isForeground) {
            removeNotification();
            return;
        }

        mNotifyBuilder.setContentTitle(mContext.getString(R.string.gif_saved));
        mNotifyBuilder.setSmallIcon(R.drawable.stat_notify_video);
        // Zero maximum and zero progress remove the progress bar.
        mNotifyBuilder.setProgress(0, 0, false);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setOngoing(false);

        Intent removeIntent = new Intent("com.lge.videoplayer.intent.action.GIF_NOTI_REMOVED");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, removeIntent, 0);
        mNotifyBuilder.setDeleteIntent(pendingIntent);

        Intent pendingIntent2 = new Intent();
        pendingIntent2.setAction(Intent.ACTION_VIEW);
        pendingIntent2.setDataAndType(uri, "image/gif");
        // Lets the viewer app read the media-store uri it is handed.
        pendingIntent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(mContext, 0, pendingIntent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotifyBuilder.setContentIntent(pendingIntent1);

        // The receivers are released, but the channel is kept so the saved notification can stay
        // posted.
        if (mNotiReceiverInit && mNotiReceiver != null) {
            mContext.unregisterReceiver(mNotiReceiver);
            mNotiReceiverInit = false;
        }

        if (mLocaleChangedReceiverInit && mLocaleChangedReceiver != null) {
            mContext.unregisterReceiver(mLocaleChangedReceiver);
            mLocaleChangedReceiverInit = false;
        }

        // Posted as a tagged notification outside foreground mode, so it outlives the service's
        // foreground state and auto-cancels on tap.
        mNotificationManager.notify(notifyTag, notifyID, mNotifyBuilder.build());
    }
}
