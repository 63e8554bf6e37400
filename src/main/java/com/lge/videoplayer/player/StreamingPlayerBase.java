/*
 * Runs a streaming video screen on top of PlayerActivity. The launching intent is turned into a
 * path, a launch mode and optional playlist and subtitle sources, and the player is created only
 * once the SurfaceView's surface exists and any first subtitle download has finished. Every call
 * into MediaPlayerEx is gated by the state kept in mpStatObsrv, so the order is create,
 * setDataSource (idle only), prepareAsync, then onPrepared reads the duration, classifies the
 * stream in m_isLiveStreaming and starts playback. Seeks from keys, the seek bar, the repeat
 * buttons and double taps all write m_iTargetTimeMsec and are committed through seekVideoPlayback,
 * which also decides what happens at the end of an item. Lifecycle callbacks, audio focus, the
 * lock-screen service callback and the quick-cover state decide whether the player is paused,
 * detached from its surface or torn down. The control panel and system bars auto-hide through
 * runnables posted on mHandler.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.Cea708CaptionRenderer;
import android.media.MediaPlayer;
import android.media.Metadata;
import android.media.SubtitleController;
import android.media.TimedMetaData;
import android.media.WebVttRenderer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.IRotationWatcher;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.lge.display.DisplayManagerHelper;
import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubManager;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.brightness.Brightness;
import com.lge.videoplayer.gadgets.gesturectrl.FineTuneGestureCtrl;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.gesturectrl.GestureType;
import com.lge.videoplayer.gadgets.gesturectrl.ZoomGestureCtrl;
import com.lge.videoplayer.gadgets.settings.SettingActivity;
import com.lge.videoplayer.gadgets.subtitle.CommonSubtitle;
import com.lge.videoplayer.gadgets.subtitle.Downloader;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.gadgets.subtitle.SubtitleTextView;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.VConstants;
import com.lge.videoplayer.iface.VMenu;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.player.service.playonlockscreen.ICallback;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.HLSUtil;
import com.lge.videoplayer.util.InfoMessage;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.QueryHandler;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SmartShareDataBase;
import com.lge.videoplayer.util.SmartShareMediaStore;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Streaming Player
 *
 * This class controls streaming functions and UI
 *
 * Streaming player activity. Playback waits for a surface and, when one is being fetched, for a
 * first subtitle download. Subtitle and DLNA hand-offs are decided from the launching intent.
 *
 * Streaming playback screen. It owns the MediaPlayerEx lifecycle, the buffering and preparing
 * dialogs, the seek and end-of-file handling, and the auto-hiding control panel, all drawn through
 * StreamingLayout.
 *
 * Activity base for streaming playback. Key handling splits each seek into two steps: key down
 * only computes and draws a target in m_iTargetTimeMsec, and key up commits it.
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

    /**
     * Same value as the mHandler case that recomputes subtitle padding; onConfigurationChanged
     * posts the literal 3 half a second after a configuration change so the views have been laid
     * out first.
     */
    public static final int UPDATE_SUBTITLE = 3;
    private static final int HTML5_CURRENT_POSITION = 1;
    /**
     * Same value as the mHandler case that calls dismissBufferingDialog, which closes both the
     * preparing and the buffering dialog. onPrepared and the rendering-start info event post the
     * literal 2 with a 200 ms delay.
     */
    public static final int DISMISS_PREPARING_POPUP = 2;
    public static final int MILLISECOND = 1000;
    /**
     * Request codes for startActivityForResult. onActivityResult sends REQ_CODE_SETTING results to
     * activityResultForSettings and SMART_SHARE_PUSH_DIALOG results to the renderer-card branch,
     * so the two values must stay distinct.
     */
    private static final int REQ_CODE_SETTING = 1000;
    private static final int SMART_SHARE_PUSH_DIALOG = 1001;
    private static final int DELAY_TIME = 500;	// 500ms

    /**
     * Names for the two values of mMenuStatus: setVideoControlMenuVisible writes 0 when it shows
     * the controls and 1 when it hides them, and isShowing treats only 0 (with no touch lock) as
     * showing.
     */
    public static final int MENU_STATUS_VPCTRL_MENU_VISIBLE = 0;
    public static final int MENU_STATUS_VPCTRL_MENU_INVISIBLE = 1;

    /**
     * Partial wake lock recreated on every callResume after any held one is released, and released
     * again in callPause, so at most one lock from this activity is held at a time.
     */
    private PowerManager.WakeLock mWakeLock;
    /* DisplayManager object */
    private DisplayManagerHelper mDisplayManagerHelper;
    private boolean mDisplayManagerInit;
    private boolean mDisplayManagerExInit;
    /* Varialbe for adjustment of Subtitle */
    private int mSubtitleTextViewGap;
    /**
     * Read from the accessibility state in callResume, and only on hard-keyless devices; the
     * subtitle padding helpers treat it like a visible navigation bar.
     */
    private boolean mTalkbackOn;
    /**
     * Loaded from the "set_play_on_lockscreen" preference in onCreate and again in every onResume,
     * except when mIsWineSmart is set; most pause, stop and surface decisions branch on it.
     */
    protected boolean mPlayOnLockScreen; // play on lockscreen
    /**
     * Lock-screen playback service handle. Each use in this class checks it for null before
     * calling it, so playback works without it.
     */
    protected IPlayOnLockScreenService mPlayOnLockScreenService;
    /** HTTP Header Info */
    protected HashMap<String, String> mHeaders = null;
    /**
     * Kept so the query started in requestQuery stays referenced until mQueryCompleteListener
     * receives its cursor.
     */
    private QueryHandler mQueryHandler;
    /**
     * Server id and sort string are read from the intent only for smart-share launches and are
     * forwarded unchanged to the DLNA player in goToDLNA.
     */
    protected int mServerId;
    protected String mSortStr;
    /**
     * Provider URI of the current smart-share item. It selects the query and subtitle lookup in
     * getSubtitleInfo, is rewritten by doNextPlay and doPrevPlay to the new item's id, and is
     * passed to DLNA and DSDP hand-offs.
     */
    protected String mSmartShareProviderUri;
    protected String[] mArtist;
    protected long mAccountID;

    /**
     * Double-tap seek overlay; created at the end of onCreate only when mRootView exists, and used
     * by onTouchEvent, checkTouchArea and the timeout handler.
     */
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;

    /**
     * Index of the playing entry in the parallel arrays mUrlList, mPushId, mSublist and
     * mSubExtList. getIntentInfo resets it to -1, which means no playlist: onCompletion and
     * seekVideoPlayback then finish instead of moving to another item.
     */
    protected int mSelectedPosition;
    // Set once onCreate has completed
    private boolean m_onCraeteCheck = false;

    /**
     * Built once in onCreate and reused for every request and for the abandon in onDestroy, since
     * the platform matches an abandon to the same request object.
     */
    private AudioFocusRequest mAudioFocusRequest;
    private AudioAttributes mAudioAttributes;

    /**
     * Kinds stored in mStreamingType; the listeners write the literals 1 for audio and video and 2
     * for audio only, and openPlayer attaches the surface unconditionally only for 1.
     */
    private static final int STREAMING_TYPE_NONE = 0;
    private static final int STREAMING_TYPE_AV = 1;

    private static final int STREAMING_TYPE_AOD = 2;

    public static StreamingPlayer sImportedStreamingPlayer;

    // video view and its related
    protected View mUIRoot = null; // Base UI root
    /**
     * Window decor view; system bar visibility, navigation icon enabling and the layout-change
     * listener all go through it.
     */
    protected View mDecorView;

    /* For Surface */
    protected VideoView mSurface = null;
    /**
     * Holder of mSurface; surfaceCreated and the download handler hand it to doAtSurfaceCreated,
     * and its validity decides whether callResume may recreate the player.
     */
    protected SurfaceHolder mSurfHolder = null;

    /* Layout */
    protected StreamingLayout mLayout = null;
    /**
     * Controller button container; it is made transparent when a stream turns out to carry video.
     */
    private LinearLayout mControllerLayout = null;

    /**
     * UI handler created in onCreate. Methods that can run before it exists (panel timeouts,
     * progress updates) check it for null.
     */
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

    /**
     * Cached video size; onVideoSizeChanged overwrites it from the player, and getVideoWidth and
     * getVideoHeight query the player only while the cache is 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /* 0 : vod, 1: live streaming, 2: audio streaming */
    /**
     * Starts at -1. Seek keys act only when this is 0, and play/pause keys only when it is 0 or 1,
     * so every media key is ignored until a value is set.
     *
     * Stays -1 until set elsewhere, and is passed on as the "livestrem" extra.
     *
     * The value is -1 at first; seek taps only act when it is 0.
     */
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

    /**
     * Media URI from the intent; playlist navigation and initCloudHub replace it, and the DLNA and
     * DSDP hand-offs send it on.
     */
    protected Uri mUri = null;
    /**
     * Scheme of the launch URI, set only when the intent carries data; isStreamingPushControlOn
     * requires it to be "http".
     */
    private String m_scheme = null;
    /**
     * Path handed to setDataSource: the playlist entry when one is selected, else the bare path
     * for file URIs or the full URI string otherwise.
     */
    private String m_strPath = null;
    /**
     * Intent MIME type; an "application/sdp" type on an http(s) URI moves the launch mode from 1
     * to 2.
     */
    private String m_strMimeType = null;

    /** launch mode */
    protected int m_iLaunchMode = 0;

    // for push play
    protected String[] mUrlList;
    /**
     * Row ids matching mUrlList entry by entry; doNextPlay and doPrevPlay append the selected id
     * to the provider URI to rebuild mSmartShareProviderUri.
     */
    protected String[] mPushId;

    /**
     * Cloud URI set by initCloudHub; a non-null value adds the share-link menu item and blocks
     * isStreamingPushControlOn.
     */
    protected Uri mCloudUri;
    /**
     * Caption URL and caption extension per playlist entry, parallel to mUrlList; a null entry
     * means that item has no subtitle to download.
     */
    protected String[] mSublist;
    protected String[] mSubExtList;

    /**
     * Recreated in every createPlayer with WebVTT and CEA-708 renderers, anchored to mSurface, and
     * shown or hidden in onPrepared according to the subtitle setting.
     */
    public SubtitleController mSubtitleController;
    protected SubtitleManager mSubtitleManager;

    /**
     * Tracks whether the navigation bar is visible; mSystemUIListener updates it and the subtitle
     * padding helpers read it.
     */
    protected boolean mNavigationBarShow;

    /**
     * Set by onUserLeaveHint and cleared by callResume.
     */
    protected boolean mToBackground;

    protected boolean mIsLockScreen = false;

    private boolean mGoDsdp;
    /* for toast message */
    private Toast mHoldMsgToast = null;
    /* current play time */
    /** stored current play time */
    public int mCurrentPlayTime = -1; // msec

    /**
     * Set from the intent only on devices with the HDMI feature and the matching VOD action; while
     * true, callResume broadcasts the HDMI blocking request.
     */
    private boolean mDisableHDMI = false;

    /**
     * While true, setVideoControlMenuVisible does nothing; cleanPlayerParam clears it on every
     * open or close.
     */
    protected boolean misPressed = false;

    /**
     * Starts as none and becomes 1 or 2 once the size listeners see the stream; openPlayer
     * attaches the display without waiting for a valid surface only when it is 1.
     */
    private int mStreamingType = STREAMING_TYPE_NONE;

    /**
     * Last position in ms handed to the player's seekTo; -100 until the first seek.
     */
    int mSeekSecReqested = -100;
    /** flag of checking seeking */
    protected boolean mIsSeeking = false;

    /**
     * Position saved when pausing, forwarded to DLNA in seconds. stopClosePlayer stores the value
     * 1 as a marker that callPause must not overwrite, so after an item ends the hand-off sends 1
     * / 1000 = 0.
     */
    private int mStopTime = 0;
    /**
     * Whether playback was running when the position in mStopTime was saved.
     */
    private boolean mStopStatus = false;
    private boolean mIsHTML5Init = false;

    /**
     * Recreated by each openPlayer; changeSurfaceSize pushes the ratio mode, surface and sizes
     * into it when it exists, and onVideoSizeChanged applies its effect for video streams.
     */
    protected VideoControlAdap mVideoControl = null;

    /**
     * Player state machine. Every isIn...State helper and every guarded player call depends on it,
     * so it is created in onCreate through initMediaPlayerObserver before any player exists.
     */
    protected MediaPlayerStatusObservable mpStatObsrv = null;
    protected GestureManager mGestureManager = null;
    /**
     * Bit mask returned by the gesture manager for the last touch; touchSingTapConfirmed hides
     * controls only for 0 or bit 2 and shows them only for 0 or bit 1.
     */
    private int mGestActResult = 0;
    /** from DSDR */
    private boolean mIsFromDSDR = false;
    /**
     * When true, the next onError call only clears it and returns true, so the error that follows
     * a handled failure is consumed without another popup.
     */
    private boolean mIgnoreError = false;
    /**
     * When it is set and the activity is finishing, callResume, callPause, callStop and callStart
     * return at once.
     */
    protected boolean mFlagForActivityDestory = false;  // Acctivity destroy state
    /**
     * Set by onNewIntent; in multi-window mode onResume calls callResume only after it is set.
     */
    protected boolean mFlagForActivityOnNewIntent = false;
    /**
     * Set by pause when the player was already not playing, and cleared whenever a pause actually
     * happens.
     */
    protected boolean mAlreadyPaused = false;
    /**
     * Set when a touch starts inside the status bar height; such touches are not passed to the
     * gesture manager and do not schedule the tap timeout. Cleared on ACTION_UP.
     */
    private boolean mIsIndicatorBarTouch = false;
    /** Check the navigation bar touch */
    private boolean mIsNavigationBarTouch = false;
    /** Check the subtitle first downloaded */
    private boolean mIsfirstdownload = false;
    /** For check whether the systemUI was shown or not */
    boolean mShowing = false;
    /**
     * Last system UI visibility flags; mSystemUIListener XORs it with the new value to find which
     * flags changed.
     */
    protected int mLastSystemUiVis = 0;
    /** For check the HTTP Live Streaming */
    protected boolean mIsHttpLiveStreaming = false;
    protected boolean mIsAlbumartUpdated = false;

    /**
     * 1 means playback stopped or was muted because of a transient focus loss and should resume on
     * focus gain; 0 means no such reason. audioFocusRequest resets it to 0.
     */
    protected int mPauseReason = 0;
    protected boolean mCallState = false;

    /**
     * Set by onUserLeaveHint and cleared in callResume; surfaceDestroyed releases the player only
     * while it is set, and callPause stops the lock-screen service when it is set.
     */
    public boolean mBHomeKey = false;
    /**
     * True while the neighbouring subtitle being downloaded belongs to the previous item, so
     * decideNext moves backward instead of forward.
     */
    private boolean mPrevContentFinding = false;
    /**
     * When true, onPrepared selects the embedded tracks even if an external subtitle would
     * otherwise be chosen; set from the settings result and cleared when an item ends.
     */
    private boolean m_bIsSelectTrack = false;

    private AlertDialog mPermissionDlg = null;

    /** normal view */
    private boolean mNormalViewState = false;
    protected boolean mQuickCoverReceiverReg = false;

    /**
     * Records that this activity started the lock-screen service, so stopPlayOnLockScreen stops
     * only a run it began.
     */
    protected boolean mIsStreamingPOLS = false;
    protected boolean mScreenOff = false;

    /**
     * Marks that the lock-screen service paused playback; start clears it and adjusts the
     * screen-on flag, and value 3 from the service resumes only while it is set.
     */
    protected boolean mResumedByService = false;

    /**
     * Restored from the saved-state flag; start and setQuickCoverException use it to bring
     * lock-screen playback back after the process was recreated.
     */
    private boolean mIsPOLSKilledByLMK = false;

    /**
     * While set and lock-screen playback is off, onResume, onPause, onStop and surfaceCreated skip
     * their normal work.
     */
    protected boolean mQuickCoverClosed = false; // set when quick cover is closed

    /**
     * Created once per activity in onPostResume and never recreated afterwards.
     */
    private VersionCheckTask mVersionCheckTask = null;

    /**
     * True once an external subtitle is available for the current item; onPrepared then starts the
     * external subtitle, and goToDSDP forwards the file name.
     */
    private boolean mIsSubtitleDownloaded = false;

    /**
     * 0 while the controls are shown and 1 while hidden, written only by
     * setVideoControlMenuVisible.
     */
    private int mMenuStatus;
    /**
     * Routes D-pad keys to the focused control while the panel is visible.
     */
    private PlayerFocus mPlayerFocus;
    /**
     * When the connectivity service is unavailable, onCreate shows a network error and finishes.
     */
    private ConnectivityManager m_cm;

    // For Rotation
    private int mContentType = VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO;
    /**
     * Display rotation, -1 until onStart reads it. The rotation watcher updates it from a binder
     * thread, and onTouchEvent uses it to find the landscape navigation bar.
     */
    private int mRotation = -1;

    /**
     * Tap sequence state for double-tap seeking: down and up times come from
     * System.currentTimeMillis, mClickCount counts taps in the current sequence, mPosition_x is
     * where the last tap ended, and mLongPress_x and mLongPrees_y are where repeated steps are
     * aimed.
     */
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
    /**
     * Single timer for the long-press repeat, cancelled in onDestroy; a cancelled Timer cannot
     * schedule again.
     */
    private final Timer timer = new Timer();
    /**
     * Set when the finger leaves the side zone during a double-tap sequence, so the next ACTION_UP
     * does not apply another seek step.
     */
    private boolean mIsSeekCancel = false;

    protected CloudHubManager mCloudHubManager;

    /**
     * Posted 100 ms after completion when the after-play setting is repeat.
     */
    private Runnable mRepeatRun = new Runnable() {
        @Override
        public void run() {
            doRepeatPlay();
        }
    };

    private Runnable m_runHideSystemUI = new Runnable() {
        public void run() {
            hideSystemUI();
        }
    };

    /**
     * Callbacks from the control layout. Buttons act immediately, while the rewind and
     * fast-forward buttons use the down, repeat and up callbacks to build a seek target or to move
     * through the playlist.
     */
    private ControllerLayout.ControlLayoutInterface mControlInterface = new ControllerLayout.ControlLayoutInterface() {
        @Override
        public void onClickIcon(int id) {
            switch(id) {
                case R.id.screen_ratio:
                    mLgeScreenRatio.updateMode();
                    break;
                case R.id.pause:
                    // Pause and resume apply only to seekable (0) and live (1) streams; audio
                    // streams (2) and unknown (-1) ignore the button.
                    if(m_isLiveStreaming == 0 || m_isLiveStreaming == 1){
                        VLog.d(TAG, "Play click!");
                        doPauseResume();

                        // doPauseResume has already toggled, so not playing here means it just
                        // paused and the position is announced.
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
            // Seeds the target from the real position so repeat steps start from where playback
            // is.
            m_iTargetTimeMsec = getCurrentPosition();
        }

        @Override
        public void onRepeatKeyCancel(int keyCode) {
        }

        // Each repeat tick moves the target by VideoUtil.getRepeatDelta(repeat), clamped to 0 and
        // the duration; nothing seeks until onRepeatKeyUp. Example: target 5000 with a larger
        // rewind delta becomes 0.
        public void onRepeat(int id, long duration, int repeat) {
            if (m_isLiveStreaming != 0) {
                return;
            }
            setActionBarVisible(true);
            mHandler.removeCallbacks(m_runHideSystemUI);

            // Marks a pending seek so onRepeatKeyUp commits it; stopping progress updates keeps
            // the bar on the target instead of the live position.
            mIsSeeking = true;
            stopPlaybackProgressUpdate();
            switch (id) {
            case R.id.rew:

                resetTimeOutControlPanel();
                VLog.i(TAG, "onRepeat rew");
                MltUtil.sendIntent(mContext, "Video_Rew");
                m_iTargetTimeMsec -= VideoUtil.getRepeatDelta(repeat);
                if (m_iTargetTimeMsec < 0) {
                    m_iTargetTimeMsec = 0;
                }
                break;
            case R.id.ffwd:

                resetTimeOutControlPanel();
                VLog.i(TAG, "onRepeat ffwd");
                MltUtil.sendIntent(mContext, "Video_FF");
                m_iTargetTimeMsec += VideoUtil.getRepeatDelta(repeat);
                if (m_iTargetTimeMsec > m_iTotalTimeMsec) {
                    m_iTargetTimeMsec = m_iTotalTimeMsec;
                }
                break;
            }

            // Draws the target, not the playback position, so the user sees where the seek will
            // land.
            mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec, m_iTotalTimeSec, m_iTargetTimeMsec,
                    m_iDownloadTimeSec, getDuration());
        }

        @Override
        public void onUpdateSubtitle() {
            update_subtitlePadding();
        }

        @Override
        public void onRepeatKeyUp(int id) {
            // A press that produced repeat ticks commits the seek; a short press with a playlist
            // switches item instead, and a short press without one does nothing.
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
                        // The old subtitle is paused and its file name cleared before switching,
                        // so the next item does not show it.
                        setSubtitleSyncControlWhenPlayNext();
                        if(mSubtitleManager.getPlaySubtitle() != null) {
                            // First, subtitle will pause.
                            mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                            mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                        }

                        // Marks the direction so that, if a subtitle download starts, decideNext
                        // later plays the previous item.
                        mPrevContentFinding = true;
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
            // Re-requests focus only while playing muted; audioFocusRequest sends the unmute
            // message when the state is playing.
            if (isPlaying() && isMuted) {
                audioFocusRequest();
            }
        }
    };

    /**
     * For cover display states 1 or 2, while playing on the default display, focus is requested
     * again so playback keeps its audio.
     */
    private final DisplayManagerHelper.CoverDisplayCallback mCoverDisplayCallback = new DisplayManagerHelper.CoverDisplayCallback() {
        public void onCoverDisplayEnabledChangedCallback(int state) {
            VLog.d(TAG, "state : "+state);
            if ((state == 1 || state == 2) && isPlaying() && isDefaultDisplay()) {
                audioFocusRequest();
            }
        }
    };

    /**
     * Called on a binder thread, so view work is posted with runOnUiThread. A swap between
     * rotations 1 and 3 keeps the orientation landscape, so layout and surface size are redone
     * here.
     */
    IRotationWatcher mRotationWatcher = new IRotationWatcher.Stub() {
        @Override
        public void onRotationChanged(int rotation) {
            if (rotation == 3 && mRotation == 1 || rotation == 1 && mRotation == 3) {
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

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSubtitleSyncControlShow()) {
                        mSubtitleSyncControl.setSubtitleSyncPadding();
                    }
                }
            });
            mRotation = rotation;
            VLog.d(TAG, "rotation : "+rotation);
        }

    };

    /**
     * Current long-press repeat task; created on demand during a double-tap sequence and cancelled
     * and cleared on ACTION_UP.
     */
    private TimerTask mTimerTask;

    /**
     * Fills the parallel playlist arrays from the cursor columns, finds the selected row by the id
     * at the end of mSmartShareProviderUri, then calls setUriPath so m_strPath points at that row.
     */
    private QueryHandler.QueryCompleteListener mQueryCompleteListener =
        new QueryHandler.QueryCompleteListener() {

        @Override
        public void onQueryComplete(int token, Object cookie,Cursor cursor) {
            mUrlList = SmartShareDataBase.getCursorList(cursor, "_data");
            mPushId = SmartShareDataBase.getCursorList(cursor, "_id");
            mSelectedPosition = SmartShareDataBase.getCursorPosition(cursor, ContentUris.parseId(Uri.parse(mSmartShareProviderUri)));
            mSublist = SmartShareDataBase.getCursorList(cursor, "caption_url");
            mSubExtList = SmartShareDataBase.getCursorList(cursor, "caption_extension");
            mArtist = SmartShareDataBase.getCursorList(cursor, "artist");
            setUriPath();
            VLog.d(TAG, "mUrlList : " + mUrlList);
            VLog.d(TAG, "mPushId : " + mPushId);
            VLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
        }

    };


    /**
     * Runs once prepareAsync has finished. It picks the subtitle source, marks the state PREPARED,
     * reads the duration to classify the stream, applies any pending resume position and starts
     * playback when the activity is visible.
     */
    MediaPlayer.OnPreparedListener mPlayerListener_Prepared = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            VLog.d("SPflow", "onPrepared");
            VLog.d("StreamingPlayer", "mIsHttpLiveStreaming = " + mIsHttpLiveStreaming);
            VLog.d("StreamingPlayer", "m_iLaunchMode = " + m_iLaunchMode);
            // Tells the subtitle player that a prepared MediaPlayer is available before any track
            // is chosen.
            mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();
            boolean callexternal;
            // External subtitles win when one was downloaded, otherwise the intent extra decides,
            // otherwise a playlist entry with both a URL and a caption URL. Any exception, such as
            // mSelectedPosition -1 with non-null lists, falls back to false.
            try {
                if (mIsSubtitleDownloaded) {
                    callexternal = true;
                } else {
                    if (getIntent().hasExtra("external_subtitle_selected")) {
                        callexternal = getIntent().getBooleanExtra("external_subtitle_selected", false);
                    } else {
                        callexternal = !(mUrlList == null || mSublist == null
                                || TextUtils.isEmpty(mUrlList[mSelectedPosition])
                                || TextUtils.isEmpty(mSublist[mSelectedPosition]));
                    }
                }
            } catch (Exception e) {
                callexternal = false;
            }
            VLog.d("StreamingPlayer", "callexternal = " + callexternal);
            mSubtitleManager.getVideoTrack().prepareTimedTextArray();

            // A track choice from settings overrides the external subtitle.
            if (callexternal && !m_bIsSelectTrack) {
                mSubtitleManager.setExternalSubtitleSelected(true);
                mSubtitleManager.externalSubtitleStart();
            } else {
                mSubtitleManager.setExternalSubtitleSelected(false);
                mSubtitleManager.selectCurrentTracks();
            }

            if (mSubtitleManager.getPlaySubtitle().getSubtitleEnabled()) {
                mSubtitleController.show();
            } else {
                mSubtitleController.hide();
            }

            // PREPARED must be set before getDuration below, which asks the state machine whether
            // the duration may be read.
            setMediaPlayerState(MPStatus.MPSTATE_PREPARED);
            // With no video size known yet, the preparing dialog is closed 200 ms later through
            // handler case 2.
            if ((mp.getVideoWidth() == 0 || mp.getVideoHeight() == 0)
                    && mLayout.isShowingPreparingDialog()) {
                mHandler.sendEmptyMessageDelayed(2, 200);
            }
            setQuickCoverException();
            // A finishing activity stops the prepared player instead of starting it.
            if (isFinishing()) {
                stopVideoPlayback();
            } else {
                m_iTotalTimeMsec = getDuration();
                m_iTotalTimeSec = m_iTotalTimeMsec / 1000;
                VLog.i("StreamingPlayer", "m_iTotalTimeMsec = " + m_iTotalTimeMsec);

                // A duration of 0 or less means live. HLS becomes 1, which still allows pause;
                // anything else becomes 2, the audio stream mode. Example: duration 0 on an .m3u8
                // path gives 1.
                if (m_iTotalTimeMsec <= 0) {
                    VLog.i("StreamingPlayer", "Live Streaming!");
                    setLiveStreaming(mIsHttpLiveStreaming ? 1 : 2);
                } else {
                    setLiveStreaming(0);
                }

                if (TalkbackUtil.isTalkbackOn(mContext) && isAudioOnlyStreaming()) {
                    refreshControlPanel();
                    showSystemUI();
                    setActionBarVisible(true);
                }

                // Starts the bar at 0 with no download progress (-1).
                mLayout.setSeekBar(m_iTotalTimeMsec, 0, -1, getDuration());
                // Applies the resume position; seekTo ignores the -1 that means none.
                seekTo(mCurrentPlayTime);
                // Starts only when the activity is resumed, in multi-window, or playing on the
                // lock screen; otherwise it stays prepared until callResume.
                if (isInMultiWindowMode() || isResumed() || isPlayOnLockScreenRunning()) {
                    startVideoPlayback();
                }

                VLog.d("StreamingPlayer", "mServiceName : " + mServiceName);
                // Clearing the pending position lets later buffering updates report real
                // percentages.
                mCurrentPlayTime = -1;
                mSurface.setBackgroundColor(Color.TRANSPARENT);
            }
            // Publishes the duration to the media session.
            mSession.setMetadata(mp.getDuration());
        }
    };

    /**
     * On end of item, consults the after-play setting: 1 plays the next item (after downloading
     * its subtitle if it has one), 2 repeats, and anything else closes the activity.
     */
    MediaPlayer.OnCompletionListener mPlayerListener_Completion = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            VLog.d("StreamingPlayer", "onCompletion()");
            // The next item must not inherit the downloaded-subtitle flag.
            mIsSubtitleDownloaded = false;
            setMediaPlayerState(MPStatus.MPSTATE_PLAYBACKCOMPLETED);

            mSubtitleManager.getPlaySubtitle().pauseSubtitle();

            // While either error dialog field is set, completion does nothing more.
            if (mLayout.m_dlgContentError == null && mLayout.m_dlgNetworkError == null) {
                // Playlist handling requires a selected index and the caption list; without them
                // the activity closes.
                if (mSelectedPosition != -1 && mSublist != null) {
                    int doToPlay = PlayUtil.getToDoAfterPlay(pref);
                    if (doToPlay == 1) {
                        VLog.d("StreamingPlayer", "PLAY_NEXT_VIDEO~~");
                        setSubtitleSyncControlWhenPlayNext();
                        stopClosePlayer();
                        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                        // The next item's subtitle is downloaded first; handler case
                        // SUBTITLE_DOWNLOAD_COMPLETE then calls decideNext, which starts the item.
                        if (hasSubtitleOfNextContent(true)) {
                            hideControlPanel();
                            setActionBarVisible(false);
                            if (mLayout != null) {
                                mLayout.showSubtitleDownloadingDialog(mContext);
                            }
                            downloadSubtitleOfNextContentFromDMS(true);
                        } else {
                            doNextPlay(false);
                        }
                    } else if (doToPlay == 2) {
                        VLog.d("StreamingPlayer", "REPEAT~~");
                        setSubtitleSyncControlWhenPlayNext();
                        // Repeat runs 100 ms later through mRepeatRun rather than inside the
                        // completion callback.
                        mHandler.postDelayed(mRepeatRun, 100);
                    } else {
                        stopClosePlayer();
                        VLog.d("StreamingPlayer", "getToDoAfterPlay() =" + doToPlay);
                        finish();
                    }
                } else {
                    stopClosePlayer();
                    finish();
                }
            }
        }

        // Stops and clears the current item; the value 1 in mStopTime is the marker callPause
        // keeps.
        private void stopClosePlayer() {
            stopVideoPlayback();
            closePlayer();
            mStopTime = 1;
            mStopStatus = false;
            m_bIsSelectTrack = false;
        }
    };

    MediaPlayer.OnBufferingUpdateListener mPlayerListener_Buffering = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            VLog.d("StreamingPlayer", "OnBufferingUpdate() : " + percent);
            // While a resume position is pending, progress is reported as 0 so the download bar
            // does not run ahead of the seek.
            if (mCurrentPlayTime > 0) {
                // seeking state is not necessary for showing buffering
                // dialog.
                VLog.d("StreamingPlayer", "OnBufferingUpdate() : "
                        + percent + ", mCurrentPlayTime = "
                        + mCurrentPlayTime);
                updateBufferingProgressPercent(0);
                return;
            }
            updateBufferingProgressPercent(percent);

            // Only a full 100 percent is pushed into the preparing dialog here.
            if (mLayout.isShowingPreparingDialog() && (percent == 100)) {
                mLayout.updatePreparingDialog(mContext, percent);
            }
        }
    };

    /**
     * Records the reported size, then picks the background: album art if set, the audio-only view
     * if all sizes are 0, otherwise the video surface resized for the ratio mode.
     */
    MediaPlayer.OnVideoSizeChangedListener mPlayerListener_VideoSizeChange = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            VLog.d("SPflow", "onVideoSizeChanged");
            // Stored before the null check so isAudioOnlyStreaming sees the new size even without
            // a player.
            m_iWidth = width;
            m_iHeight = height;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            if (mMediaPlayer == null) {
                return;
            }

            mIsAlbumartUpdated = getIntent().getBooleanExtra("isAlbumartUpdated",
                    false);

            // HLS album art takes precedence over both the audio-only view and the video.
            if (mIsAlbumartUpdated && HLSUtil.isHLSBitmapSetted()) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(),
                        HLSUtil.sHLSALBUMART);
                mLayout.setOnlyAudioBGView(true, bitmapDrawable);
            } else {
                // Audio only: the surface is moved far off screen (10000 px) rather than hidden,
                // and the stream type becomes 2.
                if (isAudioOnlyStreaming()) {
                    VLog.d("StreamingPlayer", "It should be Audio only content!");
                    mLayout.setOnlyAudioBGView(true, null);
                    if (null != mSurface)  {
                        // move the surface off screen for audio-only content
                        mSurface.setX(10000);
                        mSurface.setY(10000);
                    }
                    mStreamingType = 2;
                } else {
                    VLog.d("StreamingPlayer", "It should be A/V content!");
                    if (mLayout != null) {
                        if (mLayout.isAudioOnlyIconShow()) {
                            mLayout.setOnlyAudioBGView(false, null);
                        }
                    }

                    // Video: the effect is applied, the surface resized, the controller made
                    // transparent and the surface shown.
                    if (mVideoControl != null) {
                        mVideoControl.applyEffect(1, 0);
                    }

                    changeSurfaceSize();

                    mControllerLayout.setBackgroundColor(mContext.getResources().getColor(R.color.tp,
                            null));
                    mSurface.setVisibility(View.VISIBLE);
                    mStreamingType = 1;
                }
            }
        }
    };

    MediaPlayer.OnInfoListener mPlayerListener_Info = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            int popupData = -1;
            VLog.d("StreamingPlayer", "onInfo what =" + what);
            // Content type events record the kind of video for the layout and show the HDR10 icon
            // when it applies.
            switch (what) {
                case VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO:
                case VConstants.MEDIA_INFO_PLAY_DOLBY_VIDEO:
                case VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO:
                    VLog.d("SPflow", "MEDIA_INFO_VIDEO_RENDERING_START");
                    mContentType = what;
                    if (mLayout != null) {
                        mLayout.setContentType(what);
                        if (mContentType == VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO) {
                            mLayout.showHDR10Icon(true);
                        }
                        if (mLayout != null) {
                            mLayout.setOnlyAudioBGView(false, null);
                        }
                    }
                    break;
                // Metadata updates let HLSUtil choose a track on the player.
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    VLog.d("StreamingPlayer", "MEDIA_INFO_METADATA_UPDATE");
                    HLSUtil.selectTrack(mp);
                    break;
                // The first frame clears the surface background, closes the preparing dialog 200
                // ms after filling it to 100, and with accessibility on shows the controls.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    VLog.d("SPflow", "MEDIA_INFO_VIDEO_RENDERING_START");
                    mSurface.setBackgroundColor(Color.TRANSPARENT);
                    if (mLayout.isShowingPreparingDialog()) {
                        mLayout.updatePreparingDialog(mContext, 100);
                        mHandler.sendEmptyMessageDelayed(2, 200);
                    }
                    if (TalkbackUtil.isTalkbackOn(mContext) && !getSubtitleSyncControlShow()) {
                        refreshControlPanel();
                        setActionBarVisible(true);
                        showSystemUI();
                    }
                    break;
                // Unknown info carries a code in extra. Two codes tear the player down and show
                // the network error, and one of them also finishes the activity; the others map to
                // a toast, where -1 means no toast.
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    VLog.d("StreamingPlayer", "MEDIA_INFO_UNKNOWN"+extra);
                    popupData = R.string.cannot_play_popup;
                    if (extra == 65556) {
                        dismissBufferingDialog();
                        stopVideoPlayback();
                        closePlayer();
                        String message = mContext.getString(R.string.cannot_play_popup);
                        popupNetworkError(message);
                    } else if (extra == 26) {
                        dismissBufferingDialog();
                        stopVideoPlayback();
                        closePlayer();
                        String message = mContext.getString(R.string.cannot_play_popup);
                        popupNetworkError(message);
                        finish();
                    } else {
                        switch (extra) {
                            case 9110:
                                popupData = -1;
                                break;
                            case 9120:
                                mLayout.setAudioOnlyContent(false);
                                popupData = R.string.str_unavailable_to_play_this_video;
                                break;
                            case 9200:
                                popupData = R.string.STR_lgeVideoplayer_POPUPAUDIONOTSUPPORT_NORMAL;
                                break;
                            case 9210:
                                mLayout.setAudioOnlyContent(false);
                                popupData = R.string.str_unavailable_to_play_this_video;
                                break;
                            default:
                                break;
                        }
                        if (popupData != -1) {
                            Toast.makeText(mContext, popupData, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING:
                    Toast.makeText(mContext,
                            R.string.STR_lgeVideoplayer_POPUPAUDIONOTSUPPORT_NORMAL,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
                    // This marks the stream audio-only and closes the preparing dialog at 100
                    // before the toast.
                    mLayout.setAudioOnlyContent(true);
                    if (mLayout.isShowingPreparingDialog()) {
                        mLayout.updatePreparingDialog(mContext, 100);
                        mLayout.dismissPreparingDialog(mContext);
                    }
                    mLayout.setOnlyAudioBGView(true, null);
                    Toast.makeText(mContext, R.string.str_unavailable_to_play_this_video, Toast.LENGTH_SHORT).show();
                    break;

                // Buffering start opens the buffering dialog, which showBufferingDialog suppresses
                // while the preparing dialog is up.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    VLog.d("SPflow", "MEDIA_INFO_BUFFERING_START");
                    showBufferingDialog();
                    break;

                // Buffering end fills whichever dialog is visible to 100 before dismissing both.
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    VLog.d("SPflow", "MEDIA_INFO_BUFFERING_END");
                    if (mLayout.isShowingPreparingDialog()) {
                        mLayout.updatePreparingDialog(mContext, 100);
                    } else if (mLayout.isShowingBufferingDialog()) {
                        mLayout.updateBufferingDialog(mContext, 100);
                    }
                    dismissBufferingDialog();
                    break;

                // A stream that cannot seek is treated as live (1): pause stays, seeking is
                // disabled.
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    VLog.d("StreamingPlayer", "MEDIA_INFO_NOT_SEEKABLE");
                    setLiveStreaming(1);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    break;
                default:
                    VLog.d("StreamingPlayer");
                    break;
            }
            // Returning false leaves default info handling in place for every event.
            return false;
        }
    };

    MediaPlayer.OnTimedMetaDataAvailableListener mTimedMetaDataAvailableListener = new MediaPlayer.OnTimedMetaDataAvailableListener() {
        @Override
        public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
            VLog.d("StreamingPlayer");
            // Timed metadata may carry album art; when decoded it replaces the background.
            mIsAlbumartUpdated = HLSUtil.hlsMetaDataAlbumArt(mContext, data.getMetaData());
            if (mIsAlbumartUpdated) {
                mLayout.setOnlyAudioBGView(true, new BitmapDrawable(mContext.getResources(), HLSUtil.sHLSALBUMART));
            }
        }
    };

    /**
     * Handles playback errors: a pending mIgnoreError consumes one error, auto-next playlists skip
     * to the next item, and other known errors stop the player and show a content error.
     */
    MediaPlayer.OnErrorListener mPlayerListener_Error = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            VLog.e("SPflow", "what = " + what);
            // The state machine enters ERROR first, so the isIn...State guards block further
            // player calls.
            setMediaPlayerState(MPStatus.MPSTATE_ERROR);

            if (mIgnoreError) {
                mIgnoreError = false;
                return true;
            }

            // With auto-next and a playlist, any error moves on to the next item.
            int todoCount = PlayUtil.getToDoAfterPlay(pref);
            if (todoCount == 1 &&
                    mSelectedPosition != -1 && mUrlList != null) {
                doNextPlay(false);
                return true;
            }

            switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                VLog.e("StreamingPlayer", "MEDIA_ERROR_SERVER_DIED");
                dismissBufferingDialog();
                stopVideoPlayback();
                closePlayer();
                popupContentsError(mContext.getString(R.string.server_error_msg));
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                VLog.e("StreamingPlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                dismissBufferingDialog();
                stopVideoPlayback();
                closePlayer();
                popupContentsError(mContext.getString(R.string.invalid_video_error_msg));
                break;
            // This code shows the invalid-content popup without stopping the player.
            case 65556:
                VLog.e("StreamingPlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                popupContentsError(mContext.getString(R.string.invalid_video_error_msg));
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                int mediaErrMLT;
                VLog.e("StreamingPlayer",
                        "what : MEDIA_ERROR_UNKNOWN, extra : " + extra);
                dismissBufferingDialog();
                // Extra 9300 selects the network message; other extras go through InfoMessage, and
                // a result of 0 falls back to the generic message. Some extras set mIgnoreError so
                // the error reported next is consumed.
                if (extra == 9300) {
                    mediaErrMLT = R.string.sp_Network_not_available_NORMAL;
                } else {
                    mediaErrMLT = InfoMessage.getInfoMessage(extra);
                    if (extra == 9210 ||
                            extra == 9120) {
                        mIgnoreError = true;
                    } else if (mediaErrMLT == 0) {
                        mediaErrMLT = R.string.cannot_play_popup;
                        mIgnoreError = true;
                    }
                }
                // The player is stopped, cleared and then released, which leaves mMediaPlayer
                // null.
                stopVideoPlayback();
                closePlayer();
                popupContentsError(mContext.getString(mediaErrMLT));
                release();
                break;

            default:
                VLog.e("StreamingPlayer", "IGNORING");
            }
            // Returning false lets the platform go on to onCompletion, which does nothing more
            // while an error dialog field is set.
            return false;
        }
    };
    /**
     * Restarts progress updates only when no new seek is under way, then refreshes the play button
     * and session position.
     */
    MediaPlayer.OnSeekCompleteListener mPlayerListener_Seek = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            VLog.d("StreamingPlayer", "onSeekComplete()");
            if (!mIsSeeking) {
                startPlaybackProgressUpdate();
            }

            mLayout.setPlayBtnVisibility(m_isLiveStreaming);
            mSession.setPlaybackState(mp.isPlaying(), mp.getCurrentPosition());
        }
    };
    /**
     * Reposts itself every 100 ms on mHandler until stopPlaybackProgressUpdate removes it.
     */
    private Runnable m_runUpdatePlaybackProgress = new Runnable() {
        @Override
        public void run() {
            // set current time
            if (mMediaPlayer != null) {
                m_iCurrTimeMsec = getCurrentPosition();
            }

            // drawPlaybackProgressBar skips unchanged positions, so an unchanged tick costs
            // little.
            drawPlaybackProgressBar(false);

            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Ties the player to the surface: creation opens or re-attaches the player, and destruction
     * either detaches it or releases it.
     */
    SurfaceHolder.Callback m_cbSurfaceHolder = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            VLog.d("SPflow", "surfaceChanged");
            update_subtitlePadding();
        }

        // While a first subtitle download is pending, only the downloading dialog is shown; the
        // download handler calls doAtSurfaceCreated when it finishes or fails.
        public void surfaceCreated(SurfaceHolder holder) {
            VLog.d("SPflow", "mIsfirstdownload : " + mIsfirstdownload);
            if (mIsfirstdownload) {
                hideControlPanel();
                setActionBarVisible(false);
                if (mLayout != null) {
                    mLayout.showSubtitleDownloadingDialog(mContext);
                }

            } else {
                // With the quick cover closed and lock-screen playback off, a new surface is
                // ignored.
                if (mPlayOnLockScreen || !mQuickCoverClosed) {
                    doAtSurfaceCreated(holder);
                } else {
                    // ignore of quick cover status
                    VLog.d("StreamingPlayer", "ignored because of quick cover state");
                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            VLog.d("SPflow", "surfaceDestroyed");
            if (mMediaPlayer != null) {
                // In a pausable state, a seekable stream saves its position for the next open, and
                // lock-screen playback marks it as resumed by the service.
                if (mpStatObsrv.isPauseStatus()) {
                    if ((m_isLiveStreaming != 2) && (m_isLiveStreaming != 1)) {
                        mCurrentPlayTime = getCurrentPosition();
                    }
                    if(!isInMultiWindowMode() && isPlayOnLockScreenRunning() && mMediaPlayer.isPlaying() && isDefaultDisplay()){
                        mResumedByService = true;
                        VLog.d("StreamingPlayer", "PlayOnLockScreenService mResumedByService=true");
                    }
                }

                // The player survives by detaching its display unless Home was pressed, the
                // lock-screen service is not running, and the closed-cover case does not apply;
                // only then is it stopped and released.
                if (isPlayOnLockScreenRunning() || !mBHomeKey
                        || (!mPlayOnLockScreen && mQuickCoverClosed)) {
                    setDisplay(null);
                } else {
                    stopVideoPlayback();
                    closePlayer();
                    destroyPlayer();
                }
            }
        }
    };

    /**
     * Seek bar drags: tracking freezes progress and the auto-hide timer, each user change updates
     * the target, and releasing commits the seek.
     */
    private SeekBar.OnSeekBarChangeListener m_listenerTimeSeekbarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            VLog.d("StreamingPlayer", "onStartTrackingTouch");

            // Only seekable streams (0) enter the seeking state.
            if (m_isLiveStreaming == 0) {
                mIsSeeking = true;

                // clear control menu timeout
                clearTimeOutControlPanel();

                // stop to update seekbar progress
                stopPlaybackProgressUpdate();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            VLog.d("StreamingPlayer", "onStopTrackingTouch");
            MltUtil.sendIntent(mContext, "Video_Seek");

            // Cleared before the seek so onSeekComplete restarts progress updates.
            mIsSeeking = false;

            if (m_isLiveStreaming == 0) {
                // seek
                seekVideoPlayback();
            }

            // trigger control menu timeout
            resetTimeOutControlPanel();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                boolean fromuser) {
            if (m_isLiveStreaming == 0) {
                // Changes not made during a drag, such as key-driven ones, seek at once because
                // mIsSeeking is false.
                if (fromuser) {
                    // progress is a time offset
                    m_iTargetTimeMsec = progress;

                    if (!mIsSeeking) {
                        VLog.d("StreamingPlayer", "onProgressChanged m_iTargetTimeMsec : " + m_iTargetTimeMsec);
                        seekVideoPlayback();
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec, m_iTotalTimeSec,
                            m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());

                    stopPlaybackProgressUpdate();
                }
            }
        }
    };

    /**
     * Posted 3 s after resetTimeOutControlPanel. Accessibility keeps the panel; an http launch
     * still preparing re-arms it; otherwise it hides only while playing.
     */
    private Runnable m_runCloseControlPanel = new Runnable() {
        @Override
        public void run() {
            if (TalkbackUtil.isTalkbackOn(mContext)) {
                return;
            }
            if (m_iLaunchMode == 1 &&
                    mLayout.isShowingPreparingDialog()) {
                VLog.d("StreamingPlayer", "keeping control panel for http");
                refreshControlPanel();
                setActionBarVisible(true);
            } else if (isPlaying()) {
                setVideoControlMenuVisible(false);
                setActionBarVisible(false);
                hideSystemUI();
            }
        }
    };

    /**
     * Only the hide-navigation flag matters. Example: last value 0 and new value HIDE_NAVIGATION
     * set the bit in diff, and it is set in the new value, so the bar is now hidden.
     */
    private View.OnSystemUiVisibilityChangeListener mSystemUIListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int systemUiVis) {
            if (TalkbackUtil.isTalkbackOn(mContext)) {
                return;
            }
            int diff = mLastSystemUiVis ^ systemUiVis;
            mLastSystemUiVis = systemUiVis;
            if ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                if ((mLastSystemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    VLog.d("StreamingPlayer", "hide navigation bar");
                    mNavigationBarShow = false;
                } else {
                    VLog.d("StreamingPlayer", "show navigation bar");
                    mNavigationBarShow = true;
                }

                update_subtitlePadding();
            }
        }
    };

    /**
     * Focus loss pauses seekable and live streams and finishes audio streams; transient loss
     * pauses or mutes and remembers it in mPauseReason; gain resumes or unmutes.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VLog.i("StreamingPlayer", "AudioFocus: received onAudioFocusChange");
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_LOSS");
                    // Permanent loss is handled unless the cover display is enabled in a single
                    // window.
                    if(!isCoverDisplayEnabled() || isMultiWindowMode()){
                        if(mpStatObsrv != null && mpStatObsrv.isPlayingStatus()){
                             mMediaplayerHandler.sendEmptyMessage(0);
                        }
                        if((m_isLiveStreaming == 0)|| (m_isLiveStreaming == 1)){
                            if(isInPauseState() && isPlaying()){
                                mMediaPlayer.pause();
                                updatePlayPauseBtn(true);
                                mAlreadyPaused = false;
                                setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
                                mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
                            }
                        }else if(m_isLiveStreaming == 2){
                            finish();
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    // A call overrides the cover display exception for transient loss.
                    if(!isCoverDisplayEnabled() || mCallState || isMultiWindowMode()){
                        if (isPlaying()) {
                            mPauseReason = 1;
                            if((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1)){
                                pause();
                            }else{
                                VideoUtil.mediaPlayerMute(mMediaPlayer, true);
                            }
                        } else if (mPauseReason == 3) {
                            mPauseReason = 1;
                        } else {
                            mPauseReason = 0;
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mMediaplayerHandler.removeMessages(2);
                    mMediaplayerHandler.sendEmptyMessage(1);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_GAIN");
                    if (mPauseReason == 1) {
                        mPauseReason = 0;

                        // Playback restarts only when the keyguard is unlocked, this activity is
                        // on top, and the stream can pause; otherwise the muted stream is unmuted.
                        if ((mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) &&
                                VideoUtil.isTopActivity(mContext, "StreamingPlayer")
                                && ((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1))) {
                            start();
                            mLayout.updatePlayPauseBtn(true, false);
                        } else {
                            VideoUtil.mediaPlayerMute(mMediaPlayer, false);
                        }
                    } else {
                        mMediaplayerHandler.removeMessages(1);
                        mMediaplayerHandler.sendEmptyMessage(2);
                    }
                default:
                    // Do nothing
            }
        }
    };

    boolean needSubtitleAnimation = false;

    /**
     * Commands from the lock-screen service, ignored in multi-window or without a player. Values 1
     * and 5 pause, 3 resumes a service pause, 2 toggles, and 4 saves the position.
     */
    protected ICallback mCallback = new ICallback() {
        @Override
        public void notifyCommand(int value) {
            if (isInMultiWindowMode() || mMediaPlayer == null) {
                VLog.d("StreamingPlayer", "notifyCommand mMediaPlayer null value=" + value);
                return;
            }
            VLog.d("StreamingPlayer", "notifyCommand value " + value +
                    ", play? " + isPlaying() + ",mResumedByService=" + mResumedByService);
            /* for lock screen play */
            if (value == 1
                    || value == 5) {
                // With the screen off, value 1 on a playing seekable stream saves position and
                // play status before pausing.
                VLog.d("StreamingPlayer", "mScreenOff " + mScreenOff);
                if (m_isLiveStreaming == 0 || m_isLiveStreaming == 1) {
                    if (mScreenOff && (m_isLiveStreaming == 0)
                            && (value == 1)
                            && isPlaying()) {
                        mCurrentPlayTime = getCurrentPosition();
                        mStopTime = getCurrentPosition();
                        mStopStatus = isPlaying();
                    }

                    if (isInPauseState()) {
                        mMediaPlayer.pause();
                        updatePlayPauseBtn(false);
                        setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
                        mResumedByService = true;
                    }
                }
            } else if (value == 3) {
                // Resumes only a pause made by the service, not one the user made.
                if (mResumedByService) {
                    start();
                    updatePlayPauseBtn(false);
                }
            } else if (value == 2) {
                if (isPlaying()) {
                    if (m_isLiveStreaming == 0 || m_isLiveStreaming == 1) {
                        mMediaPlayer.pause();
                        updatePlayPauseBtn(true);
                        mAlreadyPaused = false;
                        setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
                    }
                } else if (isInStartState()) {
                    // A focus refusal shows a call or generic error toast and leaves playback
                    // stopped.
                    if (!audioFocusRequest()) {
                        int mediaErrMLT;
                        if (PlayUtil.isCallStatus(mContext) || 
                                PlayUtil.isVTCallStatus(mContext)) {
                            mediaErrMLT = R.string.sp_Unable_to_play_videos_during_call_NORMAL;
                        } else {
                            mediaErrMLT = R.string.VideoView_error_title;
                        }
                        VToast.show(getApplicationContext(), mediaErrMLT);
                        return;
                    }
                    mMediaPlayer.start();
                    updatePlayPauseBtn(true);
                    setMediaPlayerState(MPStatus.MPSTATE_STARTED);
                    mResumedByService = false;
                }
            } else if (value == 4) {
                mCurrentPlayTime = getCurrentPosition();
                mStopTime = getCurrentPosition();
                mStopStatus = isPlaying();
            }
        }
    };

    //=====================================================
// State variables
//=====================================================

    private static final String LOGTAG = "StreamingPlayer";

    /*
     *   A boolean flag which represents SmartShare Push Play support
     */
    @Override
    public boolean isSmartShareSupport() {
        // Push play needs the feature plus either a smart-share item or a plain http stream that
        // qualifies for push control.
        return mIsSmartSharePushSupport && (mSmartShareProviderUri != null || isStreamingPushControlOn());
    }

    /**
     * Moves playback to DSDP when a display is added, or when display id 2 changes while desktop
     * mode is not forced; removal is only logged.
     */
    DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayRemoved(int displayId) {
            VLog.d(LOGTAG, "onDisplayRemoved: " + displayId);
        }

        @Override
        public void onDisplayChanged(int displayId) {
            VLog.i(LOGTAG, "onDisplayChanged: displayID= " + displayId);
            VLog.d(LOGTAG, "isDesktopModeOn : " + VideoUtil.isDesktopModeOn(mContext));
            boolean isForceDesktopOn = false;
            if(Settings.Global.getInt(getApplicationContext().getContentResolver(),
                    "force_desktop_mode_on_external_displays", 0) != 0) {
                isForceDesktopOn = true;
            }

            VLog.d(LOGTAG, "isDSDPAvailable() : " + isDSDPAvailable());
            VLog.d(LOGTAG, "forceDesktopMode : " + isForceDesktopOn);
            if(isDSDPAvailable() && (displayId == 2) && !isForceDesktopOn) {
                VLog.d(LOGTAG, "Desktop mode is off");
                goToDSDP(false);
            }

        }

        @Override
        public void onDisplayAdded(int displayId) {
            VLog.d(LOGTAG, "onDisplayAdded: " + displayId);
            if(isDSDPAvailable()) {
                goToDSDP(false);
            }
        }
    };

    /**
     * Runs the touch timeouts on the main thread; the Timer thread reaches it through
     * sendDelayMessage. The cases match MSG_HIDE_SYSTEM_UI, MSG_DOUBLE_TAP_TIMEOUT and
     * MSG_LONG_PRESS_TIMEOUT.
     */
    Handler timeoutHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            VLog.d(LOGTAG, "msg.what : " + msg.what);
            switch (msg.what) {
                case 1: // single tap confirmed
                    touchSingTapConfirmed();
                    break;
                case 2: // double tap layout timeout
                    mDoubleTapSeekLayout.hideDoubleTapLayout();
                    break;
                // Each long-press tick applies one more seek step and raises mClickCount, so the
                // overlay label grows with every repeat.
                case 3: // double tap long press
                    mIsDoubleTap = true;
                    checkTouchArea(getLongPressX(), getLongPressY(), mClickCount);
                    mClickCount ++;
                    VLog.d(LOGTAG, "mClickCount : " + mClickCount);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**********************************************************
     * Activity Life Cycle
     ***********************************************************/
    //=====================================================
// Activity Event Handlers
//=====================================================
    /**
     * requirement. this method has been called by activity. - when you want to
     * end player, call this.finish().
     */
    @Override
    protected void onCreate(final Bundle icicle) {
        mContext = this;
        super.onCreate(icicle);

        // setAcceptsDelayedFocusGain lets a request return a delayed result, which
        // audioFocusRequest counts as not granted.
        mAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        mAudioFocusRequest = new AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(mAudioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(mAudioFocusListener)
                .build();

        VLog.e("SPflow", "onCreate this=" + this);
        Intent intentData = getIntent();
        // The subtitle manager is created before the early finish() exits, because teardown such
        // as dismissBufferingDialog in onDestroy dereferences it.
        mBrightness = new Brightness(this);
        //The New Subtitle init
        mSubtitleManager = new SubtitleManager(this, null);
        // Entry is refused during a call with a toast and finish().
        if (PlayUtil.isBlockEnter(mContext)) {
            VToast.show(getApplicationContext(), R.string.sp_Unable_to_play_videos_during_call_NORMAL);
            finish();
            return;
        } else if (this.isInMultiWindowMode() && StreamingPlayer.getStreamingPlayer() != null) {
            // In multi-window, a running instance in multi-window is finished unless this launch
            // came from DSDP.
            VLog.d(LOGTAG, "StreamingPlayer is already running");
            StreamingPlayer mplay = StreamingPlayer.getStreamingPlayer();
            if (!intentData.getBooleanExtra("fromDSDP", false) &&
                 mplay.isInMultiWindowMode()) {
                mplay.finish();
            }
        }

        getOperatorCode();
        VideoPlayerSettings.getModelInfo();

        // currently not supported...so exit.
        if (!Build.MANUFACTURER.toUpperCase().contains("LGE")) {
            // Playback is refused on devices whose manufacturer string lacks the expected marker.
            Toast.makeText(mContext, R.string.cannot_play_popup, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        m_cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // check runtime permission
        if (PermissionUtil.isBlockPermission(this, null)) {
            // A blocking permission check returns before any view or player setup.
            return;
        }

        // Set the design.
        setContentView(R.layout.streaming_player);

        mRootView = findViewById(R.id.root);
        mDisableHDMI = false;

        // initialize the functions related with control panels
        mLayout = new StreamingLayout(this, mControlInterface);
        // Controller container; A/V streams later make its background transparent.
        mControllerLayout = (LinearLayout) mRootView.findViewById(R.id.controller_button_sub_root);

        ///////////////////////////////////////////////////////////////////////////
        //The New Subtitle init
        mSubtitleManager.setRootView(mRootView);
        // The player does not exist yet; createPlayer later hands it to the video track through
        // setMediaPlayer.
        mSubtitleManager.createVideoTrack(mMediaPlayer, intentData);
        //SUBTITLE END

        if(m_cm == null) {
            // Without the connectivity service the root is hidden and the activity closes with a
            // network error.
            mRootView.setVisibility(View.GONE);
            mMenuStatus = 1;
            popupContentsError(getString(R.string.sp_network_error_NORMAL) + " " + getString(R.string.sp_try_again_NORMAL));
            finish();
            return;
        }

        // seekbar
        mLayout.setSeekBarChangeListener(m_listenerTimeSeekbarChange);
        mLayout.setSeekBarMargin();

        if (mMPActionBar == null) {
            mMPActionBar = new MPActionBar(this);
        }
        mPlayerFocus = new PlayerFocus(this, mRootView, mMPActionBar);
        mSurface = (VideoView) findViewById(R.id.surface_view);
        mSurfHolder = mSurface.getHolder();
        // Registering the callback is what later creates and opens the player.
        mSurfHolder.addCallback(m_cbSurfaceHolder);

        // Must exist before the subtitle listener below, which forwards download codes here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Cases 2 and 3 dismiss dialogs and redo subtitle padding; the Downloader codes
                // arrive through the subtitle listener and decide when playback starts or moves
                // on.
                switch (msg.what) {
                    case 2: // buffering dialog
                        dismissBufferingDialog();
                        break;
                    case 3: // subtitle padding changed
                        update_subtitlePadding();
                        break;
                    case Downloader.SUBTITLE_DOWNLOAD_COMPLETE:
                        VLog.d(LOGTAG, "subtitle Download complete");
                        if(mLayout != null) {
                            mLayout.dismissSubtitleDownloadingDialog(mContext);
                        }

                        // A neighbour's subtitle is ready, so decideNext moves to the next or
                        // previous item.
                        mIsSubtitleDownloaded = true;
                        decideNext();

                        break;
                    case Downloader.FIRST_SUBTITLE_DOWNLOAD_COMPLETE:
                        VLog.d(LOGTAG, "first subtitle Download complete");
                        // The first subtitle is ready, so the player is opened now instead of in
                        // surfaceCreated.
                        mIsfirstdownload = false;
                        if(mLayout != null) {
                            mLayout.dismissSubtitleDownloadingDialog(mContext);
                        }
                        mIsSubtitleDownloaded = true;
                        doAtSurfaceCreated(mSurfHolder);
                        VLog.d(LOGTAG, "start Streaming from doOnSurfaceCreated end");
                        break;
                    case Downloader.SUBTITLE_DOWNLOAD_ERROR:
                        VLog.d(LOGTAG, "subtitle donwload error occur");
                        if(mLayout != null) {
                            mLayout.dismissSubtitleDownloadingDialog(mContext);
                        }
                        // On error, the first download still opens the player without it; later
                        // downloads still move on.
                        mIsSubtitleDownloaded = false;
                        if (mIsfirstdownload) {
                            doAtSurfaceCreated(mSurfHolder);
                        } else {
                            decideNext();
                        }
                        mIsfirstdownload = false;
                        break;
                    default:
                        break;
                }
            }
        };
        mUIRoot = findViewById(R.id.uiroot);
        mLgeScreenRatio = new LgeScreenRatio(this, mUIRoot);
        if (VideoPlayerSettings.setDeafultViewSettings()) {
            mLgeScreenRatio.setScreenMode(0);
        }

        // Get the decor view and add a listener to
        // observe the layout param changed events
        mDecorView = getWindow().getDecorView();
        // Only a change of the left or bottom edge (multi-window entry or exit) recomputes the
        // display and surface size.
        mDecorView.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (oldLeft - left != 0 || oldBottom - bottom != 0) {
                            VLog.d(LOGTAG, "onLayoutChanged currentRect=("
                                    + left + ","
                                    + top + ","
                                    + right + ","
                                    + bottom + ")    oldRect=("
                                    + oldLeft + ","
                                    + oldTop + ","
                                    + oldRight + ","
                                    + oldBottom + ")");

                            // When entering or exiting the multiwindow mode,
                            // the views should be changed.
                            setDisplaySize();
                            changeSurfaceSize();
                        }

                    }
                });

        setDisplaySize();

        mGestureManager = new GestureManager(this);
        // The state machine exists before any player, and the gesture controls are registered as
        // its observers.
        initMediaPlayerObserver(mGestureManager);
        mSubtitleManager.createPlaySubtitle(2);
        mSubtitleManager.getPlaySubtitle().mUpdateSubtitleListener = new CommonSubtitle.OnUpdateSubtitleListener() {
            @Override
            public void updateSubtitle() {
                update_subtitlePadding();
            }

            @Override
            public void downloadComplete(int msg) {
                // The message code passed by the subtitle is used directly as the mHandler case,
                // e.g. Downloader.SUBTITLE_DOWNLOAD_COMPLETE.
                mHandler.sendEmptyMessage(msg);
            }
        };

        mIsSmartSharePushSupport = VideoPlayerSettings.isSmartSharePushSupported(this);

        mDisplayManagerHelper = new DisplayManagerHelper(this.getApplicationContext());
        mDisplayManagerHelper.registerCoverDisplayEnabledCallback(mCoverDisplayCallback);

        // Runs after the subtitle player and the layout exist, because subtitle setup and album
        // art use both.
        getIntentInfo(intentData);

        VLog.d(LOGTAG,"receive card id from gallery ? " + getIntent().hasExtra("renderer_card_id"));

        // A renderer card other than "local" hands playback straight to DLNA and stops here.
        if(getIntent().hasExtra("renderer_card_id")) {
            sPlayerId = getIntent().getStringExtra("renderer_card_id");

            if(sPlayerId != null && !sPlayerId.equals("local")) {
                goToDLNA(sPlayerId);
                return;
            } else {
                sPlayerId = null;
            }
        }
        // The resume position from the intent, -1 if absent; onPrepared applies it.
        mCurrentPlayTime = intentData.getIntExtra("position", -1);
        mSubtitleSyncControl = new SubtitleSyncControl(this, mRootView, mSubtitleManager.getPlaySubtitle());

        // The sync control hides or shows the whole UI together with itself.
        mSubtitleSyncControl.mControlListener = new SubtitleSyncControl.SubtitleSyncControlListener() {
            @Override
            public void controlHide() {
                hideSystemUI();
                hideControlPanel();
                setActionBarVisible(false);
            }

            @Override
            public void controlShow() {
                showSystemUI();
                setActionBarVisible(true);
                refreshControlPanel();
            }
        };

        if (intentData.hasExtra("currentSyncTimeVal")) {
            mSubtitleSyncControl.setSubtitleSyncTimeVal(intentData.getFloatExtra("currentSyncTimeVal", 0));
        }

        // Lock-screen playback preference, except with mIsWineSmart.
        if (!mIsWineSmart) {
            mPlayOnLockScreen = pref.getBoolean("set_play_on_lockscreen", false);
        }

        mSubtitleManager.getPlaySubtitle().setPreferSubtitle();

        // Check the auto rotate off
        if(SensorUtil.getIsAutoRotateOff(mContext)) {
            // The rotate button is shown only with auto-rotate off and outside multi-window.
            VLog.d(LOGTAG, "[onCreate] Auto rotate off - Show rotate button");
            if( isInMultiWindowMode() ) {
                if( mMPActionBar != null ) {
                    mMPActionBar.setActionBarIconVisibility(false, R.id.mv_rotation);
                }
            } else {
                if( mMPActionBar != null ) {
                    mMPActionBar.setActionBarIconVisibility(true, R.id.mv_rotation);
                }
            }
        } else {
            VLog.d(LOGTAG, "[onCreate] Auto rotate on - Hide rotate button");
            if( mMPActionBar != null ) {
                mMPActionBar.setActionBarIconVisibility(false, R.id.mv_rotation);
            }
        }

        setResult(2);

        // From here on setVideoControlMenuVisible is allowed to act.
        m_onCraeteCheck = true;
        if (mRootView != null && mDoubleTapSeekLayout == null) {
            mDoubleTapSeekLayout = new LGEDoubleTapSeekLayout(this, mRootView);
        }

        VLog.d(LOGTAG, "End of Oncreated!");
    }

    /**
     * Called after a neighbour's subtitle download ends. Setting 1 moves next or previous
     * according to mPrevContentFinding, 2 repeats, and other values do nothing.
     */
    private void decideNext() {
        int selected = PlayUtil.getToDoAfterPlay(pref);

        if (selected == 1) { // autoplay next
            if (mPrevContentFinding) {
                doPrevPlay();
            } else {
                doNextPlay(false);
            }
        } else if (selected == 2) { // repeat
            doRepeatPlay();
        }
    }

    /**
     * Reparses an intent: resets playlist and first-download state, reads URI, scheme, hand-off
     * extras and album art, starts subtitle downloads, then derives the path and the launch mode.
     */
    private void getIntentInfo(Intent serviceIntent) {
        // re-init the values so we don't accidentally
        // leak the values on restart
        mUrlList = null;
        // The playlist arrays are cleared so a new intent cannot reuse the previous list; a new
        // query repopulates them.
        mPushId = null;
        mSelectedPosition = -1;
        mSublist = null;
        mSubExtList = null;
        mIsfirstdownload = false;
        m_strMimeType = serviceIntent.getType();
        mUri = serviceIntent.getData();
        if (mUri != null) {
            m_scheme = mUri.getScheme();
        }

        // From Multi Display Manager
        if ("com.lge.videoplayer.fromdsdr".equals(serviceIntent.getAction())) {
            // This action also carries a start position; startVideoPlayback then skips its dialog
            // and button handling once.
            mIsFromDSDR = true;
            mCurrentPlayTime = serviceIntent.getIntExtra("position", -1);
        }

        if (serviceIntent.hasExtra("renderer_card_id")) {
            sPlayerId = serviceIntent.getStringExtra("renderer_card_id");
            VLog.i(LOGTAG, "sPlayerId : " + sPlayerId);
        }

        mSmartShareProviderUri = serviceIntent.getStringExtra("smartshare_uri");
        VLog.d(LOGTAG, "mSmartShareProviderUri : " + mSmartShareProviderUri);

        PackageManager pm = getPackageManager();
        // The HDMI flag is read only on devices with that feature and for the VOD action.
        if ((pm != null && pm.hasSystemFeature("vzw.hardware.hdmi"))) {
            if (serviceIntent.getAction() != null && serviceIntent.getAction().equals("com.pv.vzw.intent.action.VOD_VIEW")) {
                VLog.d(LOGTAG, "intentData.getAction() : " + serviceIntent.getAction());
                mDisableHDMI = serviceIntent.getBooleanExtra("DISABLE_HDMI", true);
                VLog.d(LOGTAG, "DISABLE_HDMI : " + mDisableHDMI);
            }
        }

        mIsAlbumartUpdated = serviceIntent.getBooleanExtra("isAlbumartUpdated", false);

        // Album art left by an earlier HLS session is shown at once.
        if (mIsAlbumartUpdated && HLSUtil.isHLSBitmapSetted()) {
            BitmapDrawable albumArt = new BitmapDrawable(mContext.getResources(), HLSUtil.sHLSALBUMART);

            mLayout.setOnlyAudioBGView(true, albumArt);
        }

        VLog.d(LOGTAG, "mCurrentPlayTime : " + mCurrentPlayTime);
        VLog.d(LOGTAG, "mHeaders : " + mHeaders);
        VLog.d(LOGTAG, "mSubTitleLang : " + mSubtitleManager.getPlaySubtitle().getLangSelectIdx() + ", subTitleLangSelect=" + mSubtitleManager.getPlaySubtitle()
                .getLangSelect());
        getSubtitleInfo(serviceIntent);

        // create the uri path for playback.
        setUriPath();
        // setUriPath runs first because setLaunchMode reads m_strPath to detect .m3u8.
        setLaunchMode();
    }

    /**
     * A subtitle named in the intent ("currentSubtitle") suppresses every download below. Any
     * download started here is a first download, so playback waits for it to finish or fail.
     */
    private void getSubtitleInfo(Intent intent) {
        VLog.d(LOGTAG, "");
        // An explicit subtitle name from the intent suppresses every download below.
        boolean isSubtitle = intent.hasExtra("currentSubtitle");
        if (isSubtitle) {
            mSubtitleManager.getPlaySubtitle().setSubtitleFileName(intent.getStringExtra("currentSubtitle"));
            VLog.d(LOGTAG, "mSubtitlefilename : " + mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
        }

        // Smart-share items look up their own caption, and the playlist query always runs, whether
        // or not a subtitle exists.
        if (mSmartShareProviderUri != null) {
            // Smart share -> get server id, sort string
            mServerId = intent.getIntExtra("server_id", -1);
            mSortStr = intent.getStringExtra("sort");

            if (!isSubtitle) {
                long startTime = System.currentTimeMillis();
                String[] exists = SmartShareDataBase.checkSubtitle(mContext, mSmartShareProviderUri);
                VLog.d(LOGTAG, "query time : " + (System.currentTimeMillis() - startTime));

                // checkSubtitle returns the caption URL and extension; both must be present to
                // download.
                if (exists != null && exists[0] != null && exists[1] != null) {
                    // download the subtitle from server.
                    mIsfirstdownload = true;
                    mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload, exists[0], exists[1]);
                }
            }
            requestQuery(StreamingPlayerBase.this, mServerId, mSmartShareProviderUri, intent);
        } else {
            if (intent.hasExtra("subtitle_path_url")) {
                mSubtitleManager.getPlaySubtitle().setHTML5SubtitleIntent(intent);
                // get external sub info list
                String[] subUrl = mSubtitleManager.getPlaySubtitle().getHTML5SubtitleUrls();

                if (!isSubtitle && subUrl != null) {// extra subtitle
                    int subLangIdx = mSubtitleManager.getPlaySubtitle().getLangSelectIdx();

                    // Index -1 means no language selected; an index past the URL list or a null
                    // URL skips the download.
                    if (subLangIdx > -1) {
                        if (subUrl.length > subLangIdx && subUrl[subLangIdx] != null) {
                            mIsfirstdownload = true;

                            // download the subtitle from server.
                            mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload,
                                    subUrl[subLangIdx], "ttml");
                        }
                    }
                }
            }

            // Cloud items register the account; a "subtitle" extra downloads from the cloud, while
            // an explicit subtitle takes its external flag from the intent.
            if (intent.hasExtra(CloudHubUtil.EXTRA_URI)) {
                VLog.d(LOGTAG, "intentData.getStringExtra:cloud_uri " + intent.getStringExtra(CloudHubUtil.EXTRA_URI));
                initCloudHub(Uri.parse(intent.getStringExtra(CloudHubUtil.EXTRA_URI)), mUri);

                if (!isSubtitle && intent.hasExtra("subtitle")) {
                    mIsfirstdownload = true;
                    // download the subtitle from server.
                    mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload, intent.getStringExtra("subtitle"), "fromcloud");
                } else if (isSubtitle) {
                    mIsSubtitleDownloaded = intent.getBooleanExtra("external_subtitle_selected", false);
                }
            }
        }
    }

    /**
     * Starts the playlist query; results arrive in mQueryCompleteListener.
     */
    private void requestQuery(Context context, int serverid, String cursorUri, Intent intent) {
        VLog.d(LOGTAG, "server_id : " + serverid);
        mQueryHandler = new QueryHandler(context, mQueryCompleteListener, intent);
        mQueryHandler.query(serverid, cursorUri);
    }

    private void setUriPath() {
        if (mUri == null) {
            VLog.w("StreamingPlayer","mUri is null");
            return;
        }
        if (-1 != mSelectedPosition && (mUrlList != null) && (mUrlList.length > mSelectedPosition)) {
            m_strPath = mUrlList[mSelectedPosition];
        } else {
            String scheme = mUri.getScheme();
            if (scheme == null) {
                VLog.w("StreamingPlayer","m_scheme is null");
                return;
            }
            if ("file".equals(scheme)) {
                m_strPath = mUri.getPath();
            } else {
                m_strPath = mUri.toString();
            }
        }
        VLog.p("StreamingPlayer", "mPath : " + m_strPath);
    }

    private void setLaunchMode() {
        if (mUri == null) {
            VLog.w("StreamingPlayer", "mUri is null");
            return;
        }
        String scheme = mUri.getScheme();
        if (scheme != null) {
            if (scheme.equals("rtsp")) {
                m_iLaunchMode = 0;
            } else if ((scheme.equals("http") || scheme.equals("https"))) {
                m_iLaunchMode = 1;
                if ((m_strMimeType != null) && m_strMimeType.equals("application/sdp")) {
                    m_iLaunchMode = 2;
                }
                mIsHttpLiveStreaming = (m_strPath != null) &&
                        (m_strPath.endsWith(".m3u8") || (m_strPath.indexOf(".m3u8") >= 0));
            } else if (scheme.equals("file")) {
                m_iLaunchMode = 2;
            }
        }
    }

    /**
     * Stops, clears and releases the player before giving up focus, then clears listeners, dialogs
     * and the static instance if it is this one.
     */
    @Override
    public void onDestroy() {
        VLog.e("SPflow", "onDestroy this=" + this);
        if (null != mBrightness) {
            mBrightness.setBrightnessOnDestroy();
        }
        stopVideoPlayback();
        closePlayer();
        destroyPlayer();
        audioFocusAbandon();
        mGestureManager = null;
        mIsSubtitleDownloaded = false;
        timer.cancel();
        if (mCloudHubManager != null) {
            mCloudHubManager.dismissProgressDialog();
            mCloudHubManager.unregisterListener();
            mCloudHubManager = null;
        }
        m_bIsSelectTrack = false;
        // Only this instance unregisters itself, so a newer instance stays registered.
        if (StreamingPlayer.getStreamingPlayer() == this) {
            StreamingPlayer.setStreamingPlayer(null);
        }
        if (mLayout != null) {
            mLayout.setOnlyAudioBGView(true, null);
        }
        HLSUtil.removeHLSBitmap();
        dismissBufferingDialog();
        if (mLayout != null) {
            // Dismiss the network and contents error popups.
            mLayout.dismissNetworkError();
            mLayout.dimissContentsError();
        }
        // Dismiss the permission popup.
        if (mPermissionDlg != null) {
            mPermissionDlg.dismiss();
            mPermissionDlg = null;
        }
        if (mDisplayManagerHelper != null) {
            mDisplayManagerHelper.unregisterCoverDisplayEnabledCallback(mCoverDisplayCallback);
        }
        super.onDestroy();
        VLog.d("StreamingPlayer", "onDestroy end");
    }

    /**
     * Resumes or recreates playback. A started player seeks back and starts; without one, it is
     * created and opened when the surface is valid and no error popup is up. It also reacquires
     * the wake lock and restarts subtitles.
     */
    public void callResume() {
        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }
        // When DSDP is available, playback moves there; with overlay permission the hand-off
        // finished the activity, so this returns.
        if (isDSDPAvailable()) {
            goToDSDP(false);
            if (PermissionUtil.isAllowedSystemAlertWindow(this)) {
                return;
            }
        }

        if (PlayUtil.isBlockEnter(mContext)) {
            VToast.show(getApplicationContext(), R.string.sp_Unable_to_play_videos_during_call_NORMAL);
            finish();
            return;
        }

        if (isInStartState()) {
            // Restart only when no call, no lock-screen service, and the keyguard is unlocked or
            // this is not a lock-screen launch.
            if (!mCallState && !isPlayOnLockScreenRunning() && (
                    (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) || !mIsLockScreen)) {
                if (mCurrentPlayTime != 0) {
                    seekTo(mCurrentPlayTime);
                }
                // A service name containing the checked string keeps the player paused here.
                if (mServiceName == null || !mServiceName.contains("miracast")) {
                    start();
                    if (m_isLiveStreaming == 0 || m_isLiveStreaming == 1) {
                        // set to play state
                        mLayout.updatePlayPauseBtn(true, false);
                    }
                }
            }
            PlaySubtitle playSubtitle = mSubtitleManager.getPlaySubtitle();
            playSubtitle.setPreparedMediaPlayer();
            VLog.i("StreamingPlayer", "Restart to play since the activity has been resumed");
        } else {
            if ((mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) || !mIsLockScreen) {
                VLog.d("StreamingPlayer", "mCurrentPlayTime:" + mCurrentPlayTime);
                // A new player is opened only without an error popup and with a valid surface;
                // otherwise surfaceCreated opens it.
                if (mMediaPlayer == null && !isErrorPopup()) {
                    if (mSurfHolder.getSurface().isValid()) {
                        createPlayer();
                        openPlayer();
                    }
                }
            }
        }

        // Only the default display registers this activity as the running instance.
        if (getDisplay().getDisplayId() == 0) {
            StreamingPlayer.setStreamingPlayer(this);
        }

        mToBackground = false;

        if(mDisableHDMI){
            hdmiBlockingSendIntent();
        }

        // The old lock is released before a new one is created, so repeated resumes do not stack
        // locks.
        if ((mWakeLock != null) && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mBHomeKey = false;

        PlaySubtitle playSubtitle = mSubtitleManager.getPlaySubtitle();
        playSubtitle.setPreferSubtitle();
        playSubtitle.init(mMediaPlayer, getSubtitleSyncTimeVal());
        playSubtitle.start();

        update_subtitlePadding();

        if (isInMultiWindowMode()) {
            changeSurfaceSize();
            if (null != mLayout) {
                mLayout.setVisibilityTouchLockButton(View.GONE);
            }
        }

        if (SensorUtil.getIsAutoRotateOff(this)) {
            if (!isInMultiWindowMode()) {
                mMPActionBar.getMPRotate().restoreScreenRotate();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            mMPActionBar.getMPRotate().rotationDegreeInit();
        }
        // Touch lock is reapplied on the default display, since the system bars may have been
        // re-enabled while away.
        if (mTouchLocked && getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            VideoUtil.setLockStatus(getWindow(), true);
        }
        // Check if talkback status has been changed.
        if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
            mTalkbackOn = TalkbackUtil.isTalkbackOn(this);
            VLog.d("StreamingPlayer", "mTalkbackOn=" + mTalkbackOn);
        }

        VideoUtil.sendIntent(mContext, "com.lge.videoplayer.intent.action.PLAYING_STARTED");
    }

    @Override
    protected void onResume() {
        VLog.e("SPflow", "onResume this=" + this);
        VLog.d("StreamingPlayer", "resume time :" + mCurrentPlayTime);
        if (!mIsWineSmart){
            mPlayOnLockScreen = pref.getBoolean("set_play_on_lockscreen", false);
        }
        // Resume runs unless the closed cover blocks it, and in multi-window only after a new
        // intent; otherwise callStart already resumed.
        if (((mPlayOnLockScreen || !mQuickCoverClosed)) &&
                !(isInMultiWindowMode() && !mFlagForActivityOnNewIntent)) {
            callResume();
        } else {
            VLog.d("SPflow", "onResume mQuickCoverClosed = " + mQuickCoverClosed);
        }

        super.onResume();
        VLog.d("StreamingPlayer", "onResume end");

    }

    @Override
    public void onMovedToDisplay(int displayId, Configuration configuration) {
        super.onMovedToDisplay(displayId, configuration);
        VLog.d("StreamingPlayer", "displayId : " + displayId);
        // Moving displays can leave the stream muted, so focus is requested again.
        if (isPlaying() && isMuted) {
            audioFocusRequest();
        }
        // Touch lock disables the bars on the default display and enables them on display 1.
        if (mTouchLocked && displayId == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());
        } else if (mTouchLocked && displayId == 1) {
            SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
            SystemUIUtil.setNaviagtionIconEnable(true, mDecorView);
        }
        if (displayId == Display.DEFAULT_DISPLAY) {
            StreamingPlayer.setStreamingPlayer(this);
        } else if (StreamingPlayer.getStreamingPlayer() == this) {
            StreamingPlayer.setStreamingPlayer(null);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The version check runs once per activity.
        if (mVersionCheckTask == null) {
            mVersionCheckTask = new VersionCheckTask();

            mVersionCheckTask.execute(new Context[] { mContext });
        }
    }
    /**
     * Replaces the stream. The same path resumes from mCurrentPlayTime, while a different path
     * restarts from 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VLog.e("SPflow", "onNewIntent this=" + this);
        VLog.d("StreamingPlayer", "onNewIntent m_strPath :" + m_strPath);

        mFlagForActivityOnNewIntent = true;
        if (isFinishing()) {
            VLog.e("StreamingPlayer", "is finishing");
            return;
        }
        // Without a previous path there is nothing to compare with, so an error is shown.
        if (m_strPath == null) {
            popupContentsError(mContext.getString(R.string.cannot_play_popup));
            return;
        }
        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);

        String pathString = m_strPath;    // Set for path compare
        if (mIsAlbumartUpdated && HLSUtil.isHLSBitmapSetted()) {
            mLayout.setOnlyAudioBGView(true, null);
            HLSUtil.removeHLSBitmap();
        }
        mLayout.setOnlyAudioBGView(false, null);
        mIsAlbumartUpdated = false;

        // Rereads everything from the new intent, which also clears the playlist.
        getIntentInfo(intent);
        if (mUri != null) {
            String scheme = mUri.getScheme();
            if (scheme != null) {
                if (pathString.compareTo(m_strPath) == 0) {
                    VLog.i("StreamingPlayer", "[onNewIntent]same file Play");
                } else {
                    VLog.i("StreamingPlayer", "[onNewIntent]defferent file Play");
                    mCurrentPlayTime = 0;
                }
                // playNewIntentUri releases the old player before asking for a new data source.
                playNewIntentUri(m_strPath, mUri, mHeaders);
            }
            VLog.i("StreamingPlayer", "[onNewIntent] mUri: " + mUri.toString());
        }
    }

    /**
     * Home or a task switch marks the leave, so surfaceDestroyed may release the player and
     * service resumes no longer apply.
     */
    @Override
    public void onUserLeaveHint() {
        VLog.e("SPflow", "onUserLeaveHint");
        mBHomeKey = true;
        mToBackground = true;
        mResumedByService = false;
    }

    /**
     * Pauses or tears down for the pause. Audio and live streams (2, 1) are torn down unless
     * lock-screen play in a single window; seekable streams save their position and pause unless
     * the keyguard, a call or lock-screen play applies.
     */
    public void callPause(boolean checkKeyguard) {
        VLog.e("SPflow", "callPause this=" + this);
        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }
        if ((this.mWakeLock != null) && this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
        }

        setHomeKeyLockStatus(false);
        if (mHoldMsgToast != null) {
            mHoldMsgToast.cancel();
        }

        if (m_isLiveStreaming == 2 || (m_isLiveStreaming == 1)) {
            VLog.d("StreamingPlayer", "onPause() : Stoped");
            // Streams that cannot resume at a position are released instead of paused.
            if (!mPlayOnLockScreen || isInMultiWindowMode()) {
                stopVideoPlayback();
                closePlayer();
                destroyPlayer();
                setLiveStreaming(m_isLiveStreaming);
            }
        } else {
            // With checkKeyguard and a locked keyguard, nothing is saved or paused.
            if ((mKeyguardManager != null && mKeyguardManager.isKeyguardLocked()) && checkKeyguard) {
                VLog.d("StreamingPlayer", "onPause() : start isKeyguardLocked");
            } else {
                mStopStatus = isPlaying();
                // The end-of-item marker 1 is kept.
                if (mStopTime != 1) {
                    mStopTime = getCurrentPosition();
                }
                VLog.d("StreamingPlayer", "mStopTime = "+ mStopTime + " mStopStatus = " + mStopStatus);
                // Pauses only when the status observer reports started, no call is active, and
                // lock-screen playback does not apply.
                if (!mCallState && !(!isInMultiWindowMode() && mPlayOnLockScreen)
                        && mpStatObsrv.getStatus() == MPStatus.MPSTATE_STARTED) {
                    pause();
                    // set to stop state.
                    mLayout.updatePlayPauseBtn(false, true);
                }
                VLog.d("StreamingPlayer", "onPause() : Paused " + mCurrentPlayTime);
            }
        }

        dismissBufferingDialog();

        Intent intent = new Intent();
        intent.setAction("com.lge.systemui.cleanview.show");
        this.sendBroadcast(intent);

        if(mGestureManager != null)
            mGestureManager.resetGestureCtrl();

        if(mSubtitleSyncControl != null)
            mSubtitleSyncControl.subtitleSyncControlOnPause();

        if (mSubtitleManager.getPlaySubtitle() != null) {
            mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            mSubtitleManager.getPlaySubtitle().hideSubtitle();
        }

        // Leaving through Home stops the lock-screen service started for this stream.
        if (mBHomeKey && isPlayOnLockScreenRunning()) {
            stopPlayOnLockScreen();
        }

        VideoUtil.sendIntent(mContext, "com.lge.videoplayer.intent.action.PLAYING_STOPPED");
    }

    @Override
    public void onPause() {
        VLog.e("SPflow", "onPause this=" + this);

        // Pause work is skipped with a closed cover without lock play, and in multi-window, where
        // onStop calls callPause.
        if (((!mPlayOnLockScreen && mQuickCoverClosed)) || isInMultiWindowMode()) {
            VLog.d("SPflow", "onPause mQuickCoverClosed = " + mQuickCoverClosed);
        } else {
            callPause(true);
        }
        super.onPause();
        VLog.d("StreamingPlayer", "onPause end");
    }

    /**
     * Releases the player at stop unless lock-screen playback in a single window keeps it running
     * on top.
     */
    public void callStop() {
        if (!isPlayOnLockScreenRunning()) {
            mSession.setMediaSessionActive(false);
        }
        // Buffering listeners are removed first so late callbacks do not touch hidden dialogs.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnBufferingProgressListener(null);
        }

        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }

        hideControlPanel();
        hideSystemUI();
        setActionBarVisible(false);
        // Only the started or paused states have a position worth saving; callResume seeks back to
        // it.
        if (!isInMultiWindowMode() && mPlayOnLockScreen && VideoUtil.isTopActivityWithTaskID(this, "StreamingPlayer")) {
            //continue to play
        } else {
            // The position is saved only while started or paused. callResume seeks back
            // to it.
            if (mpStatObsrv.getStatus() == MPStatus.MPSTATE_STARTED
                    || mpStatObsrv.getStatus() == MPStatus.MPSTATE_PAUSED) {
                mCurrentPlayTime = getCurrentPosition();
            }

            stopVideoPlayback();
            closePlayer();
            destroyPlayer();
            VLog.d("StreamingPlayer", "onStop end");
        }
    }

    @Override
    protected void onStop() {
        VLog.e("SPflow", "onStop this=" + this);
        // The rotation watcher added in onStart is removed first; a missing window service is
        // skipped.
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.checkService(Context.WINDOW_SERVICE));
        try {
            if (windowManager != null) {
                windowManager.removeRotationWatcher(mRotationWatcher);
            }
        } catch (RemoteException r){
            VLog.e(r.toString());
        }
        if (((!mPlayOnLockScreen && mQuickCoverClosed))) {
            VLog.d("SPflow", "onStop mQuickCoverClosed = " + mQuickCoverClosed);
        } else {
            if (isInMultiWindowMode()) {
                callPause(false);
            }
            callStop();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VLog.d("StreamingPlayer", "requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : " + data);
        if (requestCode == REQ_CODE_SETTING) {
            activityResultForSettings(resultCode, data);
        } else if (requestCode == SMART_SHARE_PUSH_DIALOG) {
            String card_id = null;
            if ((resultCode == Activity.RESULT_OK) && data != null) {
                card_id = data.getStringExtra("renderer_card_id");
            }
            // No card or "local" restores the UI; any other card hands playback to DLNA.
            if (null == card_id || "local".equals(card_id)) {
                showSystemUI();
                setActionBarVisible(true);
                refreshControlPanel();
            } else {
                goToDLNA(card_id);
            }
        }
    }

    /**
     * Applies the settings result: the external flag drives mIsSubtitleDownloaded, a timed-text
     * update with the external subtitle off selects tracks, and result 1 opens the subtitle sync
     * control.
     */
    private void activityResultForSettings(int resultCode, Intent data) {
        // Defaults to true, so without the extra a timed-text update leaves m_bIsSelectTrack
        // false.
        boolean isSubTitleSelected = true;
        if (data != null) {
            String key = "external_subtitle_selected";
            if (data.hasExtra(key)) {
                isSubTitleSelected = data.getBooleanExtra(key, true);
                mIsSubtitleDownloaded = isSubTitleSelected;
                if (mSubtitleManager != null) {
                    mSubtitleManager.setExternalSubtitleSelected(isSubTitleSelected);
                }
            }
            key = "timedtext_setting_updated";
            if (data.hasExtra(key)) {
                if (data.getBooleanExtra(key, false) && (mSubtitleManager != null)) {
                    mSubtitleManager.changedTimeText(data);
                    m_bIsSelectTrack = !isSubTitleSelected;
                }
            }
        }
        if (resultCode == 1) {
            if (mSubtitleSyncControl != null) {
                mSubtitleSyncControl.subtitleSyncControlShow();
            }
            if (mSubtitleManager != null) {
                mSubtitleManager.changedTimeText(data);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu optionsMenu) {
        // The menu is rebuilt every time, so items follow the current cloud, push and rotation
        // state.
        optionsMenu.clear();
        addMenuList(optionsMenu);
        getMenuInflater().inflate(R.menu.menu_mediaview, optionsMenu);
        if (mMPActionBar != null) {
            mMPActionBar.setMenu(optionsMenu);
            mMPActionBar.refreshActionIcon();
        }

        return super.onPrepareOptionsMenu(optionsMenu);
    }

    private void addMenuList(Menu optionsMenu) {
        if (mIsWineSmart && SensorUtil.getIsAutoRotateOff(this)) {
            optionsMenu.add(0, R.id.mv_rotation , 0, R.string.sp_Rotation_NORMAL);
        }

        VLog.d("StreamingPlayer", "mCloudUri is " + mCloudUri);
        if (mCloudUri != null) {
            VLog.d("StreamingPlayer", "onPrepareOptionsMenu mCloudUri is " + mCloudUri.toSafeString());
            if (CloudHubUtil.isSupportShareFeature(this, mAccountID)) {
                optionsMenu.add(0, VMenu.SHARE_LINK, 0, R.string.sp_share_link_NORMAL);
            }
        }

        // Push play is listed only when supported and the card cannot share the screen.
        if (isSmartShareSupport()
                && !isScreenSharableCard()) {
            optionsMenu.add(0, VMenu.PLAY_CONTENT, 0,
                    R.string.play_on_other_device);
        }

        // Items are matched by these VMenu ids when selected.
        optionsMenu.add(0, VMenu.SETTINGS, 0,
                R.string.sp_settings_SHORT);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        VLog.i("StreamingPlayer", "onOptionsMenuClosed");
        resetTimeOutControlPanel();
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VLog.i("StreamingPlayer", "onOptionsItemSelected");
        // Every item except rotation hides the UI first.
        if (item.getItemId() != R.id.mv_rotation) {
            hideSystemUI();
            hideControlPanel();
            setActionBarVisible(false);
        }
        boolean success = true;
        switch (item.getItemId()) {
            case R.id.mv_smartshare:
                mMPActionBar.onClickSmartShare();
                break;

            case R.id.mv_rotation:
                mMPActionBar.onClickRotate();
                break;

            case VMenu.SETTINGS:
                settingsOptionItemSelected();
                break;

            case VMenu.CLIP_TRAY:
                if (mCloudHubManager != null) {
                    int currentPlayTime = getCurrentPosition();
                    // Sharing needs at least 3 s left. Example: duration 60000 at 58000 leaves
                    // 2000, so nothing is shared.
                    if ((this.getDuration() - currentPlayTime) >= 3000) {
                        mCloudHubManager.shareContent(mCloudUri, 2);
                    }
                }
                break;
            case VMenu.SHARE_LINK:
                if (mCloudHubManager != null) {
                    int currentPlayTime = getCurrentPosition();
                    if ((this.getDuration() - currentPlayTime) >= 3000) {
                        mCloudHubManager.shareContent(mCloudUri, 1);
                    }
                }
                break;
            // Pauses, then opens the device chooser with the no-device extra.
            case VMenu.PLAY_CONTENT:
                pause();
                boolean shouldPause = false;
                startSmartShareManagerActivity(shouldPause);
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * Creates the player only when none exists, then wires subtitles and every listener each call,
     * so calling it twice keeps one player with fresh listeners.
     */
    protected void createPlayer() {
        VLog.i("StreamingPlayer");
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayerEx();
                setMediaPlayerState(MPStatus.MPSTATE_IDLE);
                VLog.i("StreamingPlayer", "Player is created");
            }

            // instantiate subtitle controller
            mSubtitleController = new SubtitleController(mContext.getApplicationContext(),
                    mMediaPlayer.getMediaTimeProvider(), mMediaPlayer);

            // WebVTT and CEA-708 renderers handle in-stream captions drawn over mSurface.
            mSubtitleController.registerRenderer(
                    new WebVttRenderer(mContext.getApplicationContext()));
            mSubtitleController.registerRenderer(
                    new Cea708CaptionRenderer(mContext.getApplicationContext()));

            mMediaPlayer.setSubtitleAnchor(mSubtitleController, mSurface);
            mSubtitleManager.getVideoTrack().setMediaPlayer(mMediaPlayer);

            mMediaPlayer.setOnBufferingUpdateListener(mPlayerListener_Buffering);
            mMediaPlayer.setOnCompletionListener(mPlayerListener_Completion);
            mMediaPlayer.setOnPreparedListener(mPlayerListener_Prepared);
            mMediaPlayer.setOnVideoSizeChangedListener(mPlayerListener_VideoSizeChange);
            mMediaPlayer.setOnInfoListener(mPlayerListener_Info);
            mMediaPlayer.setOnSeekCompleteListener(mPlayerListener_Seek);
            mMediaPlayer.setOnTimedTextListener(mSubtitleManager.getPlaySubtitle().mTimedTextListener);

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnErrorListener(mPlayerListener_Error);
            // Screen-on during playback is skipped in desktop mode.
            if (!VideoUtil.isDesktopModeOn(mContext)) {
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
            // A missing buffering-progress class only logs, leaving the rest of setup intact.
            try {
                mMediaPlayer.setOnBufferingProgressListener(new MediaPlayerEx.OnBufferingProgressListener() {
                    @Override
                    public void onBufferingProgress(MediaPlayer mp, int percent) {
                        VLog.d("StreamingPlayer", "onBufferingProgress() : " + percent + ", mCurrentPlayTime = " + mCurrentPlayTime);
                        // Buffering progress is shown only while the state is playing.
                        if (mpStatObsrv.isPlayingStatus()) {
                            mLayout.updateBufferingDialog(mContext, percent);
                        }
                    }
                });
            } catch (NoClassDefFoundError e) {
                VLog.w("StreamingPlayer", e.toString());
            }

            mMediaPlayer.setOnTimedMetaDataAvailableListener(mTimedMetaDataAvailableListener);
        } catch (Exception e) {
            VLog.d("StreamingPlayer", e.getMessage());
        }

        // A zero video size switches to the audio-only view and moves the surface off screen.
        mMediaPlayer.setOnVideoSizeZeroListener(new MediaPlayerEx.OnVideoSizeZeroListener() {
            @Override
            public void onVideoSizeZero(MediaPlayer mp) {
                VLog.d("StreamingPlayer", "onVideoSizeZero");
                mLayout.setOnlyAudioBGView(true, null);
                if (mSurface != null) {
                    mSurface.setX(10000);
                    mSurface.setY(10000);
                }
                mStreamingType = 2;
            }
        });
    }

    /**
     * Stops the progress ticks, then releases the player; mMediaPlayer ends up null.
     */
    public void destroyPlayer() {
        VLog.i("StreamingPlayer", "Player is destroyed");
        // cancel timer message
        stopPlaybackProgressUpdate();

        release();
        mMediaPlayer = null;
    }

    /**
     * Resets times and sizes to their unknown values, hides the panel and sets the stream kind
     * back to -1.
     */
    private void cleanPlayerParam() {
        m_iWidth = 0;
        m_iHeight = 0;
        m_iTotalTimeMsec = -1;
        m_iTotalTimeSec = 0;
        m_iDownloadTimeSec = 0;
        m_iCurrTimeMsec = 0;
        m_iLastDrawTimeMsec = -1;
        m_iTargetTimeMsec = 0;
        misPressed = false;

        hideControlPanel();
        setLiveStreaming(-1);
        VLog.i("StreamingPlayer", "cleanPlayParam() Player initialized...!!!");
    }


    /**
     * Opens the current path: clears old state, shows the preparing dialog, sets the data source,
     * attaches the surface and prepares asynchronously; onPrepared continues.
     */
    @Override
    public void openPlayer() {
        try {
            VLog.i("StreamingPlayer", "Player is opened");
            dismissBufferingDialog();

            cleanPlayerParam();

            VLog.p("StreamingPlayer", "openPlayer() : m_strPath = " + m_strPath);

            showPreparingDialog();

            // A failed data source skips prepare, leaving the preparing dialog open.
            if (setDataSource(m_strPath, mUri, mHeaders)) {
                // Type 1 attaches even before the surface is valid.
                if (mStreamingType == 1
                        || mSurfHolder.getSurface().isValid()) {
                    setDisplay(mSurfHolder);
                }

                prepareAsync();
            }
            // Recreated per open so it tracks the new surface.
            mVideoControl = new VideoControlAdap(this);

            mDecorView.setOnSystemUiVisibilityChangeListener(mSystemUIListener);
            SystemUIUtil.setSystemUILayoutEnable(false, mDecorView);

            hideSystemUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears progress and state only; the player is neither stopped nor released here.
     */
    public void closePlayer() {
        VLog.i("StreamingPlayer", "Player is closed");
        stopPlaybackProgressUpdate();
        cleanPlayerParam();
    }

    /**
     * Starts the player, resizes the surface and starts the subtitle player; an illegal state is
     * only logged.
     */
    public void startVideoPlayback() {
        VLog.i("StreamingPlayer", "startVideoPlayback()");
        try {
            startPlaybackProgressUpdate();
            changeSurfaceSize();
            mSubtitleManager.getPlaySubtitle().setHoldPaint(true);

            // A DSDR start skips dialog and button handling once.
            if (mIsFromDSDR) {
                start();
                mIsFromDSDR = false;
            } else {
                VLog.i("StreamingPlayer", "[startVideoPlayback]cur ResumePlay time  is "
                        + mCurrentPlayTime);
                start();
                // Starting from the beginning or on a non-seekable stream closes the buffering
                // dialog at once.
                if (((mCurrentPlayTime <= 0) || (m_isLiveStreaming != 0)) && mLayout.isShowingBufferingDialog()) {
                    dismissBufferingDialog();
                }
                if ((m_isLiveStreaming == 0)
                        || (m_isLiveStreaming == 1)) {
                    mLayout.updatePlayPauseBtn(true, false);
                }
            }

            mSubtitleManager.getPlaySubtitle()
                    .init(mMediaPlayer, getSubtitleSyncTimeVal());
            // The subtitle player starts only if the player really is in a startable state.
            if (isInStartState()) {
                mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();
                mSubtitleManager.getPlaySubtitle().start();
            }
        } catch (IllegalStateException e) {
            VLog.e("StreamingPlayer", "Play Failed! Illegal state");
        }
    }

    /**
     * Stops progress updates, the player and subtitles; an illegal state is only logged.
     */
    public void stopVideoPlayback() {
        VLog.d("StreamingPlayer", "stopVideoPlayback ");
        try {
            stopPlaybackProgressUpdate();
            stop();
            if (mSubtitleManager != null && mSubtitleManager.getPlaySubtitle() != null) {
                mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            }
        } catch (IllegalStateException e) {
            VLog.e("StreamingPlayer", "Stop Failed! Illegal state");
        }
    }

    /**
     * Toggles play and pause on seekable and live streams; pausing clears the subtitle line and
     * announces the position.
     */
    private void doPauseResume() {
        if (mMediaPlayer != null) {
            if ((m_isLiveStreaming == 0)
                    || (m_isLiveStreaming == 1)) {
                if (isPlaying()) {
                    VLog.i("StreamingPlayer", "paused time  is " + getCurrentPosition());
                    pause();
                    if (mSubtitleManager.getPlaySubtitle() != null) {
                        mSubtitleManager.getPlaySubtitle().setSubtitleText(" ", 1);
                    }
                    VideoUtil.positionSoundSupport(mContext, mRootView, getResources()
                            .getString(R.string.pause), getCurrentPosition());
                } else {
                    VLog.i("StreamingPlayer", "resumed time  is " + getCurrentPosition());
                    start();
                    update_subtitlePadding();
                }
            }
        }
        // The button is refreshed even when nothing toggled.
        updatePlayPauseBtn(true);
    }

    /**
     * Commits m_iTargetTimeMsec. A target within 1 s of the end is treated as end of item; any
     * other target seeks and resumes a paused player.
     */
    private void seekVideoPlayback() {
        // With the duration unknown (-1) nothing is committed.
        if (m_iTotalTimeMsec == -1) {
            VLog.d("StreamingPlayer", "m_iTotalTimeMsec is -1, return.");
            return;
        }

        // Example: duration 100000 with target 99500 is not below 99000, so the end-of-item path
        // runs.
        if (m_iTargetTimeMsec >= (m_iTotalTimeMsec - 1000)) {
            // playback has reached end of file
            if (mSelectedPosition != -1) {
                mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);

                // 0 finishes, 2 repeats, 1 moves to the next item (after its subtitle), and other
                // values leave the player as it is.
                int todoAfterPlay = PlayUtil.getToDoAfterPlay(pref);
                if (todoAfterPlay == 0) {
                    stopVideoPlayback();
                    closePlayer();
                    VLog.d("StreamingPlayer", "[seekVideoPlayback]isToDoAfterPlay="
                            + todoAfterPlay);
                    finish();
                } else if (todoAfterPlay == 2) {
                    VLog.d("StreamingPlayer", "REPEAT~~");
                    setSubtitleSyncControlWhenPlayNext();
                    doRepeatPlay();
                } else if (todoAfterPlay == 1) {
                    setSubtitleSyncControlWhenPlayNext();
                    stopVideoPlayback();
                    closePlayer();
                    VLog.d("StreamingPlayer", "PLAY_NEXT_VIDEO~~");

                    if (hasSubtitleOfNextContent(true)) {
                        this.hideControlPanel();
                        setActionBarVisible(false);
                        if (mLayout != null) {
                            mLayout.showSubtitleDownloadingDialog(mContext);
                        }
                        downloadSubtitleOfNextContentFromDMS(true);
                    } else {
                        doNextPlay(false);
                    }
                }
            } else {
                // Without a playlist, reaching the end closes the activity.
                finish();
            }
        } else {
            seekTo(m_iTargetTimeMsec);

            // A seek restarts playback only when paused. In other states the player
            // is left as it was.
            if (mpStatObsrv.getStatus() == MPStatus.MPSTATE_PAUSED) {
                start();

                if ((m_isLiveStreaming == 0)
                        || (m_isLiveStreaming == 1)) {
                    mLayout.updatePlayPauseBtn(true, true);
                }
            }
        }
        // Clears the pending resume position so later buffering updates report real progress.
        mCurrentPlayTime = -1;
        VLog.i("StreamingPlayer", "[seekVideoPlayback]target time  is " + m_iTargetTimeMsec);
    }

    /**
     * Without overlay permission no dialog is shown. Controls visible before it are hidden and
     * remembered in mNormalViewState.
     */
    void showPreparingDialog() {
        if (PermissionUtil.isAllowedSystemAlertWindow(this) == false) {
            return;
        }

        if (mSubtitleManager.getPlaySubtitle() != null) {
            mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
        }

        if (isShowing()) {
            hideControlPanel();
            setActionBarVisible(false);
            mNormalViewState = true;
        }
        if (mLayout != null) {
            mLayout.showPreparingDialog(mContext);
        }
    }

    void showBufferingDialog() {
        // The preparing dialog already covers buffering, so a second dialog is not shown.
        if (mLayout.isShowingPreparingDialog()) {
            return;
        }
        if (mSubtitleManager.getPlaySubtitle() != null) {
            mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
        }
        if (isShowing()) {
            hideControlPanel();
            setActionBarVisible(false);
            mNormalViewState = true;
        }
        mLayout.showBufferingDialog(mContext);
    }

    /**
     * Only launch mode 1 tracks download progress. Example: duration 120000 ms at 50 percent gives
     * 60000.
     */
    void updateBufferingProgressPercent(int iPercentage) {
        VLog.i("StreamingPlayer", "iPercentage = " + iPercentage);
        if (m_iLaunchMode == 1) {
            m_iDownloadTimeSec = (m_iTotalTimeMsec * iPercentage) / 100;
        }
    }

    /**
     * Closes both dialogs, returns focus to the surface, and restores controls if they were
     * visible before (or accessibility is on); touch lock keeps the bars hidden.
     */
    void dismissBufferingDialog() {
        if (mSubtitleManager.getPlaySubtitle() != null) {
            mSubtitleManager.getPlaySubtitle().setHoldPaint(false);
        }
        if (mLayout != null) {
            mLayout.dismissPreparingDialog(mContext);
            mLayout.dismissBufferingDialog(mContext);
            mSurface.setFocusable(true);
            mSurface.setFocusableInTouchMode(true);
            mSurface.requestFocus();
        }

        if (mTouchLocked) {
            hideSystemUI();
        } else if (!getSubtitleSyncControlShow()) {
            if ((!mNormalViewState) && (!TalkbackUtil.isTalkbackOn(this))) {

                hideControlPanel();
                setActionBarVisible(false);
                hideSystemUI();
            } else {
                showSystemUI();
                setActionBarVisible(true);
                refreshControlPanel();
            }
        }

        // The saved visibility is used once.
        mNormalViewState = false;
    }

    /**
     * Posts the tick runnable, which reposts itself every 100 ms.
     */
    public void startPlaybackProgressUpdate() {
        VLog.i("StreamingPlayer", "startPlaybackProgressUpdate()");

        if (mHandler != null) {
            mHandler.post(m_runUpdatePlaybackProgress);
        }
    }

    public void stopPlaybackProgressUpdate() {
        if (mHandler != null) {
            mHandler.removeCallbacks(m_runUpdatePlaybackProgress);
        }
    }

    /**
     * Draws the position unless seeking or preparing; without force it redraws only when the
     * position changed.
     */
    private void drawPlaybackProgressBar(boolean isForceDraw) {

        if (!mIsSeeking && mLayout != null) {
            // MPSTATE_PREPARING suppresses drawing entirely.
            if (mpStatObsrv != null && mpStatObsrv.getStatus() == MPStatus.MPSTATE_PREPARING) {
                return;
            }
            if (isForceDraw || (m_iCurrTimeMsec != m_iLastDrawTimeMsec)) {
                VLog.i("StreamingPlayer", "drawPlaybackProgressBar() : isForceDraw = " + isForceDraw);
                mLayout.setRunTime(m_iCurrTimeMsec / 1000);

                // getDuration also refreshes m_iTotalTimeMsec, -1 when the state cannot report it.
                m_iTotalTimeMsec = getDuration();
                m_iTotalTimeSec = m_iTotalTimeMsec / 1000;

                mLayout.drawPlaybackProgressBar(m_iTotalTimeMsec,
                        m_iTotalTimeSec);
                mLayout.setSeekBar(m_iTotalTimeMsec, m_iCurrTimeMsec,
                        m_iDownloadTimeSec, getDuration());
                m_iLastDrawTimeMsec = m_iCurrTimeMsec;
            }
        }
    }

    public void updatePlayPauseBtn(boolean isForceUpdate) {
        if (mLayout != null) {
            mLayout.updatePlayPauseBtn(isPlaying(), isForceUpdate);
        }
    }

    public void refreshControlPanel() {
        VLog.d("StreamingPlayer", "refreshControlPanel");
        // The subtitle sync control keeps the panel hidden.
        if (getSubtitleSyncControlShow()) {
            return;
        }
        if (mLayout == null || mRootView == null) {
            return;
        }

        setVideoControlMenuVisible(true);
        resetTimeOutControlPanel();
    }

    /**
     * The surround icon is always hidden for streaming.
     */
    @Override
    public void refreshPureSurroundIcon() {
        mMPActionBar.setActionBarIconVisibility(false, R.id.mv_puresurround);
    }

    /**
     * Cancels the pending auto-hide before hiding, so it cannot run later.
     */
    public void hideControlPanel() {
        if (mHandler != null) {
            mHandler.removeCallbacks(m_runCloseControlPanel);
            setVideoControlMenuVisible(false);
        }
    }

    /* for Video Control */
    @Override
    public View getRootView() {
        if (mLayout == null) {
            return null;
        }
        return mLayout.getRootView();
    }

    /**
     * Touch lock counts as hidden even when mMenuStatus is 0.
     */
    @Override
    public boolean isShowing() {
        return mMenuStatus == 0 && !mTouchLocked;
    }

    /**
     * Any pending auto-hide is replaced, so the panel hides 3 s after the last call.
     */
    @Override
    public void resetTimeOutControlPanel() {
        if(mHandler == null) {
              return;
        }
        mHandler.removeCallbacks(m_runCloseControlPanel);
        mHandler.postDelayed(m_runCloseControlPanel,
                3000L);
    }

	/**
	 * Also cancels the pending system UI hide.
	 */
	@Override
    public void clearTimeOutControlPanel() {
        if (mHandler != null) {
            mHandler.removeCallbacks(m_runCloseControlPanel);
            mHandler.removeCallbacks(m_runHideSystemUI);
        }
    }

    @Override
    public void showControlButtons(boolean isShow, boolean animated) {
        if (mLayout != null) {
            mLayout.showControlButtons(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isMultiWindowMode() {
        return isInMultiWindowMode();
    }

    @Override
    public VideoControlAdap getVideoControl() {
        return mVideoControl;
    }

    @Override
    public int getScreenWidth() {
        VLog.d("StreamingPlayer", "mScreenWidth : " + mScreenWidth);
        return mScreenWidth;
    }

    @Override
    public int getScreenHeight() {
        VLog.d("StreamingPlayer", "mScreenHeight : " + mScreenHeight);
        return mScreenHeight;
    }

    @Override
    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }


    /**
     * Toggles controls after a confirmed single tap, within the limits of mGestActResult. Example:
     * a result of 3 allows both hiding and showing.
     */
    private void touchSingTapConfirmed() {
        if (isShowing()) {
            if ((mGestActResult == 0)
                    || (2 == (mGestActResult & 2))) {
                // hide the controls and menu
                TalkbackUtil.announceViewState(mUIRoot, true, this);
                resetVolBrtGesture();

                hideControlPanel();
                hideSystemUI();
                setActionBarVisible(false);

                mSurface.setFocusable(true);
                mSurface.requestFocus();

                VLog.d("StreamingPlayer", "Small Main Area Touched!");
            }
        } else {
            if ((mGestActResult == 0)
                    || (1 == (mGestActResult & 1))) {
                TalkbackUtil.announceViewState(mUIRoot, false, this);
                resetVolBrtGesture();
                showSystemUI();
                refreshControlPanel();
                setActionBarVisible(true);
            }
        }
    }

    @Override
    public void onTouchSingTapConfirmed() {
        touchSingTapConfirmed();
    }

    public GestureManager getGestureManager() {
        return mGestureManager;
    }

    /**
     * Hides the panel and bars only if shown, but always hides the action bar.
     */
    @Override
    public void hideController() {
        if (isShowing()) {
            hideControlPanel();
            hideSystemUI();
        }
        if (mMPActionBar != null) {
            mMPActionBar.setActionBarVisibility(false);
        }
    }
    /**
     * Ordered broadcast asking to block HDMI output for this process id.
     */
    private void hdmiBlockingSendIntent() {
        Intent intent = new Intent("intent.extra.externalvideo.DISABLE_HDMI");
        intent.putExtra("intent.extra.externalvideo.DISABLE_HDMI", true);
        intent.putExtra("intent.extra.externalvideo.target_pid", android.os.Process.myPid());
        getApplicationContext().sendOrderedBroadcast(intent, null);
        VLog.d("StreamingPlayer", "intent.extra.externalvideo.DISABLE_HDMI");
    }

    /**
     * Resizes the surface for the new ratio and updates its icon.
     */
    @Override
    public void changeScreenRatio(final int screenRatio) {
        VLog.i("StreamingPlayer", "chagneScreenRatio() : " + screenRatio);
        changeSurfaceSize();
        if (mLayout != null) {
            mLayout.updateScreenRatioIcon(screenRatio);
        }
    }

    @Override
    public void resetGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
    }

    /**
     * Keeps the field and the layout in step; callers set the stream kind only through here.
     */
    private void setLiveStreaming(final int isLiveStreaming) {
        m_isLiveStreaming = isLiveStreaming;

        if (mLayout != null) {
            mLayout.setLiveStreaming(isLiveStreaming);
        }
    }

    /**
     * Audio only means every known width and height is 0; the getters first query a playing
     * player.
     */
    private boolean isAudioOnlyStreaming() {
        // audio only streaming
        return m_iWidth == 0 && m_iHeight == 0 && getVideoHeight() == 0 && getVideoWidth() == 0;
    }

    /**
     * Controls are hidden before an error popup.
     */
    private void popupNetworkError(String url) {
        VLog.i("StreamingPlayer", "popupNetworkError :" + url);

        hideControlPanel();
        setActionBarVisible(false);

        mLayout.popupNetworkErrorInLayout(this, url);
    }

    private void popupContentsError(String url) {
        VLog.d("StreamingPlayer", "popupContentsError()");

        hideControlPanel();
        setActionBarVisible(false);

        mLayout.popupContentsErrorInLayout(this, url);
    }

    /**
     * Key down for seek keys only computes and draws a target; the matching key up seeks and
     * starts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VLog.d("StreamingPlayer", "onKeyDown :" + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                // Without a playlist, next previews a 10 s forward target; with one, the item
                // change happens on key up.
                if (mUrlList == null) {
                    stopPlaybackProgressUpdate();
                    startPlaybackProgressUpdate();

                    // Example: position 30000 gives 40000, clamped to the duration.
                    m_iTargetTimeMsec = getCurrentPosition() + 10 * 1000;

                    if (m_iTargetTimeMsec > m_iTotalTimeMsec) {
                        m_iTargetTimeMsec = m_iTotalTimeMsec;
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                            m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                if (mUrlList == null) {
                    stopPlaybackProgressUpdate();
                    startPlaybackProgressUpdate();

                    m_iTargetTimeMsec = getCurrentPosition() - 10 * 1000;

                    if (m_iTargetTimeMsec < 0) {
                        m_iTargetTimeMsec = 0;
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                            m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                }
                break;

            // Fast forward always previews 10 s ahead, even with a playlist.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: // ff
                if (m_isLiveStreaming != 0) {
                    break;
                }

                    stopPlaybackProgressUpdate();
                    startPlaybackProgressUpdate();

                    m_iTargetTimeMsec = getCurrentPosition() + 10 * 1000;

                    if (m_iTargetTimeMsec > m_iTotalTimeMsec) {
                        m_iTargetTimeMsec = m_iTotalTimeMsec;
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                            m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                break;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                stopPlaybackProgressUpdate();
                startPlaybackProgressUpdate();
                m_iTargetTimeMsec = getCurrentPosition() - 10 * 1000;

                if (m_iTargetTimeMsec < 0) {
                    m_iTargetTimeMsec = 0;
                }
                mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                        m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Repeats from a held key are ignored; the key is consumed only when it actually
                // started playback.
                if ((m_isLiveStreaming == 0 || m_isLiveStreaming == 1) && event.getRepeatCount() == 0) {
                    if (!isPlaying()) {
                        start();
                        updatePlayPauseBtn(true);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if ((m_isLiveStreaming == 0 || m_isLiveStreaming == 1) && event.getRepeatCount() == 0) {
                    if (isPlaying()) {
                        pause();
                        updatePlayPauseBtn(true);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_SPACE:
                // Auto-repeat is ignored, so a held key toggles once.
                if ((m_isLiveStreaming == 0 || m_isLiveStreaming == 1) && event.getRepeatCount() == 0) {
                    doPauseResume();
                    // the headset hook key is toggled but not consumed
                    return keyCode != KeyEvent.KEYCODE_HEADSETHOOK;
                }
                break;

            // Visible controls take D-pad focus; hidden ones turn left and right into 3 s seek
            // steps, committed on key up.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // It shows up the focused item directly when the control panel
                // is shown.
                if (isShowing()) {
                    mPlayerFocus.onKeyDown(keyCode, event);
                } else {
                    // if the contoller is hidden, move [seek target]
                    // When touch screen is locked, you cannot move [seek target]
                    if (!isShowing() && !mTouchLocked && m_isLiveStreaming == 0) {
                        VLog.d("StreamingPlayer", "onKeyDown");
                        int e = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -3000
                                : 3000);

                        m_iTargetTimeMsec = getCurrentPosition() + e;
                        mIsSeeking = true;
                    }
                }
                clearTimeOutControlPanel();
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isShowing()) {
                    mPlayerFocus.onKeyDown(keyCode, event);
                }

                clearTimeOutControlPanel();
                break;

            // Stop closes the player and the activity.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                stopVideoPlayback();
                closePlayer();
                finish();
                break;

            case KeyEvent.KEYCODE_SEARCH:
                if (mTouchLocked) {
                    return true;
                }
                break;
            // Back first undoes zoom, then hides visible controls (consumed unless hard-keyless),
            // then shows the unlock icon under touch lock, then hides the sync control.
            case KeyEvent.KEYCODE_BACK:
                resetVolBrtGesture();
                if (mGestureManager != null) {
                    boolean isZoomed = mGestureManager.getIsZoomed();
                    if (!mTouchLocked) {
                        mGestureManager.setKeyEvent(event);
                    }
                    if (isZoomed) {
                        return true;
                    }
                }

                if (isShowing()) {
                    hideControlPanel();
                    setActionBarVisible(false);
                    if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                        return true;
                    }
                }

                if (mTouchLocked) {
                    refreshControlPanel();
                    setActionBarVisible(true);
                    return true;
                }

                if (getSubtitleSyncControlShow()) {
                    subtitleSyncControlHide();
                    return true;
                }
                break;
            // Under touch lock, menu shows only the unlock state.
            case KeyEvent.KEYCODE_MENU:
                if (mTouchLocked) {
                    VLog.i("StreamingPlayer", "KEYCODE_MENU: HoldLock");
                    refreshControlPanel();
                    setActionBarVisible(false);
                    return true;
                } else {
                    if (!isShowing()) {
                        refreshControlPanel();
                        setActionBarVisible(true);
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VLog.d("StreamingPlayer", "onKeyUp :" + keyCode);

        // Home under touch lock is consumed and shows the unlock state.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            VLog.i("StreamingPlayer", "[KEYUP]Key Blocking.." + keyCode);
            if (mTouchLocked) {
                refreshControlPanel();
                setActionBarVisible(true);
                return true;
            }
        }

        switch (keyCode) {
            // With a playlist, next moves on (after the subtitle download if any); without one,
            // the preview target from key down is applied.
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (m_isLiveStreaming != 0) {
                    break;
                }
                if (mUrlList != null) {
                    setSubtitleSyncControlWhenPlayNext();
                    if (mSubtitleManager.getPlaySubtitle() != null) {
                        mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                    }
                    mPrevContentFinding = false;
                    if (hasSubtitleOfNextContent(true)) {
                        downloadSubtitleOfNextContentFromDMS(true);
                    } else {
                        doNextPlay(true);
                    }
                } else {
                    seekTo(m_iTargetTimeMsec);
                    start();
                }

                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                if (mUrlList != null) {
                    setSubtitleSyncControlWhenPlayNext();
                    if (mSubtitleManager.getPlaySubtitle() != null) {
                        mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                    }
                    mPrevContentFinding = true;
                    if (hasSubtitleOfNextContent(false)) {
                        downloadSubtitleOfNextContentFromDMS(false);
                    } else {
                        doPrevPlay();
                    }
                } else {
                    seekTo(m_iTargetTimeMsec);
                    start();
                }
                break;

            // Commits the fast forward preview computed on key down.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                seekTo(m_iTargetTimeMsec);
                start();
                break;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                seekTo(m_iTargetTimeMsec);
                start();
                break;

            // Commits the D-pad seek target set on key down and clears the seeking flag.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isShowing()) {
                    mPlayerFocus.onKeyUp(keyCode, event);
                } else {
                    // if the contoller is hidden, move [seek target]
                    // When touch screen is locked, you cannot move [seek target]
                    if (!isShowing() && !mTouchLocked && m_isLiveStreaming == 0) {
                        VLog.d("StreamingPlayer", "onKeyUp");
                        mLayout.setProgressFocus();
                        seekVideoPlayback();
                        mIsSeeking = false;
                    }
                }

                if (!isShowing()) {
                    mSurface.setFocusable(true);
                    mSurface.requestFocus();
                }
                resetTimeOutControlPanel();
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isShowing()) {
                    mPlayerFocus.onKeyUp(keyCode, event);
                }
                resetTimeOutControlPanel();
                break;

            // Center shows everything and passes the key to focus unless locked.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!isShowing()) {
                    resetVolBrtGesture();
                    showSystemUI();
                    setActionBarVisible(true);
                    refreshControlPanel();

                    if (!mTouchLocked) {
                        mPlayerFocus.onKeyUp(keyCode, event);
                    }
                }
                break;

            // Volume keys hide the UI so the volume panel is unobstructed.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                resetVolBrtGesture();
                hideControlPanel();
                hideSystemUI();
                setActionBarVisible(false);
                break;

            // The headset hook release is consumed; key down already toggled playback.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                return true;

            case KeyEvent.KEYCODE_SEARCH:
                if (mTouchLocked) {
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_HOME:
                break;

            default:
                // Certain keys under touch lock show the unlock state instead of acting.
                if (isProcessedUnlockIcon(keyCode)) {
                    refreshControlPanel();
                    setActionBarVisible(true);
                    return true;
                }
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Info and app switch are consumed under touch lock; the other keys count only on 12-key
     * keypads.
     */
    private boolean isProcessedUnlockIcon(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_INFO:
            case KeyEvent.KEYCODE_APP_SWITCH:
                VLog.i("StreamingPlayer", "[KEYUP]Key Blocking.." + keyCode);
                if (mTouchLocked) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_DVR:
            case KeyEvent.KEYCODE_STB_POWER:
            case KeyEvent.KEYCODE_CONTACTS:
                // these keys only count on a 12-key keypad
                if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_12KEY) {
                    return false;
                }
                if (mTouchLocked) {
                    return true;
                }
                break;
            default:
                // do nothing
                break;
        }
        return false;
    }

    /**
     * Exceptions from the window lock call are only logged.
     */
    protected void setHomeKeyLockStatus(boolean enable) {
        try {
            VLog.d("StreamingPlayer", "setHomekeyLockStatus = " + enable);
            VideoUtil.setLockStatus(getWindow(), enable);
        } catch (Exception e) {
            VLog.d("StreamingPlayer", "Exception!!!", e);
        }
    }

    /**
     * Showing is refused while touch locked; hiding always goes through.
     */
    public void setActionBarVisible(boolean visible) {
        if (mMPActionBar != null) {
            if (visible && mTouchLocked) {
                VLog.d("StreamingPlayer", "TouchLocked");
                return;
            }
            mMPActionBar.setActionBarVisibility(visible);
        }
    }

    /**
     * Shows or hides the panel and system bars together and syncs mMenuStatus, seek bar and
     * progress ticks. It does nothing during onCreate, while pressed, or without a layout.
     */
    public void setVideoControlMenuVisible(boolean enable) {
        VLog.d("StreamingPlayer", "setVideoControlMenuVisible : " + enable);

        if (misPressed || m_onCraeteCheck == false || mLayout == null) {
            return;
        }
        // Under touch lock, only the unlock icon may appear.
        if (mTouchLocked) {
            if (enable) {
                mLayout.showTouchUnlockIconDuration();
            }
            return;
        }

        update_subtitlePadding();
        SubtitleTextView subtitle = null;
        // The subtitle view is passed to the layout only when letterbox animation applies.
        if (mSubtitleManager.getPlaySubtitle() != null && needSubtitleAnimation) {
            subtitle = mSubtitleManager.getPlaySubtitle().getSubtitleView();
        }

        if (enable) {
            mLayout.setWeightOfControllerSpace();
            mLayout.setControllerBackground();
            mLayout.enableControllerBtn(m_isLiveStreaming);
            mLayout.setControllerRootVisibility(true, subtitle);

            startPlaybackProgressUpdate();

            // Only seekable streams get an active seek bar.
            if (m_isLiveStreaming == 0) {
                mLayout.setSeekBarEnable(true);
            }

            if (SensorUtil.getIsAutoRotateOff(this) && mMPActionBar != null) {
                mMPActionBar.setActionBarIconVisibility(!isInMultiWindowMode(), R.id.mv_rotation);
            }
            mMenuStatus = 0;

        } else {
            resetVolBrtGesture();

            mLayout.enableControllerBtn(m_isLiveStreaming);
            mLayout.setControllerRootVisibility(false, subtitle);

            mSurface.setFocusable(true);
            mSurface.setFocusableInTouchMode(true);
            mSurface.requestFocus();

            stopPlaybackProgressUpdate();

            // Hidden controls stop progress ticks and disable the seek bar.
            mLayout.setSeekBarEnable(false);
            mMenuStatus = 1;

        }
        SystemUIUtil.setSystemUIShow(enable, mDecorView, isInMultiWindowMode());
        mShowing = enable;

    }

    /**
     * Computes surface layout size from the ratio mode and screen size, records it in
     * mSurfaceWidth and mSurfaceHeight, and applies it. With both video sizes 0, videoAspect is
     * NaN (0f / 0), so the HLS checks skip the math.
     */
    public void changeSurfaceSize() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        int newScreenRatioMode = 0;

        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        // height-to-width ratios of the video and of the screen
        float videoAspect = (float) videoHeight / videoWidth;
        float screenAspect = (float) mScreenHeight / mScreenWidth;

        VLog.d("StreamingPlayer", "mSurfaceWidth :" + mSurfaceWidth + "mSurfaceHeight" + mSurfaceHeight);
        if (mLgeScreenRatio != null) {
            newScreenRatioMode = mLgeScreenRatio.getScreenRatioMode();
        }

        // 1 zoom, 2 full scale, any other value original fit.
        switch (newScreenRatioMode) {
            case 1:/* View Mode ZOOM */
                if (mIsHttpLiveStreaming && videoWidth == 0 && videoHeight == 0) {
                    VLog.d("StreamingPlayer", "skip for ORG HLS + VIEW_MODE_ZOOM");
                    break;
                }

                // Example zoom: portrait screen 1080x1920 with a landscape video of aspect 0.5625
                // gives 1080x607.
                if (mScreenHeight > mScreenWidth) {
                    /* VERTICAL_PORTRAIT_PLANE */
                    if (videoHeight > videoWidth) {
                        mSurfaceHeight = mScreenHeight;
                        mSurfaceWidth = mScreenWidth;

                        if (videoAspect > screenAspect) {
                            lp.width = mScreenWidth;
                            lp.height = (int) (mSurfaceWidth * videoAspect);
                        } else {
                            lp.width = (int) (mScreenHeight / videoAspect);
                            lp.height = mSurfaceHeight;
                        }
                        /* VERTICAL_LANDSCAPE_LETTER_BOX */
                    } else {
                        lp.height = (int) (mScreenWidth * videoAspect);
                        mSurfaceWidth = mScreenWidth;
                        mSurfaceHeight = lp.height;
                        lp.width = mSurfaceWidth;
                    }
                } else {
                    /* HORIZONTAL_PORTRAIT_LETTER_BOX */
                    if (videoHeight > videoWidth) {
                        lp.width = (int) (mScreenHeight / videoAspect);
                        mSurfaceWidth = lp.width;
                        mSurfaceHeight = mScreenHeight;
                        lp.height = mSurfaceHeight;
                        /* HORIZONTAL_LANDSCAPE_PLANE */
                    } else {

                        if (videoAspect > screenAspect) {

                            mSurfaceHeight = mScreenHeight;
                            lp.height = (int) (mScreenWidth * videoAspect);
                            mSurfaceWidth = mScreenWidth;
                            lp.width = mSurfaceWidth;
                        } else {
                            mSurfaceWidth = mScreenWidth;
                            lp.width = (int) (mScreenHeight / videoAspect);
                            mSurfaceHeight = mScreenHeight;
                            lp.height = mSurfaceHeight;
                        }
                    }
                }
                break;
            // Full scale stretches to the screen width and mLCDHeight.
            case 2:/* View Mode Full Scale */

                if (mIsHttpLiveStreaming && videoWidth == 0 && videoHeight == 0) {
                    VLog.d("StreamingPlayer", "skip for ORG HLS + VIEW_MODE_FILL");
                    break;
                }

                mSurfaceWidth = mScreenWidth;
                lp.width = mSurfaceWidth;
                mSurfaceHeight = mLCDHeight;
                lp.height = mSurfaceHeight;
                break;
            default:/* View Mode Original */
                if (mIsHttpLiveStreaming && videoWidth == 0 && videoHeight == 0) {
                    VLog.d("StreamingPlayer", "skip for ORG HLS + VIEW_MODE_FIT");
                    break;
                }

                // A video the exact size of the screen fills it.
                if (videoWidth == mScreenWidth && videoHeight == mScreenHeight) {
                    /* for supporting [Full Scale] */
                    lp.width = mScreenWidth;
                    lp.height = mScreenHeight;
                    mSurfaceHeight = mScreenHeight;
                    mSurfaceWidth = mScreenWidth;
                    break;
                }

                // Example original: screen 1080x1920 (aspect 1.778) with video 1920x1080 (aspect
                // 0.5625) takes the else branch: 1080 wide, 607 high.
                if (videoAspect > screenAspect) {
                    lp.width = (int) (mScreenHeight / videoAspect);
                    mSurfaceHeight = mScreenHeight;
                    mSurfaceWidth = lp.width;
                    lp.height = mSurfaceHeight;
                } else {
                    lp.height = (int) (mScreenWidth * videoAspect);
                    mSurfaceWidth = mScreenWidth;
                    mSurfaceHeight = lp.height;
                    lp.width = mSurfaceWidth;
                }
                break;
        }
        // Audio only or no surface keeps the sizes but changes no layout.
        if (isAudioOnlyStreaming() || mSurface == null) {
            return;
        }
        // On notch displays, the top multi-window position shifts by half the notch padding except
        // in full scale.
        if (NotchUtils.isNotchDisplay()) {
            if (VideoUtil.getPositionOnMultiWindow(this) == 1
                    && newScreenRatioMode != 2) {
                mSurface.setTranslationY(NotchUtils.getPaddingforNotch(mContext) / 2);
            } else {
                mSurface.setTranslationY(0);
            }
        }
        mSurface.setLayoutParams(lp);

        if (mVideoControl != null) {
            mVideoControl.setScreenRatio(newScreenRatioMode);
            mVideoControl.setSurfaceView(mSurface);
            mVideoControl.setScreenSize(mScreenWidth, mScreenHeight);
            int width = lp.width;
            int height = lp.height;

            // MATCH_PARENT is replaced by the screen size before it is passed to the video
            // control.
            if (width == FrameLayout.LayoutParams.MATCH_PARENT) {
                width = mScreenWidth;
            }
            if (height == FrameLayout.LayoutParams.MATCH_PARENT) {
                height = mScreenHeight;
            }

            mVideoControl.setSurfaceSize(width, height);
            mVideoControl.alignSurfaceCenter();
        }

    }

    /**
     * In multi-window, resume runs from onStart, since onResume then calls callResume only after a
     * new intent.
     */
    public void callStart() {
        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }

        if (isMultiWindowMode()) {
            callResume();
        }
    }

    @Override
    protected void onStart() {
        VLog.e("StreamingActivity", "onStart");

        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.tp, null));
        }

        // Rotation is read before the watcher is registered so the first change has a baseline.
        mRotation = getWindowManager().getDefaultDisplay().getRotation();
        VLog.d("StreamingPlayer", "mRotation = " + mRotation);

        IWindowManager wm = IWindowManager.Stub.asInterface(ServiceManager
                .checkService(Context.WINDOW_SERVICE));
        if (wm != null) {
            try {
                wm.watchRotation(mRotationWatcher, 0);
            } catch (RemoteException e) {
                VLog.e("StreamingPlayer", "RemoteException...", e);
            }
        }

        // Runs before super.onStart.
        callStart();
        NotchUtils.setDisplayCutoutMode(this);

        super.onStart();
    }

    @Override
    protected void onRestart() {
        VLog.e("SPflow", "onRestart this=" + this);
        if (!mPlayOnLockScreen) {
            if (mQuickCoverClosed) {
                boolean quickCoverClosed = mQuickCoverClosed;
                VLog.d("SPflow", "onRestart mQuickCoverClosed = " + quickCoverClosed);
            }
        }
        super.onRestart();
        VLog.d("StreamingPlayer", "onRestart end");
    }

    /**
     * The network operator string begins with a 3-digit country code and continues with the
     * operator code; a short or missing string falls back to fixed defaults.
     */
    protected void getOperatorCode() {
        VLog.d("StreamingPlayer", "getOperatorCode start");
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            VideoPlayerSettings.strOperatorCode = telephonyManager.getNetworkOperator().substring(3);
            VideoPlayerSettings.strCountryCode = telephonyManager.getNetworkOperator().substring(0, 3);
        } catch (Exception e) {
            VLog.d("StreamingPlayer", "Exception!!!", e);
            VideoPlayerSettings.strOperatorCode = "00";
            VideoPlayerSettings.strCountryCode = "450";
        }

        VLog.d("StreamingPlayer", "mOperatorCode1 : "
                + VideoPlayerSettings.strOperatorCode + " / mCountryCode1 : " + VideoPlayerSettings.strCountryCode);
        VLog.d("StreamingPlayer", "getOperatorCode end");
    }

    /**
     * Fixes the buffer size to the surface's current size; a null holder detaches the player's
     * display.
     */
    public void setDisplay(SurfaceHolder holder) {
        VLog.i("StreamingPlayer", "setDisplay() holder : " + holder);
        try {
            if (null != holder) {
                holder.setFixedSize(mSurface.getWidth(), mSurface.getHeight());
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        } catch (IllegalArgumentException e) {
            VLog.e("StreamingPlayer", "setDisplay_fail(1)");
        } catch (Exception e) {
            VLog.e("StreamingPlayer", "setDisplay_fail(2)");
        }
    }

    /**
     * Sets the source only in the idle state. A null path with a URI uses the URI; headers are not
     * passed to the player. An exception leaves the state unchanged and returns false.
     */
    public boolean setDataSource(final String path, final Uri uri, final HashMap<String, String> headers) {
        boolean ret = false;

        if (isInsetDataSourceState()) {
            try {
                if (path == null && uri != null) {
                    mMediaPlayer.setDataSource(mContext, uri);
                } else {
                    mMediaPlayer.setDataSource(path);
                }

                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
                ret = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Prepares only when the state allows; an illegal state is routed to the error listener as an
     * unknown error.
     */
    public void prepareAsync() {
        if (mMediaPlayer != null) {
            if (mpStatObsrv != null
                    && mpStatObsrv.isPrepareAsyncStatus()) {
                try {
                    mMediaPlayer.prepareAsync();
                    setMediaPlayerState(MPStatus.MPSTATE_PREPARING);
                } catch (IllegalStateException e) {
                    mPlayerListener_Error.onError(mMediaPlayer,
                            MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    /**
     * Starts only from a startable state. It holds back for lock-screen playback without a service
     * resume, sets screen-on after a service resume, and closes the activity if audio focus is
     * refused.
     */
    public void start() {
        VLog.d("StreamingPlayer", "");
        if (isInStartState()) {

            // With lock-screen playback running, and neither a service resume nor an after-play
            // action, start is skipped.
            if (mPlayOnLockScreen && isPlayOnLockScreenRunning() && !mResumedByService
                    && (PlayUtil.getToDoAfterPlay(pref) <= 0)) return;

            if (mResumedByService) {
                mResumedByService = false;

                // Screen-on follows the keyguard unless the cover is closed or the process was
                // recreated.
                if (!mQuickCoverClosed) {
                    if (!mIsPOLSKilledByLMK) {
                        mMediaPlayer.setScreenOnWhilePlaying(mKeyguardManager != null
                                && !mKeyguardManager.isKeyguardLocked());
                    } else {
                        mIsPOLSKilledByLMK = false;
                        mMediaPlayer.setScreenOnWhilePlaying(false);
                    }
                } else {
                    mIsPOLSKilledByLMK = false;
                    mMediaPlayer.setScreenOnWhilePlaying(false);
                }
            }

            if (!audioFocusRequest()) {
                int errorMsg = PlayUtil.isCallStatus(mContext)
                        || PlayUtil.isVTCallStatus(mContext) ? R.string.sp_Unable_to_play_videos_during_call_NORMAL
                        : R.string.VideoView_error_title;
                VToast.show(getApplicationContext(), errorMsg);
                finish();
                return;
            }

            // The state change follows the real start so the media session reports playing.
            mMediaPlayer.start();
            setMediaPlayerState(MPStatus.MPSTATE_STARTED);

            // set subtitle screen updating as on.
            if (mSubtitleManager.getPlaySubtitle() != null) {
                mSubtitleManager.getPlaySubtitle().setHoldPaint(false);
            }
        }
    }

    private void audioFocusAbandon() {
        VLog.d("StreamingPlayer");
        mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
    }

    /**
     * Requests focus with the shared request object; only GRANTED returns true. When playing, it
     * replaces any queued message 0 on mMediaplayerHandler with one carrying arg1 = 1.
     */
    private boolean audioFocusRequest() {
        int ret = mAudioManager.requestAudioFocus(mAudioFocusRequest);
        boolean result = false;

        mPauseReason = 0;
        VLog.d("StreamingPlayer", "requestAudioFocus : " + ret);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            result = true;
        }

        if (mpStatObsrv != null
                && mpStatObsrv.isPlayingStatus()) {
            mMediaplayerHandler.removeMessages(0);
            Message msg = mMediaplayerHandler
                    .obtainMessage(0);
            msg.arg1 = 1;
            mMediaplayerHandler.sendMessage(msg);
        }

        return result;
    }

    /**
     * True only for cover display state 3 with cover state 0.
     */
    private boolean isCoverDisplayEnabled() {
        return mDisplayManagerHelper.getCoverDisplayState() == 3
                && mDisplayManagerHelper.getCoverState() == 0;
    }

    /**
     * Pauses only a playing player in a pausable state, but always clears the subtitle text.
     */
    public void pause() {
        VLog.d("StreamingPlayer", "");
        if (isInPauseState()) {
            if (isPlaying()) {
                mMediaPlayer.pause();
                updatePlayPauseBtn(true);
                mAlreadyPaused = false;
                setMediaPlayerState(MPStatus.MPSTATE_PAUSED);

                // set subtitle screen updating as off.
                mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
            } else {
                mAlreadyPaused = true;
            }
        }

        mSubtitleManager.getPlaySubtitle().setSubtitleText("", 1);
    }

    /**
     * Stops only in states where the duration can be read.
     */
    private void stop() {
        if (isInGetDurationState()) {
            mMediaPlayer.stop();
            setMediaPlayerState(MPStatus.MPSTATE_STOPPED);
            if (mpStatObsrv != null
                    && mpStatObsrv.isPlayingStatus())
                mMediaplayerHandler.removeMessages(0);
        }
    }

    /**
     * Also updates m_iTotalTimeMsec, setting -1 when the state does not allow reading the
     * duration.
     */
    public int getDuration() {
        m_iTotalTimeMsec = isInGetDurationState() ? mMediaPlayer.getDuration() : -1;
        return m_iTotalTimeMsec;
    }

    /**
     * Returns 0 outside the playing states.
     */
    public int getCurrentPosition() {
        return isInPlayingState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Seeks in start states when the player reports seeking available. Outside them, the time is
     * stored in mCurrentPlayTime for onPrepared or callResume. Example: seekTo(-1) does nothing.
     */
    public void seekTo(int msec, int mode) {

        if (msec < 0) {
            VLog.i("StreamingPlayer", "do not call seekTo");
            return;
        }

        if (isInStartState()) {
            Metadata data = mMediaPlayer.getMetadata(MediaPlayer.METADATA_UPDATE_ONLY,
                    MediaPlayer.BYPASS_METADATA_FILTER);
            if (data != null) {
                boolean seekAvailable = data.getBoolean(Metadata.SEEK_AVAILABLE);
                // A null metadata or an unseekable stream drops the request and stores nothing.
                if (seekAvailable) {
                    VLog.i("StreamingPlayer", "seekTo : " + msec + " , mode : " + mode);

                    mMediaPlayer.seekTo(msec, mode);
                    mSeekSecReqested = msec;

                    if (null != mSubtitleManager.getPlaySubtitle()) {
                        mSubtitleManager.getPlaySubtitle().setSubtitleText("");
                    }
                }
            }
        } else {
            VLog.i("StreamingPlayer", "not seekTo : mCurrentPlayTime = " + msec);
            mCurrentPlayTime = msec;
        }
    }

    /**
     * Closest sync frame, so the landing point can differ from the requested time.
     */
    @Override
    public void seekTo(int msec) {
        seekTo(msec, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    /**
     * Returns the player to idle so a new data source can be set.
     */
    private void reset() {
        if (mMediaPlayer != null) {
            if (mpStatObsrv != null && mpStatObsrv.isResetStatus()) {
                mMediaPlayer.reset();
                setMediaPlayerState(MPStatus.MPSTATE_IDLE);
            }
        }
    }

    /**
     * After release the state is END and the field null.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            setMediaPlayerState(MPStatus.MPSTATE_END);
            mMediaPlayer = null;
        }
    }

    /**
     * Queries the player only while the cache is 0 and the state is playing.
     */
    public int getVideoWidth() {
        if (mVideoWidth == 0 && isInPlayingState()) {
            mVideoWidth = mMediaPlayer.getVideoWidth();
        }

        return mVideoWidth;
    }

    public int getVideoHeight() {
        if (mVideoHeight == 0 && isInPlayingState()) {
            mVideoHeight = mMediaPlayer.getVideoHeight();
        }
        return mVideoHeight;
    }

    /**
     * Requires the state machine and the player to both report playing.
     */
    public boolean isPlaying() {
        return isInPlayingState() && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    private boolean isInPlayingState() {
        if (mMediaPlayer != null && (mpStatObsrv != null
                && mpStatObsrv.isPlayingStatus())) {
            return true;
        }
        return false;
    }

    private boolean isInGetDurationState() {
        if (mMediaPlayer != null && (mpStatObsrv != null
                && mpStatObsrv.isDurationStatus())) {
            return true;
        }
        return false;
    }

    private boolean isInStartState() {
        if (mMediaPlayer != null && (mpStatObsrv != null
                && mpStatObsrv.isStartStatus())) {
            return true;
        }
        return false;
    }

    private boolean isInPauseState() {
        if (mMediaPlayer != null && (mpStatObsrv != null
                && mpStatObsrv.isPauseStatus())) {
            return true;
        }
        return false;
    }

    /**
     * Only the idle state accepts a data source.
     */
    private boolean isInsetDataSourceState() {
        if (mMediaPlayer != null
                && mpStatObsrv != null
                && mpStatObsrv.getStatus() == MPStatus.MPSTATE_IDLE) {
            return true;
        }
        return false;
    }

    /**
     * Multi-window changes drop touch lock, then redo layout, bars, surface size and menu.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        VLog.d("StreamingPlayer", "onMultiWindowModeChanged, isInMultiWindowMode : "
                + isInMultiWindowMode);

        if (mTouchLocked) {
            touchUnlock();
        }

        mLayout.setWeightOfControllerSpace();
        mLayout.setControllerBackground();

        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.tp, null));
        }

        NotchUtils.setDisplayCutoutMode(this);
        setDisplaySize();
        getMPActionBar().refreshActionIcon();

        SystemUIUtil.setSystemUIShow(isShowing(),
                mDecorView, isInMultiWindowMode);

        changeSurfaceSize();

        // The touch lock button is hidden in multi-window.
        mLayout.setVisibilityTouchLockButton(isInMultiWindowMode ? View.GONE
                : View.VISIBLE);

        invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLog.d("StreamingPlayer", "newConfig.orientation : " + newConfig.orientation);

        NotchUtils.setDisplayCutoutMode(this);
        setDisplaySize();

        if (null != mGestureManager)
            mGestureManager.resetGestureCtrl();
        if (null != mLayout && mLayout.isTouchUnlockBtnShown()) {
            mLayout.showTouchUnlockIcon(TalkbackUtil.isTalkbackOn(this));
        }

        // Reapplies the current panel state in the new layout.
        if (isShowing()) {
            setVideoControlMenuVisible(true);
        } else {
            setVideoControlMenuVisible(false);
        }

        changeSurfaceSize();

        // Subtitle padding is recomputed 500 ms later via handler case 3.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * True when either error dialog exists and is showing.
     */
    protected boolean isErrorPopup() {

        if (mLayout.m_dlgContentError != null && mLayout.m_dlgContentError.isShowing()) {
            VLog.d("StreamingPlayer", "[isErrorPopup] m_dlgContentError popup is active~!!!");
            return true;
        } else if (mLayout.m_dlgNetworkError != null && mLayout.m_dlgNetworkError.isShowing()) {
            VLog.d("StreamingPlayer", "[isErrorPopup] m_dlgNetworkError popup is active~!!!");
            return true;
        }
        return false;
    }

    public String getPath() {
        return m_strPath;
    }

    public String getMimeType() {
        return m_strMimeType;
    }

    public void startSmartShareManagerActivity(boolean cancelled) {
        Intent intent = new Intent("com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE");
        ArrayList<String> filePathList = new ArrayList<String>();
        // The file list extra is sent only when a path is known. The result arrives with request
        // code SMART_SHARE_PUSH_DIALOG, and a missing target activity is only logged.
        if (m_strPath != null) {
            filePathList.add(m_strPath);
            intent.putExtra("path_for_fileshare", filePathList);
        }

        // A cancelled chooser passes "local" as the card; otherwise no device is preselected.
        if (cancelled) {
            intent.putExtra("renderer_card_id", "local");
        } else {
            intent.putExtra("no_device", true);
        }

        try {
            startActivityForResult(intent, SMART_SHARE_PUSH_DIALOG);
        } catch (ActivityNotFoundException e) {
            VLog.e("StreamingPlayer", "ActivityNotFoundException");
        }
    }

    /**
     * The fine-tune gesture and, when supported, zoom gesture observe state changes; a cast
     * failure is only logged.
     */
    private void initMediaPlayerObserver(final GestureManager gestureManager) {
        mpStatObsrv = new MediaPlayerStatusObservable();
        try {
            mpStatObsrv.addObserver(((FineTuneGestureCtrl) gestureManager
                    .getGestureCtrl(GestureType.GEST_TYPE_FINETUNE)));
            if (VideoPlayerSettings.IS_SUPPORT_ZOOM_GESTURE)
                mpStatObsrv.addObserver(((ZoomGestureCtrl) gestureManager
                .getGestureCtrl(GestureType.GEST_TYPE_ZOOM)));
        } catch (Exception e) {
            VLog.e("StreamingPlayer", e.toString());
        }
    }

    /**
     * Started and paused states also go to the media session; exceptions are only logged.
     */
    private void setMediaPlayerState(int status) {
        try {
            mpStatObsrv.setStatus(status);

            if (status == MPStatus.MPSTATE_STARTED
                    || status == MPStatus.MPSTATE_PAUSED) {
                mSession.setPlaybackState(status, mMediaPlayer);
            }
        } catch (Exception e) {
            VLog.e("StreamingPlayer", e.toString());
        }
    }

    /**
     * Converts progress with the current position and duration; both are 0 or -1 when the state
     * does not allow reading them.
     */
    public int setProgressBar(int curProgress) {

        int position = getCurrentPosition();
        int duration = getDuration();
        VLog.d("[setProgress]", "position : " + position + ", duration : " + duration);

        return mLayout.setProgressBar(curProgress, position, duration);
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public VideoView getSurfaceView() {
        return mSurface;
    }

    /**
     * Stores the cloud URI, replaces mUri, and creates the manager for the account id parsed from
     * it.
     */
    private void initCloudHub(Uri cloudUri, Uri uri) {
        mCloudUri = cloudUri;
        VLog.d("StreamingPlayer", "mCloudUri " + mCloudUri.toString());
        mUri = uri;

        mAccountID = CloudHubUtil.getAccountIdFromUri(mCloudUri);
        VLog.d("StreamingPlayer", "mAccountID is " + mAccountID);
        mCloudHubManager = new CloudHubManager(this, mAccountID);
    }

    /**
     * Releases the current player, then asks for a data source and prepare, each of which acts
     * only on an idle player.
     */
    public void playNewIntentUri(String path, Uri uri, HashMap<String, String> headers) {
        stopVideoPlayback();
        closePlayer();
        destroyPlayer();
        if (setDataSource(path, uri, headers)) {
            prepareAsync();
        }
    }

    /**
     * In multi-window the bars stay as they are.
     */
    public void hideSystemUI() {

        if (isInMultiWindowMode())
            return;
        SystemUIUtil.setSystemUIShow(false, mDecorView, isInMultiWindowMode());
        update_subtitlePadding();
    }

    public void showSystemUI() {

        if (mTouchLocked) {
            return;
        }

        // System bars are shown only on hard-keyless devices.
        if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
            SystemUIUtil.setSystemUIShow(true, mDecorView, isInMultiWindowMode());
            update_subtitlePadding();
        }
    }

    // Subtitle bottom padding in portrait, measured from the top of the display.
    private int update_subtitlePaddingPort(int barHeight, int bottomBarHeight,
                                           boolean switch_by_pivot, boolean privateFlag) {
        // Callers pass the controller height, subtitle height, mini-controller visibility and
        // whether controls are shown. Example: display 1920, surface 1080 gives margin 420 and
        // padding 1500.
        int surfaceViewHeight = mSurfaceHeight;
        int displayHeight = VideoUtil.getDisplayHeight(this);
        int surfaceMargin = (displayHeight - surfaceViewHeight) / 2;
        int refinePadding = displayHeight - surfaceMargin;
        int centerPadding = displayHeight - barHeight;

        // Hidden bars without accessibility keep padding below the video unless the margin is
        // smaller than the subtitle height.
        if (!privateFlag
                && (isInMultiWindowMode() || !mNavigationBarShow)
                && !mTalkbackOn) {
            if (surfaceMargin > bottomBarHeight) {
                refinePadding = refinePadding + 0;
            } else {
                refinePadding = displayHeight - bottomBarHeight;
                if (switch_by_pivot) {
                    refinePadding = refinePadding - barHeight;
                }
            }

        } else {
            // With controls shown on a full-screen video, e.g. margin 0, bar 200 and subtitle 100,
            // padding becomes 1920 − 200 − 100 = 1620.
            if ((surfaceMargin - barHeight) <= bottomBarHeight) {
                refinePadding = centerPadding - bottomBarHeight;
            }
        }

        // Multi-window lifts by the navigation bar; notch displays add half the notch padding.
        if (isInMultiWindowMode()) {
            refinePadding = refinePadding - VideoUtil.getNavigationBarHeight(mContext);
        } else if (NotchUtils.NOTCH_DISPLAY) {
            refinePadding = refinePadding + NotchUtils.getPaddingforNotch(mContext) / 2;
        }

        return refinePadding;
    }

    // Subtitle bottom padding in landscape, measured from the top of the display.
    private int update_subtitlePaddingLand(int barHeight, int bottomBarHeight,
                                           boolean switch_by_pivot, boolean privateFlag) {
        // Example: display 1080, bar 200, subtitle 100 gives 980 with bars hidden, and 780 with
        // the mini controller or shown controls.
        int displayHeight = VideoUtil.getDisplayHeight(this);
        int bottomPadding = displayHeight - barHeight;

        int refinePadding;

        if (!privateFlag
                && (isInMultiWindowMode() || !mNavigationBarShow)
                && !mTalkbackOn) {
            refinePadding = switch_by_pivot ? 0 - barHeight : 0;

            refinePadding = refinePadding + (displayHeight - bottomBarHeight);

        } else {
            refinePadding = bottomPadding - bottomBarHeight;
        }

        // Hidden controls in multi-window lift by the navigation bar.
        if (isMultiWindowMode()
                && !isShowing()) {
            refinePadding = refinePadding - VideoUtil.getNavigationBarHeight(mContext);
        }

        return refinePadding;
    }

    /**
     * Picks the height the subtitle must clear: the sync control, then the mini controller, then
     * the full controller; on hard-keyless devices, a shown navigation bar is added.
     */
    private int getControllerHeightWhenSubtitle() {
        RelativeLayout mControllerMini = (RelativeLayout) mRootView.findViewById(R.id.control_layer_mini);
        LinearLayout mControllerFullbg = null;
        int controllerHeight = 0;

        if (getSubtitleSyncControlShow()) {
            controllerHeight = getSubtitleSyncBottomHeight();
        } else if (mControllerMini != null && mControllerMini.getVisibility() == View.VISIBLE) {
            controllerHeight = mControllerMini.getHeight();
        } else if (isShowing()) {
            mControllerFullbg = (LinearLayout) mRootView.findViewById(R.id.bottom_button_root);

            if (mControllerFullbg != null && mControllerFullbg.getVisibility() == View.VISIBLE) {
                controllerHeight = mControllerFullbg.getHeight();
            }

            // Outside multi-window the bottom background height is returned at once, without the
            // navigation bar.
            if (isInMultiWindowMode() == false) {
                return ((RelativeLayout) findViewById(R.id.controller_bg_bottom)).getHeight();
            }
            controllerHeight += mLayout.getControllerHeight(mContext);
        }
        // On hard-keyless devices, add the navigation bar height when it is shown
        if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED
                && (VideoUtil.isLandScape(mContext) == false || VideoPlayerSettings.IS_DEVICE_TABLET)
                && isInMultiWindowMode() == false
                && (mNavigationBarShow || mTalkbackOn)) {
            controllerHeight += VideoUtil.getNavigationBarHeight(this);
        }
        return controllerHeight;
    }

    /**
     * Positions the subtitle above the controls. The line height times the line count, plus
     * padding, gives its height, the orientation helper gives its Y, and the view is moved only
     * when the letterbox is taller than the video.
     */
    public void update_subtitlePadding() {
        if (mSubtitleManager.getPlaySubtitle() == null || mLayout == null
                || mSubtitleManager.getPlaySubtitle().getSubtitleView() == null) {
            VLog.d("StreamingPlayer", "mSubtitleManager.getPlaySubtitle() == null ");
            return;
        }

        int subtitlePadding = 0;
        boolean isControlLayerMiniVisible = false;

        SubtitleTextView mSubtitleView = mSubtitleManager.getPlaySubtitle().getSubtitleView();
        RelativeLayout mControllerMini = (RelativeLayout) mRootView.findViewById(R.id.control_layer_mini);

        if (mControllerMini != null && mControllerMini.getVisibility() == View.VISIBLE) {
            isControlLayerMiniVisible = true;
        }

        boolean controlsShown = getSubtitleSyncControlShow() || isControlLayerMiniVisible || isShowing();
        int controllerHeight = getControllerHeightWhenSubtitle();
        Configuration config = getResources().getConfiguration();

        // An empty view counts as one line.
        int lineCount = (mSubtitleView.getLineCount() == 0) ? 1 : mSubtitleView.getLineCount();
        int subtitleHeight = mSubtitleView.getCompoundPaddingTop() + mSubtitleView.getCompoundPaddingBottom();
        // A gap smaller than one line between computed and actual height is added so the view does
        // not jump.
        if (mSubtitleView.getMinLines() == 0) {
            subtitleHeight += mSubtitleView.getLineHeight() * lineCount;
            // Absorb a leftover gap smaller than one line into the subtitle height
            if (subtitleHeight < mSubtitleView.getHeight()) {
                if (mSubtitleView.getHeight() - subtitleHeight < mSubtitleView.getLineHeight()) {
                    mSubtitleTextViewGap = mSubtitleView.getHeight() - subtitleHeight;
                    subtitleHeight += mSubtitleTextViewGap;
                }
            }
        } else {
            subtitleHeight = mSubtitleView.getLineHeight() * mSubtitleView.getLines() + subtitleHeight;
        }

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            subtitlePadding = update_subtitlePaddingLand(
                    controllerHeight, subtitleHeight, isControlLayerMiniVisible, controlsShown);
        } else {
            subtitlePadding = update_subtitlePaddingPort(
                    controllerHeight, subtitleHeight, isControlLayerMiniVisible, controlsShown);
        }

        // Example: screen 1920 with surface 607 gives 1313 > 607, so there is no animation and Y
        // is set directly.
        if ((getScreenHeight() - getSurfaceHeight()) > getSurfaceHeight()) {
            needSubtitleAnimation = false;
        } else {
            needSubtitleAnimation = true;
        }

        // Negative padding is clamped to 0.
        if (subtitlePadding < 0) {
            subtitlePadding = 0;
        }

        if (needSubtitleAnimation == false) {
            mSubtitleView.setY(subtitlePadding);
        }
    }

    /**
     * Menu is swallowed while the sync control is visible.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MENU && getSubtitleSyncControlShow()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens settings with subtitle and sync state; the after-play option is sent only with a
     * playlist.
     */
    private void settingsOptionItemSelected() {
        Intent i = new Intent(mContext, SettingActivity.class);
        i.putExtra("subtitle", true);
        i.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
        mSubtitleManager.subtitleItemSelected(i);

        i.putExtra("play_on_lockscreen", true);
        if (mUrlList != null) {
            i.putExtra("after_playing_video", mDoAfterPlay);
        }
        startActivityForResult(i, REQ_CODE_SETTING);
    }

    /**
     * Without a player, one is created and opened when unlocked or with lock-screen playback; with
     * one, only the new surface is attached.
     */
    private void doAtSurfaceCreated(SurfaceHolder holder) {
        VLog.i("StreamingPlayer", "doAtSurfaceCreated() holder : " + holder);
        if (mMediaPlayer == null) {
            setDisplaySize();
            if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked() || mPlayOnLockScreen) {
                VLog.i("StreamingPlayer", "surfaceCreated() mCurrentPlayTime : " + mCurrentPlayTime);
                createPlayer();
                setDisplay(holder);
                try {
                    openPlayer();
                } catch (Exception e) {
                    VLog.d("StreamingPlayer", "surfaceCreated()_openPlayer()");
                }
            }

        } else { // don't create a new mplayer, only for set a new surface
            VLog.i("StreamingPlayer", "surfaceCreated() setDisplay()...");
            setDisplay(holder);
        }
    }

    /**
     * Restarts from 0 and re-initializes subtitles; screen-on is restored unless lock-screen
     * playback or desktop mode applies.
     */
    public void doRepeatPlay() {
        VLog.d("StreamingPlayer", "doRepeatPlay mSelectedPosition = " + mSelectedPosition);

        seekTo(0);
        start();
        if (!isPlayOnLockScreenRunning() && !VideoUtil.isDesktopModeOn(mContext)) {
            mMediaPlayer.setScreenOnWhilePlaying(true);
        }
        mSubtitleManager.getPlaySubtitle().init(mMediaPlayer, getSubtitleSyncTimeVal());
        mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();
        mSubtitleManager.getPlaySubtitle().start();
    }

    /**
     * Advances to the next item on the same player. At the end it finishes unless isRepeat is set,
     * which wraps to 0. Example: 3 items at index 2 with isRepeat true gives 0.
     */
    private void doNextPlay(boolean isRepeat) {
        VLog.d("StreamingPlayer", "doNextPlay");
        mSubtitleManager.getVideoTrack().initTrackInfo();
        mPrevContentFinding = false;
        // Without URL or id lists there is no next item, so the activity closes.
        if (mUrlList == null || mPushId == null) {
            finish();
            return;
        }

        if ((mSelectedPosition + 1 >= mUrlList.length) && (isRepeat == false)) {
            finish();
            return;
        }

        if (mLayout != null) {
            mLayout.setOnlyAudioBGView(false, null);
        }

        if (mSelectedPosition + 1 == mUrlList.length) {
            mSelectedPosition = 0;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        } else {
            mSelectedPosition++;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        }

        String pushId = mPushId[mSelectedPosition];

        // The provider URI is rebuilt from the new row id.
        Uri uri = Uri.withAppendedPath(SmartShareMediaStore.FILES_URI, pushId);
        mSmartShareProviderUri = uri.toString();

        VLog.d("StreamingPlayer", "uri : " + uri);
        VLog.i("StreamingPlayer", "mCurrentPlayTime set 0");
        mCurrentPlayTime = 0;
        // Stop and reset bring the player back to idle so setDataSource accepts the new URL.
        stop();
        reset();
        if (setDataSource(mUri.toString(), null, null)) {
            setDisplay(mSurfHolder);
            showPreparingDialog();
            prepareAsync();
        }
    }

    /**
     * Moves to the previous item, wrapping from index 0 to the last. Example: 3 items at 0 gives
     * 2.
     */
    private void doPrevPlay() {
        VLog.d("StreamingPlayer", "doPrevPlay");
        mSubtitleManager.getVideoTrack().initTrackInfo();
        mPrevContentFinding = false;
        if (mUrlList == null || mPushId == null) {
            finish();
            return;
        }
        if (mLayout != null) {
            mLayout.setOnlyAudioBGView(false, null);
        }

        if (mSelectedPosition <= 0) {
            mSelectedPosition = mUrlList.length - 1;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        } else {
            mSelectedPosition--;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        }

        String pushId = mPushId[mSelectedPosition];

        Uri uri = Uri.withAppendedPath(SmartShareMediaStore.FILES_URI, pushId);
        mSmartShareProviderUri = uri.toString();

        VLog.d("StreamingPlayer", "uri : " + uri);
        VLog.i("StreamingPlayer", "mCurrentPlayTime set 0");
        mCurrentPlayTime = 0;
        stop();
        reset();
        if (setDataSource(mUri.toString(), null, null)) {
            setDisplay(mSurfHolder);
            showPreparingDialog();
            prepareAsync();
        }
    }

    protected boolean isLandscapeMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void goToDLNA(String deviceId) {
        goToDLNA(deviceId, false);
    }

    /**
     * Hands playback to the DLNA player with position and duration in seconds, size, subtitle and
     * hand-off extras, then finishes.
     */
    public void goToDLNA(String deviceId, boolean autoConnect) {
        VLog.p("StreamingPlayer", "mUri is " + mUri);
        // Marks the transition before the new activity starts.
        mIsTransitioningToDlna = true;
        Intent dlnaFromStreaming = new Intent(this, DlnaPlayerActivity.class);

        dlnaFromStreaming.setData(mUri);
        dlnaFromStreaming.putExtra("smartshare_uri", mSmartShareProviderUri);
        dlnaFromStreaming.putExtra("renderer_card_id", deviceId);
        dlnaFromStreaming.putExtra("position", mStopTime / 1000);
        dlnaFromStreaming.putExtra("DurationTime", getDuration() / 1000);
        dlnaFromStreaming.putExtra("player_type", false);
        dlnaFromStreaming.putExtra("MimeType", m_strMimeType);

        if (mSmartShareProviderUri != null) {
            dlnaFromStreaming.putExtra("sort", mSortStr);
        }
        dlnaFromStreaming.putExtra("server_id", mServerId);

        dlnaFromStreaming.putExtra("video_width", mVideoWidth);
        dlnaFromStreaming.putExtra("video_height", mVideoHeight);
        dlnaFromStreaming.putExtra("currentSubtitle",
                mSubtitleManager.getPlaySubtitle().getSubtitleFileName());

        if (autoConnect) {
            dlnaFromStreaming.putExtra("auto_connect", true);
        }

        startActivity(dlnaFromStreaming);
        finish();
    }

    /**
     * Without overlay permission, a dialog offers the settings screen; with it, the stream moves
     * to DSDP and this activity finishes.
     */
    @Override
    public void goToDSDP(boolean forceDsdp) {
        VLog.d("StreamingPlayer", "goToDSDP");
        if (PermissionUtil.isAllowedSystemAlertWindow(this) == false) {
            if (mPermissionDlg != null && mPermissionDlg.isShowing()) {
                VLog.d("StreamingPlayer", "isShowing");
                return;
            }
            mPermissionDlg = new AlertDialog.Builder(this).setTitle(R.string.sp_dualplay_NORMAL)
                    .setMessage(R.string.sp_permission_reason_Dualplay)
                    .setPositiveButton(getText(R.string.sp_settings_SHORT),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();

            mPermissionDlg.show();

            return;
        }
        Intent streamingService = getIntent();
        Intent dsdpService = new Intent(this, DsdpService.class);
        // Forced hand-offs use the original intent data and type; normal ones send the live
        // position, play state, launch mode and stream kind.
        Uri mMovieUri = (forceDsdp ? streamingService.getData() : mUri);
        if (mMovieUri == null) {
            VLog.d("StreamingPlayer", "uri is null");
            return;
        }
        mGoDsdp = true;
        dsdpService.setData(mMovieUri);
        mSmartShareProviderUri = streamingService.getStringExtra("smartshare_uri");

        if (mSmartShareProviderUri != null) {
            IntentUtil.setDsdpIntentSmartShareUri(mSubtitleManager.getPlaySubtitle(), dsdpService, streamingService,
                    mSmartShareProviderUri, mSelectedPosition);
        }

        if (streamingService.hasExtra(CloudHubUtil.EXTRA_URI)) {
            dsdpService.putExtra(CloudHubUtil.EXTRA_ACCOUNT_ID, mAccountID);
            dsdpService.putExtra(CloudHubUtil.EXTRA_URI, mCloudUri.toString());
        }

        if (forceDsdp) {
            dsdpService.putExtra("MimeType", streamingService.getType());
        } else {
            dsdpService.putExtra("IsPlaying", isPlaying());
            dsdpService.putExtra("position", getCurrentPosition());
            dsdpService.putExtra("launchmode", m_iLaunchMode);
            dsdpService.putExtra("livestrem", m_isLiveStreaming);
        }
        dsdpService.putExtra("Header", mHeaders);

        if (streamingService.hasExtra(CloudHubUtil.EXTRA_URI)) {
            dsdpService = IntentUtil.setDsdpIntentCloudHub(mSubtitleManager.getPlaySubtitle(), dsdpService, streamingService);
        }

        dsdpService.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
        // Subtitle name and external flag travel only when a subtitle was downloaded.
        if (mIsSubtitleDownloaded) {
            dsdpService.putExtra("currentSubtitle",
                    mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
            dsdpService.putExtra("external_subtitle_selected",
                    mSubtitleManager.isExternalSubtitleSelected());
        }
        dsdpService.putExtra("IsFromStreaming", true);
        dsdpService.putExtra("screen_ratio_mode", LgeScreenRatio.getScreenRatioMode(mContext));

        startService(dsdpService);
        // The same intent, with every extra, then starts the DSDP controller activity.
        dsdpService.setClass(this, DsdpControllerActivity.class);
        dsdpService.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(dsdpService);
        MltUtil.sendIntent(this, "Video_DSDP");
        finish();
    }

    /**
     * Push control applies only to plain http launches (mode 1) with a known positive duration and
     * no smart-share or cloud source.
     */
    public boolean isStreamingPushControlOn() {
        return mSmartShareProviderUri == null && null != m_scheme && "http".equals(m_scheme) && m_iLaunchMode == 1
                && mCloudUri == null && getDuration() > 0;
    }

    /**
     * True only with the preference on and a running service.
     */
    @Override
    public boolean isPlayOnLockScreenRunning() {
        return mPlayOnLockScreen && (mPlayOnLockScreenService != null) && mPlayOnLockScreenService.isRunning();
    }

    private boolean isPlayOnLockScreenAvailable() {
        return !isInMultiWindowMode() && !mIsWineSmart;
    }

    /**
     * Focus activates the media session; losing it deactivates it unless lock-screen playback
     * keeps it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        VLog.d("StreamingPlayer", "onWindowFocusChanged hasFocus=" + hasFocus);
        if (hasFocus) {
            mSession.setMediaSessionActive(true);
        } else if ((isResumed() == false || isInMultiWindowMode() || mQuickCoverClosed) && isPlayOnLockScreenRunning() == false) {
            mSession.setMediaSessionActive(false);
        }

        // Multi-window leaves the window alone while a preparing or download dialog is up.
        if (isInMultiWindowMode()) {
            if (mLayout.isShowingPreparingDialog() || mLayout.isShowingSubtitleDownloadingDialog()) {
                VLog.d("StreamingPlayer", "onWindowFocusChanged popup return");
                return;
            }
        } else {
            if (!isShowing()) {
                hideSystemUI();
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Example: index 2 with a 4-entry caption list checks entry 3 forward, and entry 1 backward.
     */
    public boolean hasSubtitleOfNextContent(boolean isNext) {
        boolean hasSubtitle = false;
        VLog.i("StreamingPlayer", "isNext : " + isNext);
        if (mSublist != null) {
            if (isNext) {
                if ((mSelectedPosition + 1) < mSublist.length) {
                    if (mSublist[mSelectedPosition + 1] != null) {
                        hasSubtitle = true;
                    }
                }
            } else {
                if (mSelectedPosition > 0) {
                    if (mSublist[mSelectedPosition - 1] != null) {
                        hasSubtitle = true;
                    }
                }
            }
        }
        VLog.i("StreamingPlayer", "hasSubtitle : " + hasSubtitle);
        return hasSubtitle;
    }

    /**
     * Callers check hasSubtitleOfNextContent first, so the neighbouring index holds a caption URL
     * and extension.
     */
    public void downloadSubtitleOfNextContentFromDMS(boolean isNext) {
        mIsSubtitleDownloaded = false;
        if (mSubtitleManager.getPlaySubtitle() != null) {
            mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload,
                    mSublist[mSelectedPosition + (isNext ? 1 : -1)],
                    mSubExtList[mSelectedPosition + (isNext ? 1 : -1)]);
        }
    }

    /**
     * An open action bar menu stops the auto-hide; closing it rearms the timer.
     */
    @Override
    public void onMenuVisiblilityChanged(boolean isVisible) {
        VLog.d("StreamingPlayer", "actionBar menu isVisible = " + isVisible);
        if (!isVisible) {
            resetTimeOutControlPanel();
        } else {
            resetVolBrtGesture();
            clearTimeOutControlPanel();
        }
    }

    public void resetVolBrtGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetVolGestureCtrl();
            mGestureManager.resetBrtGestureCtrl();
        }
    }

    /**
     * Hides UI and, with gestures on the default display, disables the status and navigation bars
     * before locking.
     */
    public void touchLock() {
        setActionBarVisible(false);
        setVideoControlMenuVisible(false);

        if (VideoUtil.isGestureOn(mContext) && getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, mDecorView);
        }

        VideoUtil.setLockStatus(getWindow(), true);
        mLayout.showTouchUnlockIconDuration();
        mTouchLocked = true;
    }

    /**
     * Clears the lock first so the show calls below are not refused.
     */
    public void touchUnlock() {
        mTouchLocked = false;
        mLayout.showTouchUnlockIcon(false);
        setActionBarVisible(true);
        setVideoControlMenuVisible(true);

        SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
        SystemUIUtil.setNaviagtionIconEnable(true, mDecorView);
        VideoUtil.setLockStatus(getWindow(), false);
        mLayout.setFocusTouchLock();
    }

    // Left edge of the screen for touch area checks.
    private static final int EDGE = 0;
    /**
     * These match the timeoutHandler cases: 1 confirms a single tap, 2 hides the double-tap
     * overlay, 3 steps a long press.
     */
    private static final int MSG_HIDE_SYSTEM_UI = 1;
    private static final int MSG_DOUBLE_TAP_TIMEOUT = 2;
    private static final int MSG_LONG_PRESS_TIMEOUT = 3;

    /**
     * Screen-share cards show the icon in its off state; otherwise it is hidden.
     */
    @Override
    public void refreshSmartShareIcon() {
        if (getMPActionBar() == null) {
            return;
        }
        if (isSmartShareSupport() && isScreenSharableCard()) {
            getMPActionBar().setActionBarIconVisibility(true, R.id.mv_smartshare);
            getMPActionBar().setActionBarIcon(R.drawable.ab_screenshare_off, R.id.mv_smartshare);
        } else {
            getMPActionBar().setActionBarIconVisibility(false, R.id.mv_smartshare);
        }
    }

    /**
     * A long camera key press is consumed.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                VLog.d(TAG, "return true");
                return true;
            default:
                return super.onKeyLongPress(keyCode, event);
        }
    }

    /**
     * Hands playback to the lock-screen service, starting it only if this activity did not already
     * and it is not running.
     */
    protected void startPlayOnLockScreen() {
        VLog.d(TAG, "startPlayOnLockScreen, mService : " + mPlayOnLockScreenService);
        hideSystemUI();
        hideControlPanel();
        setActionBarVisible(false);
        mScreenOff = true;
        if (mPlayOnLockScreenService != null && !mIsStreamingPOLS) {
            mPlayOnLockScreenService.registerCallback(mCallback);
            VLog.d(TAG, "startPlayback");
            if (!mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStart();
                mSession.setMediaSessionActive(true);
                mIsStreamingPOLS = true;
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setScreenOnWhilePlaying(false);
        }
    }

    protected void stopPlayOnLockScreen() {
        VLog.d(TAG, "stopPlayOnLockScreen");
        mScreenOff = false;
        if (mPlayOnLockScreenService != null) {
            mPlayOnLockScreenService.unregisterCallback(mCallback);
        }
        // The service is stopped only if this activity started it.
        if (mPlayOnLockScreenService != null && mIsStreamingPOLS) {
            if (mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStop();
                mIsStreamingPOLS = false;
            }
        }
        if (mMediaPlayer != null && !VideoUtil.isDesktopModeOn(mContext) ) {
            mMediaPlayer.setScreenOnWhilePlaying(true);
        }

        hideSystemUI();
        hideControlPanel();
        setActionBarVisible(false);
    }

    /**
     * When the cover closed with lock-screen play or after recreation, hands off and toggles the
     * session state so the service sees playback starting.
     */
    public void setQuickCoverException() {
        if ((mPlayOnLockScreen && mQuickCoverClosed) || mIsPOLSKilledByLMK) {
            if (mMediaPlayer != null) {
                startPlayOnLockScreen();
                mSession.setPlaybackState(MPStatus.MPSTATE_PAUSED, mMediaPlayer);
                mSession.setPlaybackState(MPStatus.MPSTATE_STARTED, mMediaPlayer);
            }
            mResumedByService = true;
        }
    }

    /**
     * Marks recreation when the saved state says lock-screen playback was active.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBoolean("PLAY_ON_LOCKSCREEN")) {
            mIsPOLSKilledByLMK = true;
        }
        VLog.d(TAG, "onRestoreInstanceState mIsPOLSKilledByLMK " + mIsPOLSKilledByLMK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether lock-screen playback with a closed cover was active.
        boolean playOnLockScreen = mQuickCoverClosed && mPlayOnLockScreen;
        outState.putBoolean("PLAY_ON_LOCKSCREEN", playOnLockScreen);
    }

    /**
     * Posts on timeoutHandler; a delay of 0 still runs later on its looper.
     */
    private void sendDelayMessage(int message, int duration) {
        Message msg = timeoutHandler.obtainMessage(message);
        VLog.d(TAG, "sendDelayMessage : " + message);
        timeoutHandler.sendMessageDelayed(msg, duration);
    }

    private void removeMessage(int message) {
        VLog.d(TAG, "removeMessage : " + message);
        timeoutHandler.removeMessages(message);
    }

    /**
     * Restores bars, action bar and controls when a dialog closes.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            showSystemUI();
            setActionBarVisible(true);
            refreshControlPanel();
        }
    }

    /**
     * Applies one double-tap seek step: the left third rewinds, the right third fast-forwards, the
     * middle does nothing. Example: width 1080 means x ≤ 360 rewinds and x ≥ 720 fast-forwards.
     */
    private boolean checkTouchArea(float cur_x, float cur_y, int delta) {
        if (m_isLiveStreaming == 0) {
            setActionBarVisible(true);
            mHandler.removeCallbacks(m_runHideSystemUI);
            mIsSeeking = true;

            stopPlaybackProgressUpdate();
            if (cur_x >= EDGE && cur_x <= mScreenWidth / 3) {
                VLog.d(TAG, "REW");
                VideoUtil.sFFRewinding = true;
                resetTimeOutControlPanel();
                MltUtil.sendIntent(mContext, "Video_Rew");
                // The target accumulates, so each tap moves further from the previous target.
                this.m_iTargetTimeMsec -= VideoUtil.getRepeatDelta(10);

                // A target below 0 is clamped to 0 and labelled with a fixed step.
                if (this.m_iTargetTimeMsec < 0) {
                   this.m_iTargetTimeMsec = EDGE;
                    mDoubleTapSeekLayout.updateSeekTextView(false, 2);
                } else {
                    mDoubleTapSeekLayout.updateSeekTextView(false, (delta - 1) + 1);
                }

                mIsDoubleTap = true;
                if (!mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                    mDoubleTapSeekLayout.showDoubleTapLayout(false, mScreenWidth, mScreenHeight);
                }
                // Unlike keys, each tap step seeks immediately.
                seekVideoPlayback();
                resetTimeOutControlPanel();
                startPlaybackProgressUpdate();
            } else if (cur_x >= ((mScreenWidth * 2) / 3) && cur_x <= mScreenWidth) {
                VLog.d(TAG, "FF");
                VideoUtil.sFFRewinding = true;
                resetTimeOutControlPanel();
                MltUtil.sendIntent(mContext, "Video_FF");
                this.m_iTargetTimeMsec += VideoUtil.getRepeatDelta(10);
                // update seek text
                mDoubleTapSeekLayout.updateSeekTextView(true, (delta - 1) + 1);

                if (this.m_iTargetTimeMsec > this.m_iTotalTimeMsec) {
                    this.m_iTargetTimeMsec = this.m_iTotalTimeMsec;
                }

                mIsDoubleTap = true;
                seekVideoPlayback();
                if (!mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                    mDoubleTapSeekLayout.showDoubleTapLayout(true, mScreenWidth, mScreenHeight);
                }
                resetTimeOutControlPanel();
                startPlaybackProgressUpdate();
            } else {
                VLog.e(TAG, "Not area");
            }
            // Draws the target, then clears the seeking flag the step set.
            mLayout.drawSeekTargetProgressBar(this.m_iTotalTimeMsec, m_iTotalTimeSec, this.m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
            mIsSeeking = false;
        }
        return true;
    }

    /**
     * True when this tap and the previous tap are on the same side: the current in the left third
     * and the previous in the left quarter, or both in the right third. Example: width 1080 means
     * current ≤ 360 and previous ≤ 270.
     */
    private boolean checkTouchPosition(float cur_x, float cur_y) {
        if (cur_x >= EDGE && cur_x <= mScreenWidth / 3) {
            if (mPosition_x >= EDGE && mPosition_x <= mScreenWidth / 4) {
                return true;
            }
        }
        if (cur_x >= ((mScreenWidth * 2) / 3) && cur_x <= mScreenWidth) {
            if (mPosition_x >= ((mScreenWidth * 2) / 3) && mPosition_x <= mScreenWidth) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the Timer thread and passes the step to the main thread through timeoutHandler.
     */
    public TimerTask timerTastkMaker() {
        return new TimerTask() {
            @Override
            public void run() {
                sendDelayMessage(MSG_LONG_PRESS_TIMEOUT, 0);
            }
        };
    }

    /**
     * First step after 400 ms, then one every 400 ms while held.
     */
    private void longPressOperation() {
        if (timer != null) {
            timer.schedule(mTimerTask, 400, 400);
        }
    }

    /**
     * Tracks the tap sequence for double-tap seeking and long-press steps, passes other touches to
     * the gesture manager, and handles the touch lock icon.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VLog.d(TAG, "event : " + event.getAction());
        // The sync control takes the touch.
        if (getSubtitleSyncControlShow()) {
            return super.onTouchEvent(event);
        }

        // Under touch lock, a release only toggles the unlock icon.
        if (mTouchLocked) {
            mGestActResult = 0;
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (mLayout.isTouchUnlockBtnShown()) {
                    mLayout.showTouchUnlockIcon(false);
                } else {
                    mLayout.showTouchUnlockIconDuration();
                    mLayout.showTouchLockMsg();
                }
            }
            return super.onTouchEvent(event);
        }

        try {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                VLog.e(TAG, "action down");
                // A new touch keeps an open double-tap overlay.
                if (mDoubleTapSeekLayout.isShowDoubleTapLayout() && mIsDoubleTap) {
                    removeMessage(MSG_DOUBLE_TAP_TIMEOUT);
                }
                if (mClickCount > 0) {
                    removeMessage(MSG_HIDE_SYSTEM_UI);
                }

                // Touches starting on the status bar or navigation bar are flagged and skip
                // gestures and tap timing.
                if (event.getY() < VideoUtil.getStatusBarHeight(this)) {
                    mIsIndicatorBarTouch = true;
                } else if (!isInMultiWindowMode()) {
                    boolean isLandMode = getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE;
                    if (!isLandMode && event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)) {
                        mIsNavigationBarTouch = true;
                    } else if (isLandMode && ((mRotation == Surface.ROTATION_90 &&
                                event.getX() > mScreenWidth - VideoUtil.getNavigationBarHeight(this)) ||
                            (mRotation == Surface.ROTATION_270 &&
                                event.getX() < VideoUtil.getNavigationBarHeight(this)) ||
                            (VideoUtil.isGestureOn(mContext) &&
                                event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)))) {
                        mIsNavigationBarTouch = true;
                    }
                }
                if (!mTouchLocked && !mIsNavigationBarTouch && (mGestureManager != null) &&
                        !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                    // More than 500 ms since the last release starts a new sequence.
                    if (mFirstUpTime != 0) {
                        long unlock_input_time = System.currentTimeMillis();
                        long delta = unlock_input_time - mFirstUpTime;
                        VLog.d(TAG, "input_time - mFirstUpTime : " + delta);
                        if (delta > 500) {
                            mClickCount = 0;
                            mIsDoubleTap = false;
                        }
                    }

                    if (mClickCount == 0) {
                        mFirstDownTime = System.currentTimeMillis();
                        mClickCount++;
                    } else {
                        removeMessage(MSG_HIDE_SYSTEM_UI);
                        mSecondDownTime = System.currentTimeMillis();
                        long interval = mSecondDownTime - mFirstUpTime;
                        VLog.d(TAG, "mSecondDownTime - mFirstUpTime : " + interval);
                        // Third and later taps within 500 ms keep stepping and restart the
                        // long-press repeat.
                        if (mClickCount >= 2) {
                            if (interval <= 500) {
                                mIsDoubleTap = true;
                                if (mTimerTask == null) {
                                    mTimerTask = timerTastkMaker();
                                }
                                longPressOperation();
                                mClickCount++;
                                VLog.d(TAG, "mClickCount : " + mClickCount);
                                mLongPress_x = event.getX();
                                mLongPrees_y = event.getY();
                            } else {
                                mIsDoubleTap = false;
                                mClickCount = 0;
                                mFirstDownTime = mSecondDownTime = mFirstUpTime = mSecondUpTime = 0;
                            }

                        } else {
                            // A second tap within 300 ms on the same side starts double-tap
                            // seeking; on different sides it counts as a single tap.
                            if (interval <= 300) {
                                if (!checkTouchPosition(event.getX(), event.getY())) {
                                    mClickCount = 1;
                                    VLog.d(TAG, "checkTouchPosition is false");
                                    touchSingTapConfirmed();
                                } else {
                                    mIsDoubleTap = true;
                                    // The steps of a new sequence start from where playback is.
                                    m_iTargetTimeMsec = getCurrentPosition();
                                    if (mTimerTask == null) {
                                        mTimerTask = timerTastkMaker();
                                    }
                                    longPressOperation();
                                    mClickCount++;
                                    VLog.d(TAG, "mClickCount : " + mClickCount);
                                    mLongPress_x = event.getX();
                                    mLongPrees_y = event.getY();
                                }
                            } else {
                                mIsDoubleTap = false;
                                mClickCount = 0;
                                mFirstDownTime = mSecondDownTime = mFirstUpTime = mSecondUpTime = 0;
                            }
                        }
                    }
                }
            }
            // Double-tap sequences bypass the gesture manager.
            if (mGestureManager != null && !mIsIndicatorBarTouch) {
                if (!mIsDoubleTap) {
                    mGestActResult = mGestureManager.setMotionEvent(event);
                    VLog.d(TAG, "mGestActResult =" + mGestActResult);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                VLog.e(TAG, "action up");
                // Release cancels every pending touch timeout and the repeat task.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
                if (!mTouchLocked) {
                    if (!mIsNavigationBarTouch) {
                        if (mGestureManager != null && !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                            mLongPress_x = event.getX();
                            mLongPrees_y = event.getY();
                            // Releasing outside the side zone cancels further stepping.
                            if (!checkTouchPosition(mLongPress_x, mLongPrees_y)) {
                                if (mClickCount > 1) {
                                    removeMessage(MSG_LONG_PRESS_TIMEOUT);
                                    if (mTimerTask != null) {
                                        mTimerTask.cancel();
                                        mTimerTask = null;
                                    }
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 0);
                                    }
                                    mIsSeekCancel = true;
                                }
                            }
                            // A single tap held over 300 ms is not a tap; otherwise the toggle
                            // runs 200 ms later unless a second tap cancels it.
                            if (mClickCount == 1) {
                                mFirstUpTime = System.currentTimeMillis();
                                long interval2 = mFirstUpTime - mFirstDownTime;
                                VLog.d(TAG, "mFirstUpTime - mFirstDownTime : " + interval2);
                                if (interval2 > 300) {
                                    mClickCount = 0;
                                    mFirstDownTime = mSecondDownTime = mFirstUpTime = mSecondUpTime = 0;
                                    mIsDoubleTap = false;
                                }
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 0);
                                }
                                if (!mIsIndicatorBarTouch) {
                                    sendDelayMessage(MSG_HIDE_SYSTEM_UI, 200);
                                }
                                mPosition_x = event.getX();
                                mPosition_y = event.getY();
                            } else {
                                // Double taps hide the controls, then apply one seek step unless
                                // cancelled.
                                if (isShowing()) {
                                    TalkbackUtil.announceViewState(mRootView, true, mContext);
                                    hideControlPanel();
                                    hideSystemUI();
                                    setActionBarVisible(false);
                                    SurfaceView sv = getSurfaceView();
                                    if (sv != null) {
                                        sv.setFocusable(true);
                                        sv.setFocusableInTouchMode(true);
                                        sv.requestFocus();
                                    }
                                    resetVolBrtGesture();
                                }
                                VLog.d(TAG, "mIsSeekCancel : " + mIsSeekCancel);
                                if (!mIsSeekCancel) {
                                    checkTouchArea(event.getX(), event.getY(), mClickCount);
                                }
                                mSecondUpTime = System.currentTimeMillis();
                                // A quick release keeps the sequence: this tap becomes the
                                // reference for the next and the overlay hides 300 ms later.
                                if (mSecondUpTime - mSecondDownTime <= 300 || VideoUtil.sFFRewinding) {
                                    mFirstDownTime = mSecondDownTime;
                                    mSecondDownTime = 0;
                                    mFirstUpTime = mSecondUpTime;
                                    mSecondUpTime = 0;
                                    removeMessage(MSG_HIDE_SYSTEM_UI);
                                    VideoUtil.sFFRewinding = false;

                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 300);
                                    }
                                    mPosition_x = event.getX();
                                    mPosition_y = event.getY();
                                    mIsSeekCancel = false;
                                    return super.onTouchEvent(event);

                                } else {
                                    // A slow second release ends the sequence and toggles controls
                                    // 300 ms later.
                                    VLog.d(TAG, "not double tap");
                                    VideoUtil.sFFRewinding = false;
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout())
                                        mDoubleTapSeekLayout.hideDoubleTapLayout();
                                    sendDelayMessage(MSG_HIDE_SYSTEM_UI, 300);
                                    mClickCount = 0;
                                    mIsDoubleTap = false;
                                }
                            }
                        }
                    }
                }

                // Request audio focus again when playing while muted.
                if (isPlaying()) {
                    if (isMuted) {
                        audioFocusRequest();
                    }
                }
                mIsIndicatorBarTouch = false;
                mIsNavigationBarTouch = false;
                // A zoomed view passes the release on.
                if (mGestureManager != null && mGestureManager.getIsZoomed()) {
                    return super.onTouchEvent(event);
                }
                // falls through
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moving out of the side zone during a double tap cancels stepping and ends the
                // sequence.
                if (mIsDoubleTap) {
                    mLongPress_x = event.getX();
                    mLongPrees_y = event.getY();
                    if (!checkTouchPosition(mLongPress_x, mLongPrees_y)) {
                        if (mClickCount > 1) {
                            removeMessage(MSG_LONG_PRESS_TIMEOUT);
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                                mTimerTask = null;
                            }
                            if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 0);
                            }
                            mIsSeekCancel = true;
                            mClickCount = 0;
                        }
                    }

                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public float getLongPressX() {
        return mLongPress_x;
    }

    public float getLongPressY() {
        return mLongPrees_y;
    }

    /**
     * Surround content is never reported for streaming.
     */
    @Override
    public boolean isSupportPureSurroundContent() {
        return false;
    }
}
