/*
 * Keeps a DTS virtual-sound toggle in step with the device: it reads and writes the global
 * dts_virt_on setting, pushes the matching on/off parameter to AudioManagerEx, and reports the
 * effective state to the hosting Context, which must implement LgeDTSChangeListener. onResume
 * registers a settings observer, a receiver for music-stream device changes and FM radio, and a
 * screen-recording checker, then calls refresh(); onPause undoes these registrations. FM radio,
 * the built-in speaker on devices without a stereo speaker, and screen recording each force the
 * reported state to false. The check helpers report false to the listener themselves before
 * returning true.
 */
package com.lge.videoplayer.ui.button;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.AudioManagerEx;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.lge.systemservice.core.LgFmManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;

public class LgeDTS implements ScreenRecording.ScreenRecordingInterface {
    private static final String TAG = "LgeDTS";
    public static final String DTS_VIRT_ON = "dts_virt_on";
    private static final int ON = 1;
    private static final int OFF = 0;
    public static final String DTS_X_URI = "content://settings/global/dts_virt_on";
    public static final String FM_RADIO_INTENT = "com.lge.fmradio.action.fmradioservice";

    private Context mContext = null;
    private AudioManagerEx mAudioManagerEx;
    private ScreenRecording mScreenRecordingChecker;
    /**
     * True while the observer and receiver are registered, so onResume never registers them twice
     * and onPause only unregisters what was registered.
     */
    private boolean mReceiverInit;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.STREAM_DEVICES_CHANGED_ACTION".equals(intent.getAction())) {
                // The -1 default never equals STREAM_MUSIC, so a broadcast without this extra is
                // ignored.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    VLog.d(TAG, "Music Stream Device changed");
                    // When the built-in speaker is the output, the speaker check already reports
                    // false. Only other routes report the stored setting, masked by FM radio on
                    // devices without a stereo speaker and by screen recording.
                    if (!checkAudioDeviceBuiltInSpeaker()
                        && (VideoPlayerSettings.IS_STEREO_SPEAKER || !checkRadioStatus())) {
                        ((LgeDTSChangeListener) mContext).onChangeDTSState(isDtsXOn()
                            && !mScreenRecordingChecker.isScreenRecoding());
                    }
                }
            } else if (intent.getAction().equals(FM_RADIO_INTENT)) {
                // Called for its side effect: with the radio on, it reports DTS off to the
                // listener. The return value is unused, and a NullPointerException from the lookup
                // is logged rather than thrown out of the receiver.
                try {
                    checkRadioStatus();
                } catch (NullPointerException e) {
                    VLog.w(TAG, "NullPointerException: " + e);
                }
            }
        }
    };

    private ContentObserver mDtsXObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            VLog.d(TAG, "Uri : " + uri + " mDtsXObserver is " + mDtsXObserver);
            // Only changes whose path matches dts_virt_on are handled, and comparing paths ignores
            // the scheme and authority of the notified Uri.
            if (!Uri.parse(DTS_X_URI).getPath().equals(uri.getPath())) {
                VLog.d(TAG, "Uri : return " + uri);
                return;
            }
            if (mContext == null) {
                VLog.d(TAG, "DtsXObserver but context == null");
                return;
            }
            // While recording, the stored value is not reported; onScreenRecordingStateChanged
            // calls refresh once recording stops.
            if (mScreenRecordingChecker.isScreenRecoding()) {
                VLog.d(TAG, "Screen reocording is running");
                return;
            }
            // A missing setting reads as OFF, so the listener gets false until the value has been
            // written.
            int enabled = Settings.Global.getInt(mContext.getContentResolver(), DTS_VIRT_ON, OFF);
            ((LgeDTSChangeListener) mContext).onChangeDTSState(enabled == ON);
        }
    };

    public LgeDTS(Context context) {
        mContext = context;
        mAudioManagerEx = new AudioManagerEx(mContext.getApplicationContext());
        mScreenRecordingChecker = new ScreenRecording(mContext, this);
    }

    public boolean isSupport() {
        return VideoPlayerSettings.IS_SUPPORT_DTS;
    }

    public void onResume() {
        VLog.d(TAG);
        // On unsupported devices nothing is registered, and onPause skips its unregister for the
        // same reason, which keeps the pair balanced.
        if (!isSupport()) {
            return;
        }

        mScreenRecordingChecker.register();
        if (!mReceiverInit && mReceiver != null) {
            mContext.getContentResolver().registerContentObserver(Uri.parse(DTS_X_URI), false,
                mDtsXObserver);

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.STREAM_DEVICES_CHANGED_ACTION");
            filter.addAction(FM_RADIO_INTENT);
            mContext.registerReceiver(mReceiver, filter);
            mReceiverInit = true;
        }
        VLog.d(TAG, " registerContentObserver + mDtsXObserver");
        // Sends the current state at once, since setting or device changes made while paused
        // produced no callbacks.
        refresh();
    }

    public void onPause() {
        if (!isSupport()) {
            return;
        }

        mScreenRecordingChecker.unregister();
        if (mReceiverInit && mReceiver != null) {
            mContext.getContentResolver().unregisterContentObserver(mDtsXObserver);
            mContext.unregisterReceiver(mReceiver);
            mReceiverInit = false;
        }
    }

    private boolean isDtsXOn() {
        return Settings.Global.getInt(mContext.getContentResolver(), DTS_VIRT_ON, OFF) == 1;
    }

    /**
     * Returns true only when LgFmManager reports FM state 1. A NoSuchMethodError is logged and
     * treated as radio off.
     */
    private boolean checkRadioStatus() {
        try {
            LgFmManager getFmManager = LgFmManager.getInstance();
            if (getFmManager != null
                && getFmManager.fmServiceGetFMState() == 1) {
                VLog.d(TAG, "FM Radio on DTS X");
                ((LgeDTSChangeListener) mContext).onChangeDTSState(false);
                return true;
            }
        } catch (NoSuchMethodError e) {
            VLog.d(TAG, "LgFmManager not support model");
        }
        return false;
    }

    private boolean checkAudioDeviceBuiltInSpeaker() {
        if (mAudioManagerEx == null) {
            mAudioManagerEx = new AudioManagerEx(mContext);
        }
        // The result is a bit mask of output devices for the music stream, so several routes can
        // be set at once. For example, a mask of 6 has bit 2 set, so the speaker counts as active
        // on a device without a stereo speaker even though another route is also set.
        int mAudioDevice = mAudioManagerEx.getDevicesForStream(AudioManager.STREAM_MUSIC);
        VLog.d(TAG, "device : " + mAudioDevice);

        // bit 2 marks the built-in speaker output
        if ((mAudioDevice & 2) != 0
            && !VideoPlayerSettings.IS_STEREO_SPEAKER) {
            VLog.d(TAG, "BuiltInSpeaker current AudioDevice");
            ((LgeDTSChangeListener) mContext).onChangeDTSState(false);
            return true;
        }
        return false;
    }

    private boolean checkScreenRecording() {
        if (mScreenRecordingChecker.isScreenRecoding()) {
            ((LgeDTSChangeListener) mContext).onChangeDTSState(false);
            return true;
        }
        return false;
    }

    public void setToggle() {
        // Stereo-speaker devices skip the radio and speaker checks. Each failing check has already
        // reported false, so only a toast is added here.
        if (!VideoPlayerSettings.IS_STEREO_SPEAKER) {
            if (checkRadioStatus()) {
                VToast.show(mContext, R.string.quicksettings_dts_mode_disabled_message_fm_radio);
                return;
            }
            if (checkAudioDeviceBuiltInSpeaker()) {
                VToast.show(mContext, R.string.dts_x_diable_speaker_mode);
                return;
            }
        }

        // The audio parameter is written before the setting; the setting write notifies
        // mDtsXObserver, which is how the listener learns the new state while registered.
        if (checkScreenRecording()) {
            VToast.show(mContext, R.string.stop_recording_screen_to_use_this_feature);
            return;
        } else if (isDtsXOn()) {
            VLog.d(TAG, "isDtsXOn() is true");
            mAudioManagerEx.setParameters(DTS_VIRT_ON + "=off");
            Settings.Global.putInt(mContext.getContentResolver(), DTS_VIRT_ON, OFF);
        } else {
            VLog.d(TAG, "isDtsXOn() is false");
            mAudioManagerEx.setParameters(DTS_VIRT_ON + "=on");
            Settings.Global.putInt(mContext.getContentResolver(), DTS_VIRT_ON, ON);
        }
    }

    public void refresh() {
        // Order matters: on stereo-speaker devices the short-circuit skips isSupport and both
        // device checks. Otherwise the radio is checked first, and the speaker check runs only
        // when the radio is off.
        if ((VideoPlayerSettings.IS_STEREO_SPEAKER)
            || (isSupport() && !checkRadioStatus() && !checkAudioDeviceBuiltInSpeaker())) {
            if (checkScreenRecording()) {
                return;
            }
            VLog.d(TAG, "visible enabled");
            ((LgeDTSChangeListener) mContext).onChangeDTSState(isDtsXOn());
        }
    }

    public interface LgeDTSChangeListener {
        void onChangeDTSState(boolean enable);
    }

    @Override
    public void onScreenRecordingStateChanged(boolean screenRecording) {
        // Recording starting forces false at once, and recording stopping reruns refresh so that
        // the other checks decide the new state.
        if (screenRecording) {
            ((LgeDTSChangeListener) mContext).onChangeDTSState(false);
        } else {
            refresh();
        }
    }
}
