package com.lge.videoplayer.player.service.playonlockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.lge.videoplayer.R;
import com.lge.videoplayer.player.PhoneState;
import com.lge.videoplayer.util.VLog;

import java.util.ArrayList;

/**
 * Keeps playback going while the screen is locked. Between onStart and onStop it shows an ongoing
 * foreground notification with play/pause, previous, next and close buttons, and turns those
 * buttons, the "command" extra of a start intent (from VMediaSession) and the phone call state
 * into ICallback commands for the registered players.
 */
public class PlayOnLockScreenService extends Service implements PhoneState.PhoneStateChangeInterface {
    private static final String TAG = "PlayOnLockScreenService";
    private static final String CHANNEL_ID = "LGVideo_Notification_Channel_ID";

    private final IBinder mBinder = new LocalBinder();
    private final ArrayList<ICallback> mCallbacks = new ArrayList<ICallback>();
    private NotificationManager mNotificationManager;
    private PhoneState mPhoneState;
    /**
     * Any non-zero int works as the foreground id. A resource id is never zero.
     */
    private int mNotificationId = R.layout.ongoing_notification_material;
    private boolean mIsRunning;
    /**
     * The state the play/pause button shows. The service cannot read the player, so this follows
     * the commands it sends, as the players act on them: playing at onStart, flipped by 2, cleared
     * by 1 and 5, and set by 3 only after a 1 or 5 that paused (the players resume those on 3).
     */
    private boolean mIsPlaying;
    private boolean mPausedByCommand;

    @Override
    public IBinder onBind(Intent intent) {
        VLog.d(TAG, "onBind");
        return mBinder;
    }

    /**
     * "togglepause", "play" and "pause" come from VMediaSession; "close", "previous" and "next"
     * from the notification buttons. Previous and next have no command code, so they go to the
     * active media session as media keys, as a headset's would.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = (intent != null) ? intent.getStringExtra("command") : null;
        VLog.d(TAG, "onStartCommand command : " + command);

        if ("togglepause".equals(command)) {
            notifyCommand(2);
        } else if ("play".equals(command)) {
            notifyCommand(3);
        } else if ("pause".equals(command)) {
            notifyCommand(5);
        } else if ("close".equals(command)) {
            // Closing keeps the position and pauses.
            notifyCommand(4);
            notifyCommand(5);
        } else if ("previous".equals(command)) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } else if ("next".equals(command)) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        }
        // A command that comes while not running leaves no started service behind.
        if (!mIsRunning) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        VLog.d(TAG, "onDestroy");
        ((LocalBinder) mBinder).onStop();
        super.onDestroy();
    }

    @Override
    public void onCallStateChanged(int state) {
        VLog.d(TAG, "onCallStateChanged : " + state);
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            notifyCommand(3);
        } else {
            notifyCommand(1);
        }
    }

    private void notifyCommand(int value) {
        switch (value) {
            case 1:
            case 5:
                mPausedByCommand = mPausedByCommand || mIsPlaying;
                mIsPlaying = false;
                break;
            case 2:
                mIsPlaying = !mIsPlaying;
                mPausedByCommand = false;
                break;
            case 3:
                mIsPlaying = mIsPlaying || mPausedByCommand;
                mPausedByCommand = false;
                break;
        }
        // A copy, so a callback may unregister itself.
        for (ICallback cb : new ArrayList<ICallback>(mCallbacks)) {
            cb.notifyCommand(value);
        }
        if (mIsRunning) {
            mNotificationManager.notify(mNotificationId, buildNotification());
        }
    }

    private void sendMediaKey(int keyCode) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private PendingIntent commandIntent(String command, int requestCode) {
        Intent intent = new Intent(this, PlayOnLockScreenService.class);
        intent.putExtra("command", command);
        // Extras do not tell PendingIntents apart, so each button has its own request code.
        return PendingIntent.getService(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification buildNotification() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.ongoing_notification_material);
        views.setImageViewResource(R.id.play_pause_button, mIsPlaying
                ? R.drawable.indi_noti_player_icon_pause : R.drawable.indi_noti_player_icon_play);
        views.setOnClickPendingIntent(R.id.play_pause_button, commandIntent("togglepause", 0));
        views.setOnClickPendingIntent(R.id.previous_button, commandIntent("previous", 1));
        views.setOnClickPendingIntent(R.id.next_button, commandIntent("next", 2));
        views.setOnClickPendingIntent(R.id.close_button, commandIntent("close", 3));

        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.stat_notify_video)
                .setContentTitle(getString(R.string.sp_playon_lockscreen))
                .setCustomContentView(views)
                .setOngoing(true)
                // Shown in full on the lock screen, where its buttons are needed.
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();
    }

    public class LocalBinder extends Binder implements IPlayOnLockScreenService {

        public void onStart() {
            VLog.d(TAG, "onStart, mIsRunning : " + mIsRunning);
            if (mIsRunning) {
                return;
            }
            mIsRunning = true;
            mIsPlaying = true;
            mPausedByCommand = false;

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.general), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                channel.enableVibration(false);
                mNotificationManager.createNotificationChannel(channel);
            }
            startForeground(mNotificationId, buildNotification());

            // A new PhoneState each time: its first report, the current state, is not passed on.
            mPhoneState = new PhoneState(PlayOnLockScreenService.this);
            mPhoneState.listenCall();
        }

        public void onStop() {
            VLog.d(TAG, "onStop, mIsRunning : " + mIsRunning);
            if (!mIsRunning) {
                return;
            }
            mIsRunning = false;

            mPhoneState.listenNone();
            mPhoneState = null;
            stopForeground(true);
            // Ends a start made by a command; bound players keep the service alive.
            stopSelf();
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        public void registerCallback(ICallback cb) {
            VLog.d(TAG, "registerCallback " + cb);
            if (cb != null && !mCallbacks.contains(cb)) {
                mCallbacks.add(cb);
            }
        }

        public void unregisterCallback(ICallback cb) {
            VLog.d(TAG, "unregisterCallback " + cb);
            mCallbacks.remove(cb);
        }
    }
}
