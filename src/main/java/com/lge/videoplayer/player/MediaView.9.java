package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Display;
import android.view.View;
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
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeGifMaker;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoUtil;

public class MediaView extends PlayerActivity implements
        LgePlayerInterface, ActionBarItemSelectedListener,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface, VMediaSession.IMediaSession,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface,
        MPPureSurroundInterface, MPSmartShareInterface,
        MPActionBar.OnMenuVisibilityCallback, VideoSpeedCtrl.SpeedCtrlInterface,
        FineTuneInterface, GestureInterface, LgeAudioEffect.LgeAudioEffectInterface,
        LgeGifMakerInterface, PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface, MiniViewChecker.MiniViewStateChange, SoundControlInterface {

    private LGEVideoView mLgeVideoView;
    private LGEMediaControlLayout mMediaControlLayout;
    private AlertDialog mCopyrightDlg;
    private boolean mIsCNASContent;

    private AlertDialog mPermissionDlg;

    public boolean mPlayOnLockScreen;
    public boolean mAnimatedPopoutContent;
    private boolean mFullScreenOnlyContent;
    private boolean mSavedPlayingPause;
    public VideoBundle mVideoBundle;
    private MiniViewChecker mMiniViewChecker;
    private LgeDTS mLgeDTS;

    private LgeGifMaker mLgeGifMaker;
    private IGifMakerService mGifMakerService;

    SubtitleManager mSubtitleManager;

    private boolean mQuickCoverClosed;

    public boolean bHomeKey = false;

    public VideoUri mVideoUri;

    private DirectBeam mDirectBeam;

    private Dialog mDetailInfoDlg = null;
    private boolean mPostponeResumeFromLock = false;
    private boolean mPowerOffReceiverInit = false;
    private boolean mQMemoOverlayReceiverInit = false;
    private boolean mStatusBarReceiverInit = false;
    private boolean mLeccpListenerInit = false;

    private boolean mPlayGoOn = false;

    private boolean mOptionMenuVisible = false;

    private boolean mActivityCreated = true;
    private boolean mMediaViewRestart = false;
    private boolean mMediaViewStart = false;
    private boolean mMediaViewResumeCheck = false;
    private int mAutoPlayScenarioExceptionCaseID = -1;
    private boolean mDreamingServiceReceiverInit = false;
    private VersionCheckTask mVersionCheckTask = null;
    private boolean mMultiWindowModeCall = false;
    private boolean mNeedToCallResume = false;
    private boolean mTryToDelete = false;

    private boolean mIs360SoundMode = false;

    public void callResume() {
        VLog.d("mediaview activity", "callResume");

        // DSDP takes over only when the overlay permission is granted. Without it, the normal
        // resume below still runs after goToDSDP.
        if (isDSDPAvailable() && !mVideoUri.isFromTrashCan()) {
            goToDSDP(true);
            if (PermissionUtil.isAllowedSystemAlertWindow(this)) {
                return;
            }
        }

        // The flag is cleared before the lock check, so it is used once. The activity closes only
        // if the current file is still locked.
        if (VideoLockUtil.isFinishWhilePlayingLockFile()) {
            VideoLockUtil.setFinishWhilePlayingLockFile(false);

            if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                VLog.d("MediaView", "mVideoUri.getUri(): " + mVideoUri.getUri().toString());
                Intent intent = new Intent();
                intent.putExtra("allow-locked-album", false);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }

        // A dialog still on screen keeps playback from starting automatically
        if ((this.mDetailInfoDlg != null && this.mDetailInfoDlg.isShowing()) ||
            (this.mLgeGifMaker != null && this.mLgeGifMaker.isShowing()) ||
            (this.mCopyrightDlg != null && this.mCopyrightDlg.isShowing())) {
            setIsAutoPlayScenarioExceptionCase(true, 209);
        }

        // Case 211 is recorded only on a fresh resume in multi-window mode with no other case
        // already set. Otherwise only 211 is cleared, and other recorded cases stay.
        if (!mMediaViewRestart && isInMultiWindowMode() &&
                mMultiWindowModeCall && mAutoPlayScenarioExceptionCaseID == -1) {
            setIsAutoPlayScenarioExceptionCase(true, 211);
        } else if (getIsAutoPlayScenarioExceptionCase() && getIsAutoPlayScenarioExceptionCaseID() == 211) {
            setIsAutoPlayScenarioExceptionCase(false, -1);
        }

        if (mTouchLocked) {
            // On the default display the bars are hidden with immersive sticky, so they stay
            // hidden while touch is locked. On any other display the status bar and navigation
            // icons are re-enabled and the lock is applied to the window.
            if (getDisplay().getDisplayId() == 0) {
                setHomeKeyLockStatus(mTouchLocked);
                SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
                View view = getWindow().getDecorView();
                int uiOptions = view.getSystemUiVisibility();
                uiOptions |= (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                view.setSystemUiVisibility(uiOptions);
            } else {
                SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
                SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
                VideoUtil.setLockStatus(getWindow(), true);
            }
        }
        bHomeKey = false;
        if (mMediaControlLayout != null) {
            mMediaControlLayout.changeControlLayout();
        }

        VideoUtil.sendIntent(mContext,
                "com.lge.videoplayer.intent.action.PLAYING_STARTED");
        sendBroadcast(new Intent("lge.intouch.cache.stop"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        // Each init flag stops a repeated resume from registering the same receiver twice. A new
        // IntentFilter is built for each receiver.
        if (mPowerOffReceiver != null && !mPowerOffReceiverInit) {
            registerReceiver(mPowerOffReceiver, intentFilter, null, null);
            mPowerOffReceiverInit = true;
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("lge.quickmemo.intent.action.QMEMO_OVERLAY_CLOSED");
        if (mQMemoOverlayReceiver != null && !mQMemoOverlayReceiverInit) {
            registerReceiver(mQMemoOverlayReceiver, intentFilter, null, null);
            mQMemoOverlayReceiverInit = true;
        }

        registerDisplayManagerListener();
        registerTouchAreaContentObserver();

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.lge.statusbar.expanded");
        intentFilter.addAction("com.lge.statusbar.collapsed");
        if (mStatusBarReceiver != null && !mStatusBarReceiverInit) {
            registerReceiver(mStatusBarReceiver, intentFilter);
            mStatusBarReceiverInit = true;
        }

        if (mLeccpManager != null) {
            mLeccpManager.register(mLeccpListener);
            mLeccpListenerInit = true;
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DREAMING_STOPPED");
        if (!mDreamingServiceReceiverInit && mDreamingReceiver != null) {
            registerReceiver(mDreamingReceiver, intentFilter);
            mDreamingServiceReceiverInit = true;
        }

        mMiniViewChecker.register();

        if (mDirectBeam != null) {
            mDirectBeam.resume();
        }

        setActionBarTitle();
        if (mOptionMenuVisible) {
            setIsAutoPlayScenarioExceptionCase(true, 210);
        }

        VLog.d("MediaView", "VideoUtil.sIsLockScreen : " + VideoUtil.sIsLockScreen);
        // The lock-screen flag is only ever cleared here, and only once the screen is interactive.
        if (mPowerManager != null && VideoUtil.sIsLockScreen) {
            VideoUtil.sIsLockScreen = !mPowerManager.isInteractive();
        }
        // With the keyguard up, or no keyguard manager, playback setup is deferred through
        // mPostponeResumeFromLock, unless a delete is in progress.
        if (VideoUtil.sIsLockScreen && (mKeyguardManager == null || mKeyguardManager.isKeyguardLocked()) && !mTryToDelete) {
            VLog.d("MediaView", "+++[onResume] mPostponeResumeFromLock is changed True");
            this.mPostponeResumeFromLock = true;

        } else {
            if (VideoUtil.sIsLockScreen) {
                VideoUtil.sIsLockScreen = false;
            }

            if (mLgeVideoView != null) {
                mLgeVideoView.registerAll();
                // The URI is reloaded only once a surface holder exists. Before that, the view has
                // nothing to render into.
                if (mLgeVideoView.isSetSurfaceHolder()) {
                    mLgeVideoView.setVideoURI(mVideoUri.getUri());
                }
            }
        }
        // Orientation is requested only while auto-rotate is on. Secure mode follows the sensor;
        // otherwise the choice is left to the system.
        if (!SensorUtil.getIsAutoRotateOff(mContext)) {
            if (this.mIsSecureMode) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        VLog.d("MediaView", "[onResume] : " + VideoUtil.sIsLockScreen + "[mPostponeResumeFromLock]" + mPostponeResumeFromLock);
        if (mSubtitleManager != null) {
            VLog.d("MediaView", "getSubtitleSetting() [" + mSubtitleManager.getSubtitleSetting() + "]");
            // The subtitle setting flag is one-shot: it is cleared and the preferred subtitle is
            // applied once. Otherwise the preference is reapplied to the current play subtitle.
            if (mSubtitleManager.getSubtitleSetting()) {
                mSubtitleManager.setSubtitleSetting(false);
                mSubtitleManager.setPreferSubtitle();
            } else if (mSubtitleManager.getPlaySubtitle() != null) {
                mSubtitleManager.getPlaySubtitle().setPreferSubtitle();
            }
        }

        if (!isInMultiWindowMode() && mMPActionBar != null && mMPActionBar.getMPRotate() != null) {
            if (SensorUtil.getIsAutoRotateOff(mContext)) {
                mMPActionBar.getMPRotate().restoreScreenRotate();
            } else {
                mMPActionBar.getMPRotate().rotationDegreeInit();
            }
        }
        if (mGifMakerService != null) {
            // The GIF service is marked foreground only while its dialog is showing.
            if (mLgeGifMaker != null && mLgeGifMaker.isShowing()) {
                mGifMakerService.setIsForeground(true);
            }
        }
        // In 360 sound mode the action bar shows Up and the sound title, replacing the title set
        // earlier in this method.
        if (mIs360SoundMode) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            mMPActionBar.setActionBarTitle(mContext.getString(R.string.sp_3d_surrond));
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            setActionBarTitle();
        }
    }

    @Override
    public void onResume() {
        VLog.d("mediaview activity", "onResume : " + this);
        // from_resumeplay counts as a start only once, because the extra is removed from the
        // intent.
        if (!mMediaViewStart) {
            if (getIntent().hasExtra("from_resumeplay")) {
                mMediaViewStart = true;
                getIntent().removeExtra("from_resumeplay");
            }
        }
        // The check is true when no start flag was set, or when playback was saved paused. The
        // start flag is then reset for the next resume.
        mMediaViewResumeCheck = !mMediaViewStart || mSavedPlayingPause;
        mMediaViewStart = false;
        if (getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            setMediaViewActivity(this);
        }

        // The first resume after creation, and a resume with the cover closed without lock-screen
        // playback, skip callResume. Clearing mActivityCreated lets later resumes through.
        if ((!mPlayOnLockScreen && mQuickCoverClosed) || mActivityCreated) {
            VLog.d("MediaView", "onResume =" + mQuickCoverClosed);
            mActivityCreated = false;
        } else if (!isInMultiWindowMode()) {
            // After a configuration change with a retained instance, the UI is rebuilt before
            // resuming if it was never initialized.
            if (getLastNonConfigurationInstance() != null && !mLgeVideoView.getUIInitialized()) {
                VLog.d("MediaView", "Need callCreate");
                callCreate();
            }
            callResume();
        } else if (mMediaViewResumeCheck && mMediaPlayer == null) {
            VLog.d("MediaView", "Acitivity is not multi window, MediaPlayer is null");
            callResume();
        } else if (mNeedToCallResume) {
            mNeedToCallResume = false;
            callResume();
        }
        if (mSubtitleManager != null) {
            mSubtitleManager.createVideoTrack(mMediaPlayer);
        }
        mLgeDTS.onResume();
        // The superclass resume runs after all player and subtitle setup.
        super.onResume();
        VLog.d("MediaView", "onResume end");
    }

    @Override
    public void onMovedToDisplay(int displayId, Configuration configuration) {
        super.onMovedToDisplay(displayId, configuration);
        VLog.d("MediaView", "displayId : " + displayId);

        if (displayId == Display.DEFAULT_DISPLAY) {
            setMediaViewActivity(this);
        } else if (getMediaViewActivity() == this) {
            setMediaViewActivity(null);
        }

        // Audio focus is requested again for muted playback that has an audio track.
        if (mLgeVideoView.isPlaying() && isMuted && !mLgeVideoView.isVideoOnlyContent()) {
            audioFocusRequest();
        }

        if (VideoUtil.isGestureOn(mContext)) {
            if (mTouchLocked && displayId == Display.DEFAULT_DISPLAY) {
                SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
                SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());

            } else if (mTouchLocked && displayId == 1) {
                SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
                SystemUIUtil.setNaviagtionIconEnable(mFullScreenOnlyContent ? false : true, getWindow().getDecorView());
            }
        } else {
            if (mTouchLocked) {
                VideoUtil.setLockStatus(getWindow(), true);
            }
        }
        setDisplaySize();
        // While not resumed, the video view gets the new size directly.
        if (!isResumed()) {
            mLgeVideoView.setDisplaySize(mScreenWidth, mScreenHeight);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        try {
            // The version check starts once per activity instance. A failure is only logged.
            if (mVersionCheckTask == null) {
                mVersionCheckTask = new VersionCheckTask();
                mVersionCheckTask.execute(mContext);
            }
        } catch (Exception e) {
            VLog.e("MediaView", e.getLocalizedMessage());
        }
    }

    /**
     * Dialog references are nulled after dismissal, so the showing checks in callResume skip them.
     * The GIF maker object is kept and only its dialog closes.
     */
    private void dismissPopup() {
        if (mPermissionDlg != null) {
            mPermissionDlg.dismiss();
            mPermissionDlg = null;
        }

        if (mLgeGifMaker != null) {
            mLgeGifMaker.dismissGIFMakingDialog();
        }

        if (mCopyrightDlg != null) {
            mCopyrightDlg.dismiss();
            mCopyrightDlg = null;
        }

        if (mLgeVideoView != null && mLgeVideoView.errorDlg != null) {
            mLgeVideoView.errorDlg.dismiss();
            mLgeVideoView.errorDlg = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VLog.d("mediaview activity", "onNewIntent");
        // These two resets happen even when the intent is ignored below.
        this.mAnimatedPopoutContent = false;
        mVideoBundle = null;

        Uri uri = intent.getData();

        if (uri == null || this.isFinishing()) {
            VLog.e("MediaView", "uri is null or is finishing");
            return;
        }

        // An NFC intent keeps the current video and only updates the beam URI and player ID.
        // mPlayGoOn then skips the orientation extra.
        if ("NFC".equals(intent.getStringExtra("FromApp"))) {
            VLog.i("MediaView", "NFC Tag Complete!!");
            setDirctBeamUri(mVideoUri.getUri());
            sPlayerId = intent.getStringExtra("PlayerID");
            VLog.i("MediaView", "sPlayerId : " + sPlayerId);
            mPlayGoOn = true;
        } else {
            Uri usableUri = VideoUri.getUsableUri(intent.getData(), this);
            getIntent().setDataAndType(usableUri, intent.getType());
            try {
                if ("file".equals(usableUri != null ? usableUri.getScheme() : null)) {
                    String path = VideoUtil.getFilePath(mContext, usableUri);

                    if (path != null) {
                        mVideoUri.setUri(Uri.parse("file://" + path));
                    } else {
                        mVideoUri.setUri(usableUri);
                    }
                } else {
                    mVideoUri.setUri(usableUri);
                }
            } catch (NullPointerException e) {
                VLog.e("MediaView", e.getLocalizedMessage());
            }

            setDirctBeamUri(uri);
        }

        setActionBarTitle();

        // A null usable URI ends here, after the action bar title has already been set.
        if (mVideoUri.getUri() == null) {
            VLog.d("MediaView", "mVideoUri.getUri() is null");
            return;
        }
        mIsCNASContent = mVideoUri.isCNASContent();

        checkVideoBundle(intent);

        dismissPopup();
        // The new intent replaces the current one only after its URI has been validated.
        setIntent(intent);
        if (intent.hasExtra("sort") || intent.hasExtra("bucketid")) {
            mVideoUri.setSortOrBucketId(true);
            if (mMediaControlLayout != null) {
                mMediaControlLayout.requestQuery(mContext);
            }
        } else {
            mVideoUri.setSortOrBucketId(false);
        }

        // Lock-screen playback is stopped, with its state marked as playing, before the new URI is
        // loaded. This is skipped in multi-window mode, after the home key, or while a resume is
        // postponed.
        if (!isInMultiWindowMode() && mPlayOnLockScreen && !bHomeKey && !mPostponeResumeFromLock && mLgeVideoView != null) {
            mLgeVideoView.setIsPlayingBeforeOnPause(true);
            mLgeVideoView.stopPlayback();
        }
        // An external subtitle path from the previous video is not carried over.
        mVideoUri.setSubtitlePath(null);
        VLog.i("MediaView", "[onNewIntent] mVideoUri.getUri(): " + mVideoUri.getUri().toString());

        if (mSubtitleManager != null) {
            mSubtitleManager.initTrackInfo();
            mSubtitleManager.initFCC();
            mSubtitleManager.setExternalSubtitleSelected(true);
        }

        getBookmarkExceptionCase(intent);
        setIsAutoPlayScenarioExceptionCase(true, 101);

        if (intent.hasExtra("from_resumeplay")) {
            mPlayGoOn = true;
        }

        if (!mPlayGoOn) {
            if (intent.hasExtra("android.intent.extra.screenOrientation")) {
                // The default of -1 equals SCREEN_ORIENTATION_UNSPECIFIED. Orientation is set only
                // when it differs from the current request.
                int orientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
                if (orientation != getRequestedOrientation()) {
                    setRequestedOrientation(orientation);
                }
            }
        }
        // Cleared so the next callResume does not close the activity on behalf of the previous
        // file.
        VideoLockUtil.setFinishWhilePlayingLockFile(false);
        if (mLgeVideoView != null) {
            this.mLgeVideoView.playNewIntentUri(mVideoUri.getUri());
        }
    }
}
