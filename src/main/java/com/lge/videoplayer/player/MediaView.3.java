package com.lge.videoplayer.player;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.IRotationWatcher;
import android.view.Surface;

import com.lge.display.DisplayManagerHelper;
import com.lge.systemservice.core.SmartCoverManager;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.videobundle.VideoBundleInterface;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class MediaView extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface, MPSmartShareInterface,
        MPPureSurroundInterface, GestureInterface, VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface, VMediaSession.IMediaSession,
        LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface, PhoneState.PhoneStateChangeInterface,
        LgeDTS.LgeDTSChangeListener, ZoomTouchBehavior.ZoomStateChangeInterface,
        MiniViewChecker.MiniViewStateChange, SoundControlInterface {
    private TimerTask mTimerTask;

    public VideoUri mVideoUri;
    public VideoBundle mVideoBundle;
    private LGEVideoView mLgeVideoView;
    private LGEMediaControlLayout mMediaControlLayout;
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;

    // Variable
    public boolean mResumedByService;
    public boolean bHomeKey = false;
    private boolean mPostponeResumeFromLock = false;
    public int mPauseReason = 0;
    private boolean mIsVideoPOLS = false; // for smartcover
    private int mRotation = -1;
    public boolean mPlayOnLockScreen;
    private IPlayOnLockScreenService mPlayOnLockScreenService;
    private PhoneState mPhoneState;
    private boolean mQuickCoverClosed;
    private boolean mScreenOff;

    private VideoBundleInterface mVideoBundleInterface = new VideoBundleInterface() {
        @Override
        public void onNextPrevPlay(Bundle bundleArg) {
            VLog.d("MediaView", "data : " + bundleArg);
            if (bundleArg != null) {
                // The bookmark exception case is active only while the URI and bookmark are
                // replaced, and is cleared before playback starts.
                setIsBookmarkScenarioExceptionCase(true, 206, -1);
                Uri uri = Uri.parse(bundleArg.getString("data"));
                // URIs from the trashcan provider are used as parsed. Any other value is rebuilt
                // from its file path.
                if(!"com.android.gallery3d.trashcan.provider".equals(uri.getAuthority())) {
                    uri = VideoUtil.getUriFromFilePath(mContext, bundleArg.getString("data"));
                }
                mVideoUri.setUri(uri);
                // The bookmark is reset to 0 so the next bundle item plays from the start, not
                // from a saved position.
                mVideoUri.setBookmark(mContext, 0); // reset to start position
                setMediaViewOnlyResume(false);
                resetMediaViewRestart();
                setIsBookmarkScenarioExceptionCase(false, -1, -1);
                setActionBarTitle();
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.setVideoBundleIndex();
                }
                if (mLgeVideoView != null) {
                    mLgeVideoView.playUri(uri);
                }
            }
        }

        @Override
        public void onQueryComplete(final int currentContentIndex) {
            // Query results may arrive off the UI thread, so all handling is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VLog.e("MediaView", "currentContentIndex : " + currentContentIndex);
                    // "bundle_continuous" is consumed once. Removing it makes later query results
                    // take the reset-to-first branch.
                    if (getIntent().hasExtra("bundle_continuous")) {
                        if (mVideoBundle != null) {
                            mVideoBundle.setCurrentIndex(currentContentIndex);
                        }
                        getIntent().removeExtra("bundle_continuous");
                    } else {
                        if (mVideoBundle != null) {
                            Uri firstUri = mVideoBundle.getFirstUri();
                            if (firstUri != null) {
                                mVideoUri.setUri(firstUri);
                            } else {
                                firstUri = getIntent().getData();
                                mVideoUri.setUri(firstUri);
                            }
                            mVideoUri.setBookmark(mContext, 0); // reset to start position
                            if (mMediaControlLayout != null) {
                                mMediaControlLayout.setVideoBundleIndex();
                            }
                            setActionBarTitle();

                            int mCount = 0;
                            final List<?> pathList =
                                    getIntent().getParcelableArrayListExtra("playlist");
                            if (pathList != null) {
                                mCount = pathList.size();
                            }
                            // With no "playlist" extra, mCount is 0. So index 0 with no list, or
                            // with two or more entries, replaces the playlist with the single
                            // first URI and does not play. Playback starts here only for a nonzero
                            // index or a one-entry list.
                            if (currentContentIndex == 0 && mCount != 1) {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(firstUri.toString());
                                setIntent(getIntent().putStringArrayListExtra("playlist",
                                        list));
                            } else if (mLgeVideoView != null) {
                                mLgeVideoView.playUri(mVideoUri.getUri());
                            }
                        }
                    }
                }
            });
        }
    };

    SmartCoverManager.CoverCallback mSmartCoverCallback = new SmartCoverManager.CoverCallback() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 0:
                    VLog.i("MediaView", "COVER_OPENED");
                    if (mDoubleTapSeekLayout != null
                            && mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                        VLog.d("MediaView", "hide double tap layout");
                        mDoubleTapSeekLayout.hideDoubleTapLayout();
                    }
                    // Pending timeout messages and the timer task are dropped before any
                    // open-cover handling, so none of them fire after the cover state changes.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    // The event is ignored only when all of these hold: no play-on-lock-screen run
                    // was started for this video, the activity is not in multi-window mode, and it
                    // is not resumed.
                    if ((!(isPlayOnLockScreenRunning()) ||
                            ((isPlayOnLockScreenRunning())
                                    && (!(mIsVideoPOLS)))) && !isInMultiWindowMode() && !isResumed()) {
                        VLog.i("MediaView", "SmartCover ignore");
                        // The flag is cleared even when the event is ignored, because the lock
                        // screen receiver drops every broadcast while it is true.
                        mQuickCoverClosed = false;
                    } else {
                        if (mScreenOff) {
                            VideoUtil.sIsLockScreen = false;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // A close without play-on-lock-screen went through pause and stop,
                                // so opening the cover restarts through start and resume. Locked
                                // files always take this path.
                                if ((!mPlayOnLockScreen && mQuickCoverClosed)
                                        || VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                                    callStart();
                                    callResume();
                                    mQuickCoverClosed = false;
                                    return;
                                } else if (!isPlayOnLockScreenRunning()
                                        && isResumed()) {
                                    mQuickCoverClosed = false;
                                    return;
                                }
                                if (isPlayOnLockScreenRunning()) {
                                    if (mQuickCoverClosed) {
                                        resetMediaViewRestart();
                                        mQuickCoverClosed = false;
                                        // Play-on-lock-screen is stopped only once the keyguard is
                                        // unlocked and the lock screen flag is clear.
                                        if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) {
                                            if (!VideoUtil.sIsLockScreen) {
                                                stopPlayOnLockScreen();
                                            }
                                            // The only effect of this check is that an active call
                                            // clears mResumedByService.
                                            if (((mPhoneState != null) && mPhoneState.getCallState())
                                                    || bHomeKey || (mLgeVideoView != null && !mLgeVideoView.isPlaying())) {
                                                if (mPhoneState != null && mPhoneState.getCallState()) {
                                                    mResumedByService = false;
                                                }
                                            }
                                        }
                                        if (mLgeVideoView != null) {
                                            if(mLgeVideoView.isPlaying()) {
                                                mLgeVideoView.hideLayout(true, true, true);
                                            } else {
                                                mLgeVideoView.showLayout(true, true, true);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    VLog.i("MediaView", "COVER_CLOSED");
                    if ((!(isPlayOnLockScreenRunning()) ||
                            ((isPlayOnLockScreenRunning())
                                    && (!(mIsVideoPOLS)))) && !isResumed() && !isMultiWindowMode()) {
                        VLog.i("MediaView", "SmartCover ignore");
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set before any pause or stop, so the screen-off
                                // broadcast caused by the cover is skipped by mLockScreenReceiver.
                                mQuickCoverClosed = true;
                                if (mLgeVideoView != null) {
                                    mLgeVideoView.restoreZoom();
                                }
                                // Locked files never go to the lock screen service. In
                                // multi-window mode playback only pauses. The service starts only
                                // if it is bound and not already running.
                                if (mPlayOnLockScreen && !isLockedFileUri()) {
                                    if (mLgeVideoView != null && isInMultiWindowMode()) {
                                        mLgeVideoView.pause();
                                    } else if (mLgeVideoView != null && mPlayOnLockScreenService != null
                                            && !isPlayOnLockScreenRunning()) {
                                        mLgeVideoView.setIsPlayingBeforeOnPause(false);
                                        mResumedByService = false;
                                        startPlayOnLockScreen();
                                    }
                                } else {
                                    // With no play-on-lock-screen, the activity walks through the
                                    // same order as leaving: user leave hint, then pause, then
                                    // stop.
                                    callUserLeaveHint();
                                    callPause();
                                    callStop();
                                    setIsAutoPlayScenarioExceptionCase(true, 207);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    private final DisplayManagerHelper.CoverDisplayCallback mCoverDisplayCallback =
            new DisplayManagerHelper.CoverDisplayCallback() {
                @Override
                public void onCoverDisplayEnabledChangedCallback(int displayState) {
                    VLog.d("MediaView", "[" + this + "] state : " + displayState);
                    // Audio focus is requested again only while playing on the default display and
                    // muted.
                    if (displayState == 1 || displayState == 2) {
                        if (mLgeVideoView.isPlaying()
                                && isDefaultDisplay() && isMuted) {
                            audioFocusRequest();
                        }
                    }
                }
            };

    IRotationWatcher mRotationWatcher = new IRotationWatcher.Stub() {
        @Override
        public void onRotationChanged(int rotation) {
            // Rotating directly between 90 and 270 flips the landscape screen without changing its
            // orientation, so Android delivers no configuration change for it. The controller
            // background, spacing and display size are refreshed by hand here instead.
            if ((rotation == Surface.ROTATION_270 && mRotation == Surface.ROTATION_90)
                    || (rotation == Surface.ROTATION_90 && mRotation == Surface.ROTATION_270)) {
                // The watcher is a binder stub, so this callback does not run on the UI thread.
                // View work is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mMediaControlLayout.mMediaViewLayout.setControllerBackground();
                            mMediaControlLayout.mMediaViewLayout.setWeightOfControllerSpace();
                            setDisplaySize();
                            if (mLgeVideoView != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("screen_width", mScreenWidth);
                                bundle.putInt("screen_height", mScreenHeight);
                                bundle.putInt("screen_ratio_mode", mLgeScreenRatio != null ?
                                        mLgeScreenRatio.getScreenRatioMode() :
                                        LgeScreenRatio.getScreenRatioMode(mContext));
                                mLgeVideoView.multiWindowModeChanged(isMultiWindowMode(), bundle);
                            }
                        } catch(Exception ex) {
                            VLog.d("MediaView", ex.getLocalizedMessage());
                        }
                    }
                });
            }
            // mRotation is updated only after the comparison, so each call is compared with the
            // previous rotation. It starts at -1, so the first callback never triggers the refresh
            // above.
            mRotation = rotation;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSubtitleSyncControlShow()) {
                        mSubtitleSyncControl.setSubtitleSyncPadding();
                    }
                }
            });
            VLog.d("MediaView", "rotation : " + rotation);
        }
    };

    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While the quick cover is closed, the cover callback drives pause and resume, so
            // screen broadcasts are ignored. Every path that reopens the cover must clear
            // mQuickCoverClosed, or this receiver stays silent.
            if (mQuickCoverClosed) {
                VLog.w("MediaView", "mQuickCoverClosed");
                return;
            }
            final String action = intent.getAction();
            final boolean secureUri =
                    LGDrm.isFileLockContent(mVideoUri.getFilePath());
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                VLog.d("MediaView", "SCREEN_OFF state " + "mScreenOff=" + mScreenOff);
                // The was-playing state is recorded only once a surface holder exists.
                if (mLgeVideoView.isSetSurfaceHolder()) {
                    mLgeVideoView.setIsPlayingBeforeOnPause(true);
                }
                if (secureUri) {
                    VideoLockUtil.setFinishWhilePlayingLockFile(true);
                }
                // Play-on-lock-screen starts only outside multi-window mode, for non-lock files,
                // when not leaving by the home key, and when the player status allows it.
                if (!(isInMultiWindowMode()) && !secureUri && !bHomeKey) {
                    if (isPlayOnLockScreenOn() && !(isPlayOnLockScreenRunning())
                            && mLgeVideoView.getMediaPlayerStatusObservable() != null
                            && mLgeVideoView.getMediaPlayerStatusObservable().isPolsAvailableStatus()) {
                        if (mPlayOnLockScreenService != null) {
                            if (mLgeVideoView.getIsPlayingBeforeOnPause()
                                    && mPauseReason == 0) {
                                // Playback is restarted only when this activity is on top and is
                                // the same context that received the broadcast.
                                if (VideoUtil.isTopActivity(mContext, "MediaView")
                                        && getMediaViewActivity() == context) {
                                    mLgeVideoView.start(true);
                                }
                            }
                            mResumedByService = false;
                            startPlayOnLockScreen();
                        }
                    } else if (mLgeVideoView != null && mPhoneState != null && mPhoneState.getCallState()) {
                        mLgeVideoView.pause();
                    }
                } else if (mLgeVideoView != null && isInMultiWindowMode()) {
                    mLgeVideoView.setIsPlayingBeforeOnPause(false);
                }
                if (VideoPlayerSettings.IS_RESUME_PLAY) {
                    if (mLgeVideoView != null && mLgeVideoView.isPlaying()) {
                        sendBroadcastToLockScreen();
                    }
                }
                mScreenOff = true;
                // sIsLockScreen is a static flag shared through VideoUtil. It is set on screen off
                // and cleared on user present, or on screen on with the keyguard unlocked.
                VideoUtil.sIsLockScreen = true;
                // With auto-rotate off, the requested orientation is released to unspecified while
                // the screen is off.
                if (SensorUtil.getIsAutoRotateOff(mContext)) {
                    MediaView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                VLog.d("MediaView", "SCREEN_OFF state " + "mResumedByService=" + mResumedByService);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                mScreenOff = false;
                VLog.d("MediaView", "ACTION_SCREEN_ON state " + VideoUtil.sIsLockScreen);
                if (!(isInMultiWindowMode())&& !secureUri) {
                    if (isPlayOnLockScreenRunning()) {
                        resetMediaViewRestart();
                        if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) {
                            stopPlayOnLockScreen();
                            if (((mPhoneState != null) && mPhoneState.getCallState())
                                    || bHomeKey || (mLgeVideoView != null && !mLgeVideoView.isPlaying())) {
                                if (mPhoneState != null && mPhoneState.getCallState()) {
                                    mResumedByService = false;
                                }
                            }
                            VLog.d("MediaView", "ACTION_SCREEN_ON state " +
                                    "end, mResumedByService=" + mResumedByService);
                        }
                        if (mLgeVideoView != null) {
                            // Controls are shown only when paused and not touch-locked. Otherwise
                            // they stay hidden.
                            if(!mLgeVideoView.isPlaying() && !mTouchLocked) {
                                mLgeVideoView.showLayout(true, true, true);
                            } else {
                                mLgeVideoView.hideLayout(true, true, true);
                            }
                        }
                    }
                    if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) {
                        VideoUtil.sIsLockScreen = false;
                    }

                    // While playing on the lock screen, the screen is kept on during playback,
                    // except in desktop mode or before a surface holder exists.
                    if (mPlayOnLockScreen && mLgeVideoView != null && mMediaPlayer != null) {
                        if (!VideoUtil.isDesktopModeOn(mContext)) {
                            if (mLgeVideoView.isSetSurfaceHolder()) {
                                mMediaPlayer.setScreenOnWhilePlaying(true);
                            }
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                VLog.d("MediaView", "ACTION_USER_PRESENT " + "mScreenOff=" + mScreenOff);
                // A user-present broadcast that arrives while the screen is still marked off only
                // resizes the video and returns. mScreenOff stays true.
                if(mScreenOff) {
                    mLgeVideoView.setScreenSize(mLgeScreenRatio.getScreenRatioMode());
                    return;
                }
                if (!(isInMultiWindowMode()) &&
                        !secureUri && isPlayOnLockScreenRunning()) {
                    if(!VideoUtil.isTopActivity(mContext, "MediaView")) {
                        if(!VideoUtil.checkTopActivityAndDisplay(mContext)) {
                            VLog.d("MediaView", "skip");
                        } else {
                            VLog.d("MediaView", "pause - Play on lockscreen");
                            mLgeVideoView.pause();
                        }
                    }
                    resetMediaViewRestart();
                    stopPlayOnLockScreen();
                    if (((mPhoneState != null) && mPhoneState.getCallState()) || bHomeKey) {
                        mResumedByService = false;
                    }
                }
                // The flag is read before it is cleared, because the resume check below depends on
                // whether the unlock came from the lock screen.
                final boolean isLockScreen = VideoUtil.sIsLockScreen;
                VideoUtil.sIsLockScreen = false;
                if (mLgeVideoView != null) {
                    mLgeVideoView.setScreenSize(mLgeScreenRatio.getScreenRatioMode());
                }
                mScreenOff = false;
                // Deferred resume work runs here only if the activity is resumed and either resume
                // was postponed or the lock screen was not showing.
                if (isResumed() && ((mPostponeResumeFromLock || !isLockScreen))) {
                    VLog.d("MediaView", "mPostponeResumeFromLock  false" + "->onResume()");
                    // Listeners are registered again and the URI is set again only for a postponed
                    // resume, and the URI only when a surface holder exists.
                    if (mPostponeResumeFromLock && mLgeVideoView != null) {
                        mLgeVideoView.registerAll();
                        if (mLgeVideoView.isSetSurfaceHolder()) {
                            mLgeVideoView.setVideoURI(mVideoUri.getUri());
                        }
                    }
                    mPostponeResumeFromLock = false;
                }
            }
        }
    };
}
