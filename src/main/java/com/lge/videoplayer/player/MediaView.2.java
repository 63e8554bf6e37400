package com.lge.videoplayer.player;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

/**
 * Playback activity that wires the video view, controller, gestures, subtitles, bundles and the
 * 360 sound control together through the listener interfaces it implements.
 */
public class MediaView extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface,
        GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface, MPPureSurroundInterface,
        GestureInterface,
        VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface, TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        VMediaSession.IMediaSession, LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface, PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener, ZoomTouchBehavior.ZoomStateChangeInterface, MiniViewChecker.MiniViewStateChange, SoundControlInterface {
    private LGEVideoView mLgeVideoView;
    private GestureManager mGestureManager;

    public AbbaListManager mAbbaList;

    private boolean bPauseByOptionMenu = false;
    private boolean mCheckPlaying = true;

    /**
     * True only while onRepeat has fired for the current ffwd or rew press.
     */
    private boolean mFfRewKeyRepeating = false;

    private LGEMediaControlLayout mMediaControlLayout;
    /**
     * -1 until a rotation has been stored.
     */
    private int mRotation = -1;

    private LgeScreenShot mLgeScreenShot;

    private boolean mIs360SoundMode = false;

    public boolean mIsPausedbyInitialGuide = false;

    private boolean mIsCNASContent = false;
    public boolean IsCleanViewSoundControl = false;
    public SoundContorlUI mSoundControlUI;
    private SoundControlData mSoundControlData;

    SubtitleManager mSubtitleManager;
    public VideoBundle mVideoBundle;
    public VideoUri mVideoUri;

    /**
     * Controller callbacks for the repeat keys and icon taps. Every handler except
     * onUpdateSubtitle uses mMediaControlLayout or mLgeVideoView without a null check, so both
     * must be set before the controller can call in.
     */
    private ControllerLayout.ControlLayoutInterface mControlInterface = new ControllerLayout.ControlLayoutInterface() {

        @Override
        public void onUpdateSubtitle() {
            if (mMediaControlLayout != null)
                mMediaControlLayout.update_subtitlePadding();
        }

        @Override
        public void onRequestAudioFocus() {
            // Focus is requested only when playback is running and muted.
            if (mLgeVideoView.isPlaying() && isMuted) {
                audioFocusRequest();
            }
        }

        @Override
        public void onRepeatKeyDown(int id) {
            switch (id) {
            case R.id.ffwd:
            case R.id.rew:
                // Captured before onRepeat can pause playback, so this records the state the user
                // had before seeking started.
                mCheckPlaying = mLgeVideoView.isPlaying();
                VideoUtil.sFFRewinding = true;
                mMediaControlLayout.onFFRewindKeyDown(mIsCNASContent);
                break;
            }
        }

        @Override
        public void onRepeatKeyUp(int id) {
            switch (id) {
            case R.id.ffwd:
                // A false flag means onRepeat never fired, so the press was a tap and is treated
                // as a skip to the next item; a held key only seeked and falls through to the
                // analytics below.
                if (!mFfRewKeyRepeating) {
                    if (mVideoBundle != null && mVideoBundle.isVideoBundle()
                            && mVideoBundle.hasNextBundleItem()) {
                        if (mVideoUri != null) {
                            mVideoUri.setSubtitlePath(null);
                        }
                        mVideoBundle.playNextBundleProc(false);
                    } else if (mMediaControlLayout.getCursor() == null && !mAbbaList.hasList()) {

                        mVideoUri.setBookmark(mContext,0); // clear bookmark
                        setMediaViewOnlyResume(false);
                        resetMediaViewRestart();
                        setIsBookmarkScenarioExceptionCase(false, -1, -1);
                        mLgeVideoView.playUri(mVideoUri.getUri());
                    } else {
                        playNext();
                    }
                }
                if (mFfRewKeyRepeating) {
                    MltUtil.sendIntent(mContext,"Video_FF");
                }
                VideoUtil.sFFRewinding = false;
                // Cleared on every key up so the next press starts out counted as a tap, not a
                // hold.
                mFfRewKeyRepeating = false;
                mMediaControlLayout.onFFRewindKeyUp(mIsCNASContent);

                if (mVideoUri != null) {
                    setDirctBeamUri(mVideoUri.getUri());
                }
                break;

            case R.id.rew:
                if (!mFfRewKeyRepeating) {
                    if (mVideoBundle != null && mVideoBundle.isVideoBundle()
                            && mVideoBundle.hasPreviousBundleItem()) {
                        if (mVideoUri != null) {
                            mVideoUri.setSubtitlePath(null);
                        }
                        mVideoBundle.playPreviousBundleProc();

                    } else if (mMediaControlLayout.getCursor() == null && !mAbbaList.hasList()) {
                        mVideoUri.setBookmark(mContext,0); // clear bookmark
                        setMediaViewOnlyResume(false);
                        resetMediaViewRestart();
                        setIsBookmarkScenarioExceptionCase(false, -1, -1);

                        mLgeVideoView.playUri(mVideoUri.getUri());
                    } else {
                        // Unlike the ffwd path, stepping back runs the previous-item setup inline:
                        // subtitle and closed caption state are reset before playPrev, then the
                        // controller is brought back to its video layout.
                        if (mVideoUri != null) {
                            mVideoUri.setSubtitlePath(null);
                        }
                        mSubtitleManager.initTrackInfo();
                        mSubtitleManager.getPlaySubtitle().initFCC();
                        mMediaControlLayout.playPrev();
                        bPauseByOptionMenu = false;
                        mMediaControlLayout.setVisibleAudioOnlyLayout(View.INVISIBLE);
                        mMediaControlLayout.setVideoBundleIndex();
                        mMediaControlLayout.mMediaViewLayout.showHDR10Icon(false);
                       mMediaControlLayout.mMediaViewLayout.setControllerBackgroundColor(false);
                        if (mVideoUri != null) {
                            String fileName = mVideoUri.getFilePath();
                            if (fileName != null) {
                                // The extension is the text after the last dot, e.g. "clip.mp4"
                                // gives "mp4" and "a.tar.gz" gives "gz"; a name with no dot sends
                                // nothing.
                                int index = fileName.lastIndexOf(".");
                                if (index != -1) {
                                    String extension = fileName
                                            .substring(index + 1);
                                    MltUtil.sendIntent(mContext,"Video_extension",extension);
                                }
                            }
                        }
                        MltUtil.sendIntent(mContext,"Video_Prev");
                    }
                }

                if (mFfRewKeyRepeating) {
                    MltUtil.sendIntent(mContext,"Video_Rew");
                }
                VideoUtil.sFFRewinding = false;
                mFfRewKeyRepeating = false;
                mMediaControlLayout.onFFRewindKeyUp(mIsCNASContent);
                if (mVideoUri != null) {
                    setDirctBeamUri(mVideoUri.getUri());
                }
                break;
            }
        }

        @Override
        public void onRepeat(int id, long duration, int repeatCount) {
            switch (id) {
            case R.id.ffwd:
                VideoUtil.sFFRewinding = true;
                mFfRewKeyRepeating = true;

                VLog.d("MediaView", "mFfwdListener onRepeat repcnt = "
                        + repeatCount);
                if (!isCNASContent() && mLgeVideoView != null
                        && mLgeVideoView.isPlaying() && repeatCount == 1) {
                    VLog.d("MediaView", "mFfwdListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
                mMediaControlLayout.onFFRewind(true, repeatCount);
                break;
            case R.id.rew:
                VideoUtil.sFFRewinding = true;
                mFfRewKeyRepeating = true;

                VLog.d("MediaView", "mRewListener onRepeat repcnt="
                        + repeatCount);
                if (!isCNASContent() && mLgeVideoView != null
                        && mLgeVideoView.isPlaying() && repeatCount == 1) {
                    VLog.d("MediaView", "mRewListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
                mMediaControlLayout.onFFRewind(false, repeatCount);
                break;
            }
        }

        @Override
        public void onRepeatKeyCancel(int id) {
        }

        @Override
        public void onClickIcon(int iconId) {
            switch (iconId) {
            case R.id.edit:
                // Set before requestEdit so a second quick tap does not start another edit.
                mMediaControlLayout.mMediaViewLayout.setPreventDoubleTouchForEditButton();
                requestEdit();
                break;
            case R.id.touchlock:
                touchLock();
                MltUtil.sendIntent(mContext,"Video_TouchLock");

                break;
            case R.id.touchUnlock:
                touchUnlock();
                break;
            case R.id.gif:
                requestMakingGif();
                break;
            case R.id.PlaySpeedPlusImgBtn:
                // true asks for the next faster speed, false in the minus case below for the next
                // slower one.
                mVideoSpeedCtrl
                .setPlayBackSpeedInterface(mVideoSpeedCtrl
                        .getSpeedToChange(true));
                break;
            case R.id.PlaySpeedMinusImgBtn:
                mVideoSpeedCtrl
                .setPlayBackSpeedInterface(mVideoSpeedCtrl
                        .getSpeedToChange(false));
                break;
            case R.id.btn_screenshot:

                MltUtil.sendIntent(mContext,"Video_ScreenShot");

                if (mMediaPlayer != null) {
                    // Receives the view's x and y on screen from getLocationOnScreen.
                    int[] location = new int[2];
                    mLgeVideoView.getLocationOnScreen(location);
                    // On a secondary display the rotation comes from the default display;
                    // otherwise the stored mRotation is used.
                    if (getDisplay().getDisplayId() != Display.DEFAULT_DISPLAY) {
                        VLog.d("MediaView", "getRotation = "+getWindowManager().getDefaultDisplay().getRotation());
                        mLgeScreenShot.screenshotStart(
                                mMediaPlayer.getCurrentPosition(),
                                getWindowManager().getDefaultDisplay().getRotation(),
                                location,
                                getSurfaceWidth(),
                                getSurfaceHeight());
                    } else{
                        mLgeScreenShot.screenshotStart(
                                mMediaPlayer.getCurrentPosition(),
                                mRotation,
                                location,
                                getSurfaceWidth(),
                                getSurfaceHeight());
                    }
                    VLog.d("LGEScreenShot", "location[0] : " + location[0] + " , location[1]  " + location[1]);
                }
                break;
            case R.id.screen_ratio:
                mLgeScreenRatio.updateMode();
                MltUtil.sendIntent(mContext,"Video_Ratio",mLgeScreenRatio.getScreenRatioMode());
                break;
            case R.id.soundControl_container:
                // Toggles the mode; the value sent for analytics is 0 when the mode turns on and 1
                // when it turns off.
                mIs360SoundMode = (mIs360SoundMode == true) ? false : true;

                MltUtil.sendIntent(mContext,"360Sound_Control", mIs360SoundMode ? 0 : 1);

                mGestureManager.set360Soundstate(mIs360SoundMode);
                // The preference defaults to false, so the guide opens the first time the mode is
                // turned on, until the preference is set to true.
                boolean SoundControlGuaidPopupState=mContext.getSharedPreferences(
                        "com.lge.videoplayer_preferences", Context.MODE_PRIVATE).getBoolean(
                        "360_sound_control_popup", false);
                VLog.d("MediaView", "mIs360SoundMode : "+mIs360SoundMode);
                mMediaControlLayout.setVisibilityPrevNextButton(!mIs360SoundMode);
                VLog.d("MediaView", "guaidpopupstate : "+SoundControlGuaidPopupState);
                if (mMediaControlLayout != null) {

                    Parcel p = Parcel.obtain();

                    // Zoom is undone before the sound control effect is switched.
                    if(mLgeVideoView != null && (mGestureManager.getIsZoomed())){
                        mLgeVideoView.restoreZoom();
                    }

                    mSoundControlUI.setModeOn(mIs360SoundMode);
                    mSoundControlData.setEffectState(mIs360SoundMode);
                    mSoundControlData.writeToParcel(p, 0);
                    mMediaPlayer.setParameter(5100, p);

                    if (mIs360SoundMode && !SoundControlGuaidPopupState) {
                        Intent intent = new Intent(MediaView.this, InitialGuideAcitivty.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                        // Only set when playback was running while the guide opened.
                        if (mLgeVideoView.isPlaying()) {
                            mIsPausedbyInitialGuide = true;
                        }
                    } else {
                        final int Childnum = ((RelativeLayout)(mRootView)).getChildCount();

                        for (int i = 0; i < Childnum; i++) {
                            View childView = ((RelativeLayout)(mRootView)).getChildAt(i);
                            if (childView != null) {
                                VLog.d("MediaView", "i : " +i+"child : "+ childView);

                                if (childView instanceof ImageView) {
                                    VLog.d("MediaView", "remove i : " +i);
                                    ((RelativeLayout)(mRootView)).removeViewAt(i);
                                }
                            }
                        }
                        mSoundControlUI.removeUI();
                    }

                    mMediaControlLayout.showScreenShotIcon(!mIs360SoundMode && isVisibleScreenShotMenu());

                    mMediaControlLayout.setVisibilityPrevNextButton(!mIs360SoundMode);
                    mMediaControlLayout.setVisibilityPauseButton(!mIs360SoundMode);
                    mMediaControlLayout.showBottomButton(!mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout.showPauseBtnForSoundControl(mIs360SoundMode);

                    mMediaControlLayout.mMediaViewLayout.setSoundControlModeOn(mIs360SoundMode);

                    mMediaControlLayout.setSoundControlBtnUI(mIs360SoundMode);

                    mMediaControlLayout.mMediaViewLayout
                    .showSoundControlIcon(!mIs360SoundMode);
                    // Entering the mode hides the speed control and layout and shows the surround
                    // title; leaving it restores the speed control and the normal title.
                    if (mIs360SoundMode) {
                        mVideoSpeedCtrl.playSpeedControlHide();
                        getActionBar().setDisplayHomeAsUpEnabled(true);
                        mMPActionBar.setActionBarTitle(mContext.getString(R.string.sp_3d_surrond));
                        mLgeVideoView.hideLayout(true, true, true);
                        IsCleanViewSoundControl = true;

                        // Sizes are handed over before CreateSoundContorlUI builds the UI from
                        // them.
                        if (mSoundControlUI != null) {
                            mSoundControlUI.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                            mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
                            mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
                            mSoundControlUI.setRealScreen(getResources().getConfiguration().orientation);
                        }

                        // The UI is centred on the screen, e.g. a 1080x1920 screen gives 540, 960.
                        Parcel u = mSoundControlUI.CreateSoundContorlUI(mRootView, mScreenWidth/2, mScreenHeight/2);

                        if(mLgeVideoView != null){
                            mLgeVideoView.setLayer1(false);
                        }
                        mMediaPlayer.setParameter(5101, u);
                    } else {
                        mVideoSpeedCtrl.playSpeedControlShow();
                        getActionBar().setDisplayHomeAsUpEnabled(false);
                        setActionBarTitle();
                    }

                }
                break;
            default:
                break;
            }

        }
    };

}
