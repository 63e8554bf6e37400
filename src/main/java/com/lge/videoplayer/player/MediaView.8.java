package com.lge.videoplayer.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.preference.PreferenceManager;
import android.view.IWindowManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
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
import com.lge.videoplayer.gadgets.settings.SettingActivity;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.player.service.gifmaker.IGifMakerService;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.appchecker.GalleryAppChecker;
import com.lge.videoplayer.util.appchecker.VRPlayerAppChecker;
import com.lge.videoplayer.util.appchecker.WallpaperAppChecker;

import java.io.File;
import java.util.TimerTask;

public class MediaView extends PlayerActivity implements
        LgePlayerInterface,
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
    public VideoUri mVideoUri;

    public boolean mAnimatedPopoutContent;
    private boolean mFullScreenOnlyContent;

    public boolean bHomeKey = false;
    private boolean mPostponeResumeFromLock = false;
    public boolean mPlayOnLockScreen;
    private boolean mQuickCoverClosed;
    public boolean mResumedByService;
    private int gestActResult;

    private LgeAudioEffect mLgeAudioEffect = null;
    private boolean bPauseByOptionMenu = false;
    private int mSelectedOptionItem = 0;

    public boolean mNeedPause = true;
    public boolean mNeedPauseFromMultiWindow = false;
    private boolean mMediaViewRestart = false;
    private FrameLayout mFrame = null;

    public int mPauseReason = 0;

    private boolean mTryToDelete = false;

    private GestureGuidePopup mGestureGuide;
    private GestureManager mGestureManager;
    private TimerTask mTimerTask;

    SubtitleManager mSubtitleManager;

    private IGifMakerService mGifMakerService;

    private DirectBeam mDirectBeam;

    private LGEVideoView mLgeVideoView;
    private LGEMediaControlLayout mMediaControlLayout;

    /**
     * This resumes what the option menu paused and brings the controls back once the share dialog
     * closes.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            resumeByOptionMenu();
            if (null != mLgeVideoView) {
                mLgeVideoView.showLayout(true, true, true);
            }
        }
    }

    public void settingsOptionItemSelected() {
        Intent intent = new Intent(this, SettingActivity.class);
        // Subtitle and sync extras are sent only for media-store items (id other than -1) not
        // launched from email. The subtitle path falls back to the file path when none is set.
        if (VideoUtil.getIdFromUri(mContext, mVideoUri.getUri()) != -1 &&
                    !"EMAIL".equals(getIntent().getStringExtra("intentFrom"))) {
            if (mVideoUri.getSubtitlePath() != null)
                intent.putExtra("subtitle_path", mVideoUri.getSubtitlePath());
            else {
                String filePath = VideoUtil.getFilePath(mContext, mVideoUri.getUri());
                if (filePath != null) {
                    intent.putExtra("subtitle_path", new File(filePath).getPath());
                }
            }
            if (null != mSubtitleManager) {
                mSubtitleManager.subtitleItemSelected(intent, mVideoUri);
            }
            intent.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
        }
        intent.putExtra("full_screen_only", mFullScreenOnlyContent);
        if (!mAnimatedPopoutContent && mVideoUri.getSortOrBucketId()) {
            intent.putExtra("after_playing_video", mDoAfterPlay);
        }
        if (isAvailablePlaySpeed()) {
            intent.putExtra("playspeed", mVideoSpeedCtrl.getSpeedCtrlPref());
        }

        if (isVisibleScreenShotMenu()) {
            intent.putExtra("screenshot", LgeScreenShot.getScreenShotPref(mContext));
        }
        // The play-on-lock-screen setting is offered only for content that is not file-locked DRM,
        // not slow motion, and not mIsWineSmart.
        if (!LGDrm.isFileLockContent(mVideoUri.getFilePath()) && !mVideoUri.getIsSlowMotion()
                && !mIsWineSmart) {
            intent.putExtra("play_on_lockscreen", true);
        }
        if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
            intent.putExtra("file-path", mVideoUri.getFilePath());
        }
        // Request code 100 identifies this result in onActivityResult.
        startActivityForResult(intent, 100);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        VLog.i("MediaView", "onOptionsItemSelected");
        // This is remembered so onOptionsMenuClosed can skip its delayed resume when an item was
        // chosen.
        mSelectedOptionItem = item.getItemId();
        switch (mSelectedOptionItem) {
            case R.id.mv_smartshare:
                pauseByOptionMenu();
                mMPActionBar.onClickSmartShare();
                break;
            case R.id.mv_puresurround:
                updateAudioEffect(mLgeAudioEffect != null &&
                        !mLgeAudioEffect.getAudioEffectStatus());
                break;
            case android.R.id.home:
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(true);
                TurnOffSoundControl(true);
                break;
            case 2:
                showDialogMediaview(3);
                break;
            case 5:
                settingsOptionItemSelected();
                break;
            case 4:
                LGDrm.shareContent(this, mVideoUri.getCurrentId(),
                        new DialogDismissListener());
                break;
            case 14:
                WallpaperAppChecker.goToApp(this, mVideoUri.getUri());
                break;
            case 15:
                // mTryToDelete forces the full callPause even in multi-window mode. Clearing
                // bPauseByOptionMenu keeps an option-menu pause from blocking play-on-lock-screen
                // in callPause.
                mTryToDelete = true;
                GalleryAppChecker.goToTrashcan(this, mVideoUri.getUri(), 106);
                bPauseByOptionMenu = false;
                break;
            case R.id.mv_rotation:
                mMPActionBar.onClickRotate();
                // Rotation does not leave the player, so playback resumes immediately.
                resumeByOptionMenu();
                break;
            case 13:
                VRPlayerAppChecker.goToApp(this, mVideoUri, 107);
                break;
            case 12:
                popupSmartSharePush(false);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The guide is created and shown once per activity, and pausing happens only then. The
     * gesture-popup preferences are reset on every call.
     */
    public void calledHelpGuideFromGestureManager() {
        VLog.i("MediaView", "Help guide call");
        if (null == mGestureGuide) {
            mGestureGuide = new GestureGuidePopup(this);
            mGestureGuide.helpDlgDismissAtOnConfiguration();
            mGestureGuide.showGuidePopup();
            pauseByOptionMenu();
        }
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(this).edit();
        pref.putInt("count_for_VZW_gesturepopup", -1);
        pref.putBoolean("isShowed_VZW_gesturepopup", false);
        // commit writes synchronously, so the reset is stored before returning.
        pref.commit();
    }

    public void onOptionsMenuClosed(Menu menu) {
        VLog.i("MediaView", "onOptionsMenuClosed");
        super.onOptionsMenuClosed(menu);

        // No item was chosen, so the menu was dismissed. Resume after 500 ms. Removing any queued
        // MSG_RESUME first keeps repeated closes from stacking resumes.
        if (mSelectedOptionItem == 0) {
            mOptionMenuHandler.removeMessages(MSG_RESUME);
            mOptionMenuHandler.sendEmptyMessageDelayed(MSG_RESUME, 500);
        }

        // Reset so that a later close with no selection is detected again.
        mSelectedOptionItem = 0;
    }

    private final static int MSG_RESUME = 1;
    /**
     * Built without a Looper argument, this handler posts to the thread that constructs the
     * activity.
     */
    private final Handler mOptionMenuHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESUME:
                resumeByOptionMenu();
                if (null != mMediaControlLayout) {
                    mMediaControlLayout.resetFadeoutTimer();
                }
                break;
            }
        }
    };

    /**
     * bHomeKey set here later blocks play-on-lock-screen in callPause and callStop.
     */
    public void callUserLeaveHint() {
        bHomeKey = true;
        mResumedByService = false;
        if (mPostponeResumeFromLock && isPlayOnLockScreenRunning()) {
            if (null != mLgeVideoView) {
                mLgeVideoView.setBookmarkCurrent();
            }
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
        // In multi-window mode the root background is kept, since the window stays visible.
        if (isInMultiWindowMode()) {
            return;
        }
        if (null != mRootView) {
            mRootView.setBackground(null);
        }
    }

    protected void onUserLeaveHint() {
        VLog.e("mediaview activity", "onUserLeaveHint");
        callUserLeaveHint();
    }

    public boolean getNeedPauseFromMultiWindow() {
        return mNeedPauseFromMultiWindow;
    }
    public void setNeedPauseFromMultiWindow(boolean onOff) {
        VLog.d("MediaView", "needPauseFromMultiWindow : " + onOff);
        mNeedPauseFromMultiWindow = onOff;
    }

    public void callPause() {
        VLog.d("mediaview activity", "callPause");
        if (null != mMediaControlLayout) {
            mMediaControlLayout.resetCancelLongPress();
        }
        VideoUtil.sFFRewinding = false;
        // Outside multi-window mode, pausing a locked file marks it to finish while playing.
        if (VideoLockUtil.isLockedFile(mVideoUri.getUri()) && !isInMultiWindowMode()) {
            VLog.d("MediaView", "mVideoUri.getUri(): " + mVideoUri.getUri().toString());
            VideoLockUtil.setFinishWhilePlayingLockFile(true);
        }

        unregisterListenerOnPause();
        setHomeKeyLockStatus(false);
        // When the keyguard is not up and the video is not in a playback state, auto-play is
        // flagged as exception case 203.
        if (null != mKeyguardManager && !mKeyguardManager.inKeyguardRestrictedInputMode()){
            if (null != mLgeVideoView && (!mLgeVideoView.isInPlaybackState())) {
                setIsAutoPlayScenarioExceptionCase(true, 203);
            }
        }

        // Defaults to pausing. It is cleared only when playback may continue: a multi-window
        // restart, or play-on-lock-screen that was not left by the home key or paused by the
        // option menu, with MediaView on top of its task on the default display.
        mNeedPause = true;
        boolean lockedcontent = LGDrm.isFileLockContent(mVideoUri.getFilePath());
        if (isInMultiWindowMode() || lockedcontent) {
            if (mMediaViewRestart && isInMultiWindowMode()) {
                mNeedPause = false;
            }
        } else {
            VLog.d("MediaView", "mPlayOnLockScreen = " + mPlayOnLockScreen);
            VLog.d("MediaView", "bHomeKey = " + bHomeKey +
                    " bPauseByOptionMenu = " + bPauseByOptionMenu);
            if (mPlayOnLockScreen && !bHomeKey && !bPauseByOptionMenu) {
                if (VideoUtil.isTopActivityWithTaskID(mContext, "MediaView") && isDefaultDisplay()) {
                    mNeedPause = false;
                }
            }
        }

        if (null != mLgeVideoView) {
            if (mQuickCoverClosed) {
                setIsBookmarkScenarioExceptionCase(true, 207, mLgeVideoView.getCurrentPosition());
            }

            VLog.d("MediaView", "mNeedPause="+mNeedPause);

            // When a resume from the lock screen was postponed, no bookmark is written here.
            // Playback is stopped only if a pause is required. The exception is a closed quick
            // cover with play-on-lock-screen running, which falls through to the normal bookmark
            // path.
            if (mPostponeResumeFromLock && !(mQuickCoverClosed && isPlayOnLockScreenRunning())) {
                if (mNeedPause && mPostponeResumeFromLock) {
                    mLgeVideoView.stopPlayback();
                }
            } else {
                int position = mLgeVideoView.getCurrentPosition();
                VLog.i("MediaView", "position = " + position);
                // A position of -1 means there is no usable position, so the bookmark and intent
                // extra are left unchanged.
                if (position != -1) {
                    // Positions within the last second, or a player status of 2001008, reset the
                    // bookmark to 0 so the next play starts from the beginning. Example: duration
                    // 60000 ms, position 59500 ms exceeds 59000, so 0 is stored.
                    if (position <= (mLgeVideoView.getDuration()-1000)
                            && (mLgeVideoView.getMediaPlayerStatusObservable() == null
                                || mLgeVideoView.getMediaPlayerStatusObservable().getStatus()
                                    != 2001008)) {
                        mVideoUri.setBookmark(mContext, position);
                    } else {
                        mVideoUri.setBookmark(mContext, 0);
                        VLog.i("MediaView", "set bookmark as duration");
                    }
                    if (mVideoUri.getUri() != null) {
                        Uri uri = mVideoUri.getUri();
                        // USB storage, mms-authority and non-bookmarkable URIs have their position
                        // recorded as a bookmark exception case. Only the first matching case
                        // applies.
                        if (uri.toString().startsWith("file:///storage/USBstorage")) {
                            setIsBookmarkScenarioExceptionCase(true, 201, position);
                        } else if (uri.getAuthority() != null &&
                            uri.getAuthority().startsWith("mms")) {
                            setIsBookmarkScenarioExceptionCase(true, 202, position);
                        } else if (!mVideoUri.supportsBookmarks()) {
                            setIsBookmarkScenarioExceptionCase(true, 208, position);
                        }
                    }
                    // The extra is overwritten only if the launch intent already carried one, so a
                    // restart with the same intent resumes from here.
                    if (getIntent().hasExtra("position") && mLgeVideoView != null) {
                        getIntent().putExtra("position", mLgeVideoView.getCurrentPosition());
                    }
                }
                if (mNeedPause) {
                    // isPlaying is sampled before stopPlayback, which would otherwise change the
                    // answer.
                    boolean isPlaying = false;
                    if (mMediaPlayer != null) {
                        isPlaying = mMediaPlayer.isPlaying();
                    }

                    mLgeVideoView.setIsPlayingBeforeOnPause(true);
                    mLgeVideoView.stopPlayback();
                    if (isPlaying && !mNeedPauseFromMultiWindow) {
                        if (null != mMediaControlLayout) {
                            mMediaControlLayout.updatePausePlay(true);
                            mMediaControlLayout.updatePausePlaySoundControlBtn(true);
                        }
                    }
                }
                mLgeVideoView.unregisterAll();
                // Leaving by the home key ends play-on-lock-screen, since the user has left the
                // player.
                if (bHomeKey) {
                    if (isPlayOnLockScreenRunning()) {
                        stopPlayOnLockScreen();
                    }
                }
            }
        }
        LGDrm.pauseConsumeInfo();
        VLog.d("MediaView", "[onPause] : " + mPostponeResumeFromLock);
        VLog.d("MediaView", "[onPause] mPostponeResumeFromLock is changed false to set it");
        // This flag is cleared on every pause, so a postponed lock-screen resume affects only one
        // pause.
        mPostponeResumeFromLock = false;
        if (null != mDirectBeam) {
            mDirectBeam.pause();
        }
        VideoUtil.sendIntent(mContext, "com.lge.videoplayer.intent.action.PLAYING_STOPPED");
        sendBroadcast(new Intent("lge.intouch.cache.start"));
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
        if (null != mSubtitleSyncControl) {
            mSubtitleSyncControl.subtitleSyncControlOnPause();
        }

        // Only devices with hardware keys get status-bar search re-enabled.
        if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED)
            SystemUIUtil.setStatusbarSearchEnable(true, mStatusBarService);
        if ((null != mGestureGuide) && mGestureGuide.isPopupDlgShowing()) {
            mGestureGuide.helpDlgDismissAtOnConfiguration();
        }
        if (null != mSubtitleSyncControl && null != mSubtitleManager) {
            mSubtitleManager.saveSync(mVideoUri, mSubtitleSyncControl.getSubtitleSyncTimeVal());
        }
        if (null != mGifMakerService) {
            mGifMakerService.setIsForeground(false);
        }
        if (isFineTuneMsgShow()) {
            setFineTuneMsgShow(false);
        }
        if (null != mMediaControlLayout && mMediaControlLayout.isMiniLayoutShow()) {
            mMediaControlLayout.setMiniLayoutShow(false);
        }
    }

    /**
     * Which pause path runs depends on window state. With the quick cover closed and
     * play-on-lock-screen off, nothing is stopped or bookmarked here. In multi-window mode the
     * video stays visible, so only the bookmark and the was-playing flag are recorded, and
     * callPause runs later from onStop. The one exception is a pending delete, which needs the
     * full pause now.
     */
    public void onPause() {
        VLog.e("mediaview activity", "onPause : " + this);

        if (null != mLgeVideoView) {
            mLgeVideoView.setLayer1(false);
        }

        if ((!mPlayOnLockScreen && mQuickCoverClosed)) {
            VLog.d("MediaView", "onPause =" + mQuickCoverClosed);
        } else if (isInMultiWindowMode()) {
            VLog.d("MediaView", "onPause in multi window mode.");
            if (mQuickCoverClosed) {
                if(null != mLgeVideoView) {
                    setIsBookmarkScenarioExceptionCase(true,
                            207, mLgeVideoView.getCurrentPosition());
                }
            }
            if (null != mLgeVideoView) {
                if (mLgeVideoView.isInPlaybackState()) {
                    mLgeVideoView.setBookmarkCurrent();
                    mLgeVideoView.setIsPlayingBeforeOnPause(true);
                }
            }
            // A trash-can request is in flight, so release playback at once rather than waiting
            // for onStop.
            if (mTryToDelete) {
                callPause();
            }
        } else {
            callPause();
        }
        super.onPause();

        // In secure mode the activity finishes on every pause, after super.onPause has run.
        if (mIsSecureMode) {
            VLog.e("MediaView", "mIsSecureMode");
            finish();
            return;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        VLog.d("MediaView", "onPause End");
    }


    public void callStop() {
        VLog.d("MediaView", "isPlayOnLockScreenRunning() is " + isPlayOnLockScreenRunning());
        if (null != mRootView) {
            mRootView.setBackground(null);
        }

        // The media session stays active while play-on-lock-screen is running, so lock-screen
        // controls keep working.
        if (!isPlayOnLockScreenRunning()) {
            mSession.setMediaSessionActive(false);
        }
        // Per-visit state is cleared so the next start does not inherit the previous pause reason
        // or option-menu pause.
        mPauseReason = 0;
        bPauseByOptionMenu = false;

        gestActResult = 0;
        if (null != mMediaControlLayout) {
            mMediaControlLayout.resetHandler();
        }
        VLog.d("FTAG", "onStop" + "removed");

        boolean isPlayOnLockScreen = mPlayOnLockScreen && !bHomeKey &&
                !isInMultiWindowMode();
        if (!isPlayOnLockScreen) {
            VLog.d("FTAG", "At this time POLS not Work!");
            // Leaving by the home key without play-on-lock-screen blanks the frame to black.
            if (bHomeKey) {
                if (null != mFrame) {
                    mFrame.setBackground(new ColorDrawable(android.graphics.Color.BLACK));
                }
            }
        }

        // Wi-Fi discovery is kept alive during a hand-off to DLNA.
        if (mLeccpManager != null && !mIsTransitioningToDlna) {
            mLeccpManager.stopActiveWifiDiscovery();
        }
    }

    /**
     * This mirrors onPause: in multi-window mode callPause was skipped there, so it runs here
     * before callStop.
     */
    public void onStop() {
        VLog.e("mediaview activity", "onStop : " + this);
        IWindowManager mgr = IWindowManager.Stub.asInterface(
                ServiceManager.checkService("window"));
        if (mgr != null) {
            try {
                mgr.removeRotationWatcher(mRotationWatcher);
            } catch (RemoteException e) {
                VLog.e(e.toString());
            }
        }
        if ((!mPlayOnLockScreen && mQuickCoverClosed)) {
            VLog.d("MediaView", "onStop =" + mQuickCoverClosed);
        } else {
            if (isInMultiWindowMode()) {
                callPause();
            }
            callStop();
        }
        super.onStop();
    }
}
