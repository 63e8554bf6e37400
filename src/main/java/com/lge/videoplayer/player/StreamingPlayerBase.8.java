package com.lge.videoplayer.player;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Metadata;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.view.IWindowManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import com.lge.display.DisplayManagerHelper;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubManager;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.gesturectrl.FineTuneGestureCtrl;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.gesturectrl.ZoomGestureCtrl;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class StreamingPlayerBase extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface, MPPureSurroundInterface, GestureInterface,
        StreamingLayout.StreamingLayoutInterface, VMediaSession.IMediaSession {

    protected CloudHubManager mCloudHubManager;

    protected VideoView mSurface = null;

    private Handler mHandler = null;

    protected SubtitleManager mSubtitleManager;

    protected boolean mQuickCoverClosed;

    protected boolean mPlayOnLockScreen;

    protected StreamingLayout mLayout;

    protected Uri mCloudUri;

    protected long mAccountID;

    protected int mSurfaceHeight;

    protected View mDecorView;

    private int m_iTotalTimeMsec = -1;

    protected Uri mUri = null;

    private String m_strPath = null;

    private String m_strMimeType = null;

    public int mCurrentPlayTime = -1;

    int mSeekSecReqested = -100;

    protected MediaPlayerStatusObservable mpStatObsrv = null;

    protected boolean mNavigationBarShow;

    protected GestureManager mGestureManager = null;

    private DisplayManagerHelper mDisplayManagerHelper;

    private boolean mTalkbackOn;

    private int mVideoWidth;

    private int mVideoHeight;

    protected boolean mFlagForActivityDestory = false;

    protected boolean mAlreadyPaused = false;

    protected int mPauseReason = 0;

    private AudioFocusRequest mAudioFocusRequest;

    protected boolean mResumedByService;

    private boolean mIsPOLSKilledByLMK = false;

    private int mRotation = -1;

    public void callStart() {
        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }

        // Playback resumes from onStart only in multi-window mode. It is skipped when the activity
        // is finishing after the destroy flag was set.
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

    protected void getOperatorCode() {
        VLog.d("StreamingPlayer", "getOperatorCode start");
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The network operator string begins with the three-digit country code, for example
            // "310260" gives country "310" and operator "260". A missing telephony service or a
            // string shorter than three characters throws, and both fields then take the fixed
            // defaults.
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

    public void setDisplay(SurfaceHolder holder) {
        VLog.i("StreamingPlayer", "setDisplay() holder : " + holder);
        try {
            if (null != holder) {
                // The surface buffer is fixed to the view's current size before the player is
                // attached. Failures are only logged.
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

    public boolean setDataSource(final String path, final Uri uri, final HashMap<String, String> headers) {
        boolean ret = false;

        // Only accepted while the observer status equals the value reset() writes, so a source can
        // be set once per reset. When path is null and a uri is given, the uri is used. Any
        // failure returns false and leaves the state unchanged.
        if (isInsetDataSourceState()) {
            try {
                if (path == null && uri != null) {
                    mMediaPlayer.setDataSource(mContext, uri);
                } else {
                    mMediaPlayer.setDataSource(path);
                }

                setMediaPlayerState(2001002);
                ret = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public void prepareAsync() {
        if (mMediaPlayer != null) {
            if (mpStatObsrv != null
                    && mpStatObsrv.isPrepareAsyncStatus()) {
                try {
                    mMediaPlayer.prepareAsync();
                    setMediaPlayerState(2001004);
                } catch (IllegalStateException e) {
                    // An illegal state during prepare is reported through the normal error
                    // listener as MEDIA_ERROR_UNKNOWN with extra 0.
                    mPlayerListener_Error.onError(mMediaPlayer,
                            MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    public void start() {
        VLog.d("StreamingPlayer", "");
        if (isInStartState()) {

            // On the lock screen, playback starts only on a service resume or when the stored
            // after-play action is positive. Otherwise start() returns without touching audio
            // focus.
            if (mPlayOnLockScreen && isPlayOnLockScreenRunning() && !mResumedByService
                    && (PlayUtil.getToDoAfterPlay(pref) <= 0)) return;

            // The service-resume flag is consumed once here. The screen is kept on only if the
            // cover is open, the lock-screen player was not killed, and the keyguard is unlocked.
            // The killed flag is cleared on every path that reads it.
            if (mResumedByService) {
                mResumedByService = false;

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

            // Without audio focus the activity finishes instead of playing. The toast reads the
            // call-specific message when a voice or video call is active.
            if (!audioFocusRequest()) {
                int errorMsg = PlayUtil.isCallStatus(mContext)
                        || PlayUtil.isVTCallStatus(mContext) ? R.string.sp_Unable_to_play_videos_during_call_NORMAL
                        : R.string.VideoView_error_title;
                VToast.show(getApplicationContext(), errorMsg);
                finish();
                return;
            }

            mMediaPlayer.start();
            setMediaPlayerState(2001005);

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

    private boolean audioFocusRequest() {
        int ret = mAudioManager.requestAudioFocus(mAudioFocusRequest);
        boolean result = false;

        // Every focus request clears the pause reason, whether or not focus is granted.
        mPauseReason = 0;
        VLog.d("StreamingPlayer", "requestAudioFocus : " + ret);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            result = true;
        }

        if (mpStatObsrv != null
                && mpStatObsrv.isPlayingStatus()) {
            // Any pending message 0 is removed before a new one is sent, so at most one stays
            // queued.
            mMediaplayerHandler.removeMessages(0);
            Message msg = mMediaplayerHandler
                    .obtainMessage(0);
            msg.arg1 = 1;
            mMediaplayerHandler.sendMessage(msg);
        }

        return result;
    }

    private boolean isCoverDisplayEnabled() {
        return mDisplayManagerHelper.getCoverDisplayState() == 3
                && mDisplayManagerHelper.getCoverState() == 0;
    }

    public void pause() {
        VLog.d("StreamingPlayer", "");
        // A pause request while not playing only sets mAlreadyPaused. The subtitle text is cleared
        // in every case.
        if (isInPauseState()) {
            if (isPlaying()) {
                mMediaPlayer.pause();
                updatePlayPauseBtn(true);
                mAlreadyPaused = false;
                setMediaPlayerState(2001006);

                // set subtitle screen updating as off.
                mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
            } else {
                mAlreadyPaused = true;
            }
        }

        mSubtitleManager.getPlaySubtitle().setSubtitleText("", 1);
    }

    private void stop() {
        if (isInGetDurationState()) {
            mMediaPlayer.stop();
            setMediaPlayerState(2001007);
            if (mpStatObsrv != null
                    && mpStatObsrv.isPlayingStatus())
                mMediaplayerHandler.removeMessages(0);
        }
    }

    public int getDuration() {
        // Returns -1 outside the duration state and overwrites the cached total with that -1.
        m_iTotalTimeMsec = isInGetDurationState() ? mMediaPlayer.getDuration() : -1;
        return m_iTotalTimeMsec;
    }

    public int getCurrentPosition() {
        // Returns 0 when the player is not in the playing state.
        return isInPlayingState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec, int mode) {

        // Negative targets are ignored entirely.
        if (msec < 0) {
            VLog.i("StreamingPlayer", "do not call seekTo");
            return;
        }

        // Outside the start state the target is only stored in mCurrentPlayTime and is not applied
        // here. Inside it, the seek happens only when the player's metadata reports seeking as
        // available. Otherwise the request is dropped without a log.
        if (isInStartState()) {
            Metadata data = mMediaPlayer.getMetadata(MediaPlayer.METADATA_UPDATE_ONLY,
                    MediaPlayer.BYPASS_METADATA_FILTER);
            if (data != null) {
                boolean seekAvailable = data.getBoolean(Metadata.SEEK_AVAILABLE);
                if (seekAvailable) {
                    VLog.i("StreamingPlayer", "seekTo : " + msec + " , mode : " + mode);

                    mMediaPlayer.seekTo(msec, mode);
                    // This records the last target actually passed to the player. The field's
                    // initial value of -100 means no seek has been issued yet.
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

    @Override
    public void seekTo(int msec) {
        seekTo(msec, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    private void reset() {
        if (mMediaPlayer != null) {
            if (mpStatObsrv != null && mpStatObsrv.isResetStatus()) {
                mMediaPlayer.reset();
                setMediaPlayerState(2001001);
            }
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            // After release the field is nulled, so every isIn*State check and isPlaying() return
            // false until a new player is set.
            mMediaPlayer.release();
            setMediaPlayerState(2001009);
            mMediaPlayer = null;
        }
    }

    public int getVideoWidth() {
        // The width is read once and then cached. While it is 0 the player is asked again on each
        // call, but only in the playing state.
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

    private boolean isInsetDataSourceState() {
        if (mMediaPlayer != null
                && mpStatObsrv != null
                && mpStatObsrv.getStatus() == 2001001) {
            return true;
        }
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        VLog.d("StreamingPlayer", "onMultiWindowModeChanged, isInMultiWindowMode : "
                + isInMultiWindowMode);

        // The touch-lock button is hidden in multi-window mode below, so an active lock is
        // released first so it cannot stay on with no way to undo it.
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

        if (isShowing()) {
            setVideoControlMenuVisible(true);
        } else {
            setVideoControlMenuVisible(false);
        }

        changeSurfaceSize();

        if (mHandler != null) {
            // The follow-up message is delayed 500 ms after the configuration change.
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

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
        // code 1001, and a missing target activity is only logged.
        if (m_strPath != null) {
            filePathList.add(m_strPath);
            intent.putExtra("path_for_fileshare", filePathList);
        }

        if (cancelled) {
            intent.putExtra("renderer_card_id", "local");
        } else {
            intent.putExtra("no_device", true);
        }

        try {
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            VLog.e("StreamingPlayer", "ActivityNotFoundException");
        }
    }

    private void initMediaPlayerObserver(final GestureManager gestureManager) {
        mpStatObsrv = new MediaPlayerStatusObservable();
        try {
            // Each cast or lookup failure is only logged, so the observer may end up with just the
            // fine-tune observer or none. A new observable replaces any earlier one, discarding
            // its status.
            mpStatObsrv.addObserver(((FineTuneGestureCtrl) gestureManager
                    .getGestureCtrl(65536)));
            if (VideoPlayerSettings.IS_SUPPORT_ZOOM_GESTURE)
                mpStatObsrv.addObserver(((ZoomGestureCtrl) gestureManager
                .getGestureCtrl(262144)));
        } catch (Exception e) {
            VLog.e("StreamingPlayer", e.toString());
        }
    }

    /**
     * Only the two status values written by start() and pause() are forwarded to the media
     * session. A null observer or session throws here and is only logged.
     */
    private void setMediaPlayerState(int status) {
        try {
            mpStatObsrv.setStatus(status);

            if (status == 2001005
                    || status == 2001006) {
                mSession.setPlaybackState(status, mMediaPlayer);
            }
        } catch (Exception e) {
            VLog.e("StreamingPlayer", e.toString());
        }
    }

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

    private void initCloudHub(Uri cloudUri, Uri uri) {
        mCloudUri = cloudUri;
        // A null cloudUri throws here before the account id is read.
        VLog.d("StreamingPlayer", "mCloudUri " + mCloudUri.toString());
        mUri = uri;

        mAccountID = CloudHubUtil.getAccountIdFromUri(mCloudUri);
        VLog.d("StreamingPlayer", "mAccountID is " + mAccountID);
        mCloudHubManager = new CloudHubManager(this, mAccountID);
    }

    public void playNewIntentUri(String path, Uri uri, HashMap<String, String> headers) {
        // The current player is torn down first, and the new source is prepared only if
        // setDataSource accepts it.
        stopVideoPlayback();
        closePlayer();
        destroyPlayer();
        if (setDataSource(path, uri, headers)) {
            prepareAsync();
        }
    }

    public void hideSystemUI() {

        // System UI is never hidden in multi-window mode.
        if (isInMultiWindowMode())
            return;
        SystemUIUtil.setSystemUIShow(false, mDecorView, isInMultiWindowMode());
        update_subtitlePadding();
    }

    public void showSystemUI() {

        // System UI stays hidden while touch is locked, and it is shown only on devices without
        // hard keys.
        if (mTouchLocked) {
            return;
        }

        if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
            SystemUIUtil.setSystemUIShow(true, mDecorView, isInMultiWindowMode());
            update_subtitlePadding();
        }
    }

    // Subtitle bottom padding in portrait, measured from the top of the display.
    private int update_subtitlePaddingPort(int barHeight, int bottomBarHeight,
                                           boolean switch_by_pivot, boolean privateFlag) {
        int surfaceViewHeight = mSurfaceHeight;
        int displayHeight = VideoUtil.getDisplayHeight(this);
        // The surface is centred vertically, so surfaceMargin is the gap above and below it and
        // refinePadding starts at its bottom edge. For example, display 2000 and surface 1000 give
        // margin 500 and padding 1500; with barHeight 100 and bottomBarHeight 450 the else branch
        // gives 1900 - 450 = 1450.
        int surfaceMargin = (displayHeight - surfaceViewHeight) / 2;
        int refinePadding = displayHeight - surfaceMargin;
        int centerPadding = displayHeight - barHeight;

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
            if ((surfaceMargin - barHeight) <= bottomBarHeight) {
                refinePadding = centerPadding - bottomBarHeight;
            }
        }

        // Multi-window takes precedence over the notch adjustment, so only one of the two is ever
        // applied.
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
        int displayHeight = VideoUtil.getDisplayHeight(this);
        int bottomPadding = displayHeight - barHeight;

        int refinePadding;

        if (!privateFlag
                && (isInMultiWindowMode() || !mNavigationBarShow)
                && !mTalkbackOn) {
            // With pivot switching the bar height is subtracted as well. For example, display
            // 1080, barHeight 100 and bottomBarHeight 200 give 780 with the pivot and 880 without
            // it.
            refinePadding = switch_by_pivot ? 0 - barHeight : 0;

            refinePadding = refinePadding + (displayHeight - bottomBarHeight);

        } else {
            // With the same numbers this gives 1080 - 100 - 200 = 780.
            refinePadding = bottomPadding - bottomBarHeight;
        }

        // In multi-window mode the navigation bar height is taken off only while the controller is
        // hidden.
        if (isMultiWindowMode()
                && !isShowing()) {
            refinePadding = refinePadding - VideoUtil.getNavigationBarHeight(mContext);
        }

        return refinePadding;
    }
}
