package com.lge.videoplayer.player;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.IDisplayManagerEx;
import android.hardware.display.IHBMCallback;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.brightness.Brightness;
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
import com.lge.videoplayer.player.service.gifmaker.IGifMakerListener;
import com.lge.videoplayer.player.service.gifmaker.IGifMakerService;
import com.lge.videoplayer.player.service.playonlockscreen.ICallback;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeGifMaker;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import java.lang.ref.WeakReference;

public class MediaView extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface, MPPureSurroundInterface, GestureInterface,
        VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface, TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        VMediaSession.IMediaSession, LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface, MiniViewChecker.MiniViewStateChange, SoundControlInterface {

    private PlayerFocus mPlayerFocus;

    private DirectBeam mDirectBeam;

    public VideoUri mVideoUri;

    private GestureManager mGestureManager;

    private PhoneState mPhoneState;

    private LgeGifMaker mLgeGifMaker;
    private IGifMakerService mGifMakerService;

    private boolean mSDCardReceiverInit = false;

    private LGEVideoView mLgeVideoView;

    private LGEMediaControlLayout mMediaControlLayout;

    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;

    SubtitleManager mSubtitleManager;

    private SoundControlData mSoundControlData;
    public SoundContorlUI mSoundControlUI;

    private boolean mLockScreenReceiverInit = false;
    private boolean mImeReceiverInit = false;
    private boolean mSmartCoverInit = false;
    private boolean mCameraReceiverInit = false;
    private boolean bPauseByOptionMenu = false;

    private boolean mMediaViewRestart = false;
    private float mFloatingSpeedControl = -1.0f;
    private boolean mGifNotiReceiverInit = false;
    private boolean mViewGif = false;
    private boolean mGifNotiRemoved = false;
    private Uri mGifUri;
    private int mClickCount = 0;
    private boolean mIsDoubleTap = false;
    private GestureDetector m360SoundTouchDetector = null;
    /**
     * Holds the activity weakly so a queued message does not keep a finished MediaView alive; once
     * it has been collected, the message is logged and dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MediaView> mMediaView;

        MyHandler(MediaView mv) {
            mMediaView = new WeakReference<MediaView>(mv);
        }

        @Override
        public void handleMessage(Message msg) {
            VLog.i("MediaView", "+++handleMessage : " + msg.what);
            MediaView mv = null;

            if (mMediaView != null) {
                mv = mMediaView.get();
            }
            switch(msg.what) {
                case 2:
                    // update the subtitle padding
                    if (mv == null) {
                        VLog.d("MediaView", "mv is null");
                        break;
                    }
                    if (mv != null && mv.mMediaControlLayout != null) {
                        mv.mMediaControlLayout.update_subtitlePadding();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public boolean mPlayOnLockScreen;
    private MyHandler mHandler;

    public boolean mResumedByService;
    /**
     * Commands from the lock-screen playback service. Only value 1 marks the pause as one the
     * service will undo, and value 3 resumes only when that mark is set, so a pause from value 5
     * or from the user is never restarted by the service.
     */
    private ICallback mCallback = new ICallback() {
        @Override
        public void notifyCommand(int value) {
            // { PlayerService : Multi-window won't check
            if (isInMultiWindowMode()) {
                return;
            }
            // } PlayerService : Multi-window won't check

            if(mLgeVideoView != null) {
                VLog.d("MediaView", "notifyCommand value " + value + ", play? " + mLgeVideoView.isPlaying());
                VLog.d("MediaView", "notifyCommand value " + value + ", play? " + mLgeVideoView.isPlaying() + " mResumedByService=" + mResumedByService);
            }
            switch(value) {
                case 2: {
                    VLog.d("MediaView", "notifyCommand TOGGLE");
                    if(mLgeVideoView != null) {
                        if(mLgeVideoView.isPlaying()) {
                            mLgeVideoView.pause();
                            VideoUtil.sPauseState = true;
                        } else {
                            mLgeVideoView.start(true);
                            // Starting by toggle clears any pending service resume, so a later
                            // value 3 does not start playback a second time.
                            mResumedByService = false;
                            VideoUtil.sPauseState = false;
                        }
                    }
                    break;
                }
                case 4: {
                    VLog.d("MediaView", "notifyCommand BOOKMARK");
                    if(mLgeVideoView != null) {
                        mLgeVideoView.setBookmarkCurrent();
                    }
                    break;
                }
                case 1:
                case 5: {
                    VLog.d("MediaView", "notifyCommand PAUSE");
                    if(mLgeVideoView != null) {
                        if(mLgeVideoView.isPlaying()) {
                            // a pause by a call is resumed later by the service
                            if(value == 1) {
                                mResumedByService = true;
                            }
                            mLgeVideoView.pause();
                        }
                    }
                    break;
                }
                case 3: {
                    VLog.d("MediaView", "notifyCommand START");
                    // Resumes only a pause made by value 1, and only while the view is still in a
                    // playback state; the mark is cleared so a second value 3 does nothing.
                    if(mResumedByService && mLgeVideoView != null && mLgeVideoView.isInPlaybackState()) {
                        mLgeVideoView.start(true);
                        mResumedByService = false;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Forwards each HBM state change to the brightness control.
     */
    private final IHBMCallback.Stub mHBMCallback = new IHBMCallback.Stub() {
        public void onHBMChangedCallback(boolean status) {
            VLog.d("MediaView", "mHBMCallback = " + status);
            mBrightness.setHBMstate(status);
        }
    };
    private BroadcastReceiver mGifNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VLog.d("MediaView", "mGifNotiReceiver.onReceive " + intent);
            mGifNotiRemoved = true;
            // Removes itself after the first broadcast; the flag keeps a second call from
            // unregistering twice, which would throw.
            if (mGifNotiReceiverInit && mGifNotiReceiver != null) {
                mContext.unregisterReceiver(mGifNotiReceiver);
                mGifNotiReceiverInit = false;
            }
        }
    };

    private IGifMakerListener mGifListener = new IGifMakerListener() {
        @Override
        public void onProgressUpdate(final int percent) {
            VLog.d("MediaView", "onProgressUpdate: " + percent);
            // Progress callbacks come from the service, so the dialog is updated on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLgeGifMaker.updateEncodingRate(percent);
                }
            });
        }

        @Override
        public void onProgressDone(final boolean isError) {
            VLog.d("MediaView", "onProgressDone: " + isError);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLgeGifMaker.dismissGIFMakingDialog();
                    if (isError) {
                        VLog.d("MediaView", "toast cannot save");
                        VToast.show(mContext, R.string.cannot_save_gif);
                    }
                }
            });
        }

        @Override
        public void onEncodingCompleted(boolean viewGif, Uri uri) {
            VLog.d("MediaView", "onEncodingCompleted: " + uri);
            // The service is released first, since encoding is over whatever the result.
            disconnectGifMakerService();
            if (uri != null) {
                if (viewGif) {
                    viewGif(uri);
                } else {
                    IntentFilter itf = new IntentFilter();
                    itf.addAction("com.lge.videoplayer.intent.action.GIF_NOTI_REMOVED");
                    // Either opens the GIF at once, or keeps its URI with mViewGif set and waits
                    // for the notification-removed broadcast; a null URI leaves both untouched.
                    if (mGifNotiReceiver != null && !mGifNotiReceiverInit) {
                        mContext.registerReceiver(mGifNotiReceiver, itf);
                        mGifNotiReceiverInit = true;
                    }
                    mGifUri = uri;
                    mViewGif = true;
                }
            }
        }
    };

    private ServiceConnection mGifServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VLog.d("MediaView", "onServiceConnected");
            // The binder is cast directly, which needs the service to run in this process. The
            // listener is set before createGif so that no progress callback is missed.
            mGifMakerService = (IGifMakerService) service;
            mGifMakerService.setGifMakerListener(mGifListener);
            createGif();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.d("MediaView", "onServiceDisonnected");
            mGifMakerService = null;
        }
    };

    Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            VLog.d("MediaView", "msg.what : " + msg.what);
            switch (msg.what) {
                case 1:
                    // single tap confirmed
                    touchSingTapConfirmed();
                    break;
                case 2:
                    // double tap UI done
                    mDoubleTapSeekLayout.hideDoubleTapLayout();
                    break;
                case 3:
                    // start of a double tap
                    mIsDoubleTap = true;
                    checkTouchArea(getLongPressX(), getLongPressY(), mClickCount);
                    mClickCount++;
                    VLog.d("MediaView", "mClickCount : " + mClickCount);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    });

    /**
     * Clears per-video state (external subtitle path, track info, FCC, audio-only layout, HDR
     * icon) so none of it carries over to the next video.
     */
    private void playNext() {
        if(mVideoUri != null) {
            mVideoUri.setSubtitlePath(null);
        }

        mMediaControlLayout.playNext();
        bPauseByOptionMenu = false;
        mSubtitleManager.initTrackInfo();

        mSubtitleManager.getPlaySubtitle().initFCC();
        mMediaControlLayout.setVisibleAudioOnlyLayout(View.INVISIBLE);
        mMediaControlLayout.setVideoBundleIndex();
        mMediaControlLayout.mMediaViewLayout.showHDR10Icon(false);
        mMediaControlLayout.mMediaViewLayout.setControllerBackgroundColor(false);

        VideoUri videoUri = mVideoUri;
        if(videoUri != null) {
            String moviePath = videoUri.getFilePath();

            if(moviePath != null){
                // Extension is the text after the last dot, e.g. "/sdcard/a.b.mp4" gives "mp4"; a
                // path without a dot sends no extension event.
                int position = moviePath.lastIndexOf(".");
                if (position != -1) {
                    String extension=moviePath.substring(position+1);
                    MltUtil.sendIntent(mContext, "Video_extension", extension);
                }
            }
        }
        MltUtil.sendIntent(mContext, "Video_Next");
    }

    public void callCreate() {
        VLog.d("MediaView", "callCreate start");
        printLogVersionCode();
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mDisplayManagerEx = IDisplayManagerEx.Stub.asInterface(ServiceManager
                .getService(Context.DISPLAY_SERVICE));
        mStatusBarService = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
        sIsSupportLeccp = VideoPlayerSettings.isSmartSharePushSupported(this);
        // The manager is fetched once and kept across repeated calls.
        if (sIsSupportLeccp && mLeccpManager == null) {
            mLeccpManager = (LeccpManager) new LGContext(
                    mContext).getLGSystemService("leccp");
        }
        // 0 is used when the preference was never saved.
        mDoAfterPlay = pref.getInt("set_do_after_play",0);
        if (VideoPlayerSettings.IS_MULTI_USER_SUPPORTED && mMultiUser == null) {
            mMultiUser = new MultiUser(this);
        }
        // A 12-key keyboard sets mIsWineSmart, which also changes whether the lock-screen service
        // is connected further down.
        if (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
            mIsWineSmart = true;
            mFolderManager = new VFolderManager(this);
        }

        Intent intent = getIntent();
        // mVideoUri must already be set when callCreate runs; it is dereferenced here and below
        // without a null check.
        if (mMediaControlLayout != null && (mVideoUri.isFromTrashCan())) {
            mMediaControlLayout.setVisibilityPrevNextButton(false);
        }

        if (mLgeScreenRatio == null) {
            mLgeScreenRatio = new LgeScreenRatio(mContext, mRootView);
        }
        VLog.d("MediaView","mMediaControlLayout : "+mMediaControlLayout);

        if (mDirectBeam == null) {
            mDirectBeam = new DirectBeam(this);
        }
        setDirctBeamUri(intent.getData());
        if(intent.hasExtra("sort")||intent.hasExtra("bucketid")) {
            mVideoUri.setSortOrBucketId(true);
        }
        mIsSmartSharePushSupport = VideoPlayerSettings.isSmartSharePushSupported(this);

        if (mMPActionBar == null) {
            mMPActionBar = new MPActionBar(this);
        }
        setActionBarTitle();
        if (mBrightness == null) {
            mBrightness = new Brightness(this);
        }
        if(mGestureManager == null) {
            mGestureManager = new GestureManager(this);
        }
        if(mLgeVideoView != null) {
            // On a restart the observer list is set up again through initMediaPlayerObserver
            // instead of being added to.
            if(mMediaViewRestart == false) {
                mLgeVideoView.addObserver(mGestureManager);
                // set the status again so that it is notified again
                mLgeVideoView.getMediaPlayerStatusObservable().setStatus(mLgeVideoView.getMediaPlayerStatusObservable().getStatus());
            } else {
                mLgeVideoView.initMediaPlayerObserver(mGestureManager);
            }

        }
        if (mVideoSpeedCtrl == null) {
            mVideoSpeedCtrl = new VideoSpeedCtrl(this, mMediaPlayer, mVideoUri);
        }

        if (mLgeGifMaker == null) {
            mLgeGifMaker = new LgeGifMaker(this);
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        VLog.d("MediaView", "Intent flag = " + intent.getFlags());

        checkHelpGuide();

        mPlayOnLockScreen = getPlayOnLockScreen();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mPlayerFocus == null) {
            mPlayerFocus = new PlayerFocus(this, mRootView, mMPActionBar);
        }
        VLog.i("MediaView","+++check scheme :"+mVideoUri.getUri().getScheme());
        VLog.i("MediaView", "+++URI : "+mVideoUri.getUri().toString());

        IntentFilter itf = new IntentFilter(Intent.ACTION_USER_PRESENT);
        itf.addAction(Intent.ACTION_SCREEN_OFF);
        itf.addAction(Intent.ACTION_SCREEN_ON);
        // Priority only orders delivery of ordered broadcasts among receivers.
        itf.setPriority(100);
        // Each receiver and callback has a flag so that repeated callCreate calls never register
        // it twice.
        if (mLockScreenReceiver != null && !mLockScreenReceiverInit) {
            registerReceiver(mLockScreenReceiver, itf);
            mLockScreenReceiverInit = true;
        }
        if(mSmartCover != null && !mSmartCoverInit) {
            mSmartCover.registerCallback(mSmartCoverCallback);
            mSmartCoverInit = true;
        }

        IntentFilter cameraIt = new IntentFilter();
        cameraIt.addAction("com.lge.camera.action.START_CAMERA_APP");
        cameraIt.addAction("com.lge.camera.action.STOP_CAMERA_APP");
        if (mCameraReceiver != null && !mCameraReceiverInit) {
            registerReceiver(mCameraReceiver, cameraIt);
            mCameraReceiverInit = true;
        }

        IntentFilter sdCardItf = new IntentFilter();
        sdCardItf.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdCardItf.addAction(Intent.ACTION_MEDIA_EJECT);
        sdCardItf.addAction("com.lge.android.intent.action.LGMEDIA_EJECT");
        // Media mount broadcasts carry a file: URI, and an IntentFilter without a data scheme does
        // not match intents that carry data.
        sdCardItf.addDataScheme("file");
        if (mSDCardReceiver != null && !mSDCardReceiverInit) {
            registerReceiver(mSDCardReceiver, sdCardItf);
            mSDCardReceiverInit = true;
        }

        IntentFilter imeIf = new IntentFilter();
        imeIf.addAction("com.lge.widget.action.NOTIFICATION_IME_NOTIFY");
        if (mImeReceiver != null && !mImeReceiverInit) {
            registerReceiver(mImeReceiver, imeIf);
            mImeReceiverInit = true;
        }

        if(intent.hasExtra("subtitlepath")) {
            String subtitlePath = intent.getStringExtra("subtitlepath");
            mVideoUri.setSubtitlePath(subtitlePath);
        }
        if(intent.hasExtra("playspeed")) {
            // -1.0f stays the value when no playspeed extra is given.
            mFloatingSpeedControl = intent.getFloatExtra("playspeed", -1.0f);
        }
        if(mPhoneState == null) {
            mPhoneState = new PhoneState(mContext);
        }
        mPhoneState.listenCall();
        regContentObserver();

        // On 12-key keyboard devices the lock-screen playback service is never connected, so
        // mCallback receives no commands there.
        if(!mIsWineSmart) {
            connectPlayOnLockScreenService();
        }
        regRotationSettingChangeObserver();

        // A recreated activity (one with a retained non-configuration instance) that is showing a
        // locked file closes at once, skipping the remaining setup.
        if (getLastNonConfigurationInstance() != null && VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
            finish();
            return;
        }

        VideoLockUtil.setFinishWhilePlayingLockFile(false);

        // In multi-window mode the touch lock button and sound control icon are hidden.
        if (isInMultiWindowMode()) {
            if (mMediaControlLayout != null) {
                mMediaControlLayout.setVisibilityTouchLockButton(LinearLayout.GONE);
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(false);
            }
        }

        m360SoundTouchDetector = new GestureDetector(mContext, new SoundTouchListener());
        mSoundControlData = new SoundControlData();

        if(mSoundControlUI == null ){
            mSoundControlUI =new SoundContorlUI(mContext, mRootView);
        }

        VLog.e("MediaView", "onCreate end");
    }

}
