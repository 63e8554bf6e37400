package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.SubtitleController;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.IRotationWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.lge.display.DisplayManagerHelper;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubManager;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.QueryHandler;
import com.lge.videoplayer.util.SmartShareDataBase;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Streaming Player
 *
 * This class controls streaming functions and UI
 */
public class StreamingPlayerBase extends PlayerActivity implements LgePlayerInterface,
                                            MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface,
                                            MPPureSurroundInterface, GestureInterface, StreamingLayout.StreamingLayoutInterface, VMediaSession.IMediaSession {

    private static final String TAG = "StreamingPlayer";
    private static final String TAG1 = "SPflow";// tag for SP flow logs

    private static final int DEF_NUM_HUNDRED = 100;
    protected static final int DEF_NUM_PLUS_ONE = 1;
    protected static final int DEF_NUM_MINUS_ONE = -1;
    private static final int DEF_NUM_ZERO = 0;

    protected static final String TAG_NIGHT_MODE = "nightmode";

    /* Used in drawing progress bar */
    public static final int PROGRESS_MAX = 1000;

    public static final int UPDATE_SUBTITLE = 3;
    private static final int HTML5_CURRENT_POSITION = 1;
    public static final int DISMISS_PREPARING_POPUP = 2;
    public static final int MILLISECOND = 1000;
    private static final int REQ_CODE_SETTING = 1000;
    private static final int SMART_SHARE_PUSH_DIALOG = 1001;
    private static final int DELAY_TIME = 500;	// 500ms

    public static final int MENU_STATUS_VPCTRL_MENU_VISIBLE = 0;
    public static final int MENU_STATUS_VPCTRL_MENU_INVISIBLE = 1;

    private PowerManager.WakeLock mWakeLock;
    /* DisplayManager object */
    private DisplayManagerHelper mDisplayManagerHelper;
    private boolean mDisplayManagerInit;
    private boolean mDisplayManagerExInit;
    /* Varialbe for adjustment of Subtitle */
    private int mSubtitleTextViewGap;
    private boolean mTalkbackOn;
    protected boolean mPlayOnLockScreen;
    protected IPlayOnLockScreenService mPlayOnLockScreenService;
    protected HashMap<String, String> mHeaders = null;
    private QueryHandler mQueryHandler;
    protected int mServerId;
    protected String mSortStr;
    protected String mSmartShareProviderUri;
    protected String[] mArtist;
    protected long mAccountID;

    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;

    protected int mSelectedPosition;
    private boolean m_onCraeteCheck = false;

    private AudioFocusRequest mAudioFocusRequest;
    private AudioAttributes mAudioAttributes;

    private static final int STREAMING_TYPE_NONE = 0;
    private static final int STREAMING_TYPE_AV = 1;

    private static final int STREAMING_TYPE_AOD = 2;

    public static StreamingPlayer sImportedStreamingPlayer;

    protected View mUIRoot = null; // Base UI root
    protected View mDecorView;

    /* For Surface */
    protected VideoView mSurface = null;
    protected SurfaceHolder mSurfHolder = null;

    /* Layout */
    protected StreamingLayout mLayout = null;
    private LinearLayout mControllerLayout = null;

    private Handler mHandler = null;

    /* Surface Width */
    protected int mSurfaceWidth = 0;
    /* Surface Height */
    protected int mSurfaceHeight = 0;

    protected int mSCREEN_WIDTH;
    protected int mSCREEN_HEIGHT;

    /* Video Width */
    private int m_iWidth = 0;
    /* Video Height */
    private int m_iHeight = 0;

    private int mVideoWidth;
    private int mVideoHeight;

    /* 0 : vod, 1: live streaming, 2: audio streaming */
    protected int m_isLiveStreaming = -1;

    /* Time (msec) of playing Vido file */
    private int m_iTotalTimeMsec = -1;

    /* Time (sec) of playing Vido file */
    private int m_iTotalTimeSec = 0;

    /* Time (sec) of downloaded Vido file */
    private int m_iDownloadTimeSec = 0;

    /* Current time (msec) of playing Video */
    private int m_iCurrTimeMsec = 0;

    /* Last drawn time (msec) */
    private int m_iLastDrawTimeMsec = -1;

    /* Target time (msec) of playing Video */
    private int m_iTargetTimeMsec = 0;

    protected Uri mUri = null;
    private String m_scheme = null;
    private String m_strPath = null;
    private String m_strMimeType = null;

    protected int m_iLaunchMode = 0;

    protected String[] mUrlList;
    protected String[] mPushId;

    protected Uri mCloudUri;
    protected String[] mSublist;
    protected String[] mSubExtList;

    public SubtitleController mSubtitleController;
    protected SubtitleManager mSubtitleManager;

    protected boolean mNavigationBarShow;

    protected boolean mToBackground;

    protected boolean mIsLockScreen = false;

    private boolean mGoDsdp;
    /* for toast message */
    private Toast mHoldMsgToast = null;
    /* current play time */
    public int mCurrentPlayTime = -1;

    private boolean mDisableHDMI = false;

    protected boolean misPressed = false;

    private int mStreamingType = STREAMING_TYPE_NONE;

    int mSeekSecReqested = -100;
    protected boolean mIsSeeking = false;

    private int mStopTime = 0;
    private boolean mStopStatus = false;
    private boolean mIsHTML5Init = false;

    protected VideoControlAdap mVideoControl = null;

    protected MediaPlayerStatusObservable mpStatObsrv = null;
    protected GestureManager mGestureManager = null;
    private int mGestActResult = 0;
    private boolean mIsFromDSDR = false;
    private boolean mIgnoreError = false;
    protected boolean mFlagForActivityDestory = false;  // Acctivity destroy state
    protected boolean mFlagForActivityOnNewIntent = false;
    protected boolean mAlreadyPaused = false;
    private boolean mIsIndicatorBarTouch = false;
    /** Check the navigation bar touch */
    private boolean mIsNavigationBarTouch = false;
    /** Check the subtitle first downloaded */
    private boolean mIsfirstdownload = false;
    /** For check whether the systemUI was shown or not */
    boolean mShowing = false;
    protected int mLastSystemUiVis = 0;
    /** For check the HTTP Live Streaming */
    protected boolean mIsHttpLiveStreaming = false;
    protected boolean mIsAlbumartUpdated = false;

    protected int mPauseReason = 0;
    protected boolean mCallState = false;

    public boolean mBHomeKey = false;
    private boolean mPrevContentFinding = false;
    private boolean m_bIsSelectTrack = false;

    private AlertDialog mPermissionDlg = null;

    private boolean mNormalViewState = false;
    protected boolean mQuickCoverReceiverReg = false;

    protected boolean mIsStreamingPOLS = false;
    protected boolean mScreenOff = false;

    protected boolean mResumedByService = false;

    private boolean mIsPOLSKilledByLMK = false;

    protected boolean mQuickCoverClosed = false; // set when quick cover is closed

    private VersionCheckTask mVersionCheckTask = null;

    private boolean mIsSubtitleDownloaded = false;

    private int mMenuStatus;
    private PlayerFocus mPlayerFocus;
    private ConnectivityManager m_cm;

    // For Rotation
    private int mContentType = 1002;
    private int mRotation = -1;

    private long mFirstDownTime = 0;
    private long mSecondDownTime = 0;
    private int mClickCount = 0;
    private long mFirstUpTime = 0;
    private long mSecondUpTime = 0;
    private float mPosition_x = 0;
    private float mPosition_y = 0;
    private float mLongPress_x = 0;
    private float mLongPrees_y = 0;
    private boolean mIsDoubleTap = false;
    private final Timer timer = new Timer();
    private boolean mIsSeekCancel = false;

    protected CloudHubManager mCloudHubManager;

    /**
     * Kept in a field so the same instance can later be removed from the handler.
     */
    private Runnable mRepeatRun = new Runnable() {
        @Override
        public void run() {
            doRepeatPlay();
        }
    };

    /**
     * Kept in a field so removeCallbacks can cancel exactly this pending hide, as onRepeat does.
     */
    private Runnable m_runHideSystemUI = new Runnable() {
        public void run() {
            hideSystemUI();
        }
    };

    private ControllerLayout.ControlLayoutInterface mControlInterface = new ControllerLayout.ControlLayoutInterface() {
        @Override
        public void onClickIcon(int id) {
            switch(id) {
                case R.id.screen_ratio:
                    mLgeScreenRatio.updateMode();
                    break;
                case R.id.pause:
                    // Play/pause acts only for VOD and live (0 and 1); audio streaming and the
                    // unset -1 are ignored.
                    if(m_isLiveStreaming == 0 || m_isLiveStreaming == 1){
                        VLog.d(TAG, "Play click!");
                        doPauseResume();

                        // Checked after the toggle, so the announcement is made only when this
                        // click paused playback.
                        if (!isPlaying()) {
                            TalkbackUtil.announcePausedInfo(mUIRoot, getCurrentPosition(), mContext);
                        }
                        resetTimeOutControlPanel();
                    }
                    break;
                case R.id.touchlock:
                    touchLock();
                    break;
                case R.id.touchUnlock:
                    touchUnlock();
                    resetTimeOutControlPanel();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onRepeatKeyDown(int id) {
            // The scrub target starts from the current position, so onRepeat deltas are relative
            // to it.
            m_iTargetTimeMsec = getCurrentPosition();
        }

        @Override
        public void onRepeatKeyCancel(int keyCode) {
        }

        // Scrubbing works only for VOD (m_isLiveStreaming 0); live, audio streaming and the unset
        // -1 return unchanged. Each repeat moves on from the previous target, not from the
        // playback position, starting from the value set in onRepeatKeyDown. Example: at 60000 ms,
        // if getRepeatDelta returns 5000 each time, three rewind repeats reach 45000 ms.
        public void onRepeat(int id, long duration, int repeat) {
            if (m_isLiveStreaming != 0) {
                return;
            }
            setActionBarVisible(true);
            // Cancelling the pending hide keeps the action bar and system UI on screen for the
            // whole scrub.
            mHandler.removeCallbacks(m_runHideSystemUI);

            // This flag is what makes onRepeatKeyUp commit a seek instead of switching content.
            mIsSeeking = true;
            // Progress updates stop so the periodic redraw does not overwrite the target bar drawn
            // below.
            stopPlaybackProgressUpdate();
            switch (id) {
            case R.id.rew:

                resetTimeOutControlPanel();
                VLog.i(TAG, "onRepeat rew");
                MltUtil.sendIntent(mContext, "Video_Rew");
                m_iTargetTimeMsec -= VideoUtil.getRepeatDelta(repeat);
                // Rewinding past the start lands on 0.
                if (m_iTargetTimeMsec < 0) {
                    m_iTargetTimeMsec = 0;
                }
                break;
            case R.id.ffwd:

                resetTimeOutControlPanel();
                VLog.i(TAG, "onRepeat ffwd");
                MltUtil.sendIntent(mContext, "Video_FF");
                m_iTargetTimeMsec += VideoUtil.getRepeatDelta(repeat);
                // Fast-forwarding past the end lands on the total duration.
                if (m_iTargetTimeMsec > m_iTotalTimeMsec) {
                    m_iTargetTimeMsec = m_iTotalTimeMsec;
                }
                break;
            }

            // Only the bar moves during the scrub; the actual seek waits for key up.
            mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec, m_iTotalTimeSec, m_iTargetTimeMsec,
                    m_iDownloadTimeSec, getDuration());
        }

        @Override
        public void onUpdateSubtitle() {
            update_subtitlePadding();
        }

        @Override
        public void onRepeatKeyUp(int id) {
            // After a scrub, key up commits one seek and restarts progress updates. Without a
            // scrub, the press means previous or next content.
            if(mIsSeeking) {
                mIsSeeking = false;
                seekVideoPlayback();
                resetTimeOutControlPanel();
                startPlaybackProgressUpdate();
            } else if (mUrlList == null) {
                return;
            } else {
                boolean bAutoPlay = true;

                switch (id) {
                    case R.id.rew:
                        VLog.d(TAG, "onRepeatKeyUp rew");
                        setSubtitleSyncControlWhenPlayNext();
                        // The current subtitle is paused and its file name cleared before
                        // switching, so it does not keep running over the new content.
                        if(mSubtitleManager.getPlaySubtitle() != null) {
                            // First, subtitle will pause.
                            mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                            mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                        }

                        // Set before branching, so it holds on both the subtitle download path and
                        // the direct doPrevPlay path.
                        mPrevContentFinding = true;
                        // doPrevPlay is called here only when the previous item has no subtitle to
                        // fetch first.
                        if (hasSubtitleOfNextContent(false)) {
                            downloadSubtitleOfNextContentFromDMS(false);
                        } else {
                            doPrevPlay();
                        }
                        break;
                    case R.id.ffwd:
                        setSubtitleSyncControlWhenPlayNext();
                        if(mSubtitleManager.getPlaySubtitle() != null) {
                            // First, subtitle will pause.
                            mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                            mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                        }

                        // doNextPlay is called here only when the next item has no subtitle to
                        // fetch first.
                        if (hasSubtitleOfNextContent(true)) {
                            downloadSubtitleOfNextContentFromDMS(true);
                        } else {
                            doNextPlay(bAutoPlay);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onRequestAudioFocus() {
            // Focus is requested only while playing and muted.
            if (isPlaying() && isMuted) {
                audioFocusRequest();
            }
        }
    };

    private final DisplayManagerHelper.CoverDisplayCallback mCoverDisplayCallback = new DisplayManagerHelper.CoverDisplayCallback() {
        public void onCoverDisplayEnabledChangedCallback(int state) {
            VLog.d(TAG, "state : "+state);
            // Focus is requested again only while playing on the default display, for cover states
            // 1 and 2.
            if ((state == 1 || state == 2) && isPlaying() && isDefaultDisplay()) {
                audioFocusRequest();
            }
        }
    };

    IRotationWatcher mRotationWatcher = new IRotationWatcher.Stub() {
        @Override
        public void onRotationChanged(int rotation) {
            // Rotation values 1 and 3 are Surface.ROTATION_90 and ROTATION_270. A direct flip
            // between them changes no configuration, so controller and surface are laid out again
            // here. mRotation starts at -1, so the first callback never triggers this.
            if (rotation == 3 && mRotation == 1 || rotation == 1 && mRotation == 3) {
                // The watcher is called on a binder thread, so views are touched only through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLayout.setControllerBackground();
                            mLayout.setWeightOfControllerSpace();
                            setDisplaySize();
                            changeSurfaceSize();
                        } catch (Exception e) {
                            VLog.d(TAG, e.getLocalizedMessage());
                        }
                    }
                });
            }

            // Subtitle sync padding is refreshed on every rotation change, not only on 1/3 flips.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSubtitleSyncControlShow()) {
                        mSubtitleSyncControl.setSubtitleSyncPadding();
                    }
                }
            });
            // Updated after posting, so the check above always compares against the previous
            // rotation.
            mRotation = rotation;
            VLog.d(TAG, "rotation : "+rotation);
        }

    };

    private TimerTask mTimerTask;

    private QueryHandler.QueryCompleteListener mQueryCompleteListener =
        new QueryHandler.QueryCompleteListener() {

        @Override
        public void onQueryComplete(int token, Object cookie,Cursor cursor) {
            // All lists come from the same cursor, so index i in each one refers to the same row,
            // and mSelectedPosition indexes into all of them.
            mUrlList = SmartShareDataBase.getCursorList(cursor, "_data");
            mPushId = SmartShareDataBase.getCursorList(cursor, "_id");
            // The selected row is found by the id in the last path segment of
            // mSmartShareProviderUri; a URI ending in /42 yields id 42.
            mSelectedPosition = SmartShareDataBase.getCursorPosition(cursor, ContentUris.parseId(Uri.parse(mSmartShareProviderUri)));
            mSublist = SmartShareDataBase.getCursorList(cursor, "caption_url");
            mSubExtList = SmartShareDataBase.getCursorList(cursor, "caption_extension");
            mArtist = SmartShareDataBase.getCursorList(cursor, "artist");
            // Runs only after the lists and position above are assigned, since the path is taken
            // from them.
            setUriPath();
            VLog.d(TAG, "mUrlList : " + mUrlList);
            VLog.d(TAG, "mPushId : " + mPushId);
            VLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
        }

    };

}
