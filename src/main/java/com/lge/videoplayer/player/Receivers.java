/*
 * Holds five broadcast receivers that react to audio-route, video-call and message broadcasts for
 * one playing video, all registered on the context given to the constructor. Headset-plug and
 * Bluetooth A2DP events tell the audio effect whether a headset is attached, and
 * audio-becoming-noisy pauses the player and shows its controls. The video-call receiver only
 * logs, and the message receiver shows a toast. registerAll and unregisterAll use a flag per
 * receiver so each is registered at most once and unregistered only if registered. unregisterAll
 * must run before destroy, because destroy nulls four receivers and unregisterAll skips null ones.
 */
package com.lge.videoplayer.player;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.Toast;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.iface.LgeMediaPlayerInterface;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class Receivers {
    private static final String TAG = "Receivers";

    private Context mContext = null;
    private LgeMediaPlayerInterface mLGEVideoView = null;
    /**
     * Each flag is true from a successful registerReceiver in registerAll until the matching
     * unregisterReceiver, so calling registerAll twice does not register a receiver twice.
     */
    private boolean mHeadsetReceiverInit = false;
    private boolean mBluetoothReceiverInit2 = false;
    private boolean mVideoCallReceiverInit = false;
    private boolean mBluetoothReceiverInit = false;
    private boolean mMessageReceiverInit = false;
    /**
     * Null until setLgeAudioEffect is called; each receiver checks it before forwarding attach or
     * detach, so events that arrive earlier change nothing.
     */
    private LgeAudioEffect mLgeAudioEffect = null;

    /**
     * Compared by mVideoCallReceiver: the call state is read as a string from the intent's extras
     * under VT_STATE_INDEX.
     */
    private static final String VT_ACTION = "com.lge.vt.intent.action.VT_CALL_STATE_CHANGED";
    private static final String VT_STATE_INDEX = "vtcallstate";
    private static final String VT_STATE_IDLE = "CALL_STATE_IDLE";

    /**
     * Reacts only to wired headset changes while A2DP audio is off, which leaves Bluetooth
     * headsets to mBluetoothReceiver2.
     */
    private BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            VLog.d(TAG, "+mHeadsetReceiver intent:" + intent.getAction());
            // A state extra of 1 means plugged; any other value, including a missing extra that
            // defaults to 0, is handled as an unplug.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) && intent.getIntExtra("state", 0) != 1) {
                if (!am.isBluetoothA2dpOn()) {
                    if (mLgeAudioEffect != null)
                        mLgeAudioEffect.setHeadsetDetached();
                }
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) && intent.getIntExtra("state", 0) == 1) {
                if (!am.isBluetoothA2dpOn()) {
                    if (mLgeAudioEffect != null)
                        mLgeAudioEffect.setHeadsetAttached();
                }
            }
        }
    };
    /**
     * Compares BluetoothProfile.EXTRA_STATE numerically: 0 is STATE_DISCONNECTED and 2 is
     * STATE_CONNECTED, so the connecting and disconnecting states (1 and 3) change nothing.
     */
    private BroadcastReceiver mBluetoothReceiver2 = new BroadcastReceiver() { // for
        // bluetooth
        // A2DP
        // connection
        // state changes
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            String action = intent.getAction();
            VLog.d(TAG, "BLUETOOTH_intent_action 2: " + action);
            // While the lock-screen flag is set, the event is dropped, so the audio effect keeps
            // its previous headset state.
            if (VideoUtil.sIsLockScreen)
                return;
            // Skipped while a wired headset is plugged in, because mHeadsetReceiver governs the
            // effect then.
            if ((action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) && !am.isWiredHeadsetOn()) {
                if (mLgeAudioEffect != null) {
                    if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == 0) {
                        mLgeAudioEffect.setHeadsetDetached();
                    } else if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == 2) {
                        mLgeAudioEffect.setHeadsetAttached();
                    }
                }
            }

        }
    };

    /**
     * The only handling of a hang-up (CALL_STATE_IDLE) is a log line; no player state changes.
     */
    private BroadcastReceiver mVideoCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VLog.d(TAG, "[MT in call] mVideoCallReceiver from VIDEO CALL");
            if ((intent == null) || (intent.getExtras() == null)) {
                VLog.d(TAG, "[MT in call] intent == null OR intent.getExtras() == null, so cannot check intent");
                return;
            }

            final String action = intent.getAction();
            final String extra = intent.getExtras().getString(VT_STATE_INDEX);

            VLog.d(TAG, "[MT in call] action:" + action + ", extra" + extra);

            if (action.equals(VT_ACTION) && (extra != null) && extra.equals(VT_STATE_IDLE)) {
                VLog.d(TAG, "[MT in call] VT call is hang up(CALL_STATE_IDLE)");
            }
        }
    };

    /**
     * ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to move to the speaker, for
     * example on headset or Bluetooth disconnect.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "BLUETOOTH_intent_action : " + action);
            if (VideoUtil.sIsLockScreen)
                return;
            if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

                // Only a playing video is paused, and its options menu is closed and its controls
                // shown; a paused one is left as it is.
                if (mLGEVideoView.isPlaying()) {
                    mLGEVideoView.pause();

                    if (MediaView.getMediaViewActivity() != null) {
                        MediaView.getMediaViewActivity().closeOptionsMenu();
                    }
                    mLGEVideoView.showLayout(true, true, true);
                }
                // Set even when nothing was playing, so the shared pause state is true after any
                // noisy event outside the lock screen.
                VideoUtil.sPauseState = true;
                if (mLgeAudioEffect != null)
                    mLgeAudioEffect.setHeadsetDetached();
            }
        }
    };

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lge.message.MSG_RECEIVED_ACTION")) {
                VLog.d(TAG, "SMS Received intent=" + intent.getAction());
                // The toast uses mContext, not the broadcast's context argument.
                Toast.makeText(mContext, R.string.sp_msg_received_NORMAL, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only stores the references; nothing is registered until registerAll.
     */
    public Receivers(Context context, LgeMediaPlayerInterface lgeVideoView) {
        mContext = context;
        mLGEVideoView = lgeVideoView;
    }

    /**
     * lgeAudioEffect must be non-null, since setMediaPlayer is called on it without a check.
     */
    public void setLgeAudioEffect(LgeAudioEffect lgeAudioEffect, MediaPlayerEx mediaPlayer) {
        mLgeAudioEffect = lgeAudioEffect;
        mLgeAudioEffect.setMediaPlayer(mediaPlayer);
    }

    /**
     * Each block registers its receiver only when the receiver is non-null and its flag is false,
     * then sets the flag; after destroy the four nulled receivers are skipped.
     */
    public void registerAll() {
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        if ((mHeadsetReceiver != null) && (!mHeadsetReceiverInit)) {
            mContext.registerReceiver(mHeadsetReceiver, headsetFilter);
            mHeadsetReceiverInit = true;
        }

        IntentFilter bluetoothFilter2 = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFilter2.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        if ((mBluetoothReceiver2 != null) && (!mBluetoothReceiverInit2)) {
            mContext.registerReceiver(mBluetoothReceiver2, bluetoothFilter2);
            mBluetoothReceiverInit2 = true;
        } else {
            VLog.d(TAG, "Check! BT Receiver2");
        }

        IntentFilter videoCallFilter = new IntentFilter();
        videoCallFilter.addAction("com.lge.vt.intent.action.VT_CALL_STATE_CHANGED");
        // Inverse of the other checks: the else branch registers when the receiver exists and is
        // not yet registered.
        if ((mVideoCallReceiver == null) || (mVideoCallReceiverInit != false)) {
            VLog.d(TAG, "[MT in call]Check! mVideoCallReceiver and mContext, mVideoCallReceiver:"
                    + mVideoCallReceiver + ", mVideoCallReceiverInit:" + mVideoCallReceiverInit + ", mContext:"
                    + mContext);

        } else {
            VLog.d(TAG,
                    "[MT in call]success registering mVideoCallReceiver as action of com.lge.vt.intent.action.VT_CALL_STATE_CHANGED");
            mContext.registerReceiver(mVideoCallReceiver, videoCallFilter);
            mVideoCallReceiverInit = true;
        }

        IntentFilter bluetoothFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        bluetoothFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        if ((mBluetoothReceiver != null) && (mBluetoothReceiverInit != true)) {
            mContext.registerReceiver(mBluetoothReceiver, bluetoothFilter);
            mBluetoothReceiverInit = true;
        } else {
            VLog.d(TAG, "Check! BT Receiver");
        }

        // No null check because mMessageReceiver is final and destroy never clears it.
        if (!mMessageReceiverInit) {
            IntentFilter mMessageReceiver_filter = new IntentFilter("com.lge.message.MSG_RECEIVED_ACTION");
            mContext.registerReceiver(mMessageReceiver, mMessageReceiver_filter);
            mMessageReceiverInit = true;
        }

    }

    /**
     * Unregisters only receivers whose flag is set, so a second call does nothing for them.
     */
    public void unregisterAll() {
        if (mHeadsetReceiver != null && mHeadsetReceiverInit == true) {
            VLog.d(TAG, "mHeadsetReceiver unresgister");
            mContext.unregisterReceiver(mHeadsetReceiver);
            mHeadsetReceiverInit = false;
        }
        if (mBluetoothReceiver2 != null && mBluetoothReceiverInit2 == true) {
            VLog.d(TAG, "mBluetoothReceiver2 unresgister");
            mContext.unregisterReceiver(mBluetoothReceiver2);
            mBluetoothReceiverInit2 = false;
        }
        if (mVideoCallReceiver != null && mVideoCallReceiverInit == true) {
            VLog.d(TAG, "[MT in call]mVideoCallReceiver unresgister");
            mContext.unregisterReceiver(mVideoCallReceiver);
            mVideoCallReceiverInit = false;
        }
        if (mBluetoothReceiver != null && mBluetoothReceiverInit == true) {
            VLog.d(TAG, "mBluetoothReceiver unresgister");
            mContext.unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiverInit = false;
        }
        // If unregistering throws IllegalArgumentException, the flag stays true and the exception
        // is only logged.
        if (mMessageReceiverInit) {
            VLog.d(TAG, "mMessageReceiver unresgister");
            try {
                mContext.unregisterReceiver(mMessageReceiver);
                mMessageReceiverInit = false;
            } catch (IllegalArgumentException e) {
                VLog.e(TAG, "IllegalArgumentException : " + e.toString());
            }
        } else {
            VLog.d(TAG, "Context is null");
        }
    }

    /**
     * Drops four receivers and clears their flags without unregistering them; mMessageReceiver and
     * its flag are left unchanged.
     */
    public void destroy() {
        if (mHeadsetReceiver != null) {
            mHeadsetReceiver = null;
            mHeadsetReceiverInit = false;
        }
        if (mBluetoothReceiver2 != null) {
            mBluetoothReceiver2 = null;
            mBluetoothReceiverInit2 = false;
        }
        if (mVideoCallReceiver != null) {
            mVideoCallReceiver = null;
            mVideoCallReceiverInit = false;
        }
        if (mBluetoothReceiver != null) {
            mBluetoothReceiver = null;
            mBluetoothReceiverInit = false;
        }
    }
}
