/*
 * Keeps the hosting service in the foreground with an ongoing notification: a tap reopens
 * DsdpControllerActivity, and an action button ends the session. The Context passed in is cast to
 * Service and to DsdpService, so it has to be that service. createNotification registers a locale
 * receiver and a receiver for the SYNC and END broadcasts, each guarded by a flag so repeated
 * calls register once. removeNotification leaves the foreground, unregisters both receivers and
 * deletes the channel. Each SYNC or END broadcast first calls removeNotification, then either
 * opens the activity or shuts the service down.
 */
package com.lge.videoplayer.player.service.dsdp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;

import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.iface.DsdpDlnaInterface;
import com.lge.videoplayer.player.DsdpControllerActivity;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;

public class DsdpNotification {
    public static final String TAG = "DsdpNotification";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private VideoUri mVideoUri;
    private DsdpDlnaInterface mDsdpDlnaIface;
    /**
     * A drawable ID reused as the notification ID; resource IDs are non-zero, which
     * startForeground requires.
     */
    private int mNotificationId = R.drawable.lg_iconframe_video;
    /**
     * These flags track registration so each receiver is registered and unregistered at most once;
     * unregistering a receiver that is not registered throws.
     */
    private boolean mLocaleChangedReceiverInit;
    private boolean mNotiReceiverInit;

    /**
     * Forces the channel to be recreated so its name, taken from a string resource, follows the
     * new locale.
     */
    private BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                createNotificationChannelIfNeeded(true);
            }
        }
    };

    private BroadcastReceiver mNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // This runs for both actions, so either path leaves the foreground and unregisters
            // both receivers before acting.
            removeNotification();

            if (action.equals("com.lge.videoplayer.dsdp.action.SYNC")) {
                VLog.d(TAG, "mNotiReceiver : ACTION_DSDP_SYNC");

                Intent callingIntent =
                        new Intent(mContext,
                                DsdpControllerActivity.class);
                callingIntent.setData(mVideoUri.getUri());
                // NEW_TASK is needed to start an activity from a non-activity context;
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
                // one.
                callingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(callingIntent);
            } else if (action.equals("com.lge.videoplayer.dsdp.action.END")) {
                VLog.d(TAG, "mNotiReceiver : ACTION_DSDP_END");

                SystemUIUtil.collapseStatusBar(mContext);
                // Marked finished, as the remote's back key does, so the service also dismisses
                // the presentation when it stops.
                ((DsdpService) mContext).setIsFinished();
                // Order matters: the service is marked finished and the activity asked to finish
                // before stopSelf ends the service.
                mDsdpDlnaIface.finishActivity();
                ((Service) mContext).stopSelf();
            }
        }
    };

    public DsdpNotification(Context context, DsdpDlnaInterface ifDsdp, VideoUri videoUri) {
        mContext = context;
        mDsdpDlnaIface = ifDsdp;
        mVideoUri = videoUri;

        mNotificationManager =
                (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * Returns early only when the channel exists and no locale change is reported. Otherwise it
     * creates the channel, which for an existing ID updates its name in place; lights are on in
     * red, and vibration and sound are off.
     */
    private void createNotificationChannelIfNeeded(boolean isLocaleChanged) {
        NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(
                "LGVideo_Notification_Channel_ID");
        if (notificationChannel!= null && !isLocaleChanged) {
            return;
        } else {
            String channelName = mContext.getResources().getString(R.string.general);
            NotificationChannel newNotificationChannel = new NotificationChannel(
                    "LGVideo_Notification_Channel_ID", channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            newNotificationChannel.enableLights(true);
            newNotificationChannel.setLightColor(Color.RED);
            newNotificationChannel.enableVibration(false);
            newNotificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(newNotificationChannel);
        }
    }

    @SuppressWarnings("deprecation")
    public void createNotification() {
        Resources res = mContext.getResources();
        VLog.d(TAG, "createNotification");

        createNotificationChannelIfNeeded(false);
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        if (mLocaleChangedReceiver != null && !mLocaleChangedReceiverInit) {
            mContext.registerReceiver(mLocaleChangedReceiver, localeFilter);
            mLocaleChangedReceiverInit = true;
        }

        Notification.Action actionEnd;
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0,
                new Intent("com.lge.videoplayer.dsdp.action.SYNC"), 0);
        final PendingIntent endDsdpPI = PendingIntent.getBroadcast(mContext, 0,
                new Intent("com.lge.videoplayer.dsdp.action.END"), 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lge.videoplayer.dsdp.action.SYNC");
        intentFilter.addAction("com.lge.videoplayer.dsdp.action.END");

        if (mNotiReceiver != null && !mNotiReceiverInit) {
            mContext.registerReceiver(mNotiReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            mNotiReceiverInit = true;
        }
        actionEnd = new Notification.Action.Builder(null,
                res.getString(R.string.sp_not_play_disconnect_NORMAL),
                endDsdpPI).build();

        Notification.Builder mBuilder = new Notification.Builder(mContext);
        mBuilder = mBuilder
                .setSmallIcon(R.drawable.stat_notify_video)
                .setContentTitle(res.getString(R.string.sp_dualplay_NORMAL))
                .setContentText(res.getString(R.string.sp_not_play_summary_NORMAL))
                .setContentIntent(pi)
                .setOngoing(true)
                .addAction(actionEnd)
                .setChannelId("LGVideo_Notification_Channel_ID");

        // startForeground follows with the built notification; that call both posts the
        // notification and keeps the service in the foreground.
        MltUtil.sendIntent(mContext, "Video_Dsdp_Multitasking");
        ((Service)mContext).startForeground(mNotificationId, mBuilder.build());
    }

    /**
     * stopForeground(true) also removes the notification. The cleared flags make a second call
     * skip both unregisters, and the deleted channel is recreated by the next createNotification.
     */
    public void removeNotification() {
        VLog.d(TAG, "removeNotification");
        ((Service)mContext).stopForeground(true);

        if (mNotiReceiver != null && mNotiReceiverInit) {
            mContext.unregisterReceiver(mNotiReceiver);
            mNotiReceiverInit = false;
        }
        if (mLocaleChangedReceiverInit && mLocaleChangedReceiver != null) {
            mContext.unregisterReceiver(mLocaleChangedReceiver);
            mLocaleChangedReceiverInit = false;
        }
        mNotificationManager.deleteNotificationChannel(
                "LGVideo_Notification_Channel_ID");
    }
}
