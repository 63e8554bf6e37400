package com.lge.videoplayer.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.player.service.playonlockscreen.ICallback;
import com.lge.videoplayer.util.InfoMessage;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

public class StreamingPlayerBase extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface,
        MPPureSurroundInterface, GestureInterface,
        StreamingLayout.StreamingLayoutInterface, VMediaSession.IMediaSession {

    protected StreamingLayout mLayout;
    protected boolean mNavigationBarShow;
    protected int mSelectedPosition;
    protected SubtitleManager mSubtitleManager;
    protected String[] mUrlList;

    private Handler mHandler = null;
    private int m_iTotalTimeMsec = -1;
    private int m_iTotalTimeSec = 0;
    private int m_iDownloadTimeSec = 0;

    public int mCurrentPlayTime = -1;
    protected boolean mIsSeeking = false;
    private int mStopTime = 0;
    private boolean mStopStatus = false;
    protected MediaPlayerStatusObservable mpStatObsrv = null;

    private boolean mIgnoreError = false;
    public boolean mBHomeKey = false;

    /**
     * Returning true marks the error as handled; returning false lets MediaPlayer go on to call
     * its OnCompletionListener.
     */
    MediaPlayer.OnErrorListener mPlayerListener_Error = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            VLog.e("SPflow", "what = " + what);
            setMediaPlayerState(2001010);

            // One-shot flag set by an earlier error with extra 9210, 9120 or an unmapped code. The
            // next error is swallowed so a second popup and teardown do not follow the first.
            if (mIgnoreError) {
                mIgnoreError = false;
                return true;
            }

            // With this after-play setting and a playlist in use, a failing item is skipped to the
            // next one instead of showing an error.
            int todoCount = PlayUtil.getToDoAfterPlay(pref);
            if (todoCount == 1 &&
                    mSelectedPosition != -1 && mUrlList != null) {
                doNextPlay(false);
                return true;
            }

            switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                VLog.e("StreamingPlayer", "MEDIA_ERROR_SERVER_DIED");
                dismissBufferingDialog();
                stopVideoPlayback();
                closePlayer();
                popupContentsError(mContext.getString(R.string.server_error_msg));
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                VLog.e("StreamingPlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                dismissBufferingDialog();
                stopVideoPlayback();
                closePlayer();
                popupContentsError(mContext.getString(R.string.invalid_video_error_msg));
                break;
            // This code only shows the popup. Playback and the player are not stopped here, unlike
            // the cases above.
            case 65556:
                VLog.e("StreamingPlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                popupContentsError(mContext.getString(R.string.invalid_video_error_msg));
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                int mediaErrMLT;
                VLog.e("StreamingPlayer",
                        "what : MEDIA_ERROR_UNKNOWN, extra : " + extra);
                dismissBufferingDialog();
                if (extra == 9300) {
                    mediaErrMLT = R.string.sp_Network_not_available_NORMAL;
                } else {
                    // A result of 0 means there is no message for this extra, so the generic
                    // cannot-play text is used below.
                    mediaErrMLT = InfoMessage.getInfoMessage(extra);
                    if (extra == 9210 ||
                            extra == 9120) {
                        mIgnoreError = true;
                    } else if (mediaErrMLT == 0) {
                        mediaErrMLT = R.string.cannot_play_popup;
                        mIgnoreError = true;
                    }
                }
                stopVideoPlayback();
                closePlayer();
                popupContentsError(mContext.getString(mediaErrMLT));
                // The player is released after the popup is queued, so this listener must not
                // touch mMediaPlayer afterwards.
                release();
                break;

            default:
                VLog.e("StreamingPlayer", "IGNORING");
            }
            return false;
        }
    };
    MediaPlayer.OnSeekCompleteListener mPlayerListener_Seek = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            VLog.d("StreamingPlayer", "onSeekComplete()");
            // While the user is still dragging the seekbar, progress updates stay stopped so the
            // thumb does not jump back to the playback position.
            if (!mIsSeeking) {
                startPlaybackProgressUpdate();
            }

            mLayout.setPlayBtnVisibility(m_isLiveStreaming);
            mSession.setPlaybackState(mp.isPlaying(), mp.getCurrentPosition());
        }
    };

    protected int m_isLiveStreaming = -1;
    private int m_iCurrTimeMsec = 0;
    private int m_iTargetTimeMsec = 0;
    protected int m_iLaunchMode = 0;
    private Runnable m_runUpdatePlaybackProgress = new Runnable() {
        @Override
        public void run() {
            // set current time
            if (mMediaPlayer != null) {
                m_iCurrTimeMsec = getCurrentPosition();
            }

            drawPlaybackProgressBar(false);

            // Reposts itself every 100 ms until removed, so each start of progress updates needs a
            // matching stop.
            mHandler.postDelayed(this, 100);
        }
    };

    SurfaceHolder.Callback m_cbSurfaceHolder = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            VLog.d("SPflow", "surfaceChanged");
            update_subtitlePadding();
        }

        public void surfaceCreated(SurfaceHolder holder) {
            VLog.d("SPflow", "mIsfirstdownload : " + mIsfirstdownload);
            // During the first subtitle download, the dialog is shown instead of attaching the
            // surface to the player.
            if (mIsfirstdownload) {
                hideControlPanel();
                setActionBarVisible(false);
                if (mLayout != null) {
                    mLayout.showSubtitleDownloadingDialog(mContext);
                }

            } else {
                // With the quick cover closed, the surface is not attached unless
                // play-on-lock-screen is enabled.
                if (mPlayOnLockScreen || !mQuickCoverClosed) {
                    doAtSurfaceCreated(holder);
                } else {
                    // ignore of quick cover status
                    VLog.d("StreamingPlayer", "ignored because of quick cover state");
                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            VLog.d("SPflow", "surfaceDestroyed");
            if (mMediaPlayer != null) {
                if (mpStatObsrv.isPauseStatus()) {
                    // Live modes 1 and 2 keep no resume position.
                    if ((m_isLiveStreaming != 2) && (m_isLiveStreaming != 1)) {
                        mCurrentPlayTime = getCurrentPosition();
                    }
                    if(!isInMultiWindowMode() && isPlayOnLockScreenRunning() && mMediaPlayer.isPlaying() && isDefaultDisplay()){
                        mResumedByService = true;
                        VLog.d("StreamingPlayer", "PlayOnLockScreenService mResumedByService=true");
                    }
                }

                // The player is kept alive and only detached from the surface when lock-screen
                // playback is running, when leaving was not through the home key, or when the
                // quick cover closed it. Otherwise it is torn down in the order stop, close,
                // destroy.
                if (isPlayOnLockScreenRunning() || !mBHomeKey
                        || (!mPlayOnLockScreen && mQuickCoverClosed)) {
                    setDisplay(null);
                } else {
                    stopVideoPlayback();
                    closePlayer();
                    destroyPlayer();
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener m_listenerTimeSeekbarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            VLog.d("StreamingPlayer", "onStartTrackingTouch");

            // Only mode 0 allows seeking. Other modes ignore dragging.
            if (m_isLiveStreaming == 0) {
                // Suppresses per-tick seeks in onProgressChanged; a single seek runs when the
                // touch ends.
                mIsSeeking = true;

                // clear control menu timeout
                clearTimeOutControlPanel();

                // stop to update seekbar progress
                stopPlaybackProgressUpdate();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            VLog.d("StreamingPlayer", "onStopTrackingTouch");
            MltUtil.sendIntent(mContext, "Video_Seek");

            mIsSeeking = false;

            if (m_isLiveStreaming == 0) {
                // seek
                seekVideoPlayback();
            }

            // trigger control menu timeout
            resetTimeOutControlPanel();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                boolean fromuser) {
            if (m_isLiveStreaming == 0) {
                if (fromuser) {
                    // progress is a time offset
                    m_iTargetTimeMsec = progress;

                    // A user change outside a drag, such as a tap or a key press, seeks at once.
                    if (!mIsSeeking) {
                        VLog.d("StreamingPlayer", "onProgressChanged m_iTargetTimeMsec : " + m_iTargetTimeMsec);
                        seekVideoPlayback();
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec, m_iTotalTimeSec,
                            m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());

                    stopPlaybackProgressUpdate();
                }
            }
        }
    };

    protected boolean mCallState = false;

    private Runnable m_runCloseControlPanel = new Runnable() {
        @Override
        public void run() {
            // With TalkBack on, the panel is never auto-hidden, so it stays reachable.
            if (TalkbackUtil.isTalkbackOn(mContext)) {
                return;
            }
            // In launch mode 1, the panel stays up while the preparing dialog is shown.
            if (m_iLaunchMode == 1 &&
                    mLayout.isShowingPreparingDialog()) {
                VLog.d("StreamingPlayer", "keeping control panel for http");
                refreshControlPanel();
                setActionBarVisible(true);
            } else if (isPlaying()) {
                setVideoControlMenuVisible(false);
                setActionBarVisible(false);
                hideSystemUI();
            }
        }
    };

    protected int mLastSystemUiVis = 0;
    protected int mPauseReason = 0;
    protected boolean mAlreadyPaused = false;
    private boolean mIsfirstdownload = false;
    protected boolean mResumedByService;
    protected boolean mQuickCoverClosed;
    protected boolean mPlayOnLockScreen;
    protected boolean mScreenOff;

    private Runnable m_runHideSystemUI = new Runnable() {
        @Override
        public void run() {
            hideSystemUI();
        }
    };

    private View.OnSystemUiVisibilityChangeListener mSystemUIListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int systemUiVis) {
            if (TalkbackUtil.isTalkbackOn(mContext)) {
                return;
            }
            // XOR leaves only the changed flags. For example, last 0x0 and new 0x2 give diff 0x2,
            // so the navigation bar has just been hidden.
            int diff = mLastSystemUiVis ^ systemUiVis;
            mLastSystemUiVis = systemUiVis;
            if ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                if ((mLastSystemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    VLog.d("StreamingPlayer", "hide navigation bar");
                    mNavigationBarShow = false;
                } else {
                    VLog.d("StreamingPlayer", "show navigation bar");
                    mNavigationBarShow = true;
                }

                update_subtitlePadding();
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VLog.i("StreamingPlayer", "AudioFocus: received onAudioFocusChange");
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_LOSS");
                    // When the cover display is enabled and not in multi-window mode, focus loss
                    // is ignored.
                    if(!isCoverDisplayEnabled() || isMultiWindowMode()){
                        if(mpStatObsrv != null && mpStatObsrv.isPlayingStatus()){
                             mMediaplayerHandler.sendEmptyMessage(0);
                        }
                        // Modes 0 and 1 pause; mode 2 cannot pause and closes the activity
                        // instead.
                        if((m_isLiveStreaming == 0)|| (m_isLiveStreaming == 1)){
                            if(isInPauseState() && isPlaying()){
                                mMediaPlayer.pause();
                                updatePlayPauseBtn(true);
                                mAlreadyPaused = false;
                                setMediaPlayerState(2001006);
                                mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
                            }
                        }else if(m_isLiveStreaming == 2){
                            finish();
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    // During a call, a transient loss is handled even when the cover display is
                    // enabled.
                    if(!isCoverDisplayEnabled() || mCallState || isMultiWindowMode()){
                        if (isPlaying()) {
                            // Reason 1 tells AUDIOFOCUS_GAIN to resume playback or unmute.
                            mPauseReason = 1;
                            if((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1)){
                                pause();
                            }else{
                                // Modes other than 0 and 1 are muted instead of paused.
                                VideoUtil.mediaPlayerMute(mMediaPlayer, true);
                            }
                        } else if (mPauseReason == 3) {
                            mPauseReason = 1;
                        } else {
                            mPauseReason = 0;
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // A pending restore message is dropped first, so it cannot run after the duck
                    // request. The gain branch does the reverse.
                    mMediaplayerHandler.removeMessages(2);
                    mMediaplayerHandler.sendEmptyMessage(1);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    VLog.v("StreamingPlayer", "AudioFocus: received AUDIOFOCUS_GAIN");
                    if (mPauseReason == 1) {
                        mPauseReason = 0;

                        // Resumes only when unlocked, in front and in a pausable mode. Otherwise
                        // it only undoes the mute from the transient loss.
                        if ((mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) &&
                                VideoUtil.isTopActivity(mContext, "StreamingPlayer")
                                && ((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1))) {
                            start();
                            mLayout.updatePlayPauseBtn(true, false);
                        } else {
                            VideoUtil.mediaPlayerMute(mMediaPlayer, false);
                        }
                    } else {
                        mMediaplayerHandler.removeMessages(1);
                        mMediaplayerHandler.sendEmptyMessage(2);
                    }
                default:
                    // Do nothing
            }
        }
    };

    boolean needSubtitleAnimation = false;

    protected ICallback mCallback = new ICallback() {
        @Override
        public void notifyCommand(int value) {
            // Commands are ignored in multi-window mode and when no player exists.
            if (isInMultiWindowMode() || mMediaPlayer == null) {
                VLog.d("StreamingPlayer", "notifyCommand mMediaPlayer null value=" + value);
                return;
            }
            VLog.d("StreamingPlayer", "notifyCommand value " + value +
                    ", play? " + isPlaying() + ",mResumedByService=" + mResumedByService);
            /* for lock screen play */
            if (value == 1
                    || value == 5) {
                VLog.d("StreamingPlayer", "mScreenOff " + mScreenOff);
                if (m_isLiveStreaming == 0 || m_isLiveStreaming == 1) {
                    // When the screen turns off during mode 0 playback, the position and playing
                    // state are saved for a later restore.
                    if (mScreenOff && (m_isLiveStreaming == 0)
                            && (value == 1)
                            && isPlaying()) {
                        mCurrentPlayTime = getCurrentPosition();
                        mStopTime = getCurrentPosition();
                        mStopStatus = isPlaying();
                    }

                    if (isInPauseState()) {
                        mMediaPlayer.pause();
                        updatePlayPauseBtn(false);
                        setMediaPlayerState(2001006);
                        // Marks the pause as made by the service, so command 3 may resume it.
                        mResumedByService = true;
                    }
                }
            } else if (value == 3) {
                // Command 3 resumes only a pause made by the service, never one made by the user.
                if (mResumedByService) {
                    start();
                    updatePlayPauseBtn(false);
                }
            } else if (value == 2) {
                if (isPlaying()) {
                    if (m_isLiveStreaming == 0 || m_isLiveStreaming == 1) {
                        mMediaPlayer.pause();
                        updatePlayPauseBtn(true);
                        mAlreadyPaused = false;
                        setMediaPlayerState(2001006);
                    }
                } else if (isInStartState()) {
                    // Without audio focus, playback does not start. A call-specific message is
                    // shown when a voice or video call is active.
                    if (!audioFocusRequest()) {
                        int mediaErrMLT;
                        if (PlayUtil.isCallStatus(mContext) || 
                                PlayUtil.isVTCallStatus(mContext)) {
                            mediaErrMLT = R.string.sp_Unable_to_play_videos_during_call_NORMAL;
                        } else {
                            mediaErrMLT = R.string.VideoView_error_title;
                        }
                        VToast.show(getApplicationContext(), mediaErrMLT);
                        return;
                    }
                    mMediaPlayer.start();
                    updatePlayPauseBtn(true);
                    setMediaPlayerState(2001005);
                    mResumedByService = false;
                }
            } else if (value == 4) {
                // Saves the position and playing state for a later restore, without pausing.
                mCurrentPlayTime = getCurrentPosition();
                mStopTime = getCurrentPosition();
                mStopStatus = isPlaying();
            }
        }
    };
}
