package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.player.service.gifmaker.IGifMakerService;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeGifMaker;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player activity that takes the LG player's events through mMediaInterface and implements the
 * callback interfaces of its gadgets.
 */
public class MediaView extends PlayerActivity implements LgePlayerInterface,
                                                         MPActionBar.OnMenuVisibilityCallback,
                                                         ActionBarItemSelectedListener,
                                                         GestureManager.GesturePopupInterface,
                                                         GestureGuidePopup.GestureGuidePopupInterface,
                                                         MPSmartShareInterface,
                                                         MPPureSurroundInterface,
                                                         GestureInterface,
                                                         VideoSpeedCtrl.SpeedCtrlInterface,
                                                         FineTuneInterface,
                                                         TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
                                                         VMediaSession.IMediaSession,
                                                         LgeAudioEffect.LgeAudioEffectInterface,
                                                         LgeGifMakerInterface,
                                                         PhoneState.PhoneStateChangeInterface,
                                                         LgeDTS.LgeDTSChangeListener,
                                                         ZoomTouchBehavior.ZoomStateChangeInterface,
                                                         MiniViewChecker.MiniViewStateChange,
                                                         SoundControlInterface {

    private static final String TAG = "MediaView";
    private static MediaView sImportedMediaView;

    private static final int DEF_MINUS_ONE = -1;
    private static final int MSG_OPTION_MENU_CLOSE = 1;
    private static final int MSG_UPDATE_SUBTITLE = 2;
    private static final int SMART_SHARE_PUSH_DIALOG = 103;
    private static final int VIDEO_STUDIO = 105;
    private static final int GALLERY_TRASHCAN_REQUEST_CODE = 106;
    private static final int VRPLAYER_REQUEST_CODE = 107;
    private static final int DELAY_RESUME = 500;

    private MyHandler mHandler = null;
    private Toast mSmartShareMsgToast;


	/**** Variable ****/
    private boolean mCnasToastPopuped;
    private boolean mIsCNASContent;

    // Identifiers for exception cases, in a 100 group and a 200 group.
    public static final int EXCEPTION_SUBTITLE_SPEED                              = 100;
    public static final int EXCEPTION_NEWINTENT                                   = 101;

    public static final int EXCEPTION_OTG_PAUSE                                   = 200;
    public static final int EXCEPTION_OTG                                         = 201;
    public static final int EXCEPTION_MMS                                         = 202;
    public static final int EXCEPTION_ONPAUSE_BEFORE_ONPREPARED                   = 203;
    public static final int EXCEPTION_PERMISSION                                  = 205;
    public static final int EXCEPTION_VIDEO_BUNDLE                                = 206;
    public static final int EXCEPTION_ONPAUSE_BY_QUICKCOVER                       = 207;
    public static final int EXCEPTION_TEMP_FILE                                   = 208;
    public static final int EXCEPTION_WINDOWFOCUS_LOSS                            = 209;
    public static final int EXCEPTION_PAUSE_BY_OPTION                             = 210;
    public static final int EXCEPTION_MULTIWINDOW_CHANGED_AT_ONPAUSE_STATE        = 211;
    public static final int EXCEPTION_DELETE                                      = 212;

    private boolean mQuickCoverClosed = false;

    private SoundControlData mSoundControlData;
    private DirectBeam mDirectBeam;
    private PlayerFocus mPlayerFocus;

    public SoundContorlUI mSoundControlUI;
    private boolean mShowSoundControlBtn = false;

    public boolean mAnimatedPopoutContent;

    private boolean mFullScreenOnlyContent;

    private boolean mIsDeleted = false;
    private boolean mTryToDelete = false;

    private boolean mPostponeResumeFromLock = false;

    public boolean mResumedByService;
    private boolean mNeedToCallResume = false;
    public int mPauseReason = 0;
    private LgeAudioEffect mLgeAudioEffect = null;

    private boolean mFfRewKeyRepeating = false;

    private AudioAttributes mAudioAttributes;
    private AudioFocusRequest mAudioFocusRequest;
    private AlertDialog mCopyrightDlg;
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;
    private GestureGuidePopup mGestureGuide;
    private GestureManager mGestureManager;
    private IGifMakerService mGifMakerService;
    private Uri mGifUri;
    private LgeDTS mLgeDTS;
    private LgeGifMaker mLgeGifMaker;
    private LgeScreenShot mLgeScreenShot;
    private LGEVideoView mLgeVideoView;
    private MiniViewChecker mMiniViewChecker;
    private PhoneState mPhoneState;
    public boolean mPlayOnLockScreen;
    private IPlayOnLockScreenService mPlayOnLockScreenService;
    private boolean mSavedPlayingPause;
    private boolean mScreenOff;
    private TimerTask mTimerTask;

    public boolean bHomeKey = false;

    // receiver / listener registration state
    private boolean mSDCardReceiverInit = false;
    private boolean mLockScreenReceiverInit = false;
    private boolean mPowerOffReceiverInit = false;
    private boolean mQMemoOverlayReceiverInit = false;
    private boolean mImeReceiverInit = false;
    private boolean mDisplayManagerInit = false;
    private boolean mDisplayManagerExInit = false;
    private boolean mSmartCoverInit = false;
    private boolean mCameraReceiverInit = false;
    private boolean mStatusBarReceiverInit = false;
    private boolean mLeccpListenerInit = false;
    private boolean mPlayGoOn = false;

    private boolean bPauseByOptionMenu = false;
    private int mSelectedOptionItem = 0;
    private boolean mOptionMenuVisible = false;

    /**** Class ****/
    private static class MyHandler extends Handler {
        WeakReference<MediaView> mMediaView;

        MyHandler(MediaView mediaView) {
            mMediaView = new WeakReference<MediaView>(mediaView);
        }

        @Override
        public void handleMessage(Message msg) {
            VLog.i(TAG, "+++handleMessage : " + msg.what);
            MediaView mv = null;

            if (mMediaView != null) {
                mv = mMediaView.get();
            }

            // Only MSG_UPDATE_SUBTITLE is acted on. Every other message is logged and ignored.
            switch (msg.what) {
                case MSG_UPDATE_SUBTITLE:
                    // Once the activity has been collected, return here before any field is
                    // touched.
                    if (mv == null) {
                        VLog.d(TAG, "mv is null");
                        return;
                    }

                    if (null != mv && mv.mMediaControlLayout != null) {
                        mv.mMediaControlLayout.update_subtitlePadding();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public AbbaListManager mAbbaList;
    TextView mTimeTextView;
    SubtitleManager mSubtitleManager;

    private Dialog mDetailInfoDlg = null;
    private AlertDialog mPermissionDlg;

    private ProgressBar mLoadingProgressBar;

    private int mSeek = -1;
    public boolean mNeedPause = true;
    public boolean mNeedPauseFromMultiWindow = false;
    private boolean mActivityCreated = true;

    private boolean mIsIndicatorBarTouch = false;
    private boolean mIsNavigationBarTouch = false;

    private boolean mMediaViewRestart = false;
    private boolean mMediaViewStart = false;
    private boolean mMediaViewResumeCheck = false;

    private boolean mAutoPlayScenarioExceptionCase = false;
    private int mAutoPlayScenarioExceptionCaseID = -1;
    private boolean mBookmarkScenarioExceptionCase = false;
    private int mBookmarkScenarioExceptionCaseID = -1;
    private int mBookmarkScenarioExceptionPosition = -1;

    private boolean mCheckPlaying = true;
    private boolean mDreamingServiceReceiverInit = false;

    private FrameLayout mFrame = null;

    private float mFloatingSpeedControl = -1.0F;
    private boolean mIsVideoPOLS = false;
    private boolean mIsPOLSKilledByLMK = false;
    private VersionCheckTask mVersionCheckTask = null;
    public boolean bFFREWPlay = false;
    private boolean mGifNotiReceiverInit = false;
    private boolean mViewGif = false;
    private boolean mGifNotiRemoved = false;
    private int mContentType = 1002;
    private boolean mIsAudioOnlyContent = false;
    private boolean mMultiWindowModeCall = false;
    private int mAudioLangIdx = -1;
    private int mRotation = -1;
    private boolean mIsUhdContent = false;
    private boolean mIsBundle = false;

    // touch tracking
    private long mFirstDownTime = 0L;
    private long mSecondDownTime = 0L;
    private int mClickCount = 0;
    private long mFirstUpTime = 0L;
    private long mSecondUpTime = 0L;
    private float mPosition_x = 0.0F;
    private float mPosition_y = 0.0F;
    private float mLongPress_x = 0.0F;
    private float mLongPrees_y = 0.0F;
    private boolean mIsDoubleTap = false;
    private final Timer timer = new Timer();
    private boolean mIsSeekCancel = false;

    private GestureDetector m360SoundTouchDetector = null;
    private boolean mIs360SoundMode = false;
    public boolean mIsPausedbyInitialGuide = false;
    private boolean mIsLGMpegH = false;
    public boolean IsCleanViewSoundControl = false;

    // ON is 0 and OFF is 1. Compare against these constants rather than treating the values as
    // booleans.
    public static final int OFF = 1;
    public static final int ON = 0;
    static final int LOC_EXTERNAL = 0;
    static final int LOC_FILELOCK = 2;
    private LGEMediaControlLayout mMediaControlLayout;

    public boolean mHasFocus;

    private float mScreen_x, mScreen_y;

    private int gestActResult;

    public VideoUri mVideoUri;
    public VideoBundle mVideoBundle;
    public String mVideoTitle;


    private ContentResolver mCr;
    private ContentObserver mContentObserver;

    public static final String TAG_PERFORMANCE = "performance_test";
    public static int sPerf_testcount = 0;
    public static long sPerf_startTime = 0;
    public static long sPerf_totalTime = 0;
    public static long sPerf_renderTime = 0;

    public Menu mMenu;

    private DisplayManagerHelper mDisplayManagerHelper;


    // Callbacks from LGEVideoView. The raw codes are matched as numbers in each method.
    private LGEVideoView.MediaInterface mMediaInterface = new LGEVideoView.MediaInterface() {

        @Override
        public void onInfo(int n1, int n2) {
            switch (n1) {
                case 3: {
                    // In 360 sound mode two requests go to the player: the effect state under
                    // 5100, then the touch coordinates under 5101. The coordinates are truncated
                    // to int by the cast.
                    if (mIs360SoundMode) {
                        Parcel parcelRequest = Parcel.obtain();
                        mSoundControlData.setEffectState(mIs360SoundMode);
                        mSoundControlData.writeToParcel(parcelRequest, 0);
                        mMediaPlayer.setParameter(5100, parcelRequest);

                        // set touch up key coordination
                        Parcel parcelCordRequest = Parcel.obtain();
                        mSoundControlData.setTouchInof((int)(mSoundControlUI.getVideoCoordX()), (int)(mSoundControlUI.getVideoCoordY()));
                        // The flag is true for every orientation other than landscape, so portrait
                        // and undefined are treated alike.
                        mSoundControlData.setmOrientation(
                                ((mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) ? true : false)
                        );
                        mSoundControlData.writeToParcelForCord(parcelCordRequest, 0);
                        mMediaPlayer.setParameter(5101, parcelCordRequest);
                    }
                    // Code 3 marks the content as having video, so the audio-only flag is cleared.
                    mIsUhdContent = isUHDResolution();
                    mIsAudioOnlyContent = false;
                    if (mIsCNASContent) {
                        setLoadingUI(false);
                        // The flag keeps the CNAS alert from showing again when several info
                        // events arrive for the same content.
                        if (!mCnasToastPopuped) {
                            Toast.makeText(mContext, R.string.cnas_playback_alert_msg, Toast.LENGTH_SHORT).show();
                            mCnasToastPopuped = true;
                        }
                    }

                    if (mIs360SoundMode) {
                        getActionBar().setDisplayHomeAsUpEnabled(true);
                        mMPActionBar.setActionBarTitle(MediaView.this.mContext.getString(R.string.sp_3d_surrond));
                    } else {
                        getActionBar().setDisplayHomeAsUpEnabled(false);
                        setActionBarTitle();
                    }
                    addUILayout();
                    if (mLgeScreenShot != null) {
                        mLgeScreenShot.setMediaPlayer(mMediaPlayer);
                    }
                    resetMediaViewRestart();
                    if (mIsSecureMode) {
                        MltUtil.sendIntent(mContext, "Video_SecureMode");
                    }
                } break;
                case 1:
                case 804:
                case 805: {
                    // Codes 1 and 804 mark the content audio-only only when the extra value is
                    // 9210 or 9120. Code 805 always does. Other extra values on 1 or 804 change
                    // nothing here but are still forwarded below.
                    if (n2 == 9210 ||
                        n2 == 9120 ||
                        n1 == 805) {
                        if (mIsCNASContent) {
                            setLoadingUI(false);
                            if (!mCnasToastPopuped) {
                                Toast.makeText(mContext, R.string.cnas_playback_alert_msg, Toast.LENGTH_SHORT).show();
                                mCnasToastPopuped = true;
                            }
                        }
                        mIsUhdContent = isUHDResolution();
                        mIsAudioOnlyContent = true;
                        if (mLgeScreenShot != null) {
                            mLgeScreenShot.setMediaPlayer(mMediaPlayer);
                        }
                        setActionBarTitle();
                        addUILayout();
                        // During a restart the audio-only path leaves the restart flag set, so
                        // onSeekComplete clears it later. The video path at code 3 always clears
                        // it.
                        if (!mMediaViewRestart) {
                            resetMediaViewRestart();
                        }
                    }
                } break;
                case 1000:
                case 1001:
                case 1002:
                    // Codes 1000 to 1002 are stored as the content type. The field starts at 1002
                    // until one of them arrives.
                    mContentType = n1;
                    break;
            }

            if (mMediaControlLayout != null) {
                mMediaControlLayout.onInfo(n1, n2);
            }
            if (mVideoSpeedCtrl != null) {
                mVideoSpeedCtrl.onInfo(n1, n2);
            }
        }

        @Override
        public void onError(int n1, int n2) {
            addUILayout();
            if (mIsCNASContent) {
                setLoadingUI(false);
            }
        }

        @Override
        public void onPrepared(MediaPlayerEx mediaPlayer) {
	        // The prepared instance replaces mMediaPlayer before anything below uses it. The
	        // screen shot and speed control objects are handed this same instance.
	        mMediaPlayer = mediaPlayer;
            if (mIs360SoundMode) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                mMPActionBar.setActionBarTitle(MediaView.this.mContext.getString(R.string.sp_3d_surrond));
            } else {
                getActionBar().setDisplayHomeAsUpEnabled(false);
                setActionBarTitle();
            }
            addUILayout();
            // CNAS status is decided at prepare time and shows the loading UI. Info codes 3, 1,
            // 804 and 805, an error, or a finished seek hide it again.
            mIsCNASContent = VideoUri.isCNASContent(mContext,
                    mVideoUri.getUri());
            if (mIsCNASContent) {
                setLoadingUI(true);
            }
            mLgeScreenShot.setMediaPlayer(mMediaPlayer);
            if (mVideoSpeedCtrl != null) {
                mVideoSpeedCtrl.setMediaPlayerExInstance(mMediaPlayer);
            }
            // The screen ratio button's mode wins when the button exists. Otherwise the mode is
            // read from stored settings through mContext.
            mLgeVideoView.setScreenSize(mLgeScreenRatio != null ?
                mLgeScreenRatio.getScreenRatioMode() :
                LgeScreenRatio.getScreenRatioMode(mContext));

	        // Select previous selected audio language
            if (mAudioLangIdx != -1) {
                mSubtitleManager.getVideoTrack().selectAudioTrack(mAudioLangIdx);
                if (IsMPEGHAudioTrack(mAudioLangIdx)) {
                    mShowSoundControlBtn = true;
                    mMediaControlLayout.setSoundControlContentType(true);
                } else {
                    mShowSoundControlBtn = false;
                    mMediaControlLayout.setSoundControlContentType(false);
                }
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(mShowSoundControlBtn);
                mAudioLangIdx = -1;
            } else {
	            // The default MPEG-H track is picked only on a fresh start. During a restart the
	            // current selection is left as it is.
	            if (!getMediaViewRestart()) {
		            setMPEGHAudioTrack();
                }
            }
        }

        @Override
        public void onCompletion() {
            // On completion under the lock screen, the position is saved as a bookmark only while
            // the lock screen playback service runs. A position of -1 is not saved.
            if (VideoUtil.sIsLockScreen) {
                if (isPlayOnLockScreenRunning()) {
                    // Keep the current position as bookmark
                    if (mLgeVideoView.getCurrentPosition() != -1) {
                        mLgeVideoView.setBookmarkCurrent();
                    }
                }
            }
        }

        @Override
        public void onSeekComplete() {
            VLog.d(TAG, "mMediaViewRestart : " + mMediaViewRestart);
	        // The spinner is hidden here only if it is showing for CNAS content. The restart flag
	        // is cleared in either case.
	        if (isCNASContent() && (mLoadingProgressBar.getVisibility() == View.VISIBLE)) {
        	    setLoadingUI(false);
	        }

            resetMediaViewRestart();
        }

        @Override
        public void onMediaEvent(int n1, Bundle bundle) { }

        @Override
        public void surfaceCallback(int n) {
            switch (n) {
                case 1000: {
		            if (mIsCNASContent) {
		                setLoadingUI(true);
		            }
                    // The display size must be computed before it is passed to the video view, and
                    // both happen before the surface setup call.
                    setDisplaySize();
                    mLgeVideoView.setDisplaySize(mScreenWidth, mScreenHeight);
                    // While the quick cover state is set, the surface setup is skipped.
                    if (!getQuickCoverState()) {
                        mLgeVideoView.doAtSurfaceCreate();
                    } else {
                        VLog.d(TAG, "ignored because of quick cover state");
                    }
                } break;
                case 1002: {
                    // Surface code 1002 saves the bookmark under the same lock screen rule as
                    // onCompletion.
                    if (VideoUtil.sIsLockScreen) {
                        if (isPlayOnLockScreenRunning()) {
                            // Keep the current position as bookmark
                            if (mLgeVideoView.getCurrentPosition() != -1) {
                                mLgeVideoView.setBookmarkCurrent();
                            }
                        }
                    }
                    // A pause reason of 1 also clears mResumedByService.
                    if (mPauseReason == 1) {
                        mResumedByService = false;
                    }
                } break;
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Size reports with a zero width or height are ignored, and the screen size is kept as
            // it is.
            if (width != 0 && height != 0) {
                if (mLgeVideoView != null) {
                    mLgeVideoView.setScreenSize(mLgeScreenRatio != null ?
                        mLgeScreenRatio.getScreenRatioMode() :
                        LgeScreenRatio.getScreenRatioMode(mContext));
                }
            }
        }
    };
}
