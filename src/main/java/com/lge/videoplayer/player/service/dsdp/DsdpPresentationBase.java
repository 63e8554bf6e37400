/*
 * Plays a video on a secondary display inside a Presentation window. It owns one MediaPlayerEx
 * drawn on a VideoView, the subtitle machinery, audio focus and dual-audio routing, and it mirrors
 * every player event to DsdpPresentationLayout and to an optional IDsdpCallback. onCreate builds
 * the layout, the subtitle manager and the audio helpers. When the surface appears,
 * doAtSurfaceCreated creates and wires the player and calls loadVideo, which sets the data source
 * and calls prepareAsync; onPrepared then seeks, sets up subtitles, starts playback and calls
 * prepareController. Completion chooses what plays next from a cursor, URL list, video bundle or
 * ABBA list. mpStatObsrv gates most player calls, and one Handler serialises progress refresh,
 * controller fade-out, subtitle download results and delayed dual-audio switches.
 */
package com.lge.videoplayer.player.service.dsdp;

import android.app.ActivityManager;
import android.app.Presentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManagerEx;
import android.media.Cea708CaptionRenderer;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.SubtitleTrack;
import android.media.TimedMetaData;
import android.media.WebVttRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.subtitle.Downloader;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.videobundle.VideoBundleInterface;
import com.lge.videoplayer.iface.DsdpDlnaInterface;
import com.lge.videoplayer.player.AbbaListManager;
import com.lge.videoplayer.player.AlertDialogPresentation;
import com.lge.videoplayer.player.PlayUtil;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.util.HLSUtil;
import com.lge.videoplayer.util.InfoMessage;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.ReflectionUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Playback state lives in fields that the inner listeners read and write directly, so the order in
 * which the player callbacks, handler messages and button listeners run decides what each of them
 * sees.
 */
public class DsdpPresentationBase extends Presentation {
    private static final String TAG = "DsdpPresentationBase";
    /**
     * These are the "what" codes for mHandler. Its switch also handles Downloader's result codes,
     * so these values must stay distinct from Downloader.FIRST_SUBTITLE_DOWNLOAD_COMPLETE,
     * SUBTITLE_DOWNLOAD_COMPLETE and SUBTITLE_DOWNLOAD_ERROR.
     */
    protected static final int FADE_OUT = 1;
    protected static final int SHOW_PROGRESS = 2;
    /**
     * Period of the self-reposting SHOW_PROGRESS loop, so the progress bar refreshes ten times a
     * second while the loop runs.
     */
    protected static final int SHOW_PROGRESS_TIME_OUT = 100; // ms
    /**
     * Fixed jump applied when FF/REW is tapped once, and again when a held FF/REW press is
     * released.
     */
    protected static final int TEN_SECONDS = 10000; // ms
    public static final int UPDATE_SUBTITLE = 4;
    public static final int SET_DUAL_AUDIO = 5;

    /**
     * Class names compared with the top task's activity by isTopActivity. onStop and
     * surfaceDestroyed keep the player alive while the push-control dialog is on top. playComplete
     * hands completion to the callback only while the controller activity is on top.
     */
    protected static final String CONTROLLER_ACTIVITY = "com.lge.videoplayer.player.DsdpControllerActivity";
    protected static final String SMARTSHAREPUSH_ACTIVITY = "com.lge.smartsharepush.activity.pushcontrol.PushControlDialogActivity";

    /**
     * Delay before FADE_OUT hides the controller; resetFadeoutTimer restarts this delay.
     */
    protected static final int DEFAULT_TIMEOUT = 3000; // 3sec
    Context mContext;
    DsdpDlnaInterface mDsdpDlnaIface;
    public VideoBundle mVideoBundle;
    public AbbaListManager mAbbaList;
    protected String[] mUrlList;
    protected String mMimeType;
    protected String mSmartShareProviderUri = null;
    protected boolean mIsDRM = false;

    /**
     * Explicit start position. When it is not -1, onPrepared uses it instead of the stored
     * bookmark; onCompletion clears it.
     */
    protected int mSeek = -1;
    /**
     * Position that onPrepared resolved for a local file. doAtSurfaceCreated seeks back to it when
     * the surface is recreated over a live player; -1 means none. loadNewVideo resets it for local
     * files only.
     */
    private int mBookmark = -1;

    public float mSubtitleSyncTimeVal = 0.0f;
    /**
     * Position a stream resumes at; prepareController seeks there only when it is greater than
     * zero.
     */
    protected int mcurrentTime = 0;
    /**
     * Scaling mode read by setScreenSize. Any value other than 1 or 2 fits the video inside the
     * display and keeps its aspect ratio.
     */
    public int mViewMode;

    protected String mPath;
    /**
     * Set by prepareController: -1 for a local file, 0 for a stream with a known duration, 1 for
     * HLS with no duration, 2 for any other stream with no duration.
     */
    protected int mLiveStreaming;
    protected boolean mStopStatus;
    /**
     * Target that builds up while FF/REW is held on CNAS content. The player is only seeked there
     * on key up.
     */
    protected int mTimeToSeek;

    /**
     * Subtitle sources and their extensions, indexed together with mUrlList by mSelectedPosition.
     * An entry is downloaded only when both arrays hold a non-null value at that index.
     */
    protected String[] mSubExtlist;
    protected String[] mSublist;
    protected boolean mAnimatedPopoutContent = false;
    protected boolean mIsHttpLiveStreaming;
    /**
     * Index into mUrlList of the stream now playing. -1 makes availableContent ignore the URL list
     * and use the cursor path instead.
     */
    protected int mSelectedPosition = -1;
    protected boolean mIsCNASContent;
    /**
     * True while the first subtitle download is pending. For streams, surfaceCreated then skips
     * doAtSurfaceCreated, and the download result message starts playback instead.
     */
    protected boolean mIsfirstdownload = false;
    /**
     * Models the player's state machine. Every change goes through setMediaPlayerState, and its
     * is...Status checks keep calls away from states where the player would reject them.
     */
    protected MediaPlayerStatusObservable mpStatObsrv;
    VideoUri mVideoUri;
    protected Cursor mCursor;
    /**
     * Set while a subtitle download runs for the next or previous stream; loadNewVideo then skips
     * the stream reset. The download result handlers clear it before any reload.
     */
    private boolean mIsSubtitleDowloading = false;
    /**
     * Created lazily in doAtSurfaceCreated and set to null in releaseMediaPlayer; it is null
     * outside that window, so most methods check it first.
     */
    protected MediaPlayerEx mMediaPlayer = null;

    /**
     * Renders the player's in-band subtitle tracks over the surface. mSubTrack keeps the track
     * that setSubtitleHide deselected, so setSubtitleShow can select it again.
     */
    SubtitleController mSubtitleController = null;
    SubtitleTrack mSubTrack = null;

    /**
     * Set after a stream's first prepare, so the next setSubtitleShow only shows the controller
     * instead of reselecting mSubTrack.
     */
    private boolean mSubInitView = false;
    SubtitleManager mSubtitleManager;
    protected AlertDialogPresentation mErrorDialog;
    private AudioManagerEx mAudioManagerEx = null;
    /**
     * Usage applied to the player in loadVideo: the reflected dual-audio usage while dual audio is
     * on, otherwise USAGE_MEDIA.
     */
    private int mUsage = AudioAttributes.USAGE_MEDIA;
    private AudioAttributes mAudioAttributes;
    private AudioFocusRequest mAudioFocusRequest;
    /**
     * Reason focus handling paused playback, so that a later focus gain resumes only a pause that
     * focus handling caused.
     */
    private int mPauseReason = AudioManager.AUDIOFOCUS_NONE;

    protected boolean mIsSubtitleDownloaded = false;
    /**
     * Buffered extent shown on the progress bar, computed in onBufferingUpdate from getDuration in
     * milliseconds. Example: a duration of 120000 at 25 percent buffered gives 30000. It stays 0
     * unless the content is a stream and mLaunchMode is 1.
     */
    protected int mDownloadTimeSec = 0;
    /**
     * Set by playNextVideo and playPrevVideo so that the next onPrepared starts at 0 instead of at
     * a positive bookmark; onPrepared clears it once it has been used.
     */
    private boolean mPlayNextPrev = false;
    /**
     * While true, start skips the audio focus request and the focus listener ignores all changes.
     */
    private boolean mIsDualAudioOn = false;
    /**
     * True from setDualAudio until the next onPrepared. During that window loadVideo skips the
     * reflective control call, because setDualAudio makes it itself, and onPrepared may resume
     * from mExceptionBookmark.
     */
    private boolean mIsDualAudioSwitching = false;
    /**
     * In-memory position kept by setBookmarkCurrent when the URI cannot store bookmarks; it is
     * used to resume after a dual-audio reload.
     */
    private int mExceptionBookmark = -1;
    /**
     * Latched when an audio device is added and the preference has been read at that time; while
     * it is set, loadVideo does not read the preference again. Removing a device clears it.
     */
    private boolean mIsSetDualaudio = false;
    /**
     * The device callback and the manager it is registered with. Registration happens in onCreate
     * and unregistration in onStop.
     */
    private AudioStateCallback mAudioStateCallback = null;
    private AudioManagerEx mAudioManager = null;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object. It carries this class's codes and the subtitle Downloader's result
     * codes.
     */
    protected Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
            // Hides the controller only while playing, so a paused video keeps its controls on
            // screen.
            case FADE_OUT:
                if (isPlaying()) {
                    setControllerView(false);
                }
                break;
            // Refreshes the bar and reposts itself every SHOW_PROGRESS_TIME_OUT ms. The loop
            // continues until pause, onStop, onCompletion, a hidden controller or
            // stopUpdateProgress removes SHOW_PROGRESS.
            case SHOW_PROGRESS:
                VLog.d(TAG, "Service.SHOW_PROGRESS");
                pos = getCurrentPosition();
                mDsdpLayout.updateProgressbarTimeLayout(pos, mDownloadTimeSec);
                Message msgProgress = obtainMessage(SHOW_PROGRESS);
                sendMessageDelayed(msgProgress, SHOW_PROGRESS_TIME_OUT);
                break;
            case UPDATE_SUBTITLE:
                VLog.d(TAG, "subtitle UPDATE_SUBTITLE");
                mDsdpLayout.update_subtitlePadding(mSurfaceView, mMediaPlayer, mViewMode);
                break;
            // Popup-mode first download finished. The held-back player setup runs now only if the
            // surface already exists; otherwise surfaceCreated runs it, because mIsfirstdownload
            // is now false.
            case Downloader.FIRST_SUBTITLE_DOWNLOAD_COMPLETE: // popup mode
                VLog.d(TAG, "subtitle Download complete");
                mDsdpLayout.dismissSubtitleDownloadingProgress();
                mIsSubtitleDownloaded = true;
                mIsfirstdownload = false;
                mIsSubtitleDowloading = false;
                if (mIsSurfaceCreated) {
                    doAtSurfaceCreated();
                }

                VLog.d(TAG, "start Streaming from doOnSurfaceCreated end");
                break;
            // A download for a next or previous stream finished, so the player reloads with the
            // mPath already chosen by playNextVideo or playPrevVideo.
            case Downloader.SUBTITLE_DOWNLOAD_COMPLETE: // service mode
                VLog.d(TAG, "subtitle Download complete");
                mDsdpLayout.dismissSubtitleDownloadingProgress();
                mIsSubtitleDownloaded = true;
                mIsSubtitleDowloading = false;
                loadNewVideo();
                break;
            // Playback continues without the external subtitle. If this was the first download,
            // the held-back player setup starts here.
            case Downloader.SUBTITLE_DOWNLOAD_ERROR:
                mIsSubtitleDownloaded = false;
                mIsSubtitleDowloading = false;
                mDsdpLayout.dismissSubtitleDownloadingProgress();
                if (mIsfirstdownload) {
                    doAtSurfaceCreated();
                }
                mIsfirstdownload = false;
                break;
            // Delayed request posted by setDualAudioMode.
            case SET_DUAL_AUDIO:
                setDualAudio();
                break;
            default:
            }
        }
    };

    /**
     * Tapping the video toggles the controller between shown and hidden.
     */
    private View.OnClickListener mSurfaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VLog.d(TAG, "mSurfaceClickListener onClick");
            setControllerView(!(mDsdpLayout.mDsdpControl.getVisibility() == View.VISIBLE));

        }
    };

    /**
     * Toggles play and pause, reports the action through MltUtil, then brings the callback's
     * button and the layout's button in line with the resulting playing state.
     */
    private View.OnClickListener mPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VLog.d(TAG, "mPauseClickListener onClick");
            if (isPlaying()) {
                MltUtil.sendIntent(mContext, "Video_UIBC", "Pause");
                pause();

            } else {
                MltUtil.sendIntent(mContext, "Video_UIBC", "Play");
                start();
            }
            if (mCallback != null) {
                mCallback.onProgressUpdate();
                mCallback.changePlayPauseButton();
            }
            mDsdpLayout.updatePlayPause(isPlaying());
        }
    };

    /**
     * Stop ends the remote session through the DLNA interface instead of stopping the player
     * directly; nothing happens when that interface is null.
     */
    private View.OnClickListener mStopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VLog.d(TAG, "mPauseClickListener onClick");
            if (mDsdpDlnaIface != null) {
                MltUtil.sendIntent(mContext, "Video_UIBC", "Stop");
                mDsdpDlnaIface.finishActivity();
            }
        }
    };

    /**
     * True once a held FF/REW has repeated at least once. onRepeatKeyUp uses it to tell a tap from
     * a hold release, and then clears it.
     */
    private boolean mFfRewRepeating;

    /**
     * Fast-forward button. Holding it repeats seeks; a tap with no repeats moves to the next
     * bundle item or video when one is available.
     */
    private RepeatingImageButton.RepeatListener mFFListener = new RepeatingImageButton.RepeatListener() {

        // For CNAS content only the preview target moves and the bar shows it; the real seek waits
        // for key up. For other content, the first repeat pauses playing video and every repeat
        // seeks, clamped to the duration. Example: if getRepeatDelta returned 15000 at position
        // 50000 of 60000, the target would clamp to 60000.
        @Override
        public void onRepeat(View v, long howlong, int repcnt) {
            VLog.d(TAG, "mFFListener onRepeat, howlong : " + howlong + ", repcont : " + repcnt);
            mFfRewRepeating = true;
            int newPos;
            if (mIsCNASContent) {
                int totalTime = getDuration();
                mTimeToSeek = getCurrentPosition();
                mTimeToSeek += VideoUtil.getRepeatDelta(repcnt);
                if (mTimeToSeek > totalTime) {
                    mTimeToSeek = totalTime;
                }
                mDsdpLayout.updateProgressbarTimeLayout(mTimeToSeek, mDownloadTimeSec);
                if (mCallback != null) {
                    mCallback.onProgressUpdate();
                }
            } else {
                if (isPlaying() && repcnt == 1) {
                    pause();
                    mPausedByFFREW = true;
                }
                newPos = getCurrentPosition() + VideoUtil.getRepeatDelta(repcnt);
                int duration = getDuration();
                if (newPos > duration) {
                    newPos = duration;
                }
                // Mode 1 in the platform's seek modes is SEEK_NEXT_SYNC, so forward seeks land on
                // a sync frame at or after the target.
                seekTo(newPos, 1);
                mDsdpLayout.updateProgressbarTimeLayout(newPos, mDownloadTimeSec);
                if (mCallback != null) {
                    mCallback.onProgressUpdate();
                }
            }

        }

        // A tap tries the next bundle item first, then the next video, and otherwise, outside a
        // bundle, jumps TEN_SECONDS ahead. Releasing after a hold seeks CNAS content to the target
        // that built up, and moves other content a further ten seconds. Playback that the hold
        // paused resumes afterwards.
        @Override
        public void onRepeatKeyUp(View v) {
            VLog.d(TAG, "mFFListener onRepeatKeyUp");
            int newPos;
            int pos;
            MltUtil.sendIntent(mContext, "Video_UIBC", "FF");
            if (!mFfRewRepeating) {
                if (!mIsFromStreaming && mVideoBundle != null && mVideoBundle.isVideoBundle()
                        && mVideoBundle.hasNextBundleItem()) {
                    mVideoBundle.playNextBundleProc(false);
                    return;
                } else if (availableContent(true, true)) {
                    playNextVideo(true);
                } else if (mVideoBundle == null || (mVideoBundle != null && !mVideoBundle.isVideoBundle())) {
                    pos = getCurrentPosition() + TEN_SECONDS;
                    int duration = getDuration();
                    if (pos > duration) {
                        pos = duration;
                    }
                    seekTo(pos);
                    if (mPausedByFFREW) {
                        doResume();
                    }
                }
            } else {
                if (mIsCNASContent) {
                    seekTo(mTimeToSeek);
                } else {
                    newPos = getCurrentPosition() + TEN_SECONDS;
                    pos = getDuration();
                    if (newPos > pos) {
                        newPos = pos;
                    }
                    seekTo(newPos);
                    if (mPausedByFFREW) {
                        doResume();
                    }
                }
            }
            mFfRewRepeating = false;
            mPausedByFFREW = false;

        }

        @Override
        public void onRepeatKeyDown(View v) {
            VLog.d(TAG, "mFFListener onRepeatKeyDown");

        }

        @Override
        public void onRepeatKeyCancel(View v) {
            VLog.d(TAG, "mFFListener onRepeatKeyCancel");
        }
    };

    /**
     * Mirror of mFFListener. It subtracts instead of adding, clamps at 0, and on a tap goes to the
     * previous bundle item or video.
     */
    private RepeatingImageButton.RepeatListener mREWListener = new RepeatingImageButton.RepeatListener() {
        // As in the forward listener, CNAS content only moves the preview target during the hold,
        // while other content pauses on the first repeat and seeks on every repeat, never below 0.
        @Override
        public void onRepeat(View v, long howlong, int repcnt) {
            VLog.d(TAG, "mREWListener onRepeat, howlong : " + howlong + ", repcont : " + repcnt);
            mFfRewRepeating = true;
            int newPos;
            if (mIsCNASContent) {
                mTimeToSeek = getCurrentPosition();
                mTimeToSeek -= VideoUtil.getRepeatDelta(repcnt);
                if (mTimeToSeek < 0) {
                    mTimeToSeek = 0;
                }
                mDsdpLayout.updateProgressbarTimeLayout(mTimeToSeek, mDownloadTimeSec);
                if (mCallback != null) {
                    mCallback.onProgressUpdate();
                }
            } else {

                if (isPlaying() && repcnt == 1) {
                    pause();
                    mPausedByFFREW = true;
                }
                newPos = getCurrentPosition() - VideoUtil.getRepeatDelta(repcnt);
                if (newPos < 0) {
                    newPos = 0;
                }
                // Mode 0 is SEEK_PREVIOUS_SYNC, so rewinding lands on a sync frame at or before
                // the target.
                seekTo(newPos, 0);
                mDsdpLayout.updateProgressbarTimeLayout(newPos, mDownloadTimeSec);
                if (mCallback != null) {
                    mCallback.onProgressUpdate();
                }
            }
        }

        // Mirrors the forward key-up: a tap prefers the previous bundle item, then the previous
        // video, then a ten-second step back. A hold release seeks CNAS content to its target and
        // steps other content back again.
        @Override
        public void onRepeatKeyUp(View v) {
            VLog.d(TAG, "mREWListener onRepeatKeyUp");
            int newPos;
            MltUtil.sendIntent(mContext, "Video_UIBC", "Rew");
            if (!mFfRewRepeating) {
                if (!mIsFromStreaming && mVideoBundle != null && mVideoBundle.isVideoBundle()
                        && mVideoBundle.hasPreviousBundleItem()) {
                    mVideoBundle.playPreviousBundleProc();
                    return;
                } else if (availableContent(false, true)) {
                    playPrevVideo(true);
                } else if (mVideoBundle == null || (mVideoBundle != null && !mVideoBundle.isVideoBundle())) {
                    newPos = getCurrentPosition() - TEN_SECONDS;
                    if (newPos < 0) {
                        newPos = 0;
                    }
                    seekTo(newPos);
                    if (mPausedByFFREW) {
                        doResume();
                    }
                }
            } else {
                if (mIsCNASContent) {
                    seekTo(mTimeToSeek);
                } else {
                    // Example: releasing at 4000 clamps the extra step to 0.
                    newPos = getCurrentPosition() - TEN_SECONDS;
                    if (newPos < 0) {
                        newPos = 0;
                    }
                    seekTo(newPos);
                    if (mPausedByFFREW) {
                        doResume();
                    }
                }
            }
            mFfRewRepeating = false;
            mPausedByFFREW = false;

        }

        @Override
        public void onRepeatKeyDown(View v) {
            VLog.d(TAG, "mREWListener onRepeatKeyDown");

        }

        @Override
        public void onRepeatKeyCancel(View v) {
            VLog.d(TAG, "mREWListener onRepeatKeyCancel");

        }
    };

    protected VideoView mSurfaceView;
    private WindowManager.LayoutParams mParams;
    protected Intent mIntent;
    /**
     * Only the value 1 enables buffered-extent tracking in onBufferingUpdate; the field starts at
     * 3.
     */
    int mLaunchMode = 3;

    /**
     * When set, loadNewVideo resets it for the next video, and onStop saves its sync value.
     */
    protected SubtitleSyncControl mSubtitleSyncControl = null;

    /**
     * Cleared when showing the error dialog fails with InvalidDisplayException. After that, later
     * error dialogs stop at the callback, and setScreenSize returns early.
     */
    protected Display mDisplay = null;
    DsdpPresentationLayout mDsdpLayout;
    /**
     * Set when a held FF/REW paused video that was playing, so key up resumes it.
     */
    private boolean mPausedByFFREW;
    public boolean mIsFromStreaming = false;
    /**
     * Receives player events for a controller elsewhere. While it is null, doAtSurfaceCreated
     * returns at once and no player is created.
     */
    protected IDsdpCallback mCallback = null;
    /**
     * Lets the first-download handler know whether it can create the player now.
     */
    protected boolean mIsSurfaceCreated = false;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Applies the given window params before onCreate. The same params are later passed to the
     * layout and to the error dialog so that they share a window type.
     */
    public DsdpPresentationBase(Context Context, Display display, Intent intent, WindowManager.LayoutParams params) {
        // Since Android 12 the window context is made for the window type: it is the params' type.
        super(Context, display, 34210233, params.type);
        VLog.d(TAG, "DsdpPresentation");
        mDisplay = display;
        mIntent = intent;
        mParams = params;

        Window curWin = getWindow();
        curWin.setAttributes(params);
    }

    /**
     * Valid only after onCreate, because mDsdpLayout is built there.
     */
    public int getDsdpControlVisiblility() {
        return mDsdpLayout.mDsdpControl.getVisibility();
    }



    /**
     * Prepares everything except the player, which doAtSurfaceCreated creates once the surface
     * exists. The surface callback is added here; the audio focus request and the device callback
     * are set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLog.d(TAG, "DsdpPresentation.onCreate");
        mContext = getContext();

        setContentView(R.layout.dsdp_presentation);
        mSharedPreferences = mContext.getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
        mpStatObsrv = new MediaPlayerStatusObservable();
        mVideoUri = new VideoUri(mContext);

        mSurfaceView = (VideoView) findViewById(R.id.surface);
        mSurfaceView.setBackgroundColor(Color.BLACK);
        mSurfaceView.setKeepScreenOn(true);

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(m_cbSurfaceHolder);

        mDsdpLayout = new DsdpPresentationLayout(mContext, this, mDisplay, mParams);

        mDsdpLayout.setOnUIBCListener(mSurfaceClickListener, mPauseClickListener, mStopClickListener, mFFListener,
                mREWListener);

        mSubtitleManager = new SubtitleManager(mContext, mDsdpLayout.getControllerRootLayout());
        // mMediaPlayer is still null here. doAtSurfaceCreated later gives the video track the real
        // player through setMediaPlayer.
        mSubtitleManager.createVideoTrack(mMediaPlayer, null);
        mSubtitleManager.createPlaySubtitle(3);
        mDsdpLayout.setPlaySubtitle(mSubtitleManager.getPlaySubtitle());
        mSubtitleManager.getPlaySubtitle().setPreferSubtitle();

        mAudioManagerEx = (AudioManagerEx) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The focus request always uses plain media attributes, even when playback later uses the
        // dual-audio usage. Because it accepts a delayed gain, focus can also arrive later through
        // mAudioFocusListener.
        mAudioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(
                AudioAttributes.CONTENT_TYPE_MUSIC).build();

        mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                mAudioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(mAudioFocusListener)
                .build();
        registerAudiostateListener();
    }

    /**
     * Tears down in a set order. Focus is abandoned unless dual audio is on; pending messages are
     * dropped so none of them touch a released player; the player is released, with its bookmark
     * saved, unless the push-control dialog is on top; the subtitle sync is saved; dual audio is
     * switched off wherever it is supported.
     */
    @Override
    protected void onStop() {
        VLog.d(TAG, "DsdpPresentation.onStop");
        super.onStop();
        if (!mIsDualAudioOn) {
            audioFocusAbandon();
        }

        unregisterAudiostateListener();
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        mHandler.removeMessages(Downloader.SUBTITLE_DOWNLOAD_COMPLETE);
        mHandler.removeMessages(Downloader.FIRST_SUBTITLE_DOWNLOAD_COMPLETE);
        mHandler.removeMessages(SET_DUAL_AUDIO);

        if (!isTopActivity(SMARTSHAREPUSH_ACTIVITY)) {
            releaseMediaPlayer();
        }

        if (mSubtitleSyncControl != null) {
            mSubtitleManager.saveSync(mVideoUri, mSubtitleSyncControl.getSubtitleSyncTimeVal());
        }

        if (VideoPlayerSettings.IS_SUPPORT_DUAL_AUDIO) {
            setDSDPDualAudioControl(false);
            VLog.d(TAG, "call setDSDPDualAudioControl(0)");
        }
    }

    /**
     * Looks only at the most recent task's top activity, comparing class names; a null task list
     * counts as not on top.
     */
    protected boolean isTopActivity(String cmdName) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        if ((runningTaskInfo != null) && (runningTaskInfo.topActivity != null)) {
            return cmdName.equals(runningTaskInfo.topActivity.getClassName());
        }
        return false;
    }


    /**
     * Same preference file that getDualAudioPref opens; onCompletion reads the after-play action
     * from it.
     */
    private SharedPreferences mSharedPreferences;


    /**
     * Saves a local file's bookmark, stops and releases the player, sets END and tells the
     * callback that playback completed. The bookmark is read before stop, because stop changes the
     * status that getCurrentPosition checks.
     */
    protected void releaseMediaPlayer() {
        VLog.d(TAG, "releaseMediaPlayer");
        if (mMediaPlayer != null) {
            if (!mIsFromStreaming) {
                // onCompletion sets this state, so a finished video is bookmarked at its
                // full duration rather than at its current position.
                if (mpStatObsrv.getStatus() == MPStatus.MPSTATE_PLAYBACKCOMPLETED) {
                    setBookmarkCompletion();
                } else {
                    setBookmarkCurrent();
                }
            }

            stop();

            mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            mMediaPlayer.release();
            mMediaPlayer = null;
            setMediaPlayerState(MPStatus.MPSTATE_END);

            // Drops the DRM consume record that loadVideo created.
            LGDrm.deleteConsumeInfo();

            if (mCallback != null) {
                mCallback.onCompletion();
            }
        } else {
            VLog.d(TAG, "MediaPlayer is already released.");
        }
    }

    /**
     * Plays only when dual audio bypasses focus or focus is granted at once, and only in a state
     * the observable allows. Media-store content is also marked as recently played. If focus is
     * refused during a voice or video call, the callback shows a toast instead.
     */
    protected void start() {
        VLog.d(TAG, "start");
        if (mIsDualAudioOn || audioFocusRequest()) {
            if (mpStatObsrv.isStartStatus()) {
                if (mMediaPlayer != null) {
                    mDsdpLayout.updatePlayPause(true);
                    mMediaPlayer.start();

                    if (mVideoUri != null) {
                        Uri videoUri = mVideoUri.getUri();
                        if ((videoUri != null)
                                && (videoUri.toString().startsWith("content://media"))) {
                            mVideoUri.updateRecentlyPlayed(mContext, true);
                        }
                    }
                }

                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                if (mCallback != null) {
                    mCallback.onProgressUpdate();
                }
                setMediaPlayerState(MPStatus.MPSTATE_STARTED);
                // DRM consumption is tracked only for local files, as in pause and loadVideo.
                if (!mIsFromStreaming) {
                    LGDrm.resumeConsumeInfo();
                }
                mSubtitleManager.getPlaySubtitle().setHoldPaint(false);
            }
        } else {
            if (PlayUtil.isCallStatus(mContext) || PlayUtil.isVTCallStatus(mContext)) {
                if (mCallback != null) {
                    mCallback.showToastMessage(R.string.sp_Unable_to_play_videos_during_call_NORMAL);
                }
            }
        }
    }

    protected void pause() {
        pause(false);
    }

    /**
     * isDuration true also cancels the pending fade-out, so the controls stay up while paused. In
     * every case the progress loop stops and subtitle painting is held.
     */
    protected void pause(boolean isDuration) {
        VLog.d(TAG, "pause");
        if (mpStatObsrv.isPauseStatus()) {
            if (mMediaPlayer != null) {
                if (isDuration) {
                    removeFadeOutTime();
                }
                mDsdpLayout.updatePlayPause(false);
                mMediaPlayer.pause();
            }
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mCallback != null) {
                mCallback.onProgressStop();
            }
            setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
            if (!mIsFromStreaming) {
                LGDrm.pauseConsumeInfo();
            }
            mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
        }
    }

    /**
     * Default seek mode 2 is SEEK_CLOSEST_SYNC.
     */
    protected void seekTo(int msec) {
        seekTo(msec, 2);
    }

    /**
     * Streams are seeked only when their metadata marks them seekable. The subtitle line is
     * cleared on every allowed call, even when the stream skipped the seek, so no stale line is
     * left after the jump.
     */
    protected void seekTo(int msec, int mode) {
        VLog.i(TAG, "mMediaPlayer.seekTo " + "msec: " + msec + " , mode " + mode);
        if (mpStatObsrv.isStartStatus()) {
            // streams are only seeked when their metadata reports them as seekable
            if (mMediaPlayer != null && (!mIsFromStreaming || (mIsFromStreaming && mMediaPlayer.getMetadata(true, false)
                    .getBoolean(4)))) {
                mMediaPlayer.seekTo(msec, mode);
            }

            if (mSubtitleManager.getPlaySubtitle() != null) {
                mSubtitleManager.getPlaySubtitle().setSubtitleText("");
            }

        }
    }

    /**
     * Acts only in a state where the observable reports a duration; the status becomes STOPPED
     * even when the player is already null.
     */
    protected void stop() {
        VLog.d(TAG, "stop");
        if (mpStatObsrv.isDurationStatus()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            setMediaPlayerState(MPStatus.MPSTATE_STOPPED);
        }
    }

    /**
     * A stream counts as RTSP live when it reports no positive duration and is not HLS.
     */
    protected boolean isRTSPLiveStream() {
        boolean ret = false;
        if (mIsFromStreaming && getDuration() <= 0 && !mIsHttpLiveStreaming) {
            VLog.d(TAG, "isRTSPLiveStream");
            ret = true;
        }
        return ret;
    }

    /**
     * Classifies the content into mLiveStreaming (for example, an HLS stream reporting duration 0
     * gets 1), resumes a stream at mcurrentTime, redraws the bar, hides the controller and tells
     * the callback that preparation is done. Called from onPrepared, and from doAtSurfaceCreated
     * when the player already exists.
     */
    protected void prepareController() {
        VLog.d(TAG, "prepareController");
        if (mIsFromStreaming) {
            if (getDuration() > 0) {
                setLiveStreaming(0);
            } else {
                if (mIsHttpLiveStreaming) {
                    setLiveStreaming(1);
                } else {
                    setLiveStreaming(2);
                }
            }
        } else {
            setLiveStreaming(-1);
        }

        if (mIsFromStreaming) {
            if (mcurrentTime > 0) {
                seekTo(mcurrentTime);
            }
        }

        mDsdpLayout.updateProgressbarLayout(getDuration(), getCurrentPosition(), mDownloadTimeSec);
        setControllerView(false);

        if (mCallback != null) {
            mCallback.onPrepared();
        }

    }

    /**
     * Steps the cursor backwards, wrapping from the first row to the last, at most getCount()
     * times, until canDrmPlay does not return 2 for the row's URI; rows without an _ID column are
     * skipped. Example: with 3 rows and the cursor on row 0, the first try moves to row 2. If no
     * row passes, the URI stays the same. A bundle then requeries, and an ABBA list replaces the
     * URI with its previous entry.
     */
    protected void playPrev() {
        int tries = 0;
        while (mCursor != null && tries++ < mCursor.getCount()) {
            if (mCursor.isFirst()) {
                mCursor.moveToLast();
            } else {
                mCursor.moveToPrevious();
            }
            int idx = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
            if (idx == -1) {
                continue;
            }
            Uri contentUri = PlayUtil.getContentUri(getUri());
            // The row's _ID is appended to the base content URI that PlayUtil derives from the
            // current URI.
            contentUri = Uri.withAppendedPath(contentUri, Long.toString(mCursor.getInt(idx)));
            if (PlayUtil.canDrmPlay(mContext, contentUri) != 2) {
                mVideoUri.setUri(contentUri);
                break;
            }
        }

        if (mVideoBundle != null && mVideoBundle.checkVideoBundle(null)) {
            mVideoBundle.requestQuery();
        }

        if (mAbbaList.hasList()) {
            mVideoUri.setUri(mAbbaList.prev());
        }

        loadNewVideo();
    }

    /**
     * Forward counterpart of playPrev, wrapping from the last row to the first. It also clears the
     * video track info before moving.
     */
    protected void playNext() {

        mSubtitleManager.getVideoTrack().initTrackInfo();
        int tries = 0;
        while (mCursor != null && tries++ < mCursor.getCount()) {
            if (mCursor.isLast()) {
                mCursor.moveToFirst();
            } else {
                mCursor.moveToNext();
            }
            int idx = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
            if (idx == -1) {
                continue;
            }
            Uri contentUri = PlayUtil.getContentUri(getUri());
            contentUri = Uri.withAppendedPath(contentUri, Long.toString(mCursor.getInt(idx)));
            if (PlayUtil.canDrmPlay(mContext, contentUri) != 2) {
                if(mVideoUri != null) {
                    mVideoUri.setUri(contentUri);
                }
                break;
            }
        }

        if (mVideoBundle != null && mVideoBundle.checkVideoBundle(null)) {
            mVideoBundle.requestQuery();
        }

        if (mAbbaList.hasList()) {
            if(mVideoUri != null) {
                mVideoUri.setUri(mAbbaList.next());
            }
        }

        loadNewVideo();
    }

    /**
     * Returns the player to IDLE and reloads whatever mPath (for streams) or mVideoUri (for files)
     * now points to. For files, the reset also drops mSeek, mBookmark and mIsDRM so that the new
     * video resolves its own values; streams keep them. A stream whose subtitle is still
     * downloading skips the reset and the preparing spinner.
     */
    protected void loadNewVideo() {
        VLog.d(TAG);
        if (mIsFromStreaming) {
            if (mIsSubtitleDowloading) {
                VLog.d(TAG, "loadNewVideo: isSubtitleDownloading");
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                }
                if (mCallback != null) {
                    mCallback.showPreparingProgress();
                }
                mDsdpLayout.showPreparingProgress();
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mSeek = -1;
                mBookmark = -1;
                mIsDRM = false;
            }
        }

        // Restores the black background that audio-only content replaced; it turns transparent
        // again when rendering starts.
        if (mDsdpLayout.mAudioOnlyLayout != null && mDsdpLayout.mAudioOnlyLayout.getVisibility() == View.VISIBLE) {
            mSurfaceView.setBackgroundColor(Color.BLACK);
        }

        mDsdpLayout.setOnlyAudioBGView(false);

        if (mSubtitleSyncControl != null) {
            mSubtitleSyncControl.setSubtitleSyncControlWhenPlayNext();
        }
        setMediaPlayerState(MPStatus.MPSTATE_IDLE);
        loadVideo();
    }


    /**
     * Sets the data source, applies DRM and audio routing, and calls prepareAsync; onPrepared
     * continues from there. Without a player it does nothing. Any exception goes to the error
     * listener as MEDIA_ERROR_UNKNOWN, which shows the error dialog.
     */
    private void loadVideo() {
        VLog.d(TAG);
        if (mMediaPlayer == null) {
            return;
        }
        try {
            if (mIsFromStreaming) {
                if (mPath != null) {
                    mMediaPlayer.setDataSource(mPath);
                }
                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            } else {
                Uri uri = null;
                String filePath = null;
                if (mVideoUri != null) {
                    uri = mVideoUri.getUri();
                    filePath = mVideoUri.getFilePath();
                }

                // A playable DRM file gets decryption info. An unplayable one stops the load with
                // a toast and a completion, unless mIsDRM shows this video was already set up. The
                // consume record is created only once per video, because mIsDRM stays true until
                // loadNewVideo resets it.
                if (filePath != null && LGDrm.isDrmContent(filePath)) {
                    if (LGDrm.isContentPlayable(getContext(), filePath, true)) {
                        LGDrm.createDecryptionInfo(getContext(), filePath);
                    } else {
                        if (!mIsDRM) {
                            if (mCallback != null) {
                                mCallback.showToastMessage(mIsCNASContent ? R.string.undefined_error_msg : R.string.cannot_play_popup);
                                mCallback.onCompletion();
                            }
                            return;
                        }
                    }
                    if (!mIsDRM) {
                        LGDrm.createConsumeInfo();
                        mIsDRM = true;
                    }
                }

                // Files with no URI or with a media-store URI are opened by path; every other URI
                // is opened through the context.
                if (filePath != null && (uri == null || uri.toString().startsWith("content://media"))) {
                    mMediaPlayer.setDataSource(filePath);
                } else {
                    mMediaPlayer.setDataSource(mContext, uri);
                }
                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            }

            // The dual-audio usage value is looked up by reflection once and cached in a static
            // shared by every instance.
            if (sDualAudioAttribute == null) {
                sDualAudioAttribute = ReflectionUtil.getInt(AudioAttributes.class,
                        "USAGE_DSDP_DUAL_AUDIO");
            }

            if (VideoPlayerSettings.IS_SUPPORT_DUAL_AUDIO && VideoUtil.isAvailableDualAudio()) {
                if (!mIsSetDualaudio) {
                    mIsDualAudioOn = getDualAudioPref();
                }
            }
            VLog.d(TAG, "mIsDualAudioOn = " + mIsDualAudioOn);
            // During a switch, setDualAudio makes the control call itself after loadNewVideo, so
            // it is skipped here.
            if (mIsDualAudioOn) {
                if (!mIsDualAudioSwitching) {
                    setDSDPDualAudioControl(true);
                    VLog.d(TAG, "call setDSDPDualAudioControl(1)");
                }
            }

            // Example: with dual audio on, the player's attributes carry the reflected usage
            // instead of USAGE_MEDIA; the content type is music in both cases.
            mUsage = mIsDualAudioOn ? sDualAudioAttribute : AudioAttributes.USAGE_MEDIA;
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(mUsage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            mMediaPlayer.setAudioAttributes(audioAttributes);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.prepareAsync();
            setMediaPlayerState(MPStatus.MPSTATE_PREPARING);
        } catch (Exception e) {
            VLog.i(TAG, "error: " + e.getMessage(), e);
            mPlayerListener_Error.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * With no player, builds one, registers every listener and the subtitle renderers, shows the
     * preparing spinner for streams, then loads. With an existing player (the surface was
     * recreated), makes the background transparent, restarts stream subtitles or reseeks a file to
     * mBookmark, then runs prepareController again. Returns at once when there is no callback.
     */
    public void doAtSurfaceCreated() {
        VLog.d(TAG, "doAtSurfaceCreated");

        if (mCallback == null) {
            return;
        }

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayerEx();
            setMediaPlayerState(MPStatus.MPSTATE_IDLE);

            mSubtitleManager.getVideoTrack().setMediaPlayer(mMediaPlayer);

            // The controller renders WebVTT and CEA-708 tracks over the surface, timed by the
            // player's media time provider.
            mSubtitleController = new SubtitleController(mContext.getApplicationContext(), mMediaPlayer
                    .getMediaTimeProvider(), mMediaPlayer);
            mSubtitleController.registerRenderer(new WebVttRenderer(mContext.getApplicationContext()));
            mSubtitleController.registerRenderer(new Cea708CaptionRenderer(mContext.getApplicationContext()));
            mMediaPlayer.setSubtitleAnchor(mSubtitleController, mSurfaceView);

            mMediaPlayer.setOnCompletionListener(mPlayerListener_Completion);
            mMediaPlayer.setOnBufferingUpdateListener(mPlayerListener_Buffering);
            mMediaPlayer.setOnPreparedListener(mPlayerListener_Prepared);
            mMediaPlayer.setOnVideoSizeChangedListener(mPlayerListener_VideoSizeChange);
            mMediaPlayer.setOnInfoListener(mPlayerListener_Info);
            mMediaPlayer.setOnErrorListener(mPlayerListener_Error);
            mMediaPlayer.setOnSeekCompleteListener(mPlayerListener_Seek);
            mMediaPlayer.setOnTimedTextListener(mSubtitleManager.getPlaySubtitle().mTimedTextListener);

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(false);
            mMediaPlayer.setOnTimedMetaDataAvailableListener(mTimedMetaDataAvailableListener);
            try {
                // The buffering-progress listener comes from the player extension.
                // NoClassDefFoundError is caught so that setup finishes even when the class is
                // missing at runtime.
                mMediaPlayer.setOnBufferingProgressListener(new MediaPlayerEx.OnBufferingProgressListener() {
                    @Override
                    public void onBufferingProgress(android.media.MediaPlayer mp, int percent) {
                        VLog.d(TAG, "onBufferingProgress() : " + percent);

                        // Shows the buffering spinner only when neither spinner is already up,
                        // then forwards the percentage to both the callback and the layout.
                        if (!mDsdpLayout.isShowingPreparingProgress() && !mDsdpLayout.isShowingBufferingProgress()) {
                            mDsdpLayout.showBufferingProgress();
                        }

                        if (mCallback != null) {
                            mCallback.updateBufferingProgress(percent);
                        }
                        mDsdpLayout.updateBufferingProgress(percent);
                    }
                });
            } catch (NoClassDefFoundError e) {
                VLog.w(TAG, e.toString());
            }

            if (mIsFromStreaming) {
                if (mCallback != null) {
                    mCallback.showPreparingProgress();
                }
                mDsdpLayout.showPreparingProgress();
            }

            loadVideo();
        } else {
            VLog.d(TAG, "mMediaPlayer not null");
            mSurfaceView.setBackgroundColor(Color.TRANSPARENT);

            if (mIsFromStreaming) {
                mSubtitleManager.getPlaySubtitle().init(mMediaPlayer, mSubtitleSyncTimeVal);
            } else {
                // A local file resumes at the bookmark that onPrepared resolved, if there is one.
                if (!mIsFromStreaming) {
                    if (mBookmark != -1) {
                        seekTo(mBookmark);
                    }
                }
            }
            prepareController();
        }

    }

    /**
     * Registers at most one device callback. A null handler means the callbacks arrive on the main
     * looper.
     */
    private void registerAudiostateListener() {
        mAudioManager = (AudioManagerEx) mContext.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        if (mAudioStateCallback == null) {
            mAudioStateCallback = new AudioStateCallback();
            mAudioManager.registerAudioDeviceCallback(mAudioStateCallback, null);
        }
    }

    private void unregisterAudiostateListener() {
        if (mAudioManager != null) {
            if (mAudioStateCallback != null) {
                mAudioManager.unregisterAudioDeviceCallback(mAudioStateCallback);
                mAudioStateCallback = null;
            }
        }
    }

    /**
     * Restarts the bundle from its first item at position 0 and updates the index the layout
     * shows.
     */
    public void replayVideoBundle() {
        if (mVideoUri != null) {
            mVideoUri.setUri(mVideoBundle.getFirstUri());
            mVideoUri.setBookmark(mContext, 0);
        }
        mVideoBundle.setCurrentIndex(0);
        mDsdpLayout.setVideoBundleIndex(mVideoBundle);
        loadNewVideo();
    }

    /**
     * Timed metadata can carry album art, which the layout shows as the audio-only background.
     */
    MediaPlayer.OnTimedMetaDataAvailableListener mTimedMetaDataAvailableListener = new MediaPlayer.OnTimedMetaDataAvailableListener() {
        @Override
        public void onTimedMetaDataAvailable(android.media.MediaPlayer arg0, TimedMetaData arg1) {
            VLog.d(TAG, "");
            mDsdpLayout.setAudioOnlyLayout(HLSUtil.hlsMetaDataAlbumArt(mContext, arg1.getMetaData()));
        }
    };

    /**
     * Surface lifecycle drives the player: creating the surface builds or rebinds the player, and
     * destroying it releases the player.
     */
    SurfaceHolder.Callback m_cbSurfaceHolder = new SurfaceHolder.Callback() {
        // The new holder is stored before setup so that loadVideo's setDisplay uses it. The
        // created flag is set only afterwards.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VLog.d(TAG, "surfaceCreated");
            mSurfaceHolder = holder;
            if (mIsFromStreaming) {
                // do not excute "doAtSurfaceCreated()" for first download
                if (!mIsfirstdownload) {
                    doAtSurfaceCreated();
                }
            } else {
                doAtSurfaceCreated();
            }
            mIsSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        // Releases the Surface and drops the holder, then releases the player as onStop does,
        // unless the push-control dialog is on top.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VLog.d(TAG, "surfaceDestroyed");

            mIsSurfaceCreated = false;
            if (mSurfaceHolder != null) {
                mSurfaceHolder.getSurface().release();
                mSurfaceHolder = null;
            }

            if (!isTopActivity(SMARTSHAREPUSH_ACTIVITY)) {
                releaseMediaPlayer();
            }

        }
    };

    /**
     * Continuation of prepareAsync.
     */
    private MediaPlayer.OnPreparedListener mPlayerListener_Prepared = new MediaPlayer.OnPreparedListener() {

        // Streams restore the subtitle choice from intent extras and initialise the subtitle
        // player. Files pick a start position, apply an optional start-time extra and load
        // subtitles. Both paths then start playback, select tracks, set up the controller and fade
        // timer, and handle audio-only content.
        @Override
        public void onPrepared(android.media.MediaPlayer mp) {

            VLog.d(TAG, "onPrepared");
            setMediaPlayerState(MPStatus.MPSTATE_PREPARED);
            if (mIsFromStreaming) {
                mDsdpLayout.dismissPreparingProgress();
                if (mIntent.hasExtra("currentSubtitle")) {
                    String currentSubtitle = mIntent.getStringExtra("currentSubtitle");
                    if (currentSubtitle != null) {
                        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(currentSubtitle);
                        // The intent's flag wins when present; otherwise, having a subtitle file
                        // name counts as downloaded.
                        if (mIntent.hasExtra("external_subtitle_selected")) {
                            mIsSubtitleDownloaded = mIntent.getBooleanExtra(
                                    "external_subtitle_selected", false);
                        } else {
                            mIsSubtitleDownloaded = true;
                        }
                    }
                }
                mSubtitleManager.getPlaySubtitle().init(mMediaPlayer, mSubtitleSyncTimeVal);
            } else {
                if (mSeek != -1) {
                    mBookmark = mSeek;
                } else {
                    // The stored bookmark is used unless a dual-audio switch is running for a URI
                    // that cannot store bookmarks; then mExceptionBookmark holds the position. A
                    // missing stored bookmark counts as 0.
                    if(mVideoUri.supportsBookmarks() || !mIsDualAudioSwitching) {
                        Integer bookmark = mVideoUri.getBookmark(mContext);
                        mBookmark = (bookmark == null) ? 0 : bookmark;
                    } else {
                        mBookmark = mExceptionBookmark;
                    }
                }

                // Next or previous navigation overrides a positive bookmark. Example: a bookmark
                // of 42000 after playNextVideo gives seekTo(0).
                if (mBookmark > 0) {
                    if (mPlayNextPrev) {
                        seekTo(0);
                        mPlayNextPrev = false;
                    } else {
                        seekTo(mBookmark);
                    }
                }

                // The start-time extra is applied after the bookmark seek, so it takes precedence.
                if (mIntent.hasExtra("lge_start_video_time")) {
                    int startVideoTime = mIntent.getIntExtra("lge_start_video_time", 0);
                    VLog.d(TAG, "StartTime :" + startVideoTime);
                    seekTo(startVideoTime);
                }

                mSubtitleManager.prepareSubtitle(mVideoUri, mMediaPlayer, mSubtitleSyncTimeVal);

                mIsCNASContent = VideoUri.isCNASContent(mContext, mVideoUri.getUri());
                if (mIsCNASContent) {
                    if (mCallback != null) {
                        mCallback.showToastMessage(R.string.cnas_playback_alert_msg);
                    }
                }

            }
            mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();

            mSubtitleManager.getPlaySubtitle().start();

            setMPEGHAudioTrack();
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            // Resizes only when the video has dimensions; zero size means audio-only, handled at
            // the end.
            if (width != 0 && height != 0) {
                VLog.i(TAG, "onPrepared video size: " + width + "/" + height);
                setScreenSize();
            }
            // For streams, the external-subtitle flag decides which tracks are selected, and the
            // controller's visibility follows the subtitle's enabled setting. Streams select
            // tracks before start; files select them after start.
            if (mIsFromStreaming) {
                mSubtitleManager.getVideoTrack().prepareTimedTextArray();
                if (mIsSubtitleDownloaded) {
                    mSubtitleManager.setExternalSubtitleSelected(true);
                    mSubtitleManager.selectCurrentTracks();
                } else {
                    mSubtitleManager.setExternalSubtitleSelected(false);
                    mSubtitleManager.selectCurrentTracks();
                }

                if (mSubtitleManager.getPlaySubtitle().getSubtitleEnabled()) {
                    mSubtitleController.show();
                } else {
                    mSubtitleController.hide();
                }

                mSubInitView = true;
                start();
            } else {
                start();
                mSubtitleManager.selectCurrentTracks();
            }

            prepareController();

            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            resetFadeoutTimer();
            if (mCallback != null) {
                mCallback.onProgressUpdate();
            }

            // Audio-only content lets the layout decide: if its audio-only view became visible, a
            // toast reports that the video cannot be shown; if it stayed gone, the plain audio
            // background is shown.
            if (width == 0 && height == 0) {
                mDsdpLayout.initAudioOnlyLayout();
                if (mDsdpLayout.mAudioOnlyLayout.getVisibility() == View.VISIBLE) {
                    if (mCallback != null) {
                        mCallback.showToastMessage(R.string.str_unavailable_to_play_this_video);
                    }
                } else if (mDsdpLayout.mAudioOnlyLayout.getVisibility() == View.GONE) {

                    mDsdpLayout.setOnlyAudioBGView(true);
                }
            }
            // Ends a dual-audio switch, so the next loadVideo makes the control call again.
            mIsDualAudioSwitching = false;
        }
    };


    private MediaPlayer.OnCompletionListener mPlayerListener_Completion = new MediaPlayer.OnCompletionListener() {

        // Marks completion, bookmarks files at their full duration, hides subtitles and stops
        // progress, then picks what follows. With a sorted or bucketed URI, or a share-provider
        // URL list, a remaining bundle item plays first; then "set_do_after_play" decides: 1 plays
        // the next video, 2 replays the current one, anything else completes. Without those, an
        // ABBA list that is not at its end advances; otherwise playback completes.
        @Override
        public void onCompletion(android.media.MediaPlayer mediaPlayer) {
            VLog.d(TAG, "onCompletion");
            mIsSubtitleDownloaded = false;
            mSeek = -1;
            setMediaPlayerState(MPStatus.MPSTATE_PLAYBACKCOMPLETED);
            if (mCallback != null) {
                mCallback.onProgressStop();
            }

            if (!mIsFromStreaming) {
                setBookmarkCompletion();
            }

            mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            mSubtitleManager.getPlaySubtitle().hideSubtitle();

            mHandler.removeMessages(SHOW_PROGRESS);
            if (mCallback != null && ((mVideoUri != null && mVideoUri.getSortOrBucketId())
                    || (mUrlList != null && mSmartShareProviderUri != null)))
            {
                // An unset preference reads as 0, which ends in playComplete.
                int doAfterPlay = mSharedPreferences.getInt("set_do_after_play", 0);
                VLog.d(TAG, "to do after play : " + doAfterPlay);
                if (mVideoBundle != null && mVideoBundle.isVideoBundle() && mVideoBundle.hasNextBundleItem()) {
                    mVideoBundle.playNextBundleProc(false);
                    return;
                } else if (doAfterPlay == 1) {
                    playNextVideo(false);
                } else if (doAfterPlay == 2) {
                    if (mIsFromStreaming) {
                        setControllerView(false);
                        seekTo(0);
                        mCallback.onProgressUpdate();
                        start();
                        // A replayed stream restarts its subtitles at once with the current sync
                        // offset.
                        mSubtitleManager.subtitleQuickStart(mMediaPlayer, mSubtitleSyncControl.getSubtitleSyncTimeVal());
                    } else {
                        if (mVideoBundle != null && mVideoBundle.isVideoBundle()) {
                            replayVideoBundle();
                            return;
                        }

                        // A replayed file rebuilds its URI from the cursor's current row, keeps
                        // the old URI if canDrmPlay returns 2, then reloads.
                        mCursor.moveToPosition(mCursor.getPosition());
                        int idx = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        Uri contentUri = PlayUtil.getContentUri(getUri());
                        contentUri = Uri.withAppendedPath(contentUri, Long.toString(mCursor.getInt(idx)));
                        if (PlayUtil.canDrmPlay(mContext, contentUri) != 2) {
                            mVideoUri.setUri(contentUri);
                        }
                        loadNewVideo();
                    }
                } else {
                    playComplete();
                }
            } else if (mVideoUri != null && mAbbaList.hasList() && !mAbbaList.isLast()) {
                mVideoUri.setUri(mAbbaList.next());
                loadNewVideo();
            } else {
                playComplete();
            }
        }
    };

    /**
     * Only streams in launch mode 1 track the buffered extent as duration times percent over 100.
     * Example: 200000 ms at 40 percent gives 80000.
     */
    private MediaPlayer.OnBufferingUpdateListener mPlayerListener_Buffering = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mediaplayer, int precent) {
            VLog.d(TAG, "onBufferingUpdate() : " + precent);

            if (mIsFromStreaming) {
                if (mLaunchMode == 1) {
                    mDownloadTimeSec = ((getDuration() * precent) / 100);
                    if (mCallback != null) {
                        mCallback.updateBufferingUpdate(mDownloadTimeSec);
                    }
                }
            }
        }
    };

    /**
     * Turns the audio-only background on when the player reports no video dimensions, and off
     * otherwise.
     */
    private MediaPlayer.OnVideoSizeChangedListener mPlayerListener_VideoSizeChange = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
            VLog.i(TAG, "mPlayerListener_VideoSizeChange():" + "width=" + width + " height=" + height);
            VLog.d(TAG, "mIsHttpLiveStreaming = " + mIsHttpLiveStreaming);
            mDsdpLayout.setOnlyAudioBGView(mp.getVideoWidth() == 0 && mp.getVideoHeight() == 0);

        }
    };

    /**
     * Every event reaches the layout first and the callback last. Returning false leaves the event
     * marked as not handled.
     */
    private MediaPlayer.OnInfoListener mPlayerListener_Info = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            VLog.i(TAG, "what = " + what + ", extra : " + extra);
            if (mDsdpLayout != null) {
                mDsdpLayout.onInfo(what, extra);
            }

            switch (what) {
            // When rendering starts or buffering ends, both spinners close at 100 percent and the
            // surface background turns transparent so that the video shows.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (mCallback != null) {
                    mCallback.updateBufferingProgress(100);
                    mCallback.dismissPreparingProgress();
                    mCallback.dismissBufferingProgress();
                }
                if (mDsdpLayout != null) {
                    mDsdpLayout.updateBufferingProgress(100);
                    mDsdpLayout.dismissPreparingProgress();
                    mDsdpLayout.dismissBufferingProgress();
                }
                mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                break;

            // When buffering starts, the subtitle paint hold is released and then set again, and
            // the buffering spinner replaces the preparing one.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mCallback != null) {
                    mCallback.dismissPreparingProgress();
                }
                if (mSubtitleManager.getPlaySubtitle() != null) {
                    mSubtitleManager.getPlaySubtitle().setHoldPaint(false);
                    mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
                }

                if (mDsdpLayout != null) {
                    mDsdpLayout.dismissPreparingProgress();
                    mDsdpLayout.showBufferingProgress();
                }

                if (mCallback != null) {
                    mCallback.showBufferingProgress();
                }
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: // HLS subtitle info
                if (mIsFromStreaming) {
                    HLSUtil.selectTrack(mp);
                }
                break;
            default:
                break;
            }

            if (mCallback != null) {
                mCallback.onInfo(what, extra);
            }
            return false;
        }
    };

    /**
     * Sets ERROR and picks a message: invalid-for-progressive has its own text; otherwise
     * InfoMessage maps extra, with a fallback chosen by CNAS. It then shows the error dialog.
     * Returning true stops the platform from also calling onCompletion.
     */
    private MediaPlayer.OnErrorListener mPlayerListener_Error = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(android.media.MediaPlayer mediaplayer, int what, int extra) {
            VLog.e(TAG, "what = " + what + ", extra : " + extra);

            setMediaPlayerState(MPStatus.MPSTATE_ERROR);

            int message = 0;
            if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                message = R.string.invalid_video_error_msg;
            } else {
                message = InfoMessage.getInfoMessage(extra);
                if (message == 0) {
                    message = mIsCNASContent ? R.string.undefined_error_msg : R.string.cannot_play_popup;
                }
            }

            mDsdpLayout.dismissPreparingProgress();

            showErrorDialogDsdr(mContext.getString(message));
            return true;
        }
    };

    /**
     * After each seek, the callback receives the player's real playing flag and position.
     */
    private MediaPlayer.OnSeekCompleteListener mPlayerListener_Seek = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(android.media.MediaPlayer mediaPlayer) {
            VLog.i(TAG, "mPlayerListener_Seek()");
            if (mCallback != null) {
                mCallback.setPlaybackState(mediaPlayer.isPlaying(), mediaPlayer.getCurrentPosition());
            }
        }
    };

    /**
     * Callbacks from VideoBundle for moving between items and for the end of its query.
     */
    protected VideoBundleInterface mVideoBundleInterface = new VideoBundleInterface() {

        // Resolves the bundle's "data" string to a URI: a trash-can provider URI is kept as it is,
        // and any other string is converted from a file path. It then starts at 0 and reloads. It
        // resets the player and calls loadVideo directly, skipping loadNewVideo's state and layout
        // resets. A null bundle is ignored.
        @Override
        public void onNextPrevPlay(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            Uri uri = Uri.parse(bundle.getString("data"));
            if (!"com.android.gallery3d.trashcan.provider".equals(uri.getAuthority())) {
                uri = VideoUtil.getUriFromFilePath(mContext, bundle.getString("data"));
            }

            mVideoUri.setUri(uri);
            if (mDsdpLayout != null) {
                mDsdpLayout.setVideoBundleIndex(mVideoBundle);
            }
            mVideoUri.setBookmark(mContext, 0);
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
            loadVideo();
        }

        // The "bundle_continuous" extra is used only once. While it is present, the query result
        // just sets the bundle index; without it, the first bundle item becomes the current URI at
        // position 0.
        @Override
        public void onQueryComplete(int cursorIndex) {
            if (mIntent.hasExtra("bundle_continuous")) {
                if (mVideoBundle != null) {
                    mVideoBundle.setCurrentIndex(cursorIndex);
                }
                mIntent.removeExtra("bundle_continuous");
            } else {
                if (mVideoBundle != null) {
                    mVideoUri.setUri(mVideoBundle.getFirstUri());
                    mVideoUri.setBookmark(mContext, 0);
                }
            }
        }
    };

    /**
     * Streams with a URL list advance mSelectedPosition with wrap-around. Example: with 3 URLs at
     * index 2, the next index is 0. The entry's subtitle is downloaded first, with playback
     * resuming from the completion message, or the stream loads at once. Other content moves
     * through playNext. When availableContent refuses, playback completes.
     */
    public void playNextVideo(boolean isAction) {
        VLog.d(TAG, "PLAY_NEXT_VIDEO~");
        mPlayNextPrev = true;
        if (mIsFromStreaming && mUrlList != null) {
            if (availableContent(true, isAction)) {
                if (mSelectedPosition + 1 >= mUrlList.length) {
                    mSelectedPosition = 0;
                    mPath = mUrlList[mSelectedPosition];
                } else {
                    mPath = mUrlList[++mSelectedPosition];
                }
                VLog.d(TAG, "mPath : " + mPath);
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mErrorDialog.dismiss();
                }
                // The same index selects the subtitle source and extension; when either is
                // missing, the old subtitle and track info are cleared before loading.
                if (mSublist != null && mSublist[mSelectedPosition] != null && mSubExtlist[mSelectedPosition] != null) {
                    mIsSubtitleDowloading = true;
                    if (mCallback != null) {
                        mCallback.showSubtitleDownloadingProgress();
                    }
                    mDsdpLayout.showSubtitleDownloadingProgress();
                    mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload, mSublist[mSelectedPosition],
                            mSubExtlist[mSelectedPosition]);
                } else {
                    mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                    mSubtitleManager.getVideoTrack().initTrackInfo();
                    loadNewVideo();
                }
            } else {
                playComplete();
            }
        } else {
            if (availableContent(true, isAction)) {
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mErrorDialog.dismiss();
                }
                if (mVideoUri != null) {
                    mVideoUri.setSubtitlePath(null);
                }
                mSubtitleManager.getVideoTrack().initTrackInfo();
                playNext();
            } else {
                playComplete();
            }
        }
    }

    /**
     * Streams step back with a wrap from 0 to the last index; for example, 3 URLs at index 0 go to
     * 2. When nothing is available, nothing happens here, whereas playNextVideo completes.
     */
    public void playPrevVideo(boolean isAction) {
        VLog.d(TAG, "PLAY_PREV_VIDEO~");
        mPlayNextPrev = true;
        if (mIsFromStreaming && mUrlList != null) {
            if (availableContent(false, isAction)) {
                if (mSelectedPosition == 0) {
                    mSelectedPosition = mUrlList.length - 1;
                    mPath = mUrlList[mSelectedPosition];
                } else {
                    mPath = mUrlList[--mSelectedPosition];
                }
                VLog.d(TAG, "mPath : " + mPath);
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mErrorDialog.dismiss();
                }
                if (mSublist != null && mSublist[mSelectedPosition] != null && mSubExtlist[mSelectedPosition] != null) {
                    mIsSubtitleDowloading = true;
                    if (mCallback != null) {
                        mCallback.showSubtitleDownloadingProgress();
                    }
                    mDsdpLayout.showSubtitleDownloadingProgress();
                    mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload, mSublist[mSelectedPosition],
                            mSubExtlist[mSelectedPosition]);
                } else {
                    mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                    mSubtitleManager.getVideoTrack().initTrackInfo();
                    loadNewVideo();
                }
            }
        } else {
            if (availableContent(true, isAction)) {
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mErrorDialog.dismiss();
                }
                mVideoUri.setSubtitlePath(null);
                mSubtitleManager.getVideoTrack().initTrackInfo();
                playPrev();
            }
        }
    }

    /**
     * When the controller activity is on top and the screen is interactive, the callback ends the
     * session. Otherwise the presentation rewinds to 0, shows a paused state and keeps the
     * controller visible.
     */
    public void playComplete() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();

        if(isTopActivity(CONTROLLER_ACTIVITY) && isScreenOn) {
            VLog.d(TAG, "playComplete");
            if (mCallback != null) {
                mCallback.onCompletion();
            }
        } else {
            seekTo(0);
            mDsdpLayout.updatePlayPause(false);
            mDsdpLayout.updateProgressbarTimeLayout(getCurrentPosition(), mDownloadTimeSec);
            mDsdpLayout.showController(true);
        }
    }

    /**
     * Showing the controller restarts the fade-out timer and the progress loop and passes the
     * bundle index to the layout; hiding it stops both and clears the index. Subtitle padding is
     * recomputed in both cases.
     */
    public void setControllerView(boolean isShow) {
        VLog.d(TAG, "setControllerView= " + isShow);
        mDsdpLayout.showController(isShow);
        mDsdpLayout.setVideoBundleIndex(isShow ? mVideoBundle : null);
        if (isShow) {
            resetFadeoutTimer();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        } else {
            removeFadeOutTime();
            mHandler.removeMessages(SHOW_PROGRESS);
        }
        mDsdpLayout.update_subtitlePadding(mSurfaceView, mMediaPlayer, mViewMode);
    }

    /**
     * Keeps the callback and the layout in step with the live-stream class.
     */
    private void setLiveStreaming(int value) {
        VLog.d(TAG, "setLiveStreaming= " + value);
        mLiveStreaming = value;
        if (mCallback != null) {
            mCallback.showLiveStreaming(mLiveStreaming);
        }
        mDsdpLayout.setLiveStreamLayout(mLiveStreaming);
    }

    /**
     * Sizes the surface inside the display according to mViewMode; proportions are height over
     * width. Scales reset to 1 first so that an earlier mode does not carry over. Example in the
     * default mode: 1920x1080 (0.5625) on 1280x800 (0.625) gives 1280x720. In mode 1, the same
     * video stretches X by 0.625/0.5625, about 1.11, and 4:3 gives height 960 with Y scaled by
     * 1.2.
     */
    public void setScreenSize() {
        if (mMediaPlayer == null || mDisplay == null) {
            return;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mSurfaceView.setScaleX(1.0f);
        mSurfaceView.setScaleY(1.0f);
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        int screenWidth = mDisplay.getWidth();
        int screenHeight = mDisplay.getHeight();

        boolean isOrgHls = mIsFromStreaming && mIsHttpLiveStreaming;

        VLog.d(TAG, "mViewMode is " + mViewMode);
        float videoProportion = (float) videoHeight / (float) videoWidth;
        float screenProportion = (float) screenHeight / (float) screenWidth;
        // HLS that has not reported dimensions yet keeps the full match-parent size, because 0/0
        // makes the proportion NaN.
        if (mIsFromStreaming && isOrgHls && videoWidth == 0 && videoHeight == 0) {
            VLog.d(TAG, "skip for ORG HLS + VIEW_MODE_ORIGINAL");
        } else {
            switch (mViewMode) {
            case 1: // original
                if (videoHeight > videoWidth) {
                    lp.width = (int) ((float) screenHeight / videoProportion);
                } else if (videoProportion > screenProportion) {
                    lp.height = (int) (screenWidth * videoProportion);
                    float ScaleY = videoProportion / screenProportion;
                    if (ScaleY > 1)
                        mSurfaceView.setScaleY(ScaleY);
                } else {
                    float ScaleX = screenProportion / videoProportion;
                    if (ScaleX > 1)
                        mSurfaceView.setScaleX(ScaleX);
                }
                break;

            case 2: // fill the screen
                lp.width = screenWidth;
                lp.height = screenHeight;
                break;
            default:
                if (videoProportion < screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth * videoProportion);
                } else {
                    lp.width = (int) (screenHeight / videoProportion);
                    lp.height = screenHeight;
                }
                break;
            }
        }

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mSurfaceView.setLayoutParams(lp);
        // Subtitle padding is recomputed through the handler after the new layout.
        mHandler.sendEmptyMessage(UPDATE_SUBTITLE);
    }

    /**
     * Single entry point for state changes. Exceptions are logged and never reach the caller.
     */
    private void setMediaPlayerState(int status) {
        try {
            VLog.d(TAG, "setMediaPlayerState: " + status);
            mpStatObsrv.setStatus(status);
            if (mMediaPlayer != null && mCallback != null) {
                // STARTED and PAUSED are the states start() and pause() set, the only ones
                // reported to the callback. mpStatObsrv is updated first, so the state is kept
                // even if the player query throws.
                if (status == MPStatus.MPSTATE_PAUSED
                        || status == MPStatus.MPSTATE_STARTED) {
                    mCallback.setPlaybackState(mMediaPlayer.isPlaying(), mMediaPlayer.getCurrentPosition());
                }
            }
        } catch (Exception ex) {
            VLog.e(TAG, "setMediaPlayerState Exception error:" + ex.getMessage());
        }
    }

    /**
     * A URI that can store bookmarks gets the position saved. Otherwise the position is kept in
     * mExceptionBookmark for the dual-audio reload.
     */
    public void setBookmarkCurrent() {
        if (mMediaPlayer != null) {

            if(mVideoUri.supportsBookmarks()) {
                mVideoUri.setBookmark(mContext, getCurrentPosition());
            } else {
                mExceptionBookmark = getCurrentPosition();
            }

        }
    }

    /**
     * Records the duration as the bookmark, so a finished video is stored at its end position.
     */
    public void setBookmarkCompletion() {
        if (mMediaPlayer != null) {
            int duration = getDuration();
            mVideoUri.setBookmark(mContext, duration);
        }
    }

    /**
     * Shows at most one dialog at a time. The callback is told first; then, if the display still
     * exists, the controller hides and the dialog opens on this display with the same window
     * params. If the display has gone, mDisplay is cleared so that later calls stop after the
     * callback.
     */
    public void showErrorDialogDsdr(String errorMesage) {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            return;
        }

        if (mCallback != null) {
            mCallback.showErrorDialog(errorMesage);
        }

        if (mDisplay == null) {
            return;
        }
        setControllerView(false);

        String errorTitle = mContext.getString(R.string.VideoView_error_title);

        try {
            mErrorDialog = new AlertDialogPresentation.Builder(mContext, mDisplay).setWindowLayoutParams(mParams)
                    .setTitle(errorTitle).setMessage(errorMesage).show();

        } catch (WindowManager.InvalidDisplayException ex) {
            VLog.e(TAG, "Couldn't show mErrorDialog! Display was removed in the meantime.", ex);
            mDisplay = null;
        }
    }

    /**
     * This getter and the two below return 0 instead of querying the player when there is no
     * player or the observable disallows the query.
     */
    public int getCurrentPosition() {
        return mMediaPlayer != null && mpStatObsrv.isPlayingStatus() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mMediaPlayer != null && mpStatObsrv.isDurationStatus() ? mMediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mMediaPlayer != null && mpStatObsrv.isPlayingStatus() ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mMediaPlayer != null && mpStatObsrv.isPlayingStatus() ? mMediaPlayer.getVideoHeight() : 0;
    }

    /**
     * Checks the observable before asking the player, so it returns false without a player or in a
     * disallowed state.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mpStatObsrv.isPlayingStatus() && mMediaPlayer.isPlaying();
    }

    /**
     * With isAction (a user press), a list only has to exist, because navigation wraps. Without it
     * (auto-advance), the neighbouring item must exist without wrapping; for example, 3 URLs at
     * index 2 give false for next and true for previous. The URL list counts only when
     * mSelectedPosition is not -1; otherwise the cursor is used, plus the ABBA list for actions.
     */
    public boolean availableContent(boolean isNext, boolean isAction) {
        VLog.d(TAG, "availableContent: mSelectedPosition : " + mSelectedPosition);
        VLog.d(TAG, "mIsFromStreaming : " + mIsFromStreaming);
        boolean isAvailable = false;
        if (isAction) {
            if (mIsFromStreaming && mUrlList != null && mSelectedPosition != -1) {
                int length = mUrlList.length;
                if (length > 0) {
                    isAvailable = true;
                }
            } else {
                if (mCursor != null || mAbbaList.hasList()) {
                    isAvailable = true;
                }
            }
        } else {
            if (isNext) {
                if (mIsFromStreaming && mUrlList != null && mSelectedPosition != -1) {
                    int lenght = mUrlList.length;
                    if (mSelectedPosition + 1 < lenght) {
                        isAvailable = true;
                    }
                } else {
                    if (mCursor != null && !mCursor.isLast()) {
                        isAvailable = true;
                    }
                }
            } else {
                if (mIsFromStreaming && mUrlList != null && mSelectedPosition != -1) {
                    if (mSelectedPosition > 0) {
                        isAvailable = true;
                    }
                } else {
                    if (mCursor != null && !mCursor.isFirst()) {
                        isAvailable = true;
                    }
                }
            }
        }
        VLog.d(TAG, "availableContent : " + isAvailable);
        return isAvailable;
    }


    /**
     * Starts playback only when it is not already playing, then refreshes the callback's progress
     * and play button.
     */
    public void doResume() {
        if (!isPlaying()) {
            VLog.d(TAG, "doPauseResume: start");
            start();
            if (mCallback != null) {
                mCallback.onProgressUpdate();
                mCallback.changePlayPauseButton();
            }
        }
    }

    public boolean isAnimatedPopout() {
        return mAnimatedPopoutContent;
    }

    public boolean getSmartShareUri() {
        return mSmartShareProviderUri != null;
    }

    public boolean hasUrlList() {
        return mUrlList != null;
    }

    protected Uri getUri() {
        return mVideoUri != null ? mVideoUri.getUri() : null;
    }

    /**
     * After a stream's first prepare it only shows the controller; later calls reselect the track
     * that setSubtitleHide saved.
     */
    public void setSubtitleShow() {
        if (mSubtitleController != null) {
            if (mSubInitView) {
                mSubtitleController.show();
                mSubInitView = false;
            } else {
                mSubtitleController.selectTrack(mSubTrack);
            }
        }
    }

    /**
     * Hides subtitles by deselecting the track and remembering it for setSubtitleShow.
     */
    public void setSubtitleHide() {
        if (mSubtitleController != null) {
            mSubTrack = mSubtitleController.getSelectedTrack();
            mSubtitleController.selectTrack(null);
        }
    }

    /**
     * Reflection results cached for the whole process and reused by every instance.
     */
    private static Method sSetDSDPDualAudioControl = null;
    private static Integer sDualAudioAttribute = null;

    /**
     * Calls the audio manager's reflected method with 1 or 0. A missing method or any exception
     * only logs a failure, and only a return of 0 is logged as success. A failed lookup leaves the
     * cache null, so the lookup is retried on the next call.
     */
    private void setDSDPDualAudioControl(boolean isDualAudioOn) {
        int result = -1;
        try {
            Method method = sSetDSDPDualAudioControl;
            VLog.d(TAG, "method : " + method);
            if (method == null) {
                method = ReflectionUtil.getMethod(mAudioManagerEx.getClass(), "setDSDPDualAudioControl", int.class);
                VLog.d(TAG, "method : " + method);
                sSetDSDPDualAudioControl = method;
            }

            if (method != null) {
                VLog.d(TAG, "method : " + method);
                result = (Integer) method.invoke(mAudioManagerEx, isDualAudioOn ? 1 : 0);
            }
        } catch (Exception e) {
            VLog.d(TAG, "Exception : " + e.getMessage());
        }

        if (result == 0) {
            VLog.i(TAG, "setDSDPDualAudioControl : on = " + isDualAudioOn);
        } else {
            VLog.w(TAG, "setDSDPDualAudioControl fail");
        }
    }

    public boolean isShowingErrorDialog() {
        return (mErrorDialog != null && mErrorDialog.isShowing());
    }

    /**
     * Ignored completely while dual audio is on. A permanent loss pauses without recording a
     * reason, so a later gain does not resume. A transient loss while playing records the reason,
     * and the next gain resumes. A duckable loss changes nothing.
     */
    public AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VLog.d(TAG, "onAudioFocusChange " + focusChange);
            if (mIsDualAudioOn) {
                return;
            }
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                if (mCallback != null) {
                    mCallback.changePlayPauseButton();
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                // 1: paused by a transient focus loss
                if (mPauseReason == 1) {
                    doResume();
                    mPauseReason = AudioManager.AUDIOFOCUS_NONE;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    mPauseReason = 1;
                    pause();
                } else {
                    mPauseReason = AudioManager.AUDIOFOCUS_NONE;
                }
                if (mCallback != null) {
                    mCallback.changePlayPauseButton();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            }
        }
    };

    private void audioFocusAbandon() {
        VLog.d(TAG);
        mAudioManagerEx.abandonAudioFocusRequest(mAudioFocusRequest);
    }

    /**
     * Only an immediate grant counts; a delayed grant returns false, so start does not play at
     * that moment.
     */
    private boolean audioFocusRequest() {
        int ret = mAudioManagerEx.requestAudioFocus(mAudioFocusRequest);
        VLog.d(TAG, "requestAudioFocus : " + ret);
        return ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean isCNASContent() {
        return mIsCNASContent;
    }

    public void startUpdateProgress() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    }

    public void stopUpdateProgress() {
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    public void removeFadeOutTime() {
        VLog.d(TAG, "removeFadeOutTime");
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * Removes any pending fade first so that only one timer runs. The controller hides
     * DEFAULT_TIMEOUT ms after the last reset if the video is still playing.
     */
    public void resetFadeoutTimer() {
        VLog.d(TAG, "resetFadeoutTimer");
        mHandler.removeMessages(FADE_OUT);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        mHandler.sendMessageDelayed(msg, DEFAULT_TIMEOUT);
    }

    /**
     * Repeated calls within 500 ms collapse into a single setDualAudio run.
     */
    public void setDualAudioMode() {
        mHandler.removeMessages(SET_DUAL_AUDIO);
        Message msgSetDualaudio = mHandler.obtainMessage(SET_DUAL_AUDIO);
        mHandler.sendMessageDelayed(msgSetDualaudio, 500);
    }

    /**
     * Acts only when the stored preference differs from the current mode. It stops progress,
     * abandons focus when turning dual audio on, marks a switch, saves the position, pauses
     * subtitles and reloads with the new usage, then flips the platform control. onPrepared ends
     * the switch and resumes from the saved position.
     */
    private void setDualAudio() {
        if (VideoPlayerSettings.IS_SUPPORT_DUAL_AUDIO && VideoUtil.isAvailableDualAudio()) {
            boolean isDualAudioPref = getDualAudioPref();

            VLog.d(TAG, "setDualAudioMode: " + isDualAudioPref);
            if (mIsDualAudioOn != isDualAudioPref) {
                mIsDualAudioOn = isDualAudioPref;

                if (mCallback != null) {
                    mCallback.onProgressStop();
                }

                if (isDualAudioPref) {
                    audioFocusAbandon();
                }
                mIsDualAudioSwitching = true;
                VLog.d(TAG, "call setDSDPDualAudioControl: " + isDualAudioPref);
                setBookmarkCurrent();
                mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                loadNewVideo();
                setDSDPDualAudioControl(isDualAudioPref);
            }
        } else {
            VLog.d(TAG, "Not available dual audio");
        }

    }

    /**
     * Reads "set_dual_audio", which is false when unset, from the same file as mSharedPreferences.
     */
    private boolean getDualAudioPref() {
        SharedPreferences pref = mContext.getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
        boolean isDualAudio = pref.getBoolean("set_dual_audio", false);
        VLog.d(TAG, "getDualAudioPref = " + isDualAudio);
        return isDualAudio;
    }

    public boolean ismIsDualAudioOn() {
        return mIsDualAudioOn;
    }

    /**
     * Reads the dual-audio preference when devices are added, which includes the report the
     * platform sends right after registration, and latches mIsSetDualaudio. A removal clears the
     * latch, so the next addition or loadVideo reads the preference again.
     */
    private class AudioStateCallback extends AudioDeviceCallback {

        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            VLog.d(TAG, "onAudioDevicesAdded");
            if (VideoPlayerSettings.IS_SUPPORT_DUAL_AUDIO && VideoUtil.isAvailableDualAudio()
                    && !mIsSetDualaudio) {
                mIsDualAudioOn = getDualAudioPref();
                mIsSetDualaudio = true;
            }

        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            super.onAudioDevicesRemoved(removedDevices);
            mIsSetDualaudio = false;
            VLog.d(TAG, "onAudioDevicesRemoved");
        }
    }

    private void setMPEGHAudioTrack() {
    }
}
