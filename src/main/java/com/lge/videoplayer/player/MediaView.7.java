package com.lge.videoplayer.player;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.display.DisplayManagerHelper;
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
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.appchecker.GalleryAppChecker;
import com.lge.videoplayer.util.appchecker.VRPlayerAppChecker;
import java.lang.ref.WeakReference;

/**
 * Player activity that hosts the video view and its controls. It acts as the callback target for
 * the gesture, action bar, sound, GIF, phone state and mini-view helpers it implements.
 */
public class MediaView extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface, MPPureSurroundInterface,
        GestureInterface, VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface, VMediaSession.IMediaSession,
        LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface, MiniViewChecker.MiniViewStateChange, SoundControlInterface {
    private LGEVideoView mLgeVideoView;
    private GestureManager mGestureManager;
    public VideoUri mVideoUri;
    private LgeScreenShot mLgeScreenShot;
    private MiniViewChecker mMiniViewChecker;
    public SoundContorlUI mSoundControlUI;
    private SoundControlData mSoundControlData;

    private GestureGuidePopup mGestureGuide;

    private boolean mSDCardReceiverInit = false;
    private boolean mLockScreenReceiverInit = false;
    private boolean mImeReceiverInit = false;
    private boolean mSmartCoverInit = false;
    private boolean mCameraReceiverInit = false;
    private LGEMediaControlLayout mMediaControlLayout;

    private int mSelectedOptionItem = 0;

    public boolean mNeedPauseFromMultiWindow = false;

    /**
     * Holds the activity only weakly, so delayed messages still queued after the activity is gone
     * do not keep it alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<MediaView> mMediaView;

        MyHandler(MediaView mediaView) {
            mMediaView = new WeakReference<>(mediaView);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaView mv;
            VLog.i("MediaView", "+++handleMessage : " + msg.what);
            if (mMediaView != null)
                mv = mMediaView.get();
            else
                mv = null;

            // Message 2 is the only one handled; it refreshes the subtitle padding of the control
            // layout.
            switch (msg.what) {
                // update subtitle padding
                case 2:
                    // The activity has already been collected, so the message is dropped.
                    if (mv == null) {
                        VLog.d("MediaView", "mv is null");
                    } else {
                        if (mv != null
                                && mv.mMediaControlLayout != null) {
                            mv.mMediaControlLayout.update_subtitlePadding();
                        }
                    }
                    break;
            }
        }
    }

    private MyHandler mHandler;
    private LgeGifMaker mLgeGifMaker;
    private DisplayManagerHelper mDisplayManagerHelper;

    /**
     * Each receiver is unregistered only when its Init flag is set, because unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered. Clearing the flag
     * makes a second pass skip it.
     */
    @Override
    public void onDestroy() {
        VLog.e("mediaview activity", "onDestroy : " + this);
        audioFocusAbandon();
        mGestureManager = null;
        if (mBrightness != null) {
            mBrightness.setBrightnessOnDestroy();
        }

        if (mLgeVideoView != null) {
            mLgeVideoView.stopPlayback();
        }

        // Count is incremented before the division, so it is never zero. Example: render times of
        // 120 and 80 ms give a total of 200, a count of 2 and an average of 100.
        if (VideoPlayerSettings.IS_LAUNCHSEEP_PRINT) {
            sPerf_testcount++;
            long testtime = sPerf_renderTime - sPerf_startTime;
            sPerf_totalTime = sPerf_totalTime + testtime;
            VLog.e("performance_test", "================================================ ");
            VLog.e("performance_test", "test count = " + sPerf_testcount);
            VLog.e("performance_test", "render time = " + testtime);
            VLog.e("performance_test", "average time = " + (sPerf_totalTime / sPerf_testcount));
            VLog.e("performance_test", "================================================ ");
        }

        finishActivity(103);
        unregisterListenerOnPause();

        mPowerOffReceiver = null;
        mQMemoOverlayReceiver = null;
        mDisplayManager = null;
        mDisplayManagerEx = null;
        mStatusBarReceiver = null;
        mDreamingReceiver = null;
        if (mMiniViewChecker != null)
            mMiniViewChecker.destroy();

        if (mLgeVideoView != null) {
            mLgeVideoView.unregisterAll();
            mLgeVideoView.stopUpdateCurrentPosition();
            mLgeVideoView.onDestroy();
        }
        if (mLockScreenReceiver != null && mLockScreenReceiverInit) {
            unregisterReceiver(mLockScreenReceiver);
            mLockScreenReceiver = null;
            mLockScreenReceiverInit = false;
        }
        if (mSmartCover != null && mSmartCoverInit) {
            mSmartCover
                    .unRegisterCallback(mSmartCoverCallback);
            mSmartCoverInit = false;
        }
        if (mSDCardReceiver != null && mSDCardReceiverInit) {
            unregisterReceiver(mSDCardReceiver);
            mSDCardReceiver = null;
            mSDCardReceiverInit = false;
        }

        if (mImeReceiver != null && mImeReceiverInit) {
            unregisterReceiver(mImeReceiver);
            mImeReceiver = null;
            mImeReceiverInit = false;
        }

        if (mGifNotiReceiver != null && mGifNotiReceiverInit) {
            unregisterReceiver(mGifNotiReceiver);
            mGifNotiReceiver = null;
            mGifNotiReceiverInit = false;
        }

        mPowerManager = null;

        if (mMediaControlLayout != null) {
            mMediaControlLayout.onDestroy();
        }

        if (mLgeScreenShot != null) {
            mLgeScreenShot.screenshotStop();
        }

        if (mCameraReceiver != null && mCameraReceiverInit) {
            unregisterReceiver(mCameraReceiver);
            mCameraReceiver = null;
            mCameraReceiverInit = false;
        }

        dismissPopup();

        LGDrm.deleteConsumeInfo();

        if (mPhoneState != null)
            mPhoneState.listenNone();

        stopPlayOnLockScreen();
        disconnectPlayOnLockScreenService();

        // This check must come before stopGifService(). Once the service is stopped,
        // isServiceRunning would no longer report it and the toast would never show.
        if (mLgeGifMaker != null && mLgeGifMaker.isShowing()
            && VideoUtil.isServiceRunning(mContext, "com.lge.videoplayer.player.service.gifmaker.GifMakerService")) {
            VToast.show(mContext, R.string.cannot_save_gif);
        }
        stopGifService();
        disconnectGifMakerService();

        unregContentObserver();
        unregregRotationSettingChangeObserver();

        // Clears the static reference only if it still points to this instance, so a newer
        // MediaView that registered itself is not wiped out.
        if (MediaView.getMediaViewActivity() == this)
            MediaView.setMediaViewActivity(null);

        VideoLockUtil.setFinishWhilePlayingLockFile(false);
        PlayUtil.recycleAllViews(getWindow().getDecorView());

        System.gc();
        VToast.resetToast();
        if (mDisplayManagerHelper != null) {
            mDisplayManagerHelper.unregisterCoverDisplayEnabledCallback(mCoverDisplayCallback);
        }
        // The superclass teardown runs last, after every listener and service above has been
        // released.
        super.onDestroy();
    }

    public Menu mMenu;

    public void setIsMultiWindow(boolean flag) {
        mMultiWindowModeCall = flag;
    }

    public boolean getIsMultiWindow() {
        return mMultiWindowModeCall;

    }

    private boolean mIs360SoundMode = false;
    /**
     * Does nothing unless 360 sound mode is on. The mode flag is cleared first, so the UI and the
     * Parcel sent with parameter 5100 both carry the off state. When mSoundControlData is null, an
     * empty Parcel is sent. With flag false, only the sound state is reset and the controls are
     * left as they are.
     */
    public void TurnOffSoundControl(boolean flag) {
        if (mIs360SoundMode) {
            mIs360SoundMode = false;
            Parcel dataOut = Parcel.obtain();
            mSoundControlUI.setModeOn(mIs360SoundMode);
            if (mSoundControlData != null) {
                mSoundControlData.setEffectState(mIs360SoundMode);
                mSoundControlData.writeToParcel(dataOut, 0);
            }
            if (mMediaPlayer != null)
                mMediaPlayer.setParameter(5100, dataOut);
            if (flag) {
                if (mGestureManager != null) {
                    mGestureManager.set360Soundstate(mIs360SoundMode);
                }
                if (mMediaControlLayout != null) {
                    // mIs360SoundMode is false at this point, so these calls bring back the
                    // screenshot icon (when the menu allows it), the prev/next, pause and bottom
                    // buttons. They also hide the sound-control pause button and icon.
                    mMediaControlLayout.showScreenShotIcon(!mIs360SoundMode
                            && isVisibleScreenShotMenu());
                    mVideoSpeedCtrl.playSpeedControlShow();
                    mMediaControlLayout.setSoundControlBtnUI(false);
                    mMediaControlLayout.setVisibilityPrevNextButton(!mIs360SoundMode);
                    mMediaControlLayout.setVisibilityPauseButton(!mIs360SoundMode);
                    mMediaControlLayout.showBottomButton(!mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout
                            .showPauseBtnForSoundControl(mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout.setSoundControlModeOn(mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(mIs360SoundMode);

                    // Removes the ImageView children that sit directly under the root layout.
                    int size = ((RelativeLayout) mRootView)
                            .getChildCount();
                    for (int i = 0; i < size; i++) {
                        View v = ((RelativeLayout) mRootView).getChildAt(i);

                        if (v != null) {
                            VLog.d("MediaView", "i : " + i + "child : " + v);
                            if (v instanceof ImageView) {
                                VLog.d("MediaView", "remove i : " + i);
                                ((RelativeLayout) mRootView).removeViewAt(i);
                            }
                        }
                    }
                    if (mSoundControlUI != null)
                        mSoundControlUI.removeUI();
                    this.getActionBar().setDisplayHomeAsUpEnabled(false);
                    setActionBarTitle();
                }
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        VLog.d("MediaView", "isInMultiWindowMode : " + isInMultiWindowMode);
        NotchUtils.setDisplayCutoutMode(this);
        mMultiWindowModeCall = true;

        if (mTouchLocked) {
            touchUnlock();
        }

        Window window = getWindow();
        if(window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.tp, null));
        }

        setDisplaySize();
        SystemUIUtil.setSystemUIShow(isShowing(), getWindow().getDecorView(), isInMultiWindowMode);
        getWindow().setBackgroundDrawable(
                isInMultiWindowMode ? new ColorDrawable(Color.BLACK)
                        : null);
        if (mMediaControlLayout != null) {
            mMediaControlLayout
                    .setVisibilityTouchLockButton(isInMultiWindowMode ? View.GONE : View.VISIBLE);
            mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(
                    IsLGMPGEH() && !isInMultiWindowMode);
        }
        // Reads the activity's current multi-window state rather than the callback argument.
        if (isMultiWindowMode()) {
            TurnOffSoundControl(true);
        }


        if (mGestureGuide != null && mGestureGuide.isPopupDlgShowing()) {
            mGestureGuide.helpDlgDismissAtOnConfiguration();
            mGestureGuide.showGuidePopup();
        }
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
        if (mLgeVideoView != null) {
            Bundle param = new Bundle();
            param.putInt("screen_width", mScreenWidth);
            param.putInt("screen_height", mScreenHeight);
            // Falls back to the stored ratio mode when the screen ratio button has not been
            // created, so the bundle always carries screen_ratio_mode.
            int intScreenRatio = mLgeScreenRatio != null ? mLgeScreenRatio.getScreenRatioMode() :
                    LgeScreenRatio.getScreenRatioMode(mContext);
            param.putInt("screen_ratio_mode", intScreenRatio);
            mLgeVideoView.multiWindowModeChanged(isInMultiWindowMode, param);
        }

        // The callback can arrive while the activity is not resumed. Entering multi-window then
        // resumes playback. Leaving it pauses playback and sets mNeedPauseFromMultiWindow. When
        // resumed and playing, only the last player id is recorded.
        if (!isResumed()) {
            if (isInMultiWindowMode) {
                callResume();
            } else {
                mNeedPauseFromMultiWindow = true;
                callPause();
            }
        } else if (mLgeVideoView != null && mLgeVideoView.isInPlaybackState()) {
            PlayUtil.updateLastPlayerId(mContext, mVideoUri);
        }
        if (mMediaControlLayout != null)
            mMediaControlLayout.showScreenShotIcon(!isInMultiWindowMode
                    && isVisibleScreenShotMenu());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLog.d("MediaView", "newConfig.orientation : " + newConfig.orientation);
        // Nothing is adjusted until the video view exists.
        if (mLgeVideoView == null) return;
        NotchUtils.setDisplayCutoutMode(this);
        setDisplaySize();
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
        Bundle param = new Bundle();
        param.putInt("screen_width", mScreenWidth);
        param.putInt("screen_height", mScreenHeight);
        // Unlike the multi-window path, there is no fallback here, so the bundle may lack
        // screen_ratio_mode.
        if (mLgeScreenRatio != null) {
            param.putInt("screen_ratio_mode", mLgeScreenRatio.getScreenRatioMode());
        }

        mLgeVideoView.configurationChanged(newConfig, isInMultiWindowMode(), param);


        if (mMediaControlLayout != null && mMediaControlLayout.isTouchUnlockBtnShown() &&
                !TalkbackUtil.isTalkbackOn(this)) {
            mMediaControlLayout.showTouchUnlockIcon(false);
        }

        // Padding is updated through MyHandler 500 ms later rather than inline.
        if (mHandler != null) {
            // update subtitle padding
            mHandler.sendEmptyMessageDelayed(2, 500);
        }

        // The guide popup is dismissed and shown again so that it is rebuilt under the new
        // configuration.
        if (mGestureGuide != null && mGestureGuide.isPopupDlgShowing()) {
            mGestureGuide.helpDlgDismissAtOnConfiguration();
            mGestureGuide.showGuidePopup();
        }

        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mMiniViewChecker.onConfigChanged(isLandscape);

        if (mSoundControlUI != null) {
            mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
            mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
            mSoundControlUI.setRealScreen(newConfig.orientation);
        }
    }

    /**
     * The trash-can check comes before the preference. A missing pref, or an unset key, also
     * yields false.
     */
    public boolean getPlayOnLockScreen() {
        // DO NOT ENABLE PlayOnLockScreen for trash can contents.
        if (mVideoUri.isFromTrashCan()) return false;
        return pref != null ? pref.getBoolean("set_play_on_lockscreen", false) : false;
    }

    /**
     * If the surface holder is not set yet, only the XML menu is inflated and no dynamic items are
     * added. Otherwise the menu is cleared and rebuilt on every prepare. In secure mode group 0 is
     * hidden, which covers every item added here.
     */
    public void callPrepareOptionsMenu(Menu menu) {
        if (mMenu == null || mMediaControlLayout == null) {
            return;
        }

        VLog.i("MediaView", "onPrepareOptionsMenu");

        if (!(mLgeVideoView != null && mLgeVideoView.isSetSurfaceHolder())) {
            this.getMenuInflater().inflate(R.menu.menu_mediaview, menu);
            if (mMPActionBar != null) {
                mMPActionBar.setMenu(menu);
                mMPActionBar.refreshActionIcon();
            }
            if (mIsSecureMode) {
                menu.setGroupVisible(0, false);
            }

            return;
        }

        menu.clear();
        mSelectedOptionItem = 0;
        if (mIsWineSmart && SensorUtil.getIsAutoRotateOff(this)) {
            menu.add(0, R.id.mv_rotation, 0, R.string.sp_Rotation_NORMAL);
        }
        if (VRPlayerAppChecker.isSupported(this)) {
            if (mLgeVideoView != null) {
                int videoWidth = mLgeVideoView.getVideoWidth();
                int videoHeight = mLgeVideoView.getVideoHeight();
                // A zero dimension is excluded before the ratio test. For a 2:1 frame such as
                // 3840x1920, the item appears when the URI supports 360 watching. Spherical videos
                // always get it.
                if ((videoWidth != 0 && videoHeight != 0 && videoWidth == 2 * videoHeight
                        && mVideoUri.isSupportWatch360Video(this))
                        || mVideoUri.getIsSphericalVideo(this)) {
                    menu.add(0, 13, 0, R.string.watch_360);
                }
            }
        }

        // Trash-can content gets none of the added items.
        if (!mVideoUri.isFromTrashCan()) {
            // Delete, share, wallpaper, play-on-device and details need a media store id (not -1).
            // They are also withheld when the launching intent asked to finish on completion, came
            // from email, or came from MMS.
            if (VideoUtil.getIdFromUri(mContext, mVideoUri.getUri()) != -1
                    && !getIntent().getBooleanExtra(
                    "android.intent.extra.finishOnCompletion", false)
                    && !("EMAIL".equals(getIntent().getStringExtra(
                    "intentFrom"))) && !getIntent().getBooleanExtra("from_mms",false)) {
                 // Every file action below is suppressed while 360 sound mode is on.
                 if (GalleryAppChecker.isSupported(this) && !mIs360SoundMode) {
                    menu.add(0, 15, 0, R.string.delete);
                }

                if (!mVideoUri.isLockedFileUri() && !mIs360SoundMode
                        && mVideoUri.isSharableDRM()) {
                    menu.add(0, 4, 0, R.string.sp_share_NORMAL);
                }
                if (isSupportWallpaperSetting() && !VideoUtil.isInFreeformMode(this)
                        && !mIs360SoundMode) {
                    menu.add(0, 14, 0,
                            R.string.sp_set_as_live_wallpaper_short);
                }
                if (!mIs360SoundMode && mIsSmartSharePushSupport && !mVideoUri.isDrmContent()
                        && !isScreenSharableCard() && isSmartShareSupportedFile() != 2 ) {
                    menu.add(0, 12, 0, R.string.play_on_other_device);
                }
                menu.add(0, 2, 0, R.string.sp_Details_NORMAL);
            }
            if (!mIs360SoundMode) {
                menu.add(0, 5, 0, R.string.sp_settings_SHORT);
            }
        }

        // Inflated on both paths, so the XML items are always present.
        this.getMenuInflater().inflate(R.menu.menu_mediaview, menu);
        if (mMPActionBar != null) {
            mMPActionBar.setMenu(menu);
            mMPActionBar.refreshActionIcon();
        }
        if (mIsSecureMode) {
            menu.setGroupVisible(0, false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        VLog.i("MediaView", "onPrepareOptionsMenu");
        // Stored before the call because callPrepareOptionsMenu returns at once while mMenu is
        // null.
        mMenu = menu;
        callPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private boolean mMultiWindowModeCall = false;

    private PhoneState mPhoneState;
    private boolean mGifNotiReceiverInit = false;

    /**
     * Static counters, shared by every instance and kept across activity recreation within the
     * process. onDestroy accumulates the render time into them for the average.
     */
    public static long sPerf_renderTime = 0;
    public static int sPerf_testcount = 0;
    public static long sPerf_startTime = 0;
    public static long sPerf_totalTime = 0;

}
