package com.lge.videoplayer.player;
import android.media.AudioManager;
import android.media.Cea708CaptionRenderer;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.WebVttRenderer;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.VideoView;
import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubManager;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;
import java.util.HashMap;

/**
 * Streaming playback screen. It owns the MediaPlayerEx lifecycle, the buffering and preparing
 * dialogs, the seek and end-of-file handling, and the auto-hiding control panel, all drawn through
 * StreamingLayout.
 */
public class StreamingPlayerBase extends PlayerActivity
        implements LgePlayerInterface, MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface,
                MPPureSurroundInterface, GestureInterface, StreamingLayout.StreamingLayoutInterface,
                VMediaSession.IMediaSession {

    protected StreamingLayout mLayout;
    protected View mDecorView;

    protected View mUIRoot = null;

    protected int mSelectedPosition;

    protected VideoView mSurface = null;
    protected SurfaceHolder mSurfHolder = null;

    private Handler mHandler = null;

    private int m_iWidth = 0;
    private int m_iHeight = 0;
    protected int m_isLiveStreaming = -1;
    private int m_iTotalTimeMsec = -1;
    private int m_iTotalTimeSec = 0;
    private int m_iDownloadTimeSec = 0;
    private int m_iCurrTimeMsec = 0;
    private int m_iLastDrawTimeMsec = -1;
    private int m_iTargetTimeMsec = 0;

    protected Uri mUri = null;
    private String m_strPath = null;
    /** launch mode */
    protected int m_iLaunchMode = 0;
    /** stored current play time */
    public int mCurrentPlayTime = -1; // msec

    protected boolean misPressed = false;
    /** from DSDR */
    private boolean mIsFromDSDR = false;
    /** normal view */
    private boolean mNormalViewState = false;

    private int mStreamingType = 0;
    /** flag of checking seeking */
    protected boolean mIsSeeking = false;
    /** HTTP Header Info */
    protected HashMap<String, String> mHeaders = null;

    protected VideoControlAdap mVideoControl = null;
    protected MediaPlayerStatusObservable mpStatObsrv = null;

    private int mGestActResult = 0;
    private int mMenuStatus;

    protected int mSurfaceWidth;
    protected int mSurfaceHeight;


    protected CloudHubManager mCloudHubManager;
    protected Uri mCloudUri;
    protected SubtitleManager mSubtitleManager;

    public SubtitleController mSubtitleController;

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        VLog.i("StreamingPlayer", "onOptionsMenuClosed");
        resetTimeOutControlPanel();
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VLog.i("StreamingPlayer", "onOptionsItemSelected");
        // Rotation keeps the UI visible. Every other item hides it before acting.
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

            case 5:
                settingsOptionItemSelected();
                break;

            case 10:
                if (mCloudHubManager != null) {
                    int currentPlayTime = getCurrentPosition();
                    // Sharing happens only when at least 3000 ms remain. For example, with 10000
                    // ms total and the position at 8000, nothing is shared.
                    if ((this.getDuration() - currentPlayTime) >= 3000) {
                        mCloudHubManager.shareContent(mCloudUri, 2);
                    }
                }
                break;
            case 11:
                if (mCloudHubManager != null) {
                    int currentPlayTime = getCurrentPosition();
                    if ((this.getDuration() - currentPlayTime) >= 3000) {
                        mCloudHubManager.shareContent(mCloudUri, 1);
                    }
                }
                break;
            case 12:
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

    protected void createPlayer() {
        VLog.i("StreamingPlayer");
        try {
            // An existing player is reused, but the subtitle controller and its renderers are
            // created again on every call.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayerEx();
                setMediaPlayerState(2001001);
                VLog.i("StreamingPlayer", "Player is created");
            }

            // instantiate subtitle controller
            mSubtitleController = new SubtitleController(mContext.getApplicationContext(),
                    mMediaPlayer.getMediaTimeProvider(), mMediaPlayer);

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
            if (!VideoUtil.isDesktopModeOn(mContext)) {
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
            try {
                // Catching NoClassDefFoundError means a device without this listener type only
                // logs. The remaining setup in this block still runs.
                mMediaPlayer.setOnBufferingProgressListener(new MediaPlayerEx.OnBufferingProgressListener() {
                    @Override
                    public void onBufferingProgress(MediaPlayer mp, int percent) {
                        VLog.d("StreamingPlayer", "onBufferingProgress() : " + percent + ", mCurrentPlayTime = " + mCurrentPlayTime);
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

        // This is registered outside the try block, so an exception in an earlier setup step does
        // not skip it.
        mMediaPlayer.setOnVideoSizeZeroListener(new MediaPlayerEx.OnVideoSizeZeroListener() {
            @Override
            public void onVideoSizeZero(MediaPlayer mp) {
                VLog.d("StreamingPlayer", "onVideoSizeZero");
                mLayout.setOnlyAudioBGView(true, null);
                if (mSurface != null) {
                    // Audio-only streams move the video surface far off screen instead of hiding
                    // it. Setting mStreamingType to 2 also means the mStreamingType == 1 check in
                    // openPlayer no longer applies.
                    mSurface.setX(10000);
                    mSurface.setY(10000);
                }
                mStreamingType = 2;
            }
        });
    }

    public void destroyPlayer() {
        VLog.i("StreamingPlayer", "Player is destroyed");
        // cancel timer message
        stopPlaybackProgressUpdate();

        // Nulling the player after release lets the next createPlayer build a new one.
        release();
        mMediaPlayer = null;
    }

    /**
     * This restores the same initial values as the field declarations, so a reopened stream starts
     * from an unknown duration and no draws.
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


    @Override
    public void openPlayer() {
        try {
            VLog.i("StreamingPlayer", "Player is opened");
            dismissBufferingDialog();

            cleanPlayerParam();

            VLog.p("StreamingPlayer", "openPlayer() : m_strPath = " + m_strPath);

            showPreparingDialog();

            if (setDataSource(m_strPath, mUri, mHeaders)) {
                // The display is attached only for type 1 or when the surface is already valid.
                // Otherwise preparation starts without a display.
                if (mStreamingType == 1
                        || mSurfHolder.getSurface().isValid()) {
                    setDisplay(mSurfHolder);
                }

                prepareAsync();
            }
            // The control adapter is created even when setDataSource fails.
            mVideoControl = new VideoControlAdap(this);

            mDecorView.setOnSystemUiVisibilityChangeListener(mSystemUIListener);
            SystemUIUtil.setSystemUILayoutEnable(false, mDecorView);

            hideSystemUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closePlayer() {
        VLog.i("StreamingPlayer", "Player is closed");
        stopPlaybackProgressUpdate();
        cleanPlayerParam();
    }

    public void startVideoPlayback() {
        VLog.i("StreamingPlayer", "startVideoPlayback()");
        try {
            startPlaybackProgressUpdate();
            changeSurfaceSize();
            mSubtitleManager.getPlaySubtitle().setHoldPaint(true);

            // The DSDR flag is consumed by a single start.
            if (mIsFromDSDR) {
                start();
                mIsFromDSDR = false;
            } else {
                VLog.i("StreamingPlayer", "[startVideoPlayback]cur ResumePlay time  is "
                        + mCurrentPlayTime);
                start();
                // The buffering dialog is closed here only when there is no resume time, or when
                // the live flag is not 0.
                if (((mCurrentPlayTime <= 0) || (m_isLiveStreaming != 0)) && mLayout.isShowingBufferingDialog()) {
                    dismissBufferingDialog();
                }
                // The play/pause button is updated only for live flag 0 or 1. The cleared value -1
                // skips it.
                if ((m_isLiveStreaming == 0)
                        || (m_isLiveStreaming == 1)) {
                    mLayout.updatePlayPauseBtn(true, false);
                }
            }

            mSubtitleManager.getPlaySubtitle()
                    .init(mMediaPlayer, getSubtitleSyncTimeVal());
            // Subtitles are started only after the player reports it is in start state.
            if (isInStartState()) {
                mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();
                mSubtitleManager.getPlaySubtitle().start();
            }
        } catch (IllegalStateException e) {
            VLog.e("StreamingPlayer", "Play Failed! Illegal state");
        }
    }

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

    private void doPauseResume() {
        if (mMediaPlayer != null) {
            if ((m_isLiveStreaming == 0)
                    || (m_isLiveStreaming == 1)) {
                if (isPlaying()) {
                    VLog.i("StreamingPlayer", "paused time  is " + getCurrentPosition());
                    pause();
                    if (mSubtitleManager.getPlaySubtitle() != null) {
                        // A single space blanks the on-screen subtitle while paused.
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
        // The button is refreshed even when no player exists.
        updatePlayPauseBtn(true);
    }

    private void seekVideoPlayback() {
        // -1 means the duration is not known yet. cleanPlayerParam sets it, and
        // drawPlaybackProgressBar replaces it with getDuration().
        if (m_iTotalTimeMsec == -1) {
            VLog.d("StreamingPlayer", "m_iTotalTimeMsec is -1, return.");
            return;
        }

        // Anything within the last 1000 ms counts as end of file. With a 60000 ms total, a target
        // of 59000 or later takes this branch instead of seeking.
        if (m_iTargetTimeMsec >= (m_iTotalTimeMsec - 1000)) {
            // playback has reached end of file
            if (mSelectedPosition != -1) {
                mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);

                int todoAfterPlay = PlayUtil.getToDoAfterPlay(pref);
                // Value 0 stops and finishes, 2 repeats, and 1 plays the next item. Any other
                // value falls through, and only mCurrentPlayTime is reset.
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
                finish();
            }
        } else {
            seekTo(m_iTargetTimeMsec);

            // A seek restarts playback only when the status is 2001006. In other states the player
            // is left as it was.
            if (mpStatObsrv.getStatus() == 2001006) {
                start();

                if ((m_isLiveStreaming == 0)
                        || (m_isLiveStreaming == 1)) {
                    mLayout.updatePlayPauseBtn(true, true);
                }
            }
        }
        // This is reached on every path except the early return, so a stored resume time never
        // survives a seek.
        mCurrentPlayTime = -1;
        VLog.i("StreamingPlayer", "[seekVideoPlayback]target time  is " + m_iTargetTimeMsec);
    }

    void showPreparingDialog() {
        // Without system-alert-window permission, no preparing dialog is shown and no panel state
        // is changed.
        if (PermissionUtil.isAllowedSystemAlertWindow(this) == false) {
            return;
        }

        if (mSubtitleManager.getPlaySubtitle() != null) {
            mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
        }

        // mNormalViewState records that controls were visible, so dismissBufferingDialog can
        // restore them.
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
        // A buffering dialog is never shown on top of the preparing dialog.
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

    void updateBufferingProgressPercent(int iPercentage) {
        VLog.i("StreamingPlayer", "iPercentage = " + iPercentage);
        if (m_iLaunchMode == 1) {
            // The total is in milliseconds, so the result is too. For example, 120000 ms at 50
            // percent gives 120000 * 50 / 100 = 60000. This is only updated in launch mode 1.
            m_iDownloadTimeSec = (m_iTotalTimeMsec * iPercentage) / 100;
        }
    }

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

        // When touch is locked, only the system UI is hidden. Controls return only if they were
        // visible before the dialog or Talkback is on.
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

        // Reset so the next dialog records its own prior state.
        mNormalViewState = false;
    }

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

    private Runnable m_runHideSystemUI = new Runnable() {
        @Override
        public void run() {
            hideSystemUI();
        }
    };

    private void drawPlaybackProgressBar(boolean isForceDraw) {

        if (!mIsSeeking && mLayout != null) {
            // Status 2001004 suppresses drawing entirely.
            if (mpStatObsrv != null && mpStatObsrv.getStatus() == 2001004) {
                return;
            }
            // Redraw only when the time has moved since the last draw, unless forced.
            if (isForceDraw || (m_iCurrTimeMsec != m_iLastDrawTimeMsec)) {
                VLog.i("StreamingPlayer", "drawPlaybackProgressBar() : isForceDraw = " + isForceDraw);
                mLayout.setRunTime(m_iCurrTimeMsec / 1000);

                // Duration is re-read on every draw, because a stream may report it late or change
                // it.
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
        if (getSubtitleSyncControlShow()) {
            return;
        }
        if (mLayout == null || mRootView == null) {
            return;
        }

        setVideoControlMenuVisible(true);
        resetTimeOutControlPanel();
    }

    @Override
    public void refreshPureSurroundIcon() {
        mMPActionBar.setActionBarIconVisibility(false, R.id.mv_puresurround);
    }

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

    @Override
    public boolean isShowing() {
        // The panel counts as showing only when mMenuStatus is 0 and touch is not locked.
        return mMenuStatus == 0 && !mTouchLocked;
    }

    @Override
    public void resetTimeOutControlPanel() {
        if(mHandler == null) {
              return;
        }
        // Removing first keeps a single pending hide, so each call restarts the full 3000 ms.
        mHandler.removeCallbacks(m_runCloseControlPanel);
        mHandler.postDelayed(m_runCloseControlPanel,
                3000L);
    }

	@Override
    public void clearTimeOutControlPanel() {
        if (mHandler != null) {
            mHandler.removeCallbacks(m_runCloseControlPanel);
            // This also cancels any pending system UI hide, not just the panel timeout.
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


    private void touchSingTapConfirmed() {
        if (isShowing()) {
            // A result of 0, or one with bit 2 set, allows hiding. Showing below needs 0 or bit 1.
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

}
