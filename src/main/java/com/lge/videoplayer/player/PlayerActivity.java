/*
 * Base activity for the video player screens. onCreate gathers shared system services and a media
 * session, and for any subclass other than MediaView it also loads preferences, display, power,
 * status bar and keyguard services, the optional LECCP manager, multi-user support and, on 12-key
 * keyboard devices, a folder manager. The lifecycle callbacks pair these up: onResume registers
 * the folder manager and onPause unregisters it, onStart recomputes the screen size through
 * setDisplaySize, and onDestroy releases the session and the multi-user helper.
 * mMediaplayerHandler ramps, mutes or restores the player volume by posting delayed messages to
 * itself. Many LgePlayerInterface methods here return null, false or nothing, or pass the call on
 * to a helper that may be null.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.IDisplayManagerEx;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.lge.display.DisplayManagerHelper;
import com.lge.media.MediaPlayerEx;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.systemservice.core.SmartCoverManager;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.brightness.Brightness;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

import java.util.List;

/**
 * Fields set only inside the non-MediaView branch of onCreate, such as pref, mPowerManager,
 * mDisplayManager and mStatusBarService, stay null for MediaView instances, so code shared with
 * MediaView must not assume them.
 */
public class PlayerActivity extends Activity implements FileType, LgePlayerInterface, MultiUser.MultiUserInterface {
    protected KeyguardManager mKeyguardManager;
    private static final String DSDP_FEATURE_DISABLED_NAME = "com.lge.software.dsdp.nosupport";
    public MediaPlayerEx mMediaPlayer;
    public static String sPlayerId;
    public StatusBarManager mStatusBarService;
    protected Context mContext = null;
    protected DisplayManagerHelper mDisplayManagerHelper;
    protected AudioManager mAudioManager;
    protected SmartCoverManager mSmartCover;
    protected WindowManager mWindowManager;
    protected VMediaSession mSession;
    /**
     * Filled by setDisplaySize on every onStart, so the values follow rotation, multi-window and
     * desktop changes each time the activity becomes visible.
     */
    protected int mScreenWidth, mScreenHeight;
    protected LayoutInflater mLayoutInflater;
    protected boolean mIsWineSmart;
    protected SharedPreferences pref;
    protected LgeScreenRatio mLgeScreenRatio = null;
    /**
     * Read from the "set_do_after_play" preference in onCreate and defaults to 0 when the key is
     * absent.
     */
    protected int mDoAfterPlay = 0;
    protected Brightness mBrightness = null;
    public boolean mTouchLocked;
    protected View mRootView;
    protected String mServiceName = null;
    protected VideoSpeedCtrl mVideoSpeedCtrl;
    protected boolean isMuted;
    protected boolean mIsSmartSharePushSupport;
    protected SubtitleSyncControl mSubtitleSyncControl;
    protected DetailsArrayAdapter mDetailsArrayAdapter;
    protected MultiUser mMultiUser;
    /**
     * While true, isDSDPAvailable returns false before it checks any display.
     */
    protected boolean mIsSecureMode = false;
    protected VFolderManager mFolderManager;
    protected boolean mIsTransitioningToDlna = false;
    protected DisplayManager mDisplayManager;
    /**
     * Starts equal to mScreenHeight in setDisplaySize and only differs when notch padding is added
     * in split-screen mode.
     */
    protected int mLCDHeight;
    protected IDisplayManagerEx mDisplayManagerEx;
    protected PowerManager mPowerManager;
    /**
     * Static, so the value written by the most recent non-MediaView onCreate is seen by every
     * instance.
     */
    protected static boolean sIsSupportLeccp;
    protected LeccpManager mLeccpManager;
    protected MPActionBar mMPActionBar;
    private String TAG = "PlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        // Created for every subclass, including MediaView, because onDestroy releases it
        // unconditionally when it is non-null.
        mSession = new VMediaSession(this, "VideoPlayer");

        mSmartCover = (SmartCoverManager)new LGContext(getApplicationContext()).getLGSystemService("smartcover");
        mDisplayManagerHelper = new DisplayManagerHelper(getApplicationContext());
        // MediaView skips everything below, which is why several fields can be null for it.
        if (!(this instanceof MediaView)) {
            printLogVersionCode();
            pref = this.getSharedPreferences("com.lge.videoplayer_preferences",
                    Context.MODE_PRIVATE);
            mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mDisplayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
            // Gets the extended display service as a binder interface straight from
            // ServiceManager, separate from the regular DisplayManager above.
            mDisplayManagerEx = IDisplayManagerEx.Stub.asInterface(ServiceManager.getService(Context.DISPLAY_SERVICE));
            mStatusBarService = (StatusBarManager)getSystemService(Context.STATUS_BAR_SERVICE);
            mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            //DSDP SmartShare
            sIsSupportLeccp = VideoPlayerSettings.isSmartSharePushSupported(this);
            // mLeccpManager stays null when push is unsupported, and isScreenSharableCard then
            // returns false at once.
            if (sIsSupportLeccp) {
                mLeccpManager = (LeccpManager) new LGContext(this).getLGSystemService("leccp");
            }

            mDoAfterPlay = pref.getInt("set_do_after_play", 0);

            if (VideoPlayerSettings.IS_MULTI_USER_SUPPORTED) {
                mMultiUser = new MultiUser(this);
            }
            Configuration configuration = getResources().getConfiguration();
            // A 12-key keyboard configuration is the only thing that sets mIsWineSmart and creates
            // mFolderManager. Its null check in onResume and onPause gates registration.
            if (configuration.keyboard == Configuration.KEYBOARD_12KEY) {
                mIsWineSmart = true;
                mFolderManager = new VFolderManager(this);
            }

        }
    }

    @Override
    protected void onPause() {
        // Status bar operations are turned back on before the activity leaves the foreground.
        SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
        super.onPause();
        if (mFolderManager != null) {
            mFolderManager.unRegister();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMultiUser != null) {
            mMultiUser.destroy();
        }

        if (mSession != null) {
            mSession.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setDisplaySize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFolderManager != null) {
            mFolderManager.register();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // The multi-window state is reported as 1 when entering and 0 when leaving.
        MltUtil.sendIntent(this,"Video_MultiWindow", isInMultiWindowMode?1:0);
    }
    protected void printLogVersionCode() {
        // If the package lookup fails the exception is swallowed and only the version line is
        // missing from the log.
        try {
            VLog.d(TAG, "===========================================");
            VLog.d(TAG, "Videos version : " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
            VLog.d(TAG, "===========================================");
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public boolean isSmartShareSupport() {
        return mIsSmartSharePushSupport;
    }

    /**
     * With no sync control, the reported offset is 0 and the control counts as hidden.
     */
    @Override
    public float getSubtitleSyncTimeVal() {
        return mSubtitleSyncControl == null ? 0 : mSubtitleSyncControl.getSubtitleSyncTimeVal();
    }

    @Override
    public boolean getSubtitleSyncControlShow() {
        return mSubtitleSyncControl == null ? false : mSubtitleSyncControl.getSubtitleSyncControlShow();
    }

    @Override
    public void subtitleSyncControlHide() {
        // Any pending sync adjustment is cancelled before the control is hidden.
        if (mSubtitleSyncControl != null) {
            mSubtitleSyncControl.subtitleSyncControlCancel();
            mSubtitleSyncControl.subtitleSyncControlHide();
        }
    }

    @Override
    public void setSubtitleSyncControlWhenPlayNext() {
        if (mSubtitleSyncControl != null) {
            mSubtitleSyncControl.setSubtitleSyncControlWhenPlayNext();
        }
    }

    @Override
    public int getSubtitleSyncBottomHeight() {
        return mSubtitleSyncControl == null ? 0 : mSubtitleSyncControl.getSubtitleSyncBottomHeight();
    }

    @Override
    public Object getBrightnessObject() {
        return mBrightness;
    }

    /**
     * Checks run in a fixed order and the first one that matches returns false. These are a
     * disabled feature flag or system feature, secure mode, split screen, no presentation display,
     * paused Miracast, and a connected desktop mode. Only when none match is DSDP reported
     * available.
     */
    @Override
    public boolean isDSDPAvailable() {
        VLog.d(TAG, "isDSDPAvailable");
        boolean isDSDPDisabled = VideoPlayerSettings.IS_DSDP_DISABLED == true ||
                (getPackageManager().hasSystemFeature(DSDP_FEATURE_DISABLED_NAME) == true);
        if (isDSDPDisabled) {
            VLog.d(TAG, "In this model, DSDP feature is disabled.");
            return false;
        }
        if (mIsSecureMode) {
            VLog.d(TAG, "In secure camer mode, DSDP block");
            return false;
        }
        if (isInMultiWindowMode()) {
            VLog.d(TAG, "In split mode, DSDP block");
            return false;
        }
        if (!VideoUtil.isPresentationDisplay(mContext)) {
            VLog.d(TAG, "isDSDPAvailable false");
            return false;
        }
        if (VideoUtil.isMiracastPaused(mContext)) {
            return false;
        }

        if (VideoUtil.isDesktopModeConnected(mContext)) {
            return false;
        }

        if (!VideoUtil.isPresentationDisplay(mContext) && VideoUtil.getDesktopMode(this)
                && !VideoUtil.isServiceRunning(this, "com.lge.videoplayer.player.service.dsdp.DsdpService")) {
            return false;
        }

        VLog.d(TAG, "isDSDPAvailable true");
        return true;
    }

    /**
     * True only for slow-motion content played at a speed other than exactly 1.0. For example,
     * 0.25 gives true and 1.0 gives false. The volume handler then ignores every message, so the
     * content stays muted.
     */
    protected boolean playingMutedSlowmotionContent() {
        boolean isMutedSlowmotion = false;
        if (mVideoSpeedCtrl != null && mVideoSpeedCtrl.isSlowMotionContent() == true
                && Float.compare(mVideoSpeedCtrl.getCurrentPlaySpeed(), 1.0f) != 0) {
            isMutedSlowmotion = true;
            VLog.d(TAG, "SlowMotion contents are playing with muted volume");
        }
        return isMutedSlowmotion;
    }
    /**
     * These codes are for UI handlers and share values with the volume codes below, so the two
     * sets must not be sent to the same handler.
     */
    protected final int MSG_SHOW_HIDE_CONTROL_UI = 1;
    protected final int MSG_HIDE_DOUBLE_TAP_UI  = 2;
    protected final int MSG_LONGPRESS_DOUBLE_TAP = 3;
    protected static final int DOUBLETAP_DURATION = 300;
    protected static final int MAX_DOUBLETAP_DURATION = 500;
    protected static final int FADEDOWN = 1;
    protected static final int FADEUP = 2;
    /**
     * Message codes handled by mMediaplayerHandler.
     */
    protected static final int RESET_VOLUME = 0;
    protected static final int MUTE_VOLUME = 4;
    protected Handler mMediaplayerHandler = new Handler() {
        // The gain level kept between messages, so a fade continues from wherever the previous
        // step or mute left it.
        float currentVolume = 1.0f;
        @Override
        public void handleMessage(Message msg) {
            // A message is dropped when there is no player or muted slow motion is playing. Every
            // message that passes this check clears isMuted first, and only MUTE_VOLUME sets it
            // again.
            if (mMediaPlayer != null && playingMutedSlowmotionContent() == false) {
                isMuted = false;
                switch (msg.what) {
                    case RESET_VOLUME:
                        // Restore full volume; arg1 == 1 also updates the session playback state
                        VLog.d(TAG, "reset volume level");
                        currentVolume = 1.0f;
                        try {
                            mMediaPlayer.setVolume(currentVolume, currentVolume);
                            // A caller passes arg1 == 1 to also push the current playing state and
                            // position to the media session.
                            if (msg.arg1 == 1) {
                                mSession.setPlaybackState(mMediaPlayer.isPlaying(), mMediaPlayer.getCurrentPosition());
                            }
                        } catch (Exception e) {
                            VLog.e(TAG, "catch  : " + e.toString());
                        }
                        break;
                    case FADEDOWN:
                        if (mAudioManager != null) {
                            // The floor is taken from the notification stream level. For example,
                            // notification 5 gives minVolume 6 and a floor of 6/15 = 0.4, while
                            // notification 2 gives minVolume 0, which is raised to the 0.13
                            // minimum.
                            int current5 = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                            int current3 = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            int minVolume = (current5 * 2) - 4;
                            float volume5 = (float) minVolume / 15.0f;
                            volume5 = volume5 < 0.13f ? 0.13f : volume5;
                            // No ducking happens when the music stream is already at or below
                            // minVolume. Otherwise gain drops 0.05 every 10 ms, giving 0.95, 0.90
                            // and so on, until it reaches the floor, where it is clamped and no
                            // further message is posted.
                            if (minVolume < current3) {
                                currentVolume -= 0.05f;
                                if (currentVolume > volume5) {
                                    mMediaplayerHandler.sendEmptyMessageDelayed(FADEDOWN, 10);
                                } else {
                                    currentVolume = volume5;
                                }
                                VLog.d(TAG, "FADEDOWN setVolume=" + currentVolume);
                                try {
                                    mMediaPlayer.setVolume(currentVolume, currentVolume);
                                } catch (Exception e) {
                                    VLog.e(TAG, "catch  : " + e.toString());
                                }
                            }
                        }
                        break;
                    case FADEUP:
                        // Gain rises 0.01 every 10 ms until it reaches 1.0. For example,
                        // recovering from 0.4 takes about 60 steps, roughly 600 ms.
                        currentVolume += 0.01f;
                        if (currentVolume < 1.0f) {
                            mMediaplayerHandler.sendEmptyMessageDelayed(FADEUP, 10);
                        } else {
                            currentVolume = 1.0f;
                        }
                        try {
                            mMediaPlayer.setVolume(currentVolume, currentVolume);
                        } catch (Exception e) {
                            VLog.e(TAG, "catch  : " + e.toString());
                        }
                        break;
                    case MUTE_VOLUME:
                        VLog.d(TAG, "mute");
                        // Zero gain on the player itself. The stream volume in AudioManager is
                        // left as it is.
                        currentVolume = 0.0f;
                        isMuted = true;
                        try {
                            mMediaPlayer.setVolume(currentVolume, currentVolume);
                        } catch (Exception e) {
                            VLog.e(TAG, "catch  : " + e.toString());
                        }
                        break;
                }

            }
        }
    };

    /**
     * The base class has no surface, root view or player to expose and returns null here.
     */
    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public void changeScreenRatio(int eventSource) {
    }

    @Override
    public void changeMultiUser() {

    }

    @Override
    public void resetGesture(){

    }
    @Override
    public View getRootView(){
        return null;
    }

    public MPActionBar getMPActionBar() {
        return mMPActionBar;
    }

    /**
     * The device counts as sharable if any type-8 card exists, or if any type-10 card has a
     * deviceType other than 0x12. Otherwise it returns false.
     */
    public boolean isScreenSharableCard() {
        if (mLeccpManager == null) {
            return false;
        }
        try {
            List<LeccpInfo.Card> receiverList = mLeccpManager.getCards(new int[]{8});
            List<LeccpInfo.Card> micastList = mLeccpManager.getCards(new int[]{10});
            boolean isSupportedByMicstDevice = false;
            if (micastList != null && !micastList.isEmpty()) {
                for (LeccpInfo.Card card : micastList) {
                    // any device type other than 0x12 counts as supported
                    if (card.deviceType != 0x12) {
                        isSupportedByMicstDevice = true;
                        break;
                    }
                }
            }
            if ((receiverList == null || receiverList.isEmpty()) && !isSupportedByMicstDevice) {
                return false;
            }
        } catch (NoSuchMethodError e) {
            VLog.e(TAG, "NoSuchMethodError occured");
            return false;
        }
        VLog.d(TAG, "return true");
        return true;
    }


    /**
     * Three sources are used for the size. In desktop mode on display 2, or in cover mode, it
     * comes from the decor view, which reads 0 before layout. In multi-window it comes from
     * getMetrics, the app area. Otherwise it comes from getRealMetrics, the full panel including
     * system bars.
     */
    public void setDisplaySize() {
        boolean IsCoverTable = false;
        // Cover mode means cover display state 3 with cover state 0. Without a helper it falls
        // back to false.
        boolean isInCoverMode = mDisplayManagerHelper != null ? (mDisplayManagerHelper.getCoverDisplayState() == 3 &&
                mDisplayManagerHelper.getCoverState() == 0) : IsCoverTable;
        if((VideoUtil.isDesktopModeOn(mContext) && mContext.getDisplay().getDisplayId() == 2) || isInCoverMode){
            mScreenWidth = getWindow().getDecorView().getWidth();
            mScreenHeight = getWindow().getDecorView().getHeight();
        } else {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            if(isInMultiWindowMode()) {
                mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
            } else{
                mWindowManager.getDefaultDisplay().getRealMetrics(mDisplayMetrics);
            }
            mScreenWidth = mDisplayMetrics.widthPixels;
            mScreenHeight = mDisplayMetrics.heightPixels;
        }
        int notchPaddingPx = NotchUtils.getPaddingforNotch(mContext);

        // In free form mode, the height is taken from the content view.
        mLCDHeight = mScreenHeight;
        // In freeform mode the content view height replaces both heights, unless layout has not
        // happened yet and it reads 0.
        if(VideoUtil.isInFreeformMode(PlayerActivity.this)) {
            View content = findViewById(android.R.id.content);
            VLog.d(TAG, "content.getHeight() = " + content.getHeight());
            if(content.getHeight() != 0) {
                mLCDHeight = mScreenHeight = content.getHeight();
            }
        } else if (NotchUtils.isNotchDisplay() && isInMultiWindowMode() && !VideoUtil.isDesktopModeOn(mContext)) {
            if (VideoUtil.getPositionOnMultiWindow(this) == 1) {
                mLCDHeight += notchPaddingPx;
            }
        }

        VLog.d(TAG, "mScreenWidth : " + mScreenWidth);
        VLog.d(TAG, "mScreenHeight : " + mScreenHeight);
    }

    /**
     * Normal speed, 1.0, is reported when there is no speed control.
     */
    public float getCurrentSpeed() {
        if(mVideoSpeedCtrl != null) {
            return mVideoSpeedCtrl.getCurrentPlaySpeed();
        }
        return 1.0f;
    }

    /**
     * If the display cannot be read and a NullPointerException is thrown, the activity is treated
     * as being on the default display.
     */
    protected boolean isDefaultDisplay() {
        boolean isDefaultDisplay = false;
        try {
            int displayID = getDisplay().getDisplayId();
            isDefaultDisplay = displayID == Display.DEFAULT_DISPLAY;
        } catch (NullPointerException e) {
            e.printStackTrace();
            isDefaultDisplay = true;
        }
        return isDefaultDisplay;
    }

    @Override
    public void goToDSDP(boolean isDSDPstandbyMode) {

    }
    @Override
    public void goToDLNA(String thumbpath){

    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    static final int REQ_CODE_SETTING = 100;


}
