/*
 * Runs video playback as an activity that receives media player and surface callbacks, plus
 * broadcast receivers for audio routing, storage events, screen and keyguard changes, and DRM
 * helper-service notices. mRouteReceiver shares mAM3DVSOutputDevice and mHDMI and passes each
 * chosen output code to mAM3DVSMngr. The storage and lock-screen receivers stop and finish the
 * activity, or resume playback, depending on the event. When the helper service connects,
 * mDrmErrorListener is registered; it posts action strings to mDRMErrorHandler, which opens popups
 * tagged with request codes. mDRMHandler then reads each request code and user result from a
 * message and acts on them.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnDivxDRMListener;
import android.media.MediaPlayer.OnHDMIListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.android.helpers.AppHelperUtils;
import com.lge.AM3DVSManager;
import com.lge.lgdrm.Drm;

/**
 * Video player activity.
 */
public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, OnDivxDRMListener, MediaPlayer.OnErrorListener, OnHDMIListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        SurfaceHolder.Callback {

    /**
     * Static, so all instances share one value. mDRMHandler, mDrmErrorListener and
     * mDRMErrorHandler do their popup and result work only while it is true.
     */
    private static boolean USED_DRM_ACTIVATION = false;

    Intent intent;

    /**
     * mDrmErrorListener compares its receiver context with this field; while it is null, no DRM
     * error message is posted.
     */
    private Activity mMainActivity = null;

    /**
     * Holds mTimerRun; the screen-off branch of mlockscreenListener null-checks it before removing
     * that runnable.
     */
    private Handler mHandler = null;

    private KeyguardManager mKeyguardManager;

    private final int MENU_VISIBLE_TIME = 5000;
    private final int MOVE_TO_PREVIOUS_TIME = 2000;
    private final int SEEKBAR_REFRESH_INTERVAL = 500;
    private final int REPEATED_BTN_INTERVAL = 500;

    private final int PLAY_CONTROL_ALL_UP = 0;
    private final int PLAY_CONTROL_REW_DOWN = 1;
    private final int PLAY_CONTROL_PLAY_DOWN = 2;
    private final int PLAY_CONTROL_FF_DOWN = 3;

    private boolean hasSubtitle = false;
    private boolean bDivX_NeedPlay = true;
    private boolean bIsDivXFile = false;
    private AlertDialog mHDCPDialog = null;
    private AlertDialog mDivXDialog = null;

    /**
     * Static, so the value outlives a single activity instance; mDRMHandler sets it to 6 after
     * opening the browser or downloader for DRM.
     */
    private static int mPlayMode;

    private Uri mUri = null;
    private Cursor mMultiPlayCursor = null;

    private boolean m_FocusStatus = true;

    private boolean bPlaycomplete = false;
    /**
     * Set to true by every branch of mNormalListener before MMStop and finishActivity run.
     */
    private boolean bUserExit = false;

    private MediaScannerNotifier nsn = null;

    private final String SERVICECMD = "com.android.music.musicservicecommand";
    private final String CMDNAME = "command";
    private final String CMDPAUSE = "pause";
    private final String FM_PAUSE_CMD = "com.lge.fmradio.action.FMRADIO_SHUTDOWN";
    private final String MELON_CMD = "com.iloen.melon.musicservicecommand";

    private Handler mVideoPlayerHandler = null;

    private int mMediaType = -1;

    private final String GALLERY_THUMBNAIL_CACHE_START = "lge.gallery.cache.start";
    private final String GALLERY_THUMBNAIL_CACHE_STOP = "lge.gallery.cache.stop";

    private boolean autoPlayStart = false;
    /**
     * Set to true on ACTION_SCREEN_OFF. Cleared on ACTION_USER_PRESENT, or on ACTION_SCREEN_ON
     * when the keyguard is not restricting input.
     */
    private boolean screenoff = false;


    private AM3DVSManager mAM3DVSMngr = null;
    /**
     * Output codes follow the inline comments in mRouteReceiver: 1 Bluetooth, 2 wired, 3 speaker,
     * 5 HDMI. 0 means none chosen yet, and the receiver turns it into 3.
     */
    private int mAM3DVSEffectMode = 0;
    private int mAM3DVSOutputDevice = 0;
    /**
     * True after an HDMI connect broadcast is handled; mRouteReceiver uses it to choose HDMI over
     * the speaker and to decide whether a disconnect needs handling.
     */
    private boolean mHDMI = false;

    private final String VIDEOPLAYER_ACTIVITY = "com.lge.videoplayer.VideoPlayer";

    private BroadcastReceiver mOSPReceiver = null;

    protected AudioManager mAudioMgr = null;

    protected ComponentName mMediaButtonReceiver = null;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private Runnable mTimerRun = null;

    /**
     * Cleared on screen off, together with removing mTimerRun, so a key-repeat cycle does not
     * carry past the screen turning off.
     */
    private boolean mKey_Pressed = false;
    private int mKey_Repeat_cnt = 0;
    private int mKeyCode = -1;

    // Keeps the AM3DVS output path in line with the current audio route.
    private final BroadcastReceiver mRouteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetched on each broadcast so that Bluetooth A2DP and wired headset state are read at
            // the moment of the route change.
            AudioManager AudioManagerTemp = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int routeValue = 0;
            if (intent.getAction().equals("com.lge.bridge.HDMI_STATUS")) {
                routeValue = intent.getIntExtra("status", 0);
                // HDMI connect switches output to HDMI only when neither Bluetooth A2DP nor a
                // wired headset is active, but mHDMI is set either way. The block is skipped when
                // the output is already 5 or no manager exists.
                if (routeValue == 1) {
                    if (mAM3DVSMngr != null && mAM3DVSOutputDevice != 5) {
                        if (AudioManagerTemp.isBluetoothA2dpOn() == false && AudioManagerTemp.isWiredHeadsetOn() == false) {
                            mAM3DVSOutputDevice = 5;
                            mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);//OUTPUT_HDMI<<<HDMI ENABLE
                        }
                        mHDMI = true;
                    }
                } else if (routeValue == 0) {
                    // A disconnect is handled only if a connect was recorded. The fallback order
                    // is Bluetooth, then wired, then speaker; for example, unplugging HDMI with a
                    // wired headset and no A2DP gives code 2.
                    if (mHDMI && mAM3DVSMngr != null) {
                        mHDMI = false;
                        if (AudioManagerTemp.isBluetoothA2dpOn()) {
                            mAM3DVSOutputDevice = 1;
                            mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);//OUTPUT_BLUETOOTH<<<BLUETOOTH CONNECT
                        } else if (AudioManagerTemp.isWiredHeadsetOn()) {
                            mAM3DVSOutputDevice = 2;
                            mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);//OUTPUT_WIRED<<<WIRE CONNECT
                        } else {
                            mAM3DVSOutputDevice = 3;
                            mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);//OUTPUT_SPEAKER<<<WIRE DISCONNECT
                        }
                    }
                }
            }

            if (intent.getAction().equals("android.media.ROUTING_CHANGED_ACTION")) {
                routeValue = intent.getIntExtra("android.media.EXTRA_ROUTING_VALUE", 0);
                // Routing value 1 maps to output 1 unconditionally. Value 2 maps to 2 only without
                // A2DP. Value 3 applies only with neither A2DP nor a wired headset, and becomes 5
                // instead of 3 while mHDMI is true.
                if (routeValue == 1) {
                    if (mAM3DVSMngr != null) {
                        mAM3DVSOutputDevice = 1;
                        mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
                    }
                } else if (routeValue == 2 && !AudioManagerTemp.isBluetoothA2dpOn()) {
                    if (mAM3DVSMngr != null) {
                        mAM3DVSOutputDevice = 2;
                        mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
                    }
                } else if (routeValue == 3 && !AudioManagerTemp.isBluetoothA2dpOn()
                        && !AudioManagerTemp.isWiredHeadsetOn()) {
                    if (mAM3DVSMngr != null) {
                        if (mHDMI) {
                            mAM3DVSOutputDevice = 5;
                            mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
                        } else {
                            mAM3DVSOutputDevice = 3;
                            mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
                        }
                    }
                } else {
                    Log.i("VideoPlay", "[AM3DVS][OUTPUT][VIDEO] Skip Output Device change / mHDMI :" + mHDMI);
                }
            }
            // Keeps the field from staying 0 after any broadcast, defaulting it to the speaker
            // code; note that setOutpath is not called for this default.
            if (mAM3DVSOutputDevice == 0) {
                mAM3DVSOutputDevice = 3;
            }
        }
    };

    /**
     * Storage events end playback. A scan finishing, media being mounted or media being ejected
     * each mark a user exit, stop the player and finish the activity. Mounting also shows a short
     * toast, and ejecting shows a long two-line warning.
     */
    private BroadcastReceiver mNormalListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("VideoPlay", "[VideoPlayerActivity]mNormalListener called");
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                Log.i("VideoPlay", "[VideoPlayerActivity]SCANNER_FINISHED");
                bUserExit = true;
                MMStop();
                finishActivity();
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                Log.i("VideoPlay", "[VideoPlayerActivity]MEDIA_MOUNTED");
                Toast.makeText(context, getResources().getString(R.string.mediaScannerRunning), Toast.LENGTH_SHORT).show();
                bUserExit = true;
                MMStop();
                finishActivity();
            } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                Log.i("VideoPlay", "[VideoPlayerActivity]ACTION_MEDIA_EJECT");
                String strMsg = getResources().getString(R.string.sd_warning1) + "\n"
                       + getResources().getString(R.string.sd_warning2);
                Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                bUserExit = true;
                MMStop();
                finishActivity();
            }
        }
    };

    private BroadcastReceiver mlockscreenListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("VideoPlay", "[VideoPlayerActivity]mNormalListener called");
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.d("VideoPlay", "[VideoPlayerActivity]ACTION_SCREEN_ON");
                mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                // Screen-on alone resumes playback only when the keyguard is not restricting
                // input; otherwise resumption waits for ACTION_USER_PRESENT.
                if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
                    screenoff = false;
                    lgeVideoPlayerMediaPlayerResume(true);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenoff = true;
                // Turning the screen off cancels any pending mTimerRun and clears the key-pressed
                // flag. Exceptions here are logged and not rethrown, so the broadcast completes.
                try {
                    mKey_Pressed = false;
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mTimerRun);
                    }
                } catch (Exception e) {
                    Log.e("VideoPlay", "mTimerRun Exception : " + e);
                }
                Log.d("VideoPlay", "[VideoPlayerActivity]ACTION_SCREEN_OFF");
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                Log.d("VideoPlay", "[VideoPlayerActivity]ACTION_USER_PRESENT");
                screenoff = false;
                lgeVideoPlayerMediaPlayerResume(true);
            }
        }
    };

    ServiceConnection m_serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("VideoPlay", "onServiceConnected called");
            Log.d("VideoPlay", service.getClass().toString() + " " +
                    "ComponentName : " + className.getClassName());

            // DRM error actions are listened for only when Drm.LGDRM holds and the bound component
            // is the helper service. Other services connect with nothing but logging.
            if (Drm.LGDRM) {
                if (className.getClassName().equals("com.android.helpers.AppHelperService")) {
                    IntentFilter drmF = new IntentFilter();
                    drmF.addAction("com.android.helpers.AppDrmMgr.failure");
                    drmF.addAction("com.android.helpers.AppDrmMgr.valid");
                    drmF.addAction("com.android.helpers.AppDrmMgr.trustedual");
                    drmF.addAction("com.android.helpers.AppDrmMgr.unreliableurl");
                    drmF.addAction("com.android.helpers.AppDrmMgr.roamingurl");
                    drmF.addAction("com.android.helpers.AppDrmMgr.invalidsim");
                    drmF.addAction("com.android.helpers.AppDrmMgr.meterconsent");
                    drmF.addAction("com.android.helpers.AppDrmMgr.meterconsentoruse");
                    drmF.addAction("com.android.helpers.AppDrmMgr.invaliduseunlock");
                    drmF.addAction("com.android.helpers.AppDrmMgr.invalidusenounlock");
                    // Registered on the activity itself, so the context handed to
                    // mDrmErrorListener is this activity, which is what its mMainActivity
                    // comparison checks.
                    VideoPlayer.this.registerReceiver(mDrmErrorListener, drmF);
                }
            }
            Log.i("VideoPlay", "onServiceConnected end");
        }

        public void onServiceDisconnected(ComponentName arg0) {
            Log.i("VideoPlay", "onServiceDisconnected called");
            // Losing the service connection finishes the activity instead of trying to rebind.
            finishActivity();
            Log.i("VideoPlay", "onServiceDisconnected end");
        }
    };

    private boolean mCreateConsumeInfo = false;
    /**
     * Expects the request code in arg1 and the result code in arg2. Messages arriving while the
     * activity is finishing are ignored, and unknown request codes fall through the switch with no
     * effect.
     */
    private Handler mDRMHandler = new Handler() {

        public void handleMessage(Message msg) {
            Log.i("VideoPlay", "[mDRMHandler]");
            Log.i("VideoPlay", "handleMessage called");
            if (msg != null && !isFinishing()) {
                final int requestCode = msg.arg1;
                int resultCode = msg.arg2;
                Log.d("VideoPlay", "requestCode[" + requestCode + "]");
                Log.d("VideoPlay", "resultCode[" + resultCode + "]");
                if (Drm.LGDRM) {
                    if (USED_DRM_ACTIVATION) {
                        switch (requestCode) {
                            case 30501:
                                if (resultCode == Activity.RESULT_OK) {
                                    AppHelperUtils.CreateBrowserForDRM(
                                            "com.lge.videoplayer",
                                            "com.lge.videoplayer.VideoPlayer");
                                    mPlayMode = 6;
                                }
                                break;
                            case 30502:
                                if (resultCode == Activity.RESULT_OK) {
                                    AppHelperUtils.CreateDownloaderForDRM(
                                            "com.lge.videoplayer",
                                            "com.lge.videoplayer.VideoPlayer");
                                    mPlayMode = 6;
                                }
                                break;
                            case 30503:
                                if (resultCode == Activity.RESULT_OK) {
                                    // Code 30503 is the delete prompt: OK deletes the file, and
                                    // any other result finishes the activity.
                                    lgeVideoPlayerDeleteFile();
                                } else {
                                    finishActivity();
                                }
                                break;
                            case 30506:
                                if (resultCode == Activity.RESULT_OK) {
                                    AppHelperUtils.CreateBrowserForDRM(
                                            "com.lge.videoplayer",
                                            "com.lge.videoplayer.VideoPlayer");
                                    mPlayMode = 6;

                                } else if (resultCode == Activity.RESULT_CANCELED ) {
                                    CreateYesNoPopupForDrm(R.string.dcfv2_delete, 30503);
                                }
                                break;
                        }
                    }
                }
                // The stored activity-result message is dropped once a message has been handled
                // here.
                if (USED_DRM_ACTIVATION) {
                    if (m_ActivityResultMsg != null) {
                        m_ActivityResultMsg = null;
                    }
                }
            }
            Log.i("VideoPlay", "handleMessage end");
        }
    };

    private BroadcastReceiver mDrmErrorListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("VideoPlay", "[mDrmErrorListener]");
            Log.i("VideoPlay", "onReceive called");

            // While a media scan is running, any DRM notice just finishes the activity.
            if (isScanning()) {
                finishActivity();
            } else {
                if (USED_DRM_ACTIVATION) {
                    if (mMainActivity != null) {
                        if (context == mMainActivity) {
                            // The broadcast action string travels in msg.obj to mDRMErrorHandler,
                            // which chooses the popup.
                            Message msg = new Message();
                            msg.obj = intent.getAction();
                            mDRMErrorHandler.sendMessageAtTime(msg, 15000);
                        }
                    }
                }
                Log.i("VideoPlay", "onReceive end");
            }
        }
    };

    /**
     * Maps each helper-service action to a popup and its request code. Unreliable and roaming URLs
     * give 30502, an invalid SIM gives 30501, an unlockable invalid use gives 30506, and a
     * non-unlockable one gives 30503. The corrupt-content action gets an alert with 30511. Any
     * other action, such as failure or valid, produces nothing here.
     */
    private Handler mDRMErrorHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i("VideoPlay", "[mDRMErrorHandler]");
            Log.i("VideoPlay", "handleMessage called");
            if (msg != null && !isFinishing()) {
                String action = (String) msg.obj;
                Log.d("VideoPlay", "action : " + action);

                if (USED_DRM_ACTIVATION) {
                    if ("com.android.helpers.AppDrmMgr.unreliableurl".equals(action)) {
                        CreateYesNoPopupForDrm(R.string.STR_lgeVideoplayer_SRPUNRELIABLESITEMSG_NORMAL, 30502);
                    } else if ("com.android.helpers.AppDrmMgr.roamingurl".equals(action)) {
                        CreateYesNoPopupForDrm(R.string.STR_lgeVideoplayer_SRPROAMINGMSG_NORMAL, 30502);
                    } else if ("com.android.helpers.AppDrmMgr.invalidsim".equals(action)) {
                        CreateYesNoPopupForDrm(R.string.STR_lgeVideoplayer_ERRORPURCHASESIM_NORMAL, 30501);
                    } else if ("com.android.helpers.AppDrmMgr.invaliduseunlock".equals(action)) {
                        CreateYesNoPopupForDrm(R.string.STR_lgeVideoplayer_POPUPBROWSERDRM_NORMAL, 30506);
                    } else if ("com.android.helpers.AppDrmMgr.invalidusenounlock".equals(action)) {
                        CreateYesNoPopupForDrm(R.string.open_expired_drm_message, 30503);
                    } else if ("com.android.helpers.AppDrmMgr.currupt".equals(action)) {
                        CreateAlertForDrm(R.string.error_modified_contents_message, 30511);
                    }
                } else {
                    Log.d("VideoPlay", "Do not Activation Process In VideoPlayer");
                }
            }

            Log.i("VideoPlay", "handleMessage end");
        }
    };

    /**
     * Cleared by mDRMHandler after it handles a message, whenever USED_DRM_ACTIVATION is true.
     */
    Message m_ActivityResultMsg = null;

}
