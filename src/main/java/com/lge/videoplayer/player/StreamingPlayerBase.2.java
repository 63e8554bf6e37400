package com.lge.videoplayer.player;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.TimedMetaData;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.HLSUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;

public class StreamingPlayerBase extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface,
        MPPureSurroundInterface, GestureInterface, StreamingLayout.StreamingLayoutInterface,
        VMediaSession.IMediaSession {
    private LinearLayout mControllerLayout;
    protected VideoView mSurface = null;

    protected SubtitleManager mSubtitleManager;
    public SubtitleController mSubtitleController;

    protected StreamingLayout mLayout;

    private Handler mHandler = null;

    private int mVideoWidth;
    private int mVideoHeight;
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    private int m_iTotalTimeMsec = -1;
    private int m_iTotalTimeSec = 0;
    protected int m_iLaunchMode = 0;
    public int mCurrentPlayTime = -1;
    private int mStreamingType = 0;
    private int mStopTime = 0;
    private boolean mStopStatus = false;
    protected VideoControlAdap mVideoControl = null;
    protected boolean mIsHttpLiveStreaming = false;
    protected boolean mIsAlbumartUpdated = false;
    private boolean m_bIsSelectTrack = false;
    protected String[] mUrlList;
    protected String[] mSublist;
    protected int mSelectedPosition;
    private boolean mIsSubtitleDownloaded = false;
    private int mContentType = 1002;

    private Runnable mRepeatRun = new Runnable() {
        @Override
        public void run() {
            doRepeatPlay();
        }
    };

    MediaPlayer.OnPreparedListener mPlayerListener_Prepared = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            VLog.d("SPflow", "onPrepared");
            VLog.d("StreamingPlayer", "mIsHttpLiveStreaming = " + mIsHttpLiveStreaming);
            VLog.d("StreamingPlayer", "m_iLaunchMode = " + m_iLaunchMode);
            mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();
            boolean callexternal;
            // Precedence: a subtitle downloaded for the next item always wins, then the
            // "external_subtitle_selected" extra, then the lists. The lists give external only
            // when both are non-null and both entries at mSelectedPosition are non-empty. Any
            // exception, such as an index of -1 or past the array end, falls back to embedded
            // tracks.
            try {
                if (mIsSubtitleDownloaded) {
                    callexternal = true;
                } else {
                    if (getIntent().hasExtra("external_subtitle_selected")) {
                        callexternal = getIntent().getBooleanExtra("external_subtitle_selected", false);
                    } else {
                        callexternal = !(mUrlList == null || mSublist == null
                                || TextUtils.isEmpty(mUrlList[mSelectedPosition])
                                || TextUtils.isEmpty(mSublist[mSelectedPosition]));
                    }
                }
            } catch (Exception e) {
                callexternal = false;
            }
            VLog.d("StreamingPlayer", "callexternal = " + callexternal);
            mSubtitleManager.getVideoTrack().prepareTimedTextArray();

            // m_bIsSelectTrack forces embedded track selection even when an external subtitle is
            // available. stopClosePlayer clears it before the next item.
            if (callexternal && !m_bIsSelectTrack) {
                mSubtitleManager.setExternalSubtitleSelected(true);
                mSubtitleManager.externalSubtitleStart();
            } else {
                mSubtitleManager.setExternalSubtitleSelected(false);
                mSubtitleManager.selectCurrentTracks();
            }

            // Checked after the track choice above, so visibility follows the selection just made.
            if (mSubtitleManager.getPlaySubtitle().getSubtitleEnabled()) {
                mSubtitleController.show();
            } else {
                mSubtitleController.hide();
            }

            setMediaPlayerState(2001003);
            // With no video size yet and the preparing dialog still up, message 2 is sent after
            // 200 ms, the same as at rendering start.
            if ((mp.getVideoWidth() == 0 || mp.getVideoHeight() == 0)
                    && mLayout.isShowingPreparingDialog()) {
                mHandler.sendEmptyMessageDelayed(2, 200);
            }
            setQuickCoverException();
            // When finishing, the duration, seek and start steps are skipped, but the session
            // metadata below is still updated.
            if (isFinishing()) {
                stopVideoPlayback();
            } else {
                // Integer division truncates, so 125500 ms gives 125 s. A duration of 0 or less is
                // treated as live: type 1 for HLS and 2 otherwise. Type 0 marks seekable content.
                m_iTotalTimeMsec = getDuration();
                m_iTotalTimeSec = m_iTotalTimeMsec / 1000;
                VLog.i("StreamingPlayer", "m_iTotalTimeMsec = " + m_iTotalTimeMsec);

                if (m_iTotalTimeMsec <= 0) {
                    VLog.i("StreamingPlayer", "Live Streaming!");
                    setLiveStreaming(mIsHttpLiveStreaming ? 1 : 2);
                } else {
                    setLiveStreaming(0);
                }

                if (TalkbackUtil.isTalkbackOn(mContext) && isAudioOnlyStreaming()) {
                    refreshControlPanel();
                    showSystemUI();
                    setActionBarVisible(true);
                }

                mLayout.setSeekBar(m_iTotalTimeMsec, 0, -1, getDuration());
                // mCurrentPlayTime holds the resume position and is reset to -1 right after the
                // seek. While it stays above 0, onBufferingUpdate reports 0 percent, so clearing
                // it lets real progress through.
                seekTo(mCurrentPlayTime);
                // The player is started only when it is visible in multi-window, resumed, or
                // playing on the lock screen. Otherwise it stays prepared but paused.
                if (isInMultiWindowMode() || isResumed() || isPlayOnLockScreenRunning()) {
                    startVideoPlayback();
                }

                VLog.d("StreamingPlayer", "mServiceName : " + mServiceName);
                mCurrentPlayTime = -1;
                // The surface background is also cleared at MEDIA_INFO_VIDEO_RENDERING_START,
                // whichever comes first.
                mSurface.setBackgroundColor(Color.TRANSPARENT);
            }
            mSession.setMetadata(mp.getDuration());
        }
    };

    MediaPlayer.OnCompletionListener mPlayerListener_Completion = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            VLog.d("StreamingPlayer", "onCompletion()");
            // Cleared so the next onPrepared decides external subtitles from the intent and lists
            // again, unless a new download sets it.
            mIsSubtitleDownloaded = false;
            setMediaPlayerState(2001008);

            mSubtitleManager.getPlaySubtitle().pauseSubtitle();

            // Completion does nothing while a content or network error dialog is showing, so the
            // error stays on screen.
            if (mLayout.m_dlgContentError == null && mLayout.m_dlgNetworkError == null) {
                // After-play preference applies only to list playback: 1 plays next, 2 repeats,
                // anything else closes.
                if (mSelectedPosition != -1 && mSublist != null) {
                    int doToPlay = PlayUtil.getToDoAfterPlay(pref);
                    if (doToPlay == 1) {
                        VLog.d("StreamingPlayer", "PLAY_NEXT_VIDEO~~");
                        setSubtitleSyncControlWhenPlayNext();
                        stopClosePlayer();
                        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                        // When the next item has a subtitle, doNextPlay is not called here.
                        // Playback waits on the download behind the downloading dialog.
                        if (hasSubtitleOfNextContent(true)) {
                            hideControlPanel();
                            setActionBarVisible(false);
                            if (mLayout != null) {
                                mLayout.showSubtitleDownloadingDialog(mContext);
                            }
                            downloadSubtitleOfNextContentFromDMS(true);
                        } else {
                            doNextPlay(false);
                        }
                    } else if (doToPlay == 2) {
                        VLog.d("StreamingPlayer", "REPEAT~~");
                        setSubtitleSyncControlWhenPlayNext();
                        // On repeat the player is neither stopped nor closed. doRepeatPlay runs
                        // from mRepeatRun 100 ms later.
                        mHandler.postDelayed(mRepeatRun, 100);
                    } else {
                        stopClosePlayer();
                        VLog.d("StreamingPlayer", "getToDoAfterPlay() =" + doToPlay);
                        finish();
                    }
                } else {
                    stopClosePlayer();
                    finish();
                }
            }
        }

        // Resets per-item state: mStopTime to 1, mStopStatus and the track-selection flag to
        // false.
        private void stopClosePlayer() {
            stopVideoPlayback();
            closePlayer();
            mStopTime = 1;
            mStopStatus = false;
            m_bIsSelectTrack = false;
        }
    };

    MediaPlayer.OnBufferingUpdateListener mPlayerListener_Buffering = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            VLog.d("StreamingPlayer", "OnBufferingUpdate() : " + percent);
            if (mCurrentPlayTime > 0) {
                // seeking state is not necessary for showing buffering
                // dialog.
                VLog.d("StreamingPlayer", "OnBufferingUpdate() : "
                        + percent + ", mCurrentPlayTime = "
                        + mCurrentPlayTime);
                updateBufferingProgressPercent(0);
                return;
            }
            updateBufferingProgressPercent(percent);

            // The preparing dialog is updated only once buffering reaches 100.
            if (mLayout.isShowingPreparingDialog() && (percent == 100)) {
                mLayout.updatePreparingDialog(mContext, percent);
            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener mPlayerListener_VideoSizeChange = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            VLog.d("SPflow", "onVideoSizeChanged");
            m_iWidth = width;
            m_iHeight = height;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // The new sizes are stored even when the player is gone, but the layout is left
            // unchanged.
            if (mMediaPlayer == null) {
                return;
            }

            // This re-reads the flag from the intent on every size change, overwriting any value
            // set by the timed metadata listener.
            mIsAlbumartUpdated = getIntent().getBooleanExtra("isAlbumartUpdated",
                    false);

            if (mIsAlbumartUpdated && HLSUtil.isHLSBitmapSetted()) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(),
                        HLSUtil.sHLSALBUMART);
                mLayout.setOnlyAudioBGView(true, bitmapDrawable);
            } else {
                if (isAudioOnlyStreaming()) {
                    VLog.d("StreamingPlayer", "It should be Audio only content!");
                    mLayout.setOnlyAudioBGView(true, null);
                    if (null != mSurface)  {
                        // move the surface off screen for audio-only content
                        mSurface.setX(10000);
                        mSurface.setY(10000);
                    }
                    // 2 marks audio-only streaming and 1 marks audio/video.
                    mStreamingType = 2;
                } else {
                    VLog.d("StreamingPlayer", "It should be A/V content!");
                    if (mLayout != null) {
                        if (mLayout.isAudioOnlyIconShow()) {
                            mLayout.setOnlyAudioBGView(false, null);
                        }
                    }

                    if (mVideoControl != null) {
                        mVideoControl.applyEffect(1, 0);
                    }

                    changeSurfaceSize();

                    mControllerLayout.setBackgroundColor(mContext.getResources().getColor(R.color.tp,
                            null));
                    mSurface.setVisibility(View.VISIBLE);
                    mStreamingType = 1;
                }
            }
        }
    };

    MediaPlayer.OnInfoListener mPlayerListener_Info = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            int popupData = -1;
            VLog.d("StreamingPlayer", "onInfo what =" + what);
            switch (what) {
                // content type codes; 1000 is HDR10 content
                case 1000:
                case 1001:
                case 1002:
                    VLog.d("SPflow", "MEDIA_INFO_VIDEO_RENDERING_START");
                    mContentType = what;
                    if (mLayout != null) {
                        mLayout.setContentType(what);
                        // The HDR10 icon is only turned on here. None of these cases hide it.
                        if (mContentType == 1000) {
                            mLayout.showHDR10Icon(true);
                        }
                        if (mLayout != null) {
                            mLayout.setOnlyAudioBGView(false, null);
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    VLog.d("StreamingPlayer", "MEDIA_INFO_METADATA_UPDATE");
                    HLSUtil.selectTrack(mp);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    VLog.d("SPflow", "MEDIA_INFO_VIDEO_RENDERING_START");
                    mSurface.setBackgroundColor(Color.TRANSPARENT);
                    if (mLayout.isShowingPreparingDialog()) {
                        mLayout.updatePreparingDialog(mContext, 100);
                        mHandler.sendEmptyMessageDelayed(2, 200);
                    }
                    if (TalkbackUtil.isTalkbackOn(mContext) && !getSubtitleSyncControlShow()) {
                        refreshControlPanel();
                        setActionBarVisible(true);
                        showSystemUI();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    VLog.d("StreamingPlayer", "MEDIA_INFO_UNKNOWN"+extra);
                    popupData = R.string.cannot_play_popup;
                    // Extras 65556 and 26 both stop, close and show the network error popup, but
                    // only 26 also finishes the activity.
                    if (extra == 65556) {
                        dismissBufferingDialog();
                        stopVideoPlayback();
                        closePlayer();
                        String message = mContext.getString(R.string.cannot_play_popup);
                        popupNetworkError(message);
                    } else if (extra == 26) {
                        dismissBufferingDialog();
                        stopVideoPlayback();
                        closePlayer();
                        String message = mContext.getString(R.string.cannot_play_popup);
                        popupNetworkError(message);
                        finish();
                    } else {
                        // popupData keeps cannot_play_popup from above, so unlisted extras still
                        // toast that message. Only 9110 suppresses the toast.
                        switch (extra) {
                            case 9110:
                                popupData = -1;
                                break;
                            case 9120:
                                mLayout.setAudioOnlyContent(false);
                                popupData = R.string.str_unavailable_to_play_this_video;
                                break;
                            case 9200:
                                popupData = R.string.STR_lgeVideoplayer_POPUPAUDIONOTSUPPORT_NORMAL;
                                break;
                            case 9210:
                                mLayout.setAudioOnlyContent(false);
                                popupData = R.string.str_unavailable_to_play_this_video;
                                break;
                            default:
                                break;
                        }
                        if (popupData != -1) {
                            Toast.makeText(mContext, popupData, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 804:
                    Toast.makeText(mContext,
                            R.string.STR_lgeVideoplayer_POPUPAUDIONOTSUPPORT_NORMAL,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 805:
                    // 805 marks the stream audio-only and closes the preparing dialog at 100
                    // before the toast.
                    mLayout.setAudioOnlyContent(true);
                    if (mLayout.isShowingPreparingDialog()) {
                        mLayout.updatePreparingDialog(mContext, 100);
                        mLayout.dismissPreparingDialog(mContext);
                    }
                    mLayout.setOnlyAudioBGView(true, null);
                    Toast.makeText(mContext, R.string.str_unavailable_to_play_this_video, Toast.LENGTH_SHORT).show();
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    VLog.d("SPflow", "MEDIA_INFO_BUFFERING_START");
                    showBufferingDialog();
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    VLog.d("SPflow", "MEDIA_INFO_BUFFERING_END");
                    // Whichever dialog is showing is set to 100 before the buffering dialog is
                    // dismissed.
                    if (mLayout.isShowingPreparingDialog()) {
                        mLayout.updatePreparingDialog(mContext, 100);
                    } else if (mLayout.isShowingBufferingDialog()) {
                        mLayout.updateBufferingDialog(mContext, 100);
                    }
                    dismissBufferingDialog();
                    break;

                // This overrides the live type chosen from the duration in onPrepared, forcing
                // type 1.
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    VLog.d("StreamingPlayer", "MEDIA_INFO_NOT_SEEKABLE");
                    setLiveStreaming(1);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    break;
                default:
                    VLog.d("StreamingPlayer");
                    break;
            }
            // This always returns false, reporting the info as unhandled even for the cases acted
            // on above.
            return false;
        }
    };

    MediaPlayer.OnTimedMetaDataAvailableListener mTimedMetaDataAvailableListener = new MediaPlayer.OnTimedMetaDataAvailableListener() {
        @Override
        public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
            VLog.d("StreamingPlayer");
            // Album art is taken from HLS timed metadata and shown as the audio background only
            // when found.
            mIsAlbumartUpdated = HLSUtil.hlsMetaDataAlbumArt(mContext, data.getMetaData());
            if (mIsAlbumartUpdated) {
                mLayout.setOnlyAudioBGView(true, new BitmapDrawable(mContext.getResources(), HLSUtil.sHLSALBUMART));
            }
        }
    };

}
