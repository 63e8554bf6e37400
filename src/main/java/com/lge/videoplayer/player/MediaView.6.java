package com.lge.videoplayer.player;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lge.display.DisplayManagerHelper;
import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeGifMaker;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

public class MediaView extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface, MPPureSurroundInterface, GestureInterface,
        VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface, VMediaSession.IMediaSession,
        LgeAudioEffect.LgeAudioEffectInterface,
        LgeGifMakerInterface, PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface, MiniViewChecker.MiniViewStateChange,
        SoundControlInterface{

    public static long sPerf_startTime;

    private FrameLayout mFrame = null;

    private boolean mMediaViewRestart = false;
    private boolean mMediaViewStart = false;
    private boolean mActivityCreated = true;

    private boolean bPauseByOptionMenu = false;

    public VideoUri mVideoUri;
    private boolean mIsCNASContent;
    private AudioAttributes mAudioAttributes;
    private AudioFocusRequest mAudioFocusRequest;
    public AbbaListManager mAbbaList;
    private LgeGifMaker mLgeGifMaker;
    public int mPauseReason = 0;
    private boolean mSavedPlayingPause;

    private LGEVideoView mLgeVideoView;

    private float mFloatingSpeedControl = -1f;
    // Quick Cover
    public boolean mPlayOnLockScreen;
    private boolean mIsPOLSKilledByLMK = false;
    private boolean mQuickCoverClosed;
    // Gif view
    private boolean mViewGif = false;
    private boolean mGifNotiRemoved = false;
    private Uri mGifUri;
    private boolean mFullScreenOnlyContent;
    public boolean mAnimatedPopoutContent;

    private int mRotation = -1;

    private LGEMediaControlLayout mMediaControlLayout;
    private DisplayManagerHelper mDisplayManagerHelper;
    private LgeDTS mLgeDTS;
    private MiniViewChecker mMiniViewChecker;
    public SoundContorlUI mSoundControlUI;
    SubtitleManager mSubtitleManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so the field is already set while the superclass runs its
        // onCreate.
        mContext = this;
        super.onCreate(savedInstanceState);

        mAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Delayed focus gain is accepted, so a request can be granted later. That grant, like
        // every other focus change, arrives through mAudioFocusListener.
        mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(mAudioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(mAudioFocusListener)
                .build();

        VLog.e("MediaView", "onCreate start : " + this);
        if (VideoPlayerSettings.IS_LAUNCHSEEP_PRINT) {
            sPerf_startTime = SystemClock.elapsedRealtime();
        }
        mVideoUri = new VideoUri(this);
        // Returning here leaves the player, views and helpers created below unset for the rest of
        // the lifecycle.
        if(PermissionUtil.isBlockPermission(this, getIntent().getData())) {
            return;
        }

        Uri uri;

        // On recreation the URI saved in onSaveInstanceState replaces the launch intent's data, so
        // playback continues with the last item rather than the one first launched. A failure to
        // read it is only logged, and the intent keeps its original data.
        if (savedInstanceState != null) {
            try {
                getIntent().setData((Uri) savedInstanceState
                        .getParcelable("KEY_URI_WHEN_PAUSED"));
            } catch (Exception e) {
                VLog.e("MediaView", e.getLocalizedMessage());
            }
        }
        uri = VideoUri.getUsableUri(getIntent().getData(), this);
        // Intent.setData would clear the MIME type, so setDataAndType puts the original type back
        // alongside the resolved URI.
        getIntent().setDataAndType(uri, getIntent().getType());
        try {
            String schemeOfUri = uri != null ? uri.getScheme() : null;
            if (ContentResolver.SCHEME_FILE.equals(schemeOfUri)) {
                String filePath = VideoUtil.getFilePath(mContext, uri);
                if (filePath != null) {
                    mVideoUri.setUri(Uri.parse(ContentResolver.SCHEME_FILE + "://" + filePath));
                } else {
                    mVideoUri.setUri(uri);
                }
            } else {
                mVideoUri.setUri(uri);
            }
        } catch (NullPointerException npe) {
            VLog.e("MediaView", npe.getLocalizedMessage());
        }

        mIsCNASContent = mVideoUri.isCNASContent();
        // Read permission granted by the caller is granted again to this package for the resolved
        // data URI.
        if ((uri != null) && ((getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
            VLog.e("MediaView", "READ_URI_PERMISSION granted");
            mContext.grantUriPermission(mContext.getPackageName(), getIntent().getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The result is set to OK up front, so every later finish() in this method reports
        // RESULT_OK to the caller.
        setResult(RESULT_OK, new Intent());

        checkVideoBundle(getIntent());
        mAbbaList = new AbbaListManager(getIntent());
        VLog.d("MediaView", "receive card id from gallery ? " + getIntent().hasExtra("renderer_card_id"));
        // A card id of "local" or null means local playback and sPlayerId is cleared. Any other id
        // with a zero result from isSmartShareSupportedFile hands the item to goToDLNA and stops
        // setup. Otherwise the id is kept and local setup continues.
        if (getIntent().hasExtra("renderer_card_id")) {
            sPlayerId = getIntent().getStringExtra("renderer_card_id");
            if(sPlayerId != null && !sPlayerId.equals("local")) {
                if (isSmartShareSupportedFile() == 0 && sPlayerId != null
                        && !"local".equals(sPlayerId)) {
                    goToDLNA(sPlayerId);
                    return;
                }
            } else {
                sPlayerId = null;
            }
        }

        if (getIntent().hasExtra("full_screen_only")) {
            mFullScreenOnlyContent = getIntent().getBooleanExtra("full_screen_only", false);
        }

        setDisplaySize();

        // -1 means no speed was passed, matching the field's initial value.
        if (getIntent().hasExtra("playspeed")) {
            mFloatingSpeedControl = getIntent().getFloatExtra("playspeed", -1);
        }
        VLog.d("MediaView", "mFloatingSpeedControl : " + mFloatingSpeedControl);
        if (mVideoUri.getUri() == null) {
            VToast.show(this, R.string.cannot_play_popup);
            finish();
            return;
        }
        // In desktop or freeform mode, locked files close the player without any message.
        if ((VideoUtil.isDesktopModeOn(mContext) || VideoUtil.isInFreeformMode(this))) {
            if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                VLog.d("MediaView", "lock file finish");
                finish();
                return;
            }
        }

        String fileName = mVideoUri.getFilePath();
        // DRM-locked files play only for callers that PlayUtil allows, otherwise a toast is shown
        // and the activity closes.
        if (LGDrm.isFileLockContent(fileName) &&
                !PlayUtil.isAllowedToPlayLockedFile(getCallingPackage())) {
            Toast.makeText(this, R.string.sp_file_locked_cannot_open_NORMAL,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // When the overlay permission is granted, playback is handed to goToDSDP and setup stops
        // here. Without it, execution falls through and the normal full-screen player is built as
        // well.
        if (isDSDPAvailable() && !mVideoUri.isFromTrashCan()) {
            goToDSDP(true);
            if (PermissionUtil.isAllowedSystemAlertWindow(this)) {
                return;
            }
        }
        mAnimatedPopoutContent = mVideoUri.isAnimatedPopoutContent(mContext);
        mIsSecureMode = getIntent().getBooleanExtra("secure_mode", false);
        VLog.d("MediaView", "isSecureMode : " + mIsSecureMode);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mMediaPlayer = new MediaPlayerEx();
        setContentView(R.layout.root);
        mRootView = findViewById(R.id.fast_root);
        if (mIsCNASContent) {
            setLoadingUI(true);
        }

        View decorView = getWindow().getDecorView(); //for full screen
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int currentLeft, int currentTop,
                                       int currentRight, int CurrentBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // The listener reacts only when the right or bottom edge moves. A shift with an
                // unchanged size is ignored.
                if (oldRight - currentRight != 0 || oldBottom - CurrentBottom != 0) {
                    String currentRect = "(" + currentLeft + "," + currentTop + "," + currentRight + "," + CurrentBottom + ")";
                    String oldRect = "(" + oldLeft + "," + oldTop + "," + oldRight + "," + oldBottom + ")";
                    VLog.d("MediaView", "onLayoutChanged currentRect=" + currentRect + "    oldRect=" + oldRect);

                    // In desktop mode the window's own bounds become the screen size. Elsewhere
                    // setDisplaySize recomputes it.
                    if(VideoUtil.isDesktopModeOn(mContext)) {
                        mScreenWidth = currentRight - currentLeft;
                        mScreenHeight = CurrentBottom - currentTop;
                        mLCDHeight = mScreenHeight;
                    } else {
                        setDisplaySize();
                    }

                    mLgeVideoView.setDisplaySize(mScreenWidth, mScreenHeight);

                    if (mLgeVideoView != null && mLgeScreenRatio != null) {
                        mLgeVideoView.setScreenSize(mLgeScreenRatio
                                .getScreenRatioMode());
                    }
                }
            }
        });

        // Hide the system bars unless in freeform or multi-window mode
        if (!(VideoUtil.isInFreeformMode(this)) && !isMultiWindowMode() || VideoUtil.isDesktopModeOn(this)) {
            // && binds tighter than ||, so desktop mode hides the system bars even when the window
            // is in freeform or multi-window mode.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        VLog.e("MediaView", "onCreate FAST_VIDEO start");
        if (getIntent().hasExtra("sort") || getIntent().hasExtra("bucketid")) {
            mVideoUri.setSortOrBucketId(true);
        }

        mFrame = (FrameLayout) findViewById(R.id.fast_frame);

        mLgeVideoView = mRootView.findViewById(R.id.surface_view);
        mLgeVideoView.setMediaPlayer(mMediaPlayer);
        mLgeVideoView.setMediaInterface(mMediaInterface);

        mVideoSpeedCtrl = new VideoSpeedCtrl(this, mMediaPlayer, mVideoUri);

        mLgeGifMaker = new LgeGifMaker(this);
        getActionBar().setTitle(null);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().hide();

        getBookmarkExceptionCase(getIntent());


        if (fileName != null) {
            // The extension is the text after the last dot, so "clip.mp4" sends "mp4". A name with
            // no dot sends nothing, and a trailing dot sends an empty string.
            int extensionIndex = fileName.lastIndexOf(".");
            if (extensionIndex != -1) {
                MltUtil.sendIntent(this, "Video_extension",
                        fileName.substring(extensionIndex + 1));
            }
        }

        pref = getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
        mLgeDTS = new LgeDTS(mContext);

        mMiniViewChecker = new MiniViewChecker(mContext);

        mDisplayManagerHelper = new DisplayManagerHelper(getApplicationContext());
        mDisplayManagerHelper.registerCoverDisplayEnabledCallback(mCoverDisplayCallback);

        mSoundControlUI = new SoundContorlUI(mContext, mRootView);
        mSubtitleManager = new SubtitleManager(mContext, mRootView);


        VLog.e("MediaView", "onCreate end");
    }

    @Override
    public void onCallStateChanged(int state) {
        // A ringing call pauses playback only when isMuted is set. Going off-hook pauses it only
        // while the activity is resumed. Both cases show the controls and store pause reason 1.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (isMuted && mLgeVideoView != null && mLgeVideoView.isInPlaybackState()
                    && mMediaPlayer.isPlaying()) {
                VLog.d("MediaView", "CALL_STATE_RINGING : call mediaplayer pause");
                mLgeVideoView.pause();
                mLgeVideoView.showLayout(true, true, true);
                mPauseReason = 1;

            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (isResumed() && mLgeVideoView != null && mLgeVideoView.isInPlaybackState()
                    && mMediaPlayer.isPlaying()) {
                VLog.d("MediaView", "CALL_STATE_OFFHOOK : call mediaplayer pause");
                mLgeVideoView.pause();
                mLgeVideoView.showLayout(true, true, true);
                mPauseReason = 1;
            }
        }
    }

    /**
     * Runs only for the Verizon operator. The static flag is reloaded from preferences, and each
     * write is committed synchronously.
     */
    private void checkHelpGuide() {
        if (VideoPlayerSettings.IS_OPERATOR_VERIZON) {
            GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = pref.getBoolean(
                    "isShowed_VZW_gesturepopup", false);
            if (VideoPlayerSettings.isSupportHelpSettingsVideoTips(this)) {

                // While the popup has not been shown, every call increments the counter. Once it
                // has been shown, a counter of -1 re-arms it with the counter set to 1 and the
                // flag cleared. Any other value resets the counter to 0.
                if (!GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP) {
                    pref.edit()
                            .putInt("count_for_VZW_gesturepopup",
                                    pref.getInt(
                                            "count_for_VZW_gesturepopup", 0) + 1)
                            .commit();
                } else {
                    if (pref.getInt("count_for_VZW_gesturepopup", 0) == -1) {
                        pref.edit().putInt("count_for_VZW_gesturepopup", 1).commit();
                        pref.edit().putBoolean("isShowed_VZW_gesturepopup", false).commit();
                        GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = false;
                    } else {
                        pref.edit().putInt("count_for_VZW_gesturepopup", 0).commit();
                    }
                }
            } else {
                // With help tips unsupported, both the flag and the counter are reset.
                pref.edit().putBoolean("isShowed_VZW_gesturepopup", false)
                        .commit();
                pref.edit().putInt("count_for_VZW_gesturepopup", 0).commit();
                GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = false;
            }

            VLog.d("MediaView", "vzw help setting value = "
                    + VideoPlayerSettings.isSupportHelpSettingsVideoTips(this));
            VLog.d("MediaView", "IS_SHOWED_VZW_GESTURE_POPUP value = "
                    + GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP);
            VLog.d("MediaView", "COUNT = "
                    + pref.getInt("count_for_VZW_gesturepopup", 0));
        }
    }

    @Override
    protected void onRestart() {
        VLog.e("mediaview activity", "onRestart : " + this);
        mMediaViewRestart = true;
        // The video view is told about the restart before super.onRestart runs.
        mLgeVideoView.setActivityRestart(mMediaViewRestart);
        if (mMediaControlLayout != null) mMediaControlLayout.updatePausePlay(false);
        super.onRestart();
        VLog.d("MediaView", "onRestart end");
    }

    public void callStart() {
        VLog.d("MediaView");
        if (mLeccpManager != null) {
            int[] iAllowType = {8, 10};
            mLeccpManager.startActiveWifiDiscovery(iAllowType);
        }
    }

    @Override
    protected void onStart() {
        VLog.e("mediaview activity", "onStart : " + this);
        mMediaViewStart = true;
        NotchUtils.setDisplayCutoutMode(this);
        if (mViewGif && (isGifNotiEnabled() || mGifNotiRemoved)) {
            viewGif(mGifUri);
        }

        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.tp, null));
        }
        mRotation = getWindowManager().getDefaultDisplay().getRotation();
        // Rotations of 90 and 270 are reported to the mini-view checker as landscape.
        mMiniViewChecker.onConfigChanged(mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270);
        VLog.d("MediaView", "mRotation = " + mRotation);

        // checkService can return null, in which case rotation is not watched. A binder failure is
        // only logged.
        IWindowManager wm = IWindowManager.Stub.asInterface(
                ServiceManager.checkService(Context.WINDOW_SERVICE));
        if (wm != null) {
            try {
                wm.watchRotation(mRotationWatcher,0);
            } catch (RemoteException e) {
                VLog.e("MediaView", "RemoteException...", e);
            }
        }

        // Playback start runs only when mActivityCreated is false and either play-on-lock-screen
        // is set or the cover is open. In multi-window mode it also resumes immediately.
        if ((mPlayOnLockScreen || !mQuickCoverClosed) && !mActivityCreated) {
            callStart();
            if (isInMultiWindowMode()) {
                callResume();
            }
        } else {
            VLog.d("MediaView", "onStart =" + mQuickCoverClosed);
        }
        super.onStart();
        VLog.e("MediaView", "onStart end");
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        bPauseByOptionMenu = savedInstanceState
                .getBoolean("KEY_PAUSED_BY_OPTION_MENU");

        if (mVideoUri != null) {
            // onRestoreInstanceState runs after onStart, so this replaces the URI that onCreate
            // resolved through getUsableUri with the raw saved one.
            mVideoUri.setUri((Uri) savedInstanceState
                    .getParcelable("KEY_URI_WHEN_PAUSED"));
        }

        // A true value marks that the previous instance was playing on the lock screen under a
        // closed cover.
        if(savedInstanceState.getBoolean("PLAY_ON_LOCKSCREEN")) {
            mIsPOLSKilledByLMK = true;
        }

        // The playing flag is restored only when the video view exists, because onCreate can
        // return before creating it.
        if (mLgeVideoView != null) {
            mSavedPlayingPause = savedInstanceState
                    .getBoolean("KEY_PLAYING_BEFORE");
        }
        if (mVideoSpeedCtrl != null) {
            mVideoSpeedCtrl.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_PAUSED_BY_OPTION_MENU", bPauseByOptionMenu);
        // Stored as true only when the cover is closed and play-on-lock-screen is on.
        outState.putBoolean("PLAY_ON_LOCKSCREEN", mQuickCoverClosed && isPlayOnLockScreenOn());
        outState.putParcelable("KEY_URI_WHEN_PAUSED", mVideoUri.getUri());
        if(mLgeVideoView != null) {
            outState.putBoolean("KEY_PLAYING_BEFORE", mLgeVideoView.getIsPlayingBeforeOnPause());
            VLog.d("MediaView","State " + mLgeVideoView.getIsPlayingBeforeOnPause());
        }
        if (mVideoSpeedCtrl != null) {
            mVideoSpeedCtrl.onSaveInstanceState(outState);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The intent carries the current URI, so anything that later reads getIntent sees the
            // item being played.
            intent.setData(mVideoUri.getUri());
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        VLog.d("MediaView");
        VToast.resetToast();
        // Any non-null return value retains an instance across the configuration change. Pending
        // toasts are reset first.
        return "recreating an activity due to a configuration change";
    }

}
