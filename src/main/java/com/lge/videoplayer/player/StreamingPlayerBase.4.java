package com.lge.videoplayer.player;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.lge.display.DisplayManagerHelper;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.brightness.Brightness;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.subtitle.CommonSubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.HLSUtil;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.QueryHandler;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SmartShareDataBase;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import java.util.HashMap;

/**
 * Streaming player activity. Playback waits for a surface and, when one is being fetched, for a
 * first subtitle download. Subtitle and DLNA hand-offs are decided from the launching intent.
 */
public class StreamingPlayerBase extends PlayerActivity
        implements MPActionBar.OnMenuVisibilityCallback, StreamingLayout.StreamingLayoutInterface
        , MPSmartShareInterface, MPPureSurroundInterface, GestureInterface, VMediaSession.IMediaSession, LgePlayerInterface {

    //=====================================================
// State variables
//=====================================================

    private static final String LOGTAG = "StreamingPlayer";

    private LinearLayout mControllerLayout;
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;


    // Set once onCreate has completed
    private boolean m_onCraeteCheck = false;

    // video view and its related
    protected View mUIRoot = null;
    protected VideoView mSurface = null;
    protected SurfaceHolder mSurfHolder = null;
    private Handler mHandler = null;
    protected Uri mUri = null;
    private String m_scheme = null;
    private String m_strMimeType = null;
    public int mCurrentPlayTime = -1;
    private boolean mDisableHDMI = false;
    protected HashMap<String, String> mHeaders = null;
    private ConnectivityManager m_cm = null;
    private int mMenuStatus;
    protected View mDecorView;
    protected SubtitleManager mSubtitleManager;

    protected GestureManager mGestureManager = null;

    protected boolean mPlayOnLockScreen; // play on lockscreen
    private AudioFocusRequest mAudioFocusRequest;
    private AudioAttributes mAudioAttributes;

    // for push play
    protected String[] mUrlList;
    protected String[] mPushId;
    protected int mSelectedPosition;
    protected String[] mSublist;
    protected String[] mSubExtList;
    protected String mSortStr;
    protected int mServerId;

    private boolean mIsFromDSDR = false;
    private boolean mIsfirstdownload = false;

    private QueryHandler mQueryHandler;

    protected boolean mIsAlbumartUpdated = false;

    private boolean mPrevContentFinding = false;
    private boolean mIsSubtitleDownloaded = false;
    private PlayerFocus mPlayerFocus;

    protected String mSmartShareProviderUri;

    /*
     *   A boolean flag which represents SmartShare Push Play support
     */
    @Override
    public boolean isSmartShareSupport() {
        // True only when push support is enabled and there is either a SmartShare provider URI or
        // push control is on.
        return mIsSmartSharePushSupport && (mSmartShareProviderUri != null || isStreamingPushControlOn());
    }

    private int mClickCount = 0;
    private boolean mIsDoubleTap = false;
    private DisplayManagerHelper mDisplayManagerHelper;
    protected StreamingLayout mLayout;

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
            // Only display id 2 is handled here, and only while the global force-desktop setting
            // is 0.
            if(isDSDPAvailable() && (displayId == 2) && !isForceDesktopOn) {
                VLog.d(LOGTAG, "Desktop mode is off");
                goToDSDP(false);
            }

        }

        @Override
        public void onDisplayAdded(int displayId) {
            VLog.d(LOGTAG, "onDisplayAdded: " + displayId);
            // Unlike onDisplayChanged, any added display triggers this, whatever its id.
            if(isDSDPAvailable()) {
                goToDSDP(false);
            }
        }
    };

    /**
     * Tap timing messages: 1 is a confirmed single tap, 2 hides the double-tap layout, 3 is a
     * repeated long press after a double tap.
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
                case 3: // double tap long press
                    mIsDoubleTap = true;
                    checkTouchArea(getLongPressX(), getLongPressY(), mClickCount);
                    // checkTouchArea sees the count before the increment, so the first long press
                    // passes 0.
                    mClickCount ++;
                    VLog.d(LOGTAG, "mClickCount : " + mClickCount);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it.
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
        // Assigned before super.onCreate so the field is already set if the base class reads it
        // during its own onCreate.
        mContext = this;
        super.onCreate(icicle);

        mAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Delayed focus gain is accepted, so the builder needs a change listener; build() throws
        // without one.
        mAudioFocusRequest = new AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(mAudioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(mAudioFocusListener)
                .build();

        VLog.e("SPflow", "onCreate this=" + this);
        Intent intentData = getIntent();
        mBrightness = new Brightness(this);
        //The New Subtitle init
        mSubtitleManager = new SubtitleManager(this, null);
        if (PlayUtil.isBlockEnter(mContext)) {
            VToast.show(getApplicationContext(), R.string.sp_Unable_to_play_videos_during_call_NORMAL);
            // finish() does not stop onCreate, so each finish in this method is followed by a
            // return.
            finish();
            return;
        } else if (this.isInMultiWindowMode() && StreamingPlayer.getStreamingPlayer() != null) {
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
            // Only devices whose manufacturer string contains "LGE" get past this point.
            Toast.makeText(mContext, R.string.cannot_play_popup, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        m_cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // check runtime permission
        if (PermissionUtil.isBlockPermission(this, null)) {
            // Returning before setContentView leaves mLayout, mSurface, mHandler and the gesture
            // and subtitle views null, and m_onCraeteCheck false.
            return;
        }

        // Set the design.
        setContentView(R.layout.streaming_player);

        mRootView = findViewById(R.id.root);
        mDisableHDMI = false;

        // initialize the functions related with control panels
        mLayout = new StreamingLayout(this, mControlInterface);
        mControllerLayout = (LinearLayout) mRootView.findViewById(R.id.controller_button_sub_root);

        ///////////////////////////////////////////////////////////////////////////
        //The New Subtitle init
        mSubtitleManager.setRootView(mRootView);
        mSubtitleManager.createVideoTrack(mMediaPlayer, intentData);
        //SUBTITLE END

        if(m_cm == null) {
            // Without a connectivity service the UI is hidden and the activity closes after
            // showing a network error.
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
        mSurfHolder.addCallback(m_cbSurfaceHolder);

        // Must exist before the subtitle listener below, which forwards download codes here. 10100
        // is the first download finishing and 10200 is a download failing.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2: // buffering dialog
                        dismissBufferingDialog();
                        break;
                    case 3: // subtitle padding changed
                        update_subtitlePadding();
                        break;
                    case 10000: // subtitle downloaded
                        VLog.d(LOGTAG, "subtitle Download complete");
                        if(mLayout != null) {
                            mLayout.dismissSubtitleDownloadingDialog(mContext);
                        }

                        mIsSubtitleDownloaded = true;
                        decideNext();

                        break;
                    case 10100: // first subtitle downloaded
                        VLog.d(LOGTAG, "first subtitle Download complete");
                        mIsfirstdownload = false;
                        if(mLayout != null) {
                            mLayout.dismissSubtitleDownloadingDialog(mContext);
                        }
                        mIsSubtitleDownloaded = true;
                        // The first subtitle was awaited before playback, so playback starts only
                        // now.
                        doAtSurfaceCreated(mSurfHolder);
                        VLog.d(LOGTAG, "start Streaming from doOnSurfaceCreated end");
                        break;
                    case 10200: // subtitle download error
                        VLog.d(LOGTAG, "subtitle donwload error occur");
                        if(mLayout != null) {
                            mLayout.dismissSubtitleDownloadingDialog(mContext);
                        }
                        mIsSubtitleDownloaded = false;
                        // A failed first download still starts playback. A later failure moves on
                        // to the next item instead.
                        if (mIsfirstdownload) {
                            doAtSurfaceCreated(mSurfHolder);
                        } else {
                            decideNext();
                        }
                        // Cleared after the branch above has read it.
                        mIsfirstdownload = false;
                        break;
                    default:
                        break;
                }
            }
        };
        mUIRoot = (View) findViewById(R.id.uiroot);
        mLgeScreenRatio = new LgeScreenRatio(this, mUIRoot);
        if (VideoPlayerSettings.setDeafultViewSettings()) {
            mLgeScreenRatio.setScreenMode(0);
        }

        // Get the decor view and add a listener to
        // observe the layout param changed events
        mDecorView = getWindow().getDecorView();
        mDecorView.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only a move of the left or bottom edge counts. A change from
                        // (0,0,1080,1920) to (0,100,1080,1920) moves only the top and is ignored.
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
                // e.g. 10000, 10100 or 10200.
                mHandler.sendEmptyMessage(msg);
            }
        };

        mIsSmartSharePushSupport = VideoPlayerSettings.isSmartSharePushSupported(this);

        mDisplayManagerHelper = new DisplayManagerHelper(this.getApplicationContext());
        mDisplayManagerHelper.registerCoverDisplayEnabledCallback(mCoverDisplayCallback);

        getIntentInfo(intentData);

        VLog.d(LOGTAG,"receive card id from gallery ? " + getIntent().hasExtra("renderer_card_id"));

        // A card id other than "local" hands playback to DLNA and returns. The start position,
        // subtitle sync and double-tap layout are then never set up, and m_onCraeteCheck stays
        // false.
        if(getIntent().hasExtra("renderer_card_id")) {
            sPlayerId = getIntent().getStringExtra("renderer_card_id");

            if(sPlayerId != null && !sPlayerId.equals("local")) {
                goToDLNA(sPlayerId);
                return;
            } else {
                sPlayerId = null;
            }
        }
        // -1 means no start position was given. This overwrites any value getIntentInfo read from
        // the same extra.
        mCurrentPlayTime = intentData.getIntExtra("position", -1);
        mSubtitleSyncControl = new SubtitleSyncControl(this, mRootView, mSubtitleManager.getPlaySubtitle());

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

        // The sync offset is applied only when the extra is present, so the control keeps its own
        // value otherwise.
        if (intentData.hasExtra("currentSyncTimeVal")) {
            mSubtitleSyncControl.setSubtitleSyncTimeVal(intentData.getFloatExtra("currentSyncTimeVal", 0));
        }

        if (!mIsWineSmart) {
            mPlayOnLockScreen = pref.getBoolean("set_play_on_lockscreen", false);
        }

        mSubtitleManager.getPlaySubtitle().setPreferSubtitle();

        // Check the auto rotate off
        if(SensorUtil.getIsAutoRotateOff(mContext)) {
            VLog.d(LOGTAG, "[onCreate] Auto rotate off - Show rotate button");
            // The rotate icon shows only when auto-rotate is off and the window is not in
            // multi-window.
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

        // Reached only when no early return above was taken.
        m_onCraeteCheck = true;
        // Created once; a later onCreate on the same instance keeps the existing layout.
        if (mRootView != null && mDoubleTapSeekLayout == null) {
            mDoubleTapSeekLayout = new LGEDoubleTapSeekLayout(this, mRootView);
        }

        VLog.d(LOGTAG, "End of Oncreated!");
    }

    /**
     * After-play preference: 1 plays the next item, or the previous one while mPrevContentFinding
     * is set; 2 repeats. Any other value does nothing.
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

    private void getIntentInfo(Intent serviceIntent) {
        // re-init the values so we don't accidentally
        // leak the values on restart
        mUrlList = null;
        // Field resets for a new intent. mCurrentPlayTime and sPlayerId are not reset here.
        mPushId = null;
        mSelectedPosition = -1;
        mSublist = null;
        mSubExtList = null;
        mIsfirstdownload = false;
        m_strMimeType = serviceIntent.getType();
        mUri = serviceIntent.getData();
        // With no data URI, m_scheme keeps its previous value.
        if (mUri != null) {
            m_scheme = mUri.getScheme();
        }

        // From Multi Display Manager
        if ("com.lge.videoplayer.fromdsdr".equals(serviceIntent.getAction())) {
            // The DSDR action also takes the position, so playback resumes where the other display
            // left off.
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
        if ((pm != null && pm.hasSystemFeature("vzw.hardware.hdmi"))) {
            if (serviceIntent.getAction() != null && serviceIntent.getAction().equals("com.pv.vzw.intent.action.VOD_VIEW")) {
                VLog.d(LOGTAG, "intentData.getAction() : " + serviceIntent.getAction());
                // For this action, a missing DISABLE_HDMI extra means HDMI is disabled.
                mDisableHDMI = serviceIntent.getBooleanExtra("DISABLE_HDMI", true);
                VLog.d(LOGTAG, "DISABLE_HDMI : " + mDisableHDMI);
            }
        }

        mIsAlbumartUpdated = serviceIntent.getBooleanExtra("isAlbumartUpdated", false);

        // mLayout must already exist, which is why this method runs after the layout is created in
        // onCreate.
        if (mIsAlbumartUpdated && HLSUtil.isHLSBitmapSetted()) {
            BitmapDrawable albumArt = new BitmapDrawable(mContext.getResources(), HLSUtil.sHLSALBUMART);

            mLayout.setOnlyAudioBGView(true, albumArt);
        }

        VLog.d(LOGTAG, "mCurrentPlayTime : " + mCurrentPlayTime);
        VLog.d(LOGTAG, "mHeaders : " + mHeaders);
        VLog.d(LOGTAG, "mSubTitleLang : " + mSubtitleManager.getPlaySubtitle().getLangSelectIdx() + ", subTitleLangSelect=" + mSubtitleManager.getPlaySubtitle()
                .getLangSelect());
        // Subtitle info is read before the URI path and launch mode, since downloads started there
        // set mIsfirstdownload.
        getSubtitleInfo(serviceIntent);

        // create the uri path for playback.
        setUriPath();
        setLaunchMode();
    }

    /**
     * A subtitle named in the intent ("currentSubtitle") suppresses every download below. Any
     * download started here is a first download, so playback waits for message 10100 or 10200.
     */
    private void getSubtitleInfo(Intent intent) {
        VLog.d(LOGTAG, "");
        boolean isSubtitle = intent.hasExtra("currentSubtitle");
        if (isSubtitle) {
            mSubtitleManager.getPlaySubtitle().setSubtitleFileName(intent.getStringExtra("currentSubtitle"));
            VLog.d(LOGTAG, "mSubtitlefilename : " + mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
        }

        if (mSmartShareProviderUri != null) {
            // Smart share -> get server id, sort string
            mServerId = intent.getIntExtra("server_id", -1);
            mSortStr = intent.getStringExtra("sort");

            if (!isSubtitle) {
                long startTime = System.currentTimeMillis();
                // This query runs on the calling thread; its duration is logged.
                String[] exists = SmartShareDataBase.checkSubtitle(mContext, mSmartShareProviderUri);
                VLog.d(LOGTAG, "query time : " + (System.currentTimeMillis() - startTime));

                // Both the URL (index 0) and type (index 1) are needed before downloading.
                if (exists != null && exists[0] != null && exists[1] != null) {
                    // download the subtitle from server.
                    mIsfirstdownload = true;
                    mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload, exists[0], exists[1]);
                }
            }
            requestQuery(StreamingPlayerBase.this, mServerId, mSmartShareProviderUri, intent);
        } else {
            if (intent.hasExtra("subtitle_path_url")) {
                // get external sub info list
                String[] subUrl = mSubtitleManager.getPlaySubtitle().getHTML5SubtitleUrls();

                if (!isSubtitle && subUrl != null) {// extra subtitle
                    int subLangIdx = mSubtitleManager.getPlaySubtitle().getLangSelectIdx();

                    // -1 means no language is selected. The index must also fall inside the URL
                    // array and point to a non-null entry.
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

            if (intent.hasExtra(CloudHubUtil.EXTRA_URI)) {
                VLog.d(LOGTAG, "intentData.getStringExtra:cloud_uri " + intent.getStringExtra(CloudHubUtil.EXTRA_URI));
                initCloudHub(Uri.parse(intent.getStringExtra(CloudHubUtil.EXTRA_URI)), mUri);

                // A cloud subtitle is downloaded only when none was passed in. When one was, the
                // intent says whether it was an external one.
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

    private void requestQuery(Context context, int serverid, String cursorUri, Intent intent) {
        VLog.d(LOGTAG, "server_id : " + serverid);
        // Each call replaces the previous handler; the intent goes along for use when the query
        // completes.
        mQueryHandler = new QueryHandler(context, mQueryCompleteListener, intent);
        mQueryHandler.query(serverid, cursorUri);
    }
}
