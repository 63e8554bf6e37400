/*
 * Configures subtitles from saved preferences, manages the dialog that offers to resume from a
 * saved position once the player is prepared, and registers or unregisters the broadcast
 * receivers, media-button receiver, sensor listener and audio-effect state that the player
 * activity depends on. onStart calls StartIntentReceiver, which is undone by StopIntentReceiver,
 * and StartSDReceiver is paired with StopSDReceiver. The static player, play mode, screen-off and
 * focus flags are shared state that decide whether onPrepared shows the resume dialog or posts a
 * handler message, and whether subtitles are shown. Sensor registration runs on a background
 * thread guarded by a lock and a generation counter so that a stop can cancel it.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnDivxDRMListener;
import android.media.MediaPlayer.OnHDMIListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lge.AM3DVSManager;
import com.lge.lgdrm.Drm;
import com.lge.subtitle.SubtitleSystem;

/**
 * Activity that also acts as the player's listener for prepare, completion, error, seek,
 * buffering, DRM and HDMI callbacks, and as the surface holder callback, so all of these callbacks
 * reach one object and share its fields.
 */
public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        OnDivxDRMListener, MediaPlayer.OnErrorListener, OnHDMIListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

    /**
     * Static, so the value is shared by every instance. The shown code only checks for the values
     * 0, 1 and 4.
     */
    private static int mPlayMode;
    private AlertDialog bookmarkDialog = null;
    /**
     * Static and shared. Methods here check it for null before acting, because it can be null
     * between player sessions.
     */
    private static MediaPlayer mMediaPlayer = null;

    private int mViewMode;
    /**
     * Set by onPrepared when preparation finishes while the screen is off, so playback can be
     * resumed later instead of being started in the dark.
     */
    private boolean IsMediaPlayerSuspend = false;
    /**
     * While true, onPrepared skips the resume dialog even if a bookmark is stored.
     */
    private boolean IsMediaPlayerResume = false;
    /**
     * Window focus state, read by SubtitleApplyValue: without focus, subtitles are hidden even
     * when the control bar is hidden.
     */
    private boolean m_FocusStatus;
    /**
     * While an HDMI connection is reported, subtitles are shown regardless of the control bar or
     * focus, and a disable request is turned into a full reapply.
     */
    private boolean m_hdmiStatus = false;

    private Handler mHandler = null;

    private static boolean USED_3D_GESTURE_APP = true;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private SensorEventListener mSensorEventListener;
    /**
     * Guards mSensorManager, the listener registration and mSensorGeneration between the UI thread
     * and the sensor registration thread.
     */
    private final Object mSensorLock = new Object();
    /**
     * Incremented on each start and each stop. A registration thread acts only if the value it
     * captured still matches, so a stop that arrives first cancels it.
     */
    private int mSensorGeneration;

    private boolean mKey_Pressed;
    /**
     * Delayed task that onStart removes from mHandler along with clearing mKey_Pressed.
     */
    private Runnable mTimerRun;

    // Bookmark (Resume play)
    private int bookmark;

    // Subtitle
    private SubtitleSystem subtitleSystem;

    // 3D
    private AM3DVSManager mAM3DVSMngr;
    /**
     * Restored by StartIntentReceiver from getBackupAudioEffect. The value 1 turns
     * EnableAudioEffect on, and any other value turns it off.
     */
    private int mAM3DVSEffectMode;

    // MEDIA_KEY feature
    protected AudioManager mAudioMgr;
    protected ComponentName mMediaButtonReceiver;

    // checkautoplay func
    private boolean autoPlayStart;
    /**
     * While true, checkAutoPlay neither plays nor clears its request, and onPrepared defers
     * playback.
     */
    private boolean screenoff;

    // handle Audio Effect
    private TextView AudioEffect_BG;
    private RelativeLayout menuGeneral;
    /**
     * Public and static, so it is visible outside this activity and survives between instances.
     * StartIntentReceiver overwrites it on every start.
     */
    public static boolean EnableAudioEffect = true;

    // Receivers
    private final BroadcastReceiver mRouteReceiver;
    private BroadcastReceiver mNormalListener;
    private BroadcastReceiver mlockscreenListener;
    private BroadcastReceiver mDrmErrorListener;

    /**
     * Reads font and size preferences, pushes them into subtitleSystem, then shows or hides
     * subtitles. Every exception, including a malformed preference number, is caught and logged,
     * and the subtitle state stays as it was.
     */
    private void SubtitleApplyValue() {
        Log.i("VideoPlay", "SubtitleApplyValue called");

        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] subtitleSystem[" + subtitleSystem + "]");
        try {
            // Subtitles are set up in mode 1 unconditionally, and in mode 0 only when
            // lgeVideoPlayerIsAvailControl() allows it. Other modes leave them untouched.
            if ((lgeVideoPlayerIsAvailControl() && mPlayMode == 0) || mPlayMode == 1) {
                SubtitleInit();
                if (subtitleSystem != null && subtitleSystem.isAvailable()) {
                    SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(VideoPlayer.this);

                    // Both preferences are stored as strings, with defaults "0" and "1", and are
                    // parsed to integers below.
                    String font_type_list = mPref.getString("subtitle_font", "0");
                    String font_size_list = mPref.getString("subtitle_size", "1");

                    String font_type_path = "";
                    String font_size_path = "";

                    int font_type = Integer.parseInt(font_type_list);
                    int font_size = Integer.parseInt(font_size_list);

                    // use the default font for languages in the dimmed display font list
                    try {
                        // Substring match on the language code. For example, if "ko" is in the
                        // resource list, a locale language of "ko" forces font 0 whatever the
                        // preference says.
                        String curLocal = getResources().getConfiguration().locale.getLanguage();
                        String[] language = getResources().getStringArray(R.array.dimmed_display_font_list);
                        for (int i = 0; i < language.length; i++) {
                            if (curLocal.contains(language[i])) {
                                font_type = 0;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("VideoPlay", "setDisplayFontEnable", e);
                    }

                    // Maps the font index to a font file path. Any index outside 0 to 6 falls back
                    // to the default branch.
                    switch (font_type) {
                        case 0:
                            font_type_path = "/system/fonts/DroidSansFallback.ttf";
                            break;
                        case 1:
                            font_type_path = "/data/data/com.jungle.app.fonts/tmp/SJjunglego.ttf";
                            break;
                        case 2:
                            font_type_path = "/data/data/com.jungle.app.fonts/tmp/SJlover.ttf";
                            break;
                        case 3:
                            font_type_path = "/data/data/com.jungle.app.fonts/tmp/SJplayful.ttf";
                            break;
                        case 4:
                            font_type_path = "/data/data/com.jungle.app.fonts/tmp/SJmyheart.ttf";
                            break;
                        case 5:
                            font_type_path = "/data/data/com.jungle.app.fonts/tmp/SJjunglego.ttf";
                            break;
                        case 6:
                            font_type_path = "/data/data/com.jungle.app.fonts/tmp/TDdisplay.ttf";
                            break;
                        default:
                            font_type_path = "/data/data/com.jungle.app.fonts/tmp/SJmyheart.ttf";
                            break;
                    }

                    Log.d("VideoPlay", "fontPath : " + font_type_path);
                    subtitleSystem.setFontPath(font_type_path);

                    // Maps the size index to a maximum number of characters per line. For example,
                    // index 0 gives 38, index 2 gives 18, and an unknown index gives 28, the same
                    // as the default index 1.
                    switch (font_size) {
                        case 0:
                            font_size_path = "38";
                            break;
                        case 1:
                            font_size_path = "28";
                            break;
                        case 2:
                            font_size_path = "18";
                            break;
                        default:
                            font_size_path = "28";
                            break;
                    }

                    subtitleSystem.setLineChars(Integer.parseInt(font_size_path)); // Set Line Max Char

                    // Defaults to true, so subtitles are shown when the setting has never been
                    // saved.
                    Boolean Subtitle_ON_OFF = Boolean.valueOf(mPref.getBoolean("subtitle_language", true));
                    if (Subtitle_ON_OFF) {
                        Log.d("VideoPlay", "call View Subtitle()");
                        // Priority order: an HDMI connection shows subtitles first. Otherwise they
                        // show only if the control bar is INVISIBLE and the window has focus. In
                        // every other case they are hidden and disabled.
                        if (m_hdmiStatus) {
                            Log.d("VideoPlay", "Show Subtitle : HDMI Connected");
                            subtitleSystem.setHideSubtitle(false);
                            subtitleSystem.enableSubtitle();
                        } else if (menuGeneral.getVisibility() == View.INVISIBLE) {
                            if (m_FocusStatus) {
                                Log.d("VideoPlay", "Show Subtitle : Control Bar is hide and Has Window Focus");
                                subtitleSystem.setHideSubtitle(false);
                                subtitleSystem.enableSubtitle();
                            } else {
                                Log.d("VideoPlay", "Hide Subtitle : Has not Window Focus");
                                subtitleSystem.setHideSubtitle(true);
                                subtitleSystem.disableSubtitle();
                            }
                        } else {
                            Log.d("VideoPlay", "Hide Subtitle : Control Bar is show");
                            subtitleSystem.setHideSubtitle(true);
                            subtitleSystem.disableSubtitle();
                        }
                    } else {
                        Log.d("VideoPlay", "Hide Subtitle : Setting value is hide");
                        subtitleSystem.setHideSubtitle(true);
                        subtitleSystem.disableSubtitle();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "Subtitle Exception : " + e);
        }
        Log.i("VideoPlay", "SubtitleApplyValue end");
    }

    /**
     * Enabling, or disabling while HDMI is connected, goes through the full SubtitleApplyValue
     * path, so preferences and visibility rules are applied again. Only a disable without HDMI
     * hides subtitles directly.
     */
    private void SubtitleSetEnable(boolean enable) {
        Log.i("VideoPlay", "SubtitleSetEnable called");
        try {
            if (lgeVideoPlayerIsAvailControl() && subtitleSystem != null && subtitleSystem.isAvailable()) {
                if (enable) {
                    SubtitleApplyValue();
                } else {
                    if (!m_hdmiStatus) {
                        subtitleSystem.setHideSubtitle(!enable);
                        subtitleSystem.disableSubtitle();
                    } else {
                        SubtitleApplyValue();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "subtitleSystem Exception : " + e);
        }
        Log.i("VideoPlay", "SubtitleSetEnable end");
    }

    // starts playback when the screen is on and auto play was requested
    private void checkAutoPlay() {
        Log.i("VideoPlay", "checkAutoPlay called");
        Log.d("VideoPlay", "Play[" + autoPlayStart + "]ScreenOnOff[" + screenoff + "]");

        // The request is cleared only while the screen is on, so an autoplay asked for with the
        // screen off stays pending until the next call after the screen turns on.
        if (!screenoff) {
            if (autoPlayStart) {
                PLAY_CTRL();
            }

            autoPlayStart = false;
        }
        Log.i("VideoPlay", "checkAutoPlay end");
    }

    /**
     * Ignores DRM events once the static player has been released. Otherwise the event codes are
     * passed unchanged to preCheckDivX.
     */
    public void onDivxDRM(MediaPlayer mp, int drmEvent, int drmArg1, int drmArg2) {
        Log.i("VideoPlay", "onDivxDRM called");
        if (mMediaPlayer != null) {
            preCheckDivX(drmEvent, drmArg1, drmArg2);
        }

        Log.i("VideoPlay", "onDivxDRM end");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.i("VideoPlay", "onBufferingUpdate called");
        Log.i("VideoPlay", "onBufferingUpdate end");
    }

    /**
     * Reports whether a dialog reference is held, not whether it is on screen. The onDismiss
     * listener clears the reference, which keeps the two in step.
     */
    public boolean BookMark_IsShowDialog() {
        Log.i("VideoPlay", "BookMark_IsShowDialog called");
        boolean bRet = false;

        try {
            if (bookmarkDialog != null) {
                bRet = true;
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "bookmarkDialog Exception : " + e);
            BookMark_ReleaseDialog();
        }

        Log.d("VideoPlay", "BookMark_IsShowDialog [" + bRet + "]");
        Log.i("VideoPlay", "BookMark_IsShowDialog end");
        return bRet;
    }

    /**
     * Dismisses and forgets the dialog. Calling it again when no dialog is held does nothing.
     */
    public void BookMark_ReleaseDialog() {
        Log.i("VideoPlay", "BookMark_ReleaseDialog called");
        try {
            if (bookmarkDialog != null) {
                bookmarkDialog.dismiss();
                bookmarkDialog = null;
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "bookmarkDialog Exception : " + e);
        }
        Log.i("VideoPlay", "BookMark_ReleaseDialog end");
    }

    /**
     * Once the player is ready, sets up the seek bar and surface, then either asks whether to
     * resume from the bookmark or posts message 4 to continue. If the screen is off, it only marks
     * the player as suspended.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("VideoPlay", "onPrepared called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "] screenoff[" + screenoff + "]");

        // With the screen off, nothing is set up here. The branch below sets IsMediaPlayerSuspend
        // so the work can be done later.
        if (mMediaPlayer != null && !screenoff) {
            initSeekBarTime();
            // Audio-only content skips surface resizing, because it has no video size to fit.
            if (!isAudioOnlyContent()) {
                changeSurfaceSize(mViewMode);
            }

            // The dialog is offered only in mode 4, only when not resuming, and only when the
            // bookmark in milliseconds is at least 1000.
            if (mPlayMode == 4 && !IsMediaPlayerResume && bookmark > 999) { //under 1sec skipped
                if (!BookMark_IsShowDialog()) {
                    /* Popup */
                    Log.d("VideoPlay", "Try Create Bookmark Dialog !! bookmark[" + bookmark + "]");
                    AlertDialog.Builder build = new AlertDialog.Builder(VideoPlayer.this);
                    build.setTitle(R.string.resume_playing_title);
                    // The bookmark is in milliseconds and converted to whole seconds. For example,
                    // 125400 becomes (int)125.4, which is 125.
                    build.setMessage(String.format(getString(R.string.resume_playing_message), getDurFormatFromSecs((int) (bookmark * 0.001))));
                    build.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Backing out of the dialog finishes the activity instead of starting
                            // playback.
                            finishActivity();
                        }
                    });
                    build.setPositiveButton(R.string.resume_playing_resume,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("VideoPlay", "[bookmarkDialog] resume_playing_resume[" + bookmark + "]");
                                    if (mMediaPlayer != null) {
                                        // The player's presence decides the message: 4 when it
                                        // still exists, 2 when it has been released. Either is
                                        // posted with a 200 ms delay.
                                        videoPlayerSendMessage(4, 200);
                                    } else {
                                        videoPlayerSendMessage(2, 200);
                                    }
                                }
                            });
                    build.setNegativeButton(R.string.resume_playing_restart,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Restart clears the bookmark before posting the same messages
                                    // as resume, so the later handling starts from the beginning.
                                    bookmark = 0;
                                    Log.d("VideoPlay", "[bookmarkDialog] resume_playing_restart[" + bookmark + "]");
                                    if (mMediaPlayer != null) {
                                        videoPlayerSendMessage(4, 200);
                                    } else {
                                        videoPlayerSendMessage(2, 200);
                                    }
                                }
                            });
                    build.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes the search key so it cannot act while the dialog is up. All
                            // other keys are passed on.
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return false;
                        }
                    });
                    bookmarkDialog = build.show();
                    // The listener is attached after show() returns the dialog, and it clears the
                    // field so BookMark_IsShowDialog reports false once the dialog is gone.
                    bookmarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            Log.i("VideoPlay", "[bookmarkDialog] onDismiss called");
                            bookmarkDialog = null;
                            Log.i("VideoPlay", "[bookmarkDialog] onDismiss end");
                        }
                    });
                }

                // Any pending autoplay is cancelled, so the dialog's choice alone decides when
                // playback starts.
                autoPlayStart = false;
            } else {
                // With no usable bookmark, playback starts from the beginning through message 4.
                bookmark = 0;
                Log.d("VideoPlay", "onPrepared bookmark[" + bookmark + "]");
                Log.d("VideoPlay", "screenoff[" + screenoff + "]");
                if (!screenoff) {
                    videoPlayerSendMessage(4, 200);
                }
            }
        } else if (screenoff) {
            Log.d("VideoPlay", "Prepared but screenoff");
            // Marked so the prepared-but-unstarted player can be resumed after the screen turns
            // on.
            IsMediaPlayerSuspend = true;
        }
        Log.i("VideoPlay", "onPrepared end");
    }

    /**
     * Listens for media scanner and storage mount, eject and unmount events. A failed registration
     * is only logged.
     */
    public void StartSDReceiver() {
        Log.i("VideoPlay", "StartSDReceiver called");
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // With a data scheme set, the filter matches only intents that carry a file: URI, and
            // these storage and scanner actions carry one.
            iFilter.addDataScheme("file");
            registerReceiver(mNormalListener, iFilter);
        } catch (Exception e) {
            Log.e("VideoPlay", "mNormalListener Exception : " + e);
        }
        Log.i("VideoPlay", "StartSDReceiver end");
    }

    /**
     * Called from onStart. Each section has its own try block, so a failure in one (screen, media
     * button, DRM, sensor, routing) does not stop the others from registering.
     */
    public void StartIntentReceiver() {
        Log.i("VideoPlay", "StartIntentReceiver called");
        try {
            IntentFilter miFilter = new IntentFilter();
            miFilter.addAction(Intent.ACTION_SCREEN_ON);
            miFilter.addAction(Intent.ACTION_SCREEN_OFF);
            miFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(mlockscreenListener, miFilter);
        } catch (Exception e) {
            Log.e("VideoPlay", "mlockscreenListener Exception : " + e);
        }

        // MEDIA_KEY feature
        try {
            // The manager is kept in a field because StopIntentReceiver uses it to unregister the
            // same ComponentName.
            mAudioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (mAudioMgr != null) {
                mMediaButtonReceiver = new ComponentName(getPackageName(), BTMediaButtonReceiver.class.getName());
                mAudioMgr.registerMediaButtonEventReceiver(mMediaButtonReceiver);
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "mAudioMgr Exception : " + e);
        }

        // DRM
        try {
            // DRM result broadcasts are received only when this flag is set. StopIntentReceiver
            // checks the same flag before unregistering.
            if (Drm.LGDRM) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.android.helpers.AppDrmMgr.failure");
                filter.addAction("com.android.helpers.AppDrmMgr.valid");
                filter.addAction("com.android.helpers.AppDrmMgr.trustedual");
                filter.addAction("com.android.helpers.AppDrmMgr.unreliableurl");
                filter.addAction("com.android.helpers.AppDrmMgr.roamingurl");
                filter.addAction("com.android.helpers.AppDrmMgr.invalidsim");
                filter.addAction("com.android.helpers.AppDrmMgr.meterconsent");
                filter.addAction("com.android.helpers.AppDrmMgr.meterconsentoruse");
                filter.addAction("com.android.helpers.AppDrmMgr.invaliduseunlock");
                filter.addAction("com.android.helpers.AppDrmMgr.invalidusenounlock");
                registerReceiver(mDrmErrorListener, filter);
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "mDrmErrorListener Exception : " + e);
        }

        // 3D_GESTURE_APP
        if (USED_3D_GESTURE_APP) {
            try {
                // Sensor lookup and listener registration run on a minimum-priority thread, so
                // onStart does not wait on them. mSensorManager is assigned on that thread, and a
                // stop that comes before registration keeps this thread from registering.
                final int sensorGeneration;
                synchronized (mSensorLock) {
                    // Takes a ticket for the thread below. For example, start sets the counter to
                    // 1, then a stop sets it to 2 before the thread runs, so the thread sees 1 !=
                    // 2 and registers nothing.
                    sensorGeneration = ++mSensorGeneration;
                }
                Thread sensorThread = new Thread("sensorRegThread") {
                    public void run() {
                        Log.i("VideoPlay", "[3D_GESTURE_APP] run called");
                        synchronized (mSensorLock) {
                            // The check and the registration happen under the same lock that
                            // StopIntentReceiver holds when it bumps the counter and unregisters,
                            // so they cannot interleave.
                            if (sensorGeneration == mSensorGeneration) {
                                mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                                mOrientationSensor = mSensorManager.getDefaultSensor(13);

                                mSensorEventListener = new SensorEventListenerImpl();
                                mSensorManager.registerListener(mSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
                            }
                        }
                        Log.i("VideoPlay", "[3D_GESTURE_APP] run end");
                    }
                };

                // Minimum priority keeps the lookup from competing with the UI thread during
                // startup.
                sensorThread.setPriority(Thread.MIN_PRIORITY);
                sensorThread.start();

            } catch (Exception e) {
                Log.e("VideoPlay", "[3D_GESTURE_APP] Exception : " + e);
            }
        }

        // 3D
        try {
            // A new manager is created on every start.
            mAM3DVSMngr = new AM3DVSManager();

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.ROUTING_CHANGED_ACTION");
            filter.addAction("com.lge.bridge.HDMI_STATUS");
            registerReceiver(mRouteReceiver, filter);

            // Restores the saved audio-effect choice and mirrors it into the static flag and the
            // icon. For example, a saved value of 0 turns the flag off and shows the off icon.
            mAM3DVSEffectMode = getBackupAudioEffect(this);
            try {
                if (mAM3DVSEffectMode == 1) {
                    EnableAudioEffect = true;
                } else {
                    EnableAudioEffect = false;
                }

                // The icon is updated only once its view exists.
                if (AudioEffect_BG != null) {
                    setAudioEffectIcon(EnableAudioEffect);
                }
            } catch (Exception e) {
                Log.e("VideoPlay", "AudioEffect_BG Exception : " + e);
            }

            // Asks for the current HDMI state right after registering mRouteReceiver, so the state
            // is learned without waiting for the next change.
            sendBroadcast(new Intent("com.lge.bridge.HDMI_STATUS_REQUEST"));

        } catch (Exception e) {
            Log.e("VideoPlay", "mAM3DVSMngr Exception : " + e);
        }

        Log.i("VideoPlay", "StartIntentReceiver end");
    }

    /**
     * Unregisters the storage listener. An exception, such as one thrown when it was never
     * registered, is only logged.
     */
    public void StopSDReceiver() {
        Log.i("VideoPlay", "StopSDReceiver called");
        try {
            unregisterReceiver(mNormalListener);
        } catch (Exception e) {
            Log.e("VideoPlay", "mNormalListener Exception : " + e);
        }
        Log.i("VideoPlay", "StopSDReceiver end");
    }

    /**
     * Undoes StartIntentReceiver section by section. Each section catches its own exception, so
     * one failure does not leave the later receivers registered.
     */
    public void StopIntentReceiver() {
        Log.i("VideoPlay", "StopIntentReceiver called");
        try {
            unregisterReceiver(mlockscreenListener);
        } catch (Exception e) {
            Log.e("VideoPlay", "mlockscreenListener Exception : " + e);
        }

        // MEDIA_KEY feature
        try {
            // Nulling the reference makes a second stop skip the media-button unregister.
            if (mMediaButtonReceiver != null) {
                mAudioMgr.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
                mMediaButtonReceiver = null;
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "mMediaButtonReceiver Exception : " + e);
        }

        // DRM
        if (Drm.LGDRM) {
            try {
                // Checks the same flag as registration, so this runs only in the case where the
                // receiver was registered.
                unregisterReceiverSafe(mDrmErrorListener);
            } catch (Exception e) {
                Log.e("VideoPlay", "mDrmErrorListener Exception : " + e);
            }
        }

        // 3D_GESTURE_APP
        if (USED_3D_GESTURE_APP) {
            try {
                // Bumping the generation first cancels a registration thread that has not run yet.
                // The unregister then removes a listener that was already added. If the thread
                // never ran, the null manager throws, and the exception is caught below.
                synchronized (mSensorLock) {
                    mSensorGeneration++;
                    mSensorManager.unregisterListener(mSensorEventListener);
                }
            } catch (Exception e) {
                Log.e("VideoPlay", "[3D_GESTURE_APP] Exception : " + e);
            }
        }

        // 3D
        try {
            // Unregistering a receiver that is not registered throws, and that exception is caught
            // and logged here.
            unregisterReceiver(mRouteReceiver);
        } catch (Exception e) {
            Log.e("VideoPlay", "mRouteReceiver Exception : " + e);
        }

        Log.i("VideoPlay", "StopIntentReceiver end");
    }

    /**
     * Broadcasts a request to stop the thumbnail cache, resets key-press state, then registers
     * receivers.
     */
    @Override
    protected void onStart() {
        Log.i("VideoPlay", "onStart called");
        super.onStart();

        try { // ask the gallery to stop its thumbnail cache
            sendBroadcast(new Intent("lge.gallery.cache.stop"));
        } catch (Exception e) {
            Log.e("VideoPlay", "GALLERY_THUMBNAIL_CACHE_STOP Exception : " + e);
        }

        try {
            mKey_Pressed = false;

            if (mHandler != null) {
                // Drops any pending mTimerRun from a previous session, so it cannot fire after the
                // restart.
                mHandler.removeCallbacks(mTimerRun);
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "mTimerRun Exception : " + e);
        }

        // Registration is the last step, after the key and timer state has been reset.
        StartIntentReceiver();
        Log.i("VideoPlay", "onStart end");
    }

}
