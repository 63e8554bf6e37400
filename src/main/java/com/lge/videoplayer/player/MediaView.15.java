package com.lge.videoplayer.player;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.subtitle.CommonSubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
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
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.appchecker.VideoStudioAppChecker;
import java.util.Timer;
import java.util.TimerTask;

public class MediaView extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback,
        ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface, MPPureSurroundInterface,
        GestureInterface, VideoSpeedCtrl.SpeedCtrlInterface,
        FineTuneInterface,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface, VMediaSession.IMediaSession,
        LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface, MiniViewChecker.MiniViewStateChange, SoundControlInterface {

    public VideoUri mVideoUri;
    public VideoBundle mVideoBundle;

    private boolean mFfRewKeyRepeating = false;

    private boolean mFullScreenOnlyContent;


    SubtitleManager mSubtitleManager;

    private LgeGifMaker mLgeGifMaker;
    private LgeScreenShot mLgeScreenShot;
    public int mPauseReason = 0;
    private boolean mViewGif = false;
    private boolean mGifNotiRemoved = false;


    private LGEMediaControlLayout mMediaControlLayout;

    private int mContentType = 1002;

    private ProgressBar mLoadingProgressBar;

    private boolean mIsCNASContent;

    private float mPosition_x = 0;
    private boolean mIsDoubleTap = false;
    private final Timer timer = new Timer();
    private TimerTask mTimerTask;

    private LGEVideoView mLgeVideoView;
    private DirectBeam mDirectBeam;
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;
    TextView mTimeTextView;
    private boolean mShowSoundControlBtn;
    public SoundContorlUI mSoundControlUI;
    private boolean mIs360SoundMode = false;

    private IGifMakerService mGifMakerService;
    private void disconnectGifMakerService() {
        VLog.d("MediaView", "disconnectGifMakerService");
        try {
            // Unbinds only while a reference is held. Nulling it afterwards prevents a second
            // unbind, and any exception thrown by unbindService is only printed.
            if (mGifMakerService != null) {
                unbindService(mGifServiceConn);
                mGifMakerService = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void stopGifService() {
        VLog.d("MediaView", "stopGifService");
        // Does nothing when the service is not bound.
        if (mGifMakerService != null) {
            mGifMakerService.stopMakeGif();
        }
    }

    @Override
    public void startEncodingGIF() {
        VLog.d("MediaView", "startEncodingGIF");
        try {
            // Looks up the encoder class at runtime. When it is absent, the dialog is dismissed
            // and the service is never bound.
            Class.forName("com.lge.media.GifEncoder");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mLgeGifMaker.dismissGIFMakingDialog();
            VToast.show(mContext, R.string.cannot_save_gif);
            return;
        }

        connectGifMakerService();
    }

    // start making gif
    public void createGif() {
        mViewGif = false;
        mGifNotiRemoved = false;
        if (mLgeVideoView != null) {
            String videoPath = mVideoUri.getFilePath();
            int duration;
            // Time left to the end of the clip, in milliseconds; it caps the GIF length only when
            // less than one 5-second block remains.
            int remainingTime = mLgeVideoView.getDuration() - mLgeVideoView.getCurrentPosition();
            float playSpeed = mVideoSpeedCtrl.getCurrentPlaySpeed();
            if(mVideoUri.getIsSlowMotion()) {
                // In slow motion each 5-second block is scaled by the play speed: option 1 at
                // speed 0.5 gives (1 + 1) * 5000 * 0.5 = 5000 ms.
                if (remainingTime < (5000.0f * playSpeed)) {
                    duration = remainingTime;
                } else {
                    duration = (int)((mLgeGifMaker.getSelectedGIFOption() + 1) * 5000 * playSpeed);
                }
            } else {
                if (remainingTime < 5000) {
                    duration = remainingTime;
                } else {
                    // Normal playback uses whole 5-second blocks: option 0 gives 5000 ms and
                    // option 2 gives 15000 ms.
                    duration = (mLgeGifMaker.getSelectedGIFOption() + 1) * 5000;
                }
            }

            // mGifMakerService must already be bound here, because it is dereferenced without a
            // null check; the start is the current playback position.
            mGifMakerService.makeGif(videoPath, mLgeVideoView.getCurrentPosition(), duration, mVideoUri.getIsSlowMotion(), playSpeed);
        } else {
            VLog.e("MediaView", "no information for gif");
        }
    }

    @Override
    public void cancelEncodingGIF() {
        VLog.d("MediaView", "cancelEncodingGIF");
        // Playback resumes before the service is cancelled and unbound.
        resumeByOptionMenu();
        if (mGifMakerService != null) {
            mGifMakerService.cancelMakeGif();
        }

        // Clears mGifMakerService, so later stop or cancel calls do nothing.
        disconnectGifMakerService();
    }

    public void viewGif(Uri uri) {
        // The pending view flag is cleared even when uri is null and no viewer is started.
        mViewGif = false;
        if (uri != null) {
            VLog.d("MediaView", "viewGif : " + uri);
            Intent gifViewIntent = new Intent(Intent.ACTION_VIEW);
            gifViewIntent.setDataAndType(uri, "image/gif");
            // The viewer activity gets read access to the GIF uri for this request only.
            gifViewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(gifViewIntent);
        }
    }

    public boolean isGifNotiEnabled() {
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(NOTIFICATION_SERVICE);
        StatusBarNotification[] sbn = notificationManager.getActiveNotifications();

        boolean status = false;
        // A null array counts as no notification. The loop does not stop early, so the result is
        // true if any tag matches.
        if (sbn != null) {
            for (int i = 0; i < sbn.length; i++) {
                if ((sbn[i].getTag() != null) && (sbn[i].getTag().equals("com.lge.videoplayer.intent.action.VIEW_GIF"))) {
                    status = true;
                }
            }
        }
        VLog.d("MediaView", "isGifNotiEnabled = " + status);
        return status;
    }


    public void touchLock(){
        getMPActionBar().setActionBarVisibility(false);
        resetVolBrtGesture();
        // The status bar and navigation icons are disabled only with gestures on and on the
        // default display.
        if (VideoUtil.isGestureOn(mContext) && getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());
        }
        // The rotation icon is hidden in multi-window mode. Otherwise it is shown only while
        // auto-rotate is off.
        if (isInMultiWindowMode()) {
            getMPActionBar().setActionBarIconVisibility(false, R.id.mv_rotation);
        }else {
            if (SensorUtil.getIsAutoRotateOff(mContext)) {
                getMPActionBar().setActionBarIconVisibility(true, R.id.mv_rotation);
            }
        }
        // The lock flag is set only after the UI has been locked down.
        mTouchLocked = true;
        VideoUtil.setLockStatus(getWindow(), true);
    }

    public void touchUnlock(){
        getMPActionBar().setActionBarVisibility(true);
        SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
        SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
        // This second call sets the final state, so full-screen-only content keeps the navigation
        // icons disabled after unlocking.
        SystemUIUtil.setNaviagtionIconEnable(!mFullScreenOnlyContent, getWindow().getDecorView());
        refreshPureSurroundIcon();

        getMPActionBar().setActionBarIconVisibility(
                SensorUtil.getIsAutoRotateOff(mContext),
                R.id.mv_rotation);
        getMPActionBar().getMPRotate().refreshScreenRotate(mIsSecureMode);

        mTouchLocked = false;
        VideoUtil.setLockStatus(getWindow(), false);
    }

    public void requestMakingGif() {
        // Only one GIF job may run at a time, checked by whether the service is already running.
        if (VideoUtil.isServiceRunning(mContext, "com.lge.videoplayer.player.service.gifmaker.GifMakerService")) {
            VToast.show(mContext, R.string.gif_already_used);
        } else {
            // Playback is paused before either dialog is shown.
            pauseByOptionMenu();
            VideoUtil.sPauseState = true;

            SharedPreferences prefs = getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("gif_copyright_popup", false)) {
                showGifCopyrightDialog();
            } else {
                if (mLgeGifMaker != null) {
                    mLgeGifMaker.createGIFMakerMenuDialog(mLgeVideoView, mVideoUri.getIsSlowMotion(), mVideoSpeedCtrl.getCurrentPlaySpeed());
                }
            }
        }
    }

    public void requestEdit() {
        // The pause reason is recorded only when this call actually paused playback.
        if (mLgeVideoView != null && mLgeVideoView.isPlaying()) {
            mLgeVideoView.pause();
            mPauseReason = 2;
        }
        VideoStudioAppChecker.goToApp(this, mVideoUri.getFilePath(), 105);
    }

    public void setLoadingUI(boolean show) {
        VLog.d("MediaView", "show : " + show);
        // The loading indicator applies only to CNAS content; for any other content this call does
        // nothing.
        if (!mIsCNASContent) {
            return;
        }

        if (show) {
            // The view is looked up lazily on first show and cached.
            if (mLoadingProgressBar == null) {
                mLoadingProgressBar = (ProgressBar) mRootView.findViewById(R.id.loading);
            }
            if (mLoadingProgressBar != null
                    && mLoadingProgressBar.getVisibility() != View.VISIBLE) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        }
    }

    private void addUILayout() {
        // The layout is inflated and its controllers are built only once, while
        // mMediaControlLayout is still null. Later calls only refresh the sound icon and the data
        // below.
        if (mMediaControlLayout == null) {
            VLog.d("MediaView", "Controller layout view has added");

            ((RelativeLayout)mRootView).addView(
                    mLayoutInflater.inflate(R.layout.mediaviewui, null));

            mSoundControlUI.initUI();
            if (mSoundControlUI != null) {
                if (mMediaPlayer != null) {
                    mSoundControlUI.setVideoSize(mMediaPlayer.getVideoWidth(),
                                                    mMediaPlayer.getVideoHeight());
                }
                mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
                mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
                mSoundControlUI.setRealScreen(getResources().getConfiguration().orientation);
            }

            if (mRootView != null) {
                // Sorted or bucket launches pass the cursor position and bucket id extras, both
                // defaulting to -1 when absent.
                if (!mVideoUri.getSortOrBucketId()) {
                    mMediaControlLayout = new LGEMediaControlLayout(this, mLgeVideoView, mRootView, mControlInterface);
                } else {
                    mMediaControlLayout = new LGEMediaControlLayout(this, mLgeVideoView, mRootView, mControlInterface,
                            getIntent().getIntExtra("cursor_position", -1),
                            getIntent().getIntExtra("bucketid", -1));
                }
                if (mLgeVideoView != null) {
                    mLgeVideoView.setLgeMediaControlLayout(mMediaControlLayout);
                }
            }

            if (mRootView != null && mDoubleTapSeekLayout == null) {
                mDoubleTapSeekLayout = new LGEDoubleTapSeekLayout(this, mRootView);
            }

            mSubtitleManager.setRootView(mRootView);
            mSubtitleManager.createPlaySubtitle(1);
            mSubtitleManager.getPlaySubtitle().mUpdateSubtitleListener = new CommonSubtitle.OnUpdateSubtitleListener() {

                @Override
                public void updateSubtitle() {
                    // Subtitle updates reach back into the control layout, so this listener needs
                    // mMediaControlLayout set above.
                    mMediaControlLayout.update_subtitlePadding();
                }

                @Override
                public void downloadComplete(int result) {
                }
            };

            mSubtitleManager.createVideoTrack(mMediaPlayer, getIntent(), IsLGMPGEH());

            if (mMediaControlLayout != null) {
                mMediaControlLayout.setVisibilityTouchLockButton(
                        (isInMultiWindowMode()) ? View.GONE: View.VISIBLE);
                if(mShowSoundControlBtn) {
                    if(isInMultiWindowMode())
                        mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(false);
                    else
                        mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(true);

                }
                else {
                    mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(false);
                }

                mMediaControlLayout.setVideoBundle(mVideoBundle);
            }

            mSubtitleSyncControl = new SubtitleSyncControl(this, mRootView, mSubtitleManager.getPlaySubtitle());
            mSubtitleSyncControl.mControlListener = new SubtitleSyncControl.SubtitleSyncControlListener() {
                @Override
                public void controlHide() {
                    setIsAutoPlayScenarioExceptionCase(true, 100);
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, false, false);
                        mLgeVideoView.hideLayout(true, true, true);
                    }
                }

                @Override
                public void controlShow() {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                    }
                }};
            // A sync value passed in the intent takes precedence over the stored comparison, which
            // also needs a non-null uri.
            if (getIntent().hasExtra("currentSyncTimeVal")) {
                mSubtitleSyncControl.setSubtitleSyncTimeVal(getIntent().getFloatExtra("currentSyncTimeVal", 0.0f));
            } else if (mVideoUri.getUri() != null) {
                mSubtitleManager.compareSync(mVideoUri, mSubtitleSyncControl);
            }

            if (getIntent().hasExtra("external_subtitle_selected")
                    || mVideoUri.restoreRecentSubtitle()) {
                // When the extra is absent and only a recent subtitle is restored, external
                // selection defaults to true.
                mSubtitleManager.setExternalSubtitleSelected(getIntent().getBooleanExtra(
                        "external_subtitle_selected", true));
            }

            if (mSubtitleManager != null) {
                // The subtitle-setting flag is used once and cleared right after.
                if (mSubtitleManager.getSubtitleSetting()) {
                    mSubtitleManager.setSubtitleSetting(false);
                    mSubtitleManager.setPreferSubtitle();
                } else if (mSubtitleManager.getPlaySubtitle() != null) {
                    mSubtitleManager.getPlaySubtitle().setPreferSubtitle();
                }
                if (mSubtitleManager.getPlaySubtitle() != null) {
                    mSubtitleManager.getPlaySubtitle().setSubtitleShow(true);
                }
            }
        } else {
            VLog.d("MediaView", "Already layout view has added");
            // On later calls the sound icon depends on IsLGMPGEH() and not being in multi-window
            // mode, not on mShowSoundControlBtn.
            if (mMediaControlLayout.mMediaViewLayout != null)
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(
                        IsLGMPGEH() && !isInMultiWindowMode());
        }

        if (mMediaControlLayout != null) {
            // Content data is rebuilt on every call, including when the layout already exists.
            Bundle uiBundle = new Bundle();
            uiBundle.putInt("content_type", mContentType);
            uiBundle.putBoolean("support_screen_shot",
                    (!mIs360SoundMode && isVisibleScreenShotMenu()
                            && LgeScreenShot.getScreenShotPref(mContext)));
            uiBundle.putBoolean("support_gif", isSupportGIFMaker());
            uiBundle.putBoolean("support_edit", isSupportEdit());
            uiBundle.putBoolean("triple_effect", mVideoUri.isTripleShot());
            mMediaControlLayout.setContentData(uiBundle);
        }

        // An existing screenshot helper is kept and only given the current player.
        if (mLgeScreenShot == null) {
            mLgeScreenShot = new LgeScreenShot(mContext, mMediaPlayer, mRootView);
        } else {
            mLgeScreenShot.setMediaPlayer(mMediaPlayer);
        }

        mTimeTextView = (TextView)mRootView.findViewById(R.id.finetune_msg);
        if (mTimeTextView != null) {
            mTimeTextView.setTypeface(VideoUtil.getTypeface(mContext));
        }
    }

    public void setDirctBeamUri(Uri uri) {
        if (mDirectBeam != null) {
            mDirectBeam.setUri(uri);
        }
    }

    public boolean isShowingDialog() {
        if ((mLgeGifMaker != null && mLgeGifMaker.isShowing()) ||
                (mLgeVideoView != null && mLgeVideoView.errorDlg != null && mLgeVideoView.errorDlg.isShowing()) ) {
            return true;
        }
        return false;
    }

    private void sendDelayMessage(int what, int delay) {
        Message msg = timeoutHandler.obtainMessage(what);

        VLog.d("MediaView", "sendDelayMessage : " + what);
        timeoutHandler.sendMessageDelayed(msg, delay);
    }

    private void removeMessage(int what) {
        VLog.d("MediaView", "removeMessage : " + what);
        // Removes every pending message with this code, not only the latest.
        timeoutHandler.removeMessages(what);
    }

    private boolean checkTouchArea(float x, float y, int playState){
        // The screen is split into thirds, so a width of 1080 gives rewind for x in 0..360 and
        // fast-forward for x in 720..1080.
        if ((x >= 0) && (x <= mScreenWidth/3)) {
            VLog.d("MediaView", "REW");
            VideoUtil.sFFRewinding = true;
            mFfRewKeyRepeating = true;
            if (!isCNASContent() &&  mLgeVideoView != null && mLgeVideoView.isPlaying()){
                // Only playState 1 pauses playback during the seek, and CNAS content is never
                // paused here.
                if(playState == 1){
                    VLog.d("MediaView","mFfwdListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
            }
            mIsDoubleTap = true;
            mMediaControlLayout.onFFRewind(false, 10);
            if(!mDoubleTapSeekLayout.isShowDoubleTapLayout())
                mDoubleTapSeekLayout.showDoubleTapLayout(false, mScreenWidth, mScreenHeight);
            // At position 0 the rewind text is shown with state 2 instead of playState.
            if(mLgeVideoView.getCurrentPosition() == 0) {
                mDoubleTapSeekLayout.updateSeekTextView(false, 2);
            } else {
                mDoubleTapSeekLayout.updateSeekTextView(false, playState);
            }
            return true;
        }

        if ((x >= mScreenWidth*2/3) && (x <= mScreenWidth)) {
            VLog.d("MediaView", "FF");
            VideoUtil.sFFRewinding = true;
            mFfRewKeyRepeating = true;
            if (!isCNASContent() && mLgeVideoView != null && mLgeVideoView.isPlaying()){
                if(playState == 1){
                    VLog.d("MediaView","mFfwdListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
            }
            mIsDoubleTap = true;
            mMediaControlLayout.onFFRewind(true, 10);
            if (!mDoubleTapSeekLayout.isShowDoubleTapLayout())
                mDoubleTapSeekLayout.showDoubleTapLayout(true, mScreenWidth, mScreenHeight);
            mDoubleTapSeekLayout.updateSeekTextView(true, playState);
            return true;
        }

        // A tap in the middle third is still reported as handled.
        VLog.e("MediaView", "Not area");
        return true;

    }
    private boolean checkTouchPosition(float x, float y) {
        // True only when this touch and the stored mPosition_x fall in the same outer third. Any
        // touch in the middle third gives false.
        if (((x >= 0) && (x <= mScreenWidth/3)) &&
            ((mPosition_x >= 0) && (mPosition_x <= mScreenWidth/3))){
            return true;
        }

        if (((x >= mScreenWidth*2/3) && (x <= mScreenWidth)) &&
           ((mPosition_x >= mScreenWidth*2/3) && (mPosition_x <= mScreenWidth))){
            return true;
        }
        return false;
    }
    public TimerTask timerTastkMaker(){
        TimerTask timerTask = new TimerTask(){
         @Override
         public void run() {
             // The timer thread only posts message 3 with no delay, so the work itself runs on the
             // handler's thread.
             sendDelayMessage(3, 0);
         }
        };
        return timerTask;
    }
    private void longPressOperation(){
        if(timer != null){
            // The first run is after 400 ms and then every 400 ms. Timer.schedule throws if this
            // task was already scheduled or cancelled, so mTimerTask must be a new task from
            // timerTastkMaker.
            timer.schedule(mTimerTask, 400L, 400L);
        }
    }
}
