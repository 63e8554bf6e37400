/*
 * Shows a music-volume panel as a Presentation on a given display, and closes it by itself after a
 * delay. init binds one Handler to the constructing thread's Looper, and that Handler carries two
 * messages: a delayed icon refresh and the auto-dismiss. Volume keys, seek-bar drags and show()
 * read or write the STREAM_MUSIC volume through AudioManager and mirror it on the seek bar and
 * icon. They then re-arm the dismiss timer through dismissVolumeDialogDelayed, which keeps at most
 * one dismiss pending. Back, or lifting a finger from a touch no view consumed, dismisses the
 * panel at once.
 */
package com.lge.videoplayer.player;

import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

public class VolumeDialogPresentation extends Presentation {
    private static final String TAG = "VolumeDialogPresentation";

    public static final int LENGTH_IMMEDIATELY = 300;
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 5000;
    /**
     * This is read once, when the class initializes, so later writes to VolumeDialogParam.duration
     * do not change it; with the shown default it is 2000 ms.
     */
    public static final int DISMISS_DELAY = VolumeDialogParam.duration;
    public static final int VIBRATE_DURATION = 300;
    /**
     * Delay in milliseconds before a queued MSG_VOLUME_CHANGED refreshes the icon.
     */
    public static final int PLAY_SOUND_DELAY = 30;

    private static final int MSG_VOLUME_CHANGED = 1;
    private static final int MSG_DISMISS_DIALOG = 2;

    /**
     * Last known music-stream volume, re-read from AudioManager before each use rather than
     * trusted as current.
     */
    private int volumeLevel = 0;
    /**
     * Upper bound for the seek bar and for key steps; it stays 100 only until onCreate reads the
     * stream's real maximum.
     */
    private int max = 100;

    private AudioManager mAudioManager;

    private Context mContext;
    private ImageView mVolumeIcon;
    protected SeekBar mVolumeLevel;
    private Handler mHandler;
    private Looper mLooper;

    /**
     * init runs in the constructor, before onCreate, so mAudioManager and mHandler exist before
     * any view is built or any key arrives.
     */
    public VolumeDialogPresentation(Context outerContext, Display display) {
        super(outerContext, display, R.style.dsdp_dialog_style,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY); // the type its callers' params give
        mContext = getContext();
        init(mContext);
    }

    /**
     * Same setup as the other constructor, but with a caller-chosen theme and Presentation's own
     * default window type.
     */
    public VolumeDialogPresentation(Context outerContext, Display display,
                                    int theme) {
        super(outerContext, display, theme);
        mContext = getContext();
        init(mContext);
    }

    /**
     * super.show() goes first because the first show runs onCreate, which finds the icon and seek
     * bar used below. The volume is re-read because it may have changed while the panel was
     * hidden.
     */
    @Override
    public void show() {
        super.show();
        volumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        updateVolumeIcon(volumeLevel);
        if (mVolumeLevel != null) {
            mVolumeLevel.setProgress(volumeLevel);
        }
        dismissVolumeDialogDelayed();
    }

    /**
     * Null until the first show has built the views.
     */
    public ImageView getVolumeIcon() {
        return mVolumeIcon;
    }

    public SeekBar getVolumeLevel() {
        return mVolumeLevel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // requestFeature must come before setContentView, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // NOT_TOUCH_MODAL lets touches outside this window go to windows behind it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        window.setGravity(VolumeDialogParam.gravity);

        setContentView(R.layout.volume_dsdp_presentaion);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mVolumeIcon = (ImageView)findViewById(R.id.volume_icon);
        mVolumeLevel = (SeekBar)findViewById(R.id.volume_level);

        volumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The seek bar range equals the stream's own maximum, so progress maps one to one onto
        // volume steps: with a maximum of 15, progress 7 is volume 7.
        max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        updateVolumeIcon(volumeLevel);
        if (mVolumeLevel != null) {
            mVolumeLevel.setMax(max);
            mVolumeLevel.setProgress(volumeLevel);

            mVolumeLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This also fires for setProgress calls made in code. Each of those calls
                    // posts an icon update and restarts the dismiss timer.
                    if (fromUser) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                    sendVolumeChangeMessage(progress);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // MOVE cancels the pending dismiss, and a later progress change re-arms it; UP always
            // re-arms it. Returning false leaves the event to the seek bar itself, so dragging
            // still works.
            mVolumeLevel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    if (MotionEvent.ACTION_UP == action) {
                        dismissVolumeDialogDelayed();
                    } else if (MotionEvent.ACTION_MOVE == action) {
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_DISMISS_DIALOG);
                        }
                    }
                    return false;
                }
            });
        }

        // Syncs once more after the window is actually on screen, in case the volume changed
        // between show() and display.
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                volumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                updateVolumeIcon(volumeLevel);
                if (null != mVolumeLevel) {
                    mVolumeLevel.setProgress(volumeLevel);
                }
            }
        });
    }

    /**
     * Must run on a thread with a Looper, because the Handler is bound to it; every icon refresh
     * and dismiss then runs on that thread.
     */
    public void init(Context context) {
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        try {
            mLooper = Looper.myLooper();
            if (mLooper == null) {
                // This is not a NullPointerException, so the catch below does not stop it and it
                // leaves the constructor.
                throw new RuntimeException(
                        "Can't create handler inside thread that has not called Looper.prepare()");
            }

            mHandler = new Handler(mLooper) {
                @Override
                public void handleMessage(Message msg) {
                    VLog.d(TAG, "msg : " + msg.what);
                    // MSG_VOLUME_CHANGED carries the level in arg1. The isShowing check makes a
                    // dismiss that is still queued after a manual dismiss do nothing.
                    switch (msg.what) {
                        case MSG_VOLUME_CHANGED:
                            VLog.d(TAG, "MSG_VOLUME_CHANGED");
                            onVolumeChanged(msg.arg1);
                            break;
                        case MSG_DISMISS_DIALOG:
                            VLog.d(TAG, "MSG_DISMISS_DIALOG");
                            VLog.d(TAG, "isShowing : " + isShowing());
                            if (isShowing()) {
                                dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        } catch (NullPointerException e) {
            VLog.d(TAG, "init : null pointer exception");
        }
    }

    /**
     * Picks a route in priority order (Bluetooth bits, then wired headset, then the built-in
     * route), and within each route the mute icon for level 0. For example, level 0 with a wired
     * headset and none of those bits set gives the headset mute icon. It does nothing until
     * onCreate has found the icon view.
     */
    protected void updateVolumeIcon(int streamVolume) {
        if (null != mVolumeIcon && null != mAudioManager) {
            int uDevices = mAudioManager.getDevicesForStream(AudioManager.STREAM_MUSIC);
            // Bluetooth A2DP output devices
            if ((uDevices & 0x380) != 0) {
                if (streamVolume == 0) {
                    mVolumeIcon.setImageResource(R.drawable.ic_audio_bt_mute_dsdp_themed);
                } else {
                    mVolumeIcon.setImageResource(R.drawable.ic_audio_bt_dsdp_themed);
                }
            } else if (mAudioManager.isWiredHeadsetOn()) {
                if (streamVolume == 0) {
                    mVolumeIcon.setImageResource(R.drawable.ic_audio_headset_mute_dsdp_themed);
                } else {
                    mVolumeIcon.setImageResource(R.drawable.ic_audio_headset_dsdp_themed);
                }
            } else {
                if (streamVolume == 0) {
                    mVolumeIcon.setImageResource(R.drawable.ic_audio_media_mute_dsdp_themed);
                } else {
                    mVolumeIcon.setImageResource(R.drawable.ic_audio_media_dsdp_themed);
                }
            }
        }
    }

    private void onVolumeChanged(int streamVolume) {
        updateVolumeIcon(streamVolume);
        VLog.d(TAG, "onVolumeChanged, volume : " + streamVolume);
    }

    /**
     * The icon refresh is posted PLAY_SOUND_DELAY ms later rather than run here. Each call also
     * restarts the dismiss timer, so the panel stays up until DISMISS_DELAY after the last
     * progress change.
     */
    protected void sendVolumeChangeMessage(int volume) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_VOLUME_CHANGED;
        msg.arg1 = volume;
        mHandler.sendMessageDelayed(msg, PLAY_SOUND_DELAY);
        dismissVolumeDialogDelayed(DISMISS_DELAY);
    }

    public void dismissVolumeDialogDelayed() {
        dismissVolumeDialogDelayed(DISMISS_DELAY);
    }

    /**
     * Removes any queued dismiss before posting a new one, so only the latest timer counts: calls
     * at 0 ms and 1500 ms with a 2000 ms delay dismiss at 3500 ms.
     */
    public void dismissVolumeDialogDelayed(int delay) {
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISMISS_DIALOG), delay);
    }

    /**
     * Reached only for touches that no view in the window consumed; lifting the finger dismisses
     * the panel without waiting for the timer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        switch (aEvent.getAction()) {
              case MotionEvent.ACTION_UP: {
                  dismiss();
                  break;
              }
        }
        return super.onTouchEvent(aEvent);
    }

    /**
     * Volume and Back key-downs, and volume key-ups, are consumed here and skip normal dispatch.
     * Any other key returns false without calling super, so it never reaches onKeyDown or onKeyUp.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VLog.d(TAG, "dispatchKeyEvent : " + event);
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_BACK)) {
            onKeyDown(keyCode, event);
            return true;
        }
        if (action == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            onKeyUp(keyCode, event);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyDown : " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
            }
            volumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolumeLevel != null) {
                mVolumeLevel.setMax(max);
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeLevel++;
                if (volumeLevel > max) {
                    volumeLevel = max;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeLevel--;
                if (volumeLevel < 0) {
                    volumeLevel = 0;
                }
            }
            // The setProgress that follows passes fromUser as false, so the listener refreshes the
            // icon but does not write the volume a second time.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            if (mVolumeLevel != null) {
                mVolumeLevel.setProgress(volumeLevel);
            }
            onVolumeChanged(volumeLevel);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyUp : " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            dismissVolumeDialogDelayed();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mutable static settings shared by every instance: gravity is read on each onCreate, while
     * duration only seeds DISMISS_DELAY once.
     */
    public static class VolumeDialogParam {
        public static int theme = android.R.style.Theme_Translucent;
        public static int duration = 2000;
        public static int gravity = Gravity.BOTTOM;
        public static Context context = null;
    }

}
