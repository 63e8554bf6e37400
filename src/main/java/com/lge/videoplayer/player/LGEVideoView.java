/*
 * Plays one video inside the hosting MediaView activity. It owns that activity's MediaPlayerEx,
 * opens content once a surface exists, decides on prepare whether to start, reacts to player info,
 * error, completion and seek events, and sizes the view to the video. There are two ways to open
 * content. openVideo builds a new player and calls prepareAsync, so onPrepared finishes the setup.
 * openFastVideo instead prepares, synchronously, the player that VideoLoadingThread gave a data
 * source during construction, and finishes the setup on the first rendered frame. The
 * MediaPlayerStatusObservable mpStatObsrv holds the player state that gates start, seek and
 * position reads, and setMediaPlayerState mirrors that state to the media session.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.app.ActivityManagerEx;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Cea708CaptionRenderer;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.WebVttRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.gesturectrl.FineTuneGestureCtrl;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.gesturectrl.GestureType;
import com.lge.videoplayer.gadgets.gesturectrl.ZoomGestureCtrl;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.gadgets.subtitle.VideoTrack;
import com.lge.videoplayer.gadgets.videobundle.VideoBundleInterface;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.iface.LgeMediaPlayerInterface;
import com.lge.videoplayer.iface.MrG;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.InfoMessage;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

public class LGEVideoView extends LGEVideoViewBase implements LgeMediaPlayerInterface, VideoBundleInterface {
    private static final String TAG = "LGEVideoView";
    /**
     * Message codes passed to MediaInterface.surfaceCallback when the surface holder reports a
     * valid new surface or a destroyed one.
     */
    public static final int SURFACE_CREATED = 1000;
    public static final int SURFACE_DESTROYED = 1002;
    /**
     * What codes for mHandler. UPDATE_CURRENT_POSITION reposts itself every 500 ms to refresh
     * mCurrentPosition, and SET_LAYER1 applies a delayed mLayer1 value sent by setLayer1.
     */
    private static final int UPDATE_CURRENT_POSITION = 0;
    private static final int SET_LAYER1 = 1;
    /**
     * Hosting activity, taken by casting the constructor context in initVideoView, so this view
     * can only be built inside a MediaView.
     */
    private MediaView mMediaView;
    /**
     * Set by preparedUI and never cleared. onPrepared, the info listener and the rendering-start
     * path check it, so the activity's deferred lifecycle calls run once per view instance from
     * those callers.
     */
    private boolean mUIInit;
    /**
     * True when the last metadata scan found a CEA-608, CEA-708 or WebVTT subtitle track.
     * gatherTransparentRegion then stops adding the screen rectangle. playUri and each new scan
     * clear it first.
     */
    private boolean mIsUsingSubtitleControl;

    /**
     * One dialog instance, built on the first error and reused afterwards with a fresh title and
     * message.
     */
    public AlertDialog errorDlg = null;
    /**
     * One-shot flag. It is armed when a dialog is shown for particular impl_err codes, so the next
     * onError only records the error state and returns. This keeps a follow-up error from the same
     * failure from reaching the dialog code.
     */
    private boolean mIgnoreError = false;

    private static final int AUTOPLAY_UNKNOWN = -1;
    private static final int AUTOPLAY_ON = 100;
    private static final int AUTOPLAY_OFF = 200;
    /**
     * Holds the result of decideStartConditionWhenOnPrepared. onPrepared starts playback only for
     * AUTOPLAY_ON and sets the field back to AUTOPLAY_UNKNOWN otherwise.
     */
    private int mAutoPlay = AUTOPLAY_UNKNOWN;
    private ActivityManagerEx mActivityManagerEx;

    /**
     * Supplied through setLgeAudioEffect. It is told when content has no audio, and it is handed a
     * null player whenever the player is released.
     */
    private LgeAudioEffect mLgeAudioEffect = null;
    /**
     * Pending exception checked at the start of onPrepared. Only ONINFOEXCEPTION_DCMPLAYREADY
     * aborts the prepare handling, and every check resets the field to -1.
     */
    private int mOnInfoExceptionCaseID = -1;
    private static final int ONINFOEXCEPTION_DCMPLAYREADY = 200;
    /**
     * Copied from VideoUri.getIsSlowMotion after checkSlowMotionContent has looked at the player.
     * Slow-motion content always keeps the speed control and chooses its own speed in
     * setPlaySpeedValue.
     */
    private boolean mIs120fpsContent = false;
    /**
     * Result of the fast-open path. VideoLoadingThread and openFastVideo write it. openFastVideo
     * reads it to choose between a paused UI with a toast, an error, or fastStart, and fastStart
     * reads it to suppress the unavailable toast for an expired DRM file.
     */
    private int mPrepareFail = 0;
    private static final int PREPARED_FAIL_NONE = 0;
    private static final int PREPARED_FAIL_AUDIOFOCUS = 1;
    private static final int PREPARED_FAIL_MEDIAERROR = 2;
    private static final int PREPARED_FAIL_EXPIRED_DRM_FILE = 3;
    /**
     * Marks playback as deliberately held paused. setPlaySpeedValue reads and clears it, pause and
     * the keep-pause decisions set it, and prepareAsync clears it before each new prepare.
     */
    private boolean mKeepPause = false;

    /**
     * Rebuilt on every open and anchored to this view, with WebVTT and CEA-708 renderers
     * registered before the anchor is set.
     */
    public SubtitleController mSubtitleController;

    /**
     * Set through setActivityRestart. It selects the restart branches in doAtSurfaceCreate and
     * decideStartConditionWhenOnPrepared, and the first rendered frame clears it.
     */
    private boolean mActivityRestart;
    /**
     * Player state holder created by initMediaPlayerObserver. isInPlaybackState and start use it
     * without a null check, so it must exist before those run; isPlaying checks for null first.
     */
    private MediaPlayerStatusObservable mpStatObsrv;
    /**
     * Sizing and zoom helper, created when a video opens or the first frame renders.
     * setVideoCotrolSurfaceSize skips it while it is null, and restoreZoom catches the resulting
     * NullPointerException.
     */
    private VideoControlAdap mVideoControl;
    /**
     * True after an info event reports that the stream has no playable audio. playUri, openVideo
     * and the video-not-playing branch reset it.
     */
    private boolean mVideoOnlyContent;
    /**
     * Started in initVideoView and joined in doAtSurfaceCreate, so the data source is set before
     * the fast path prepares the player.
     */
    private VideoLoadingThread mVOThread;
    /**
     * Bookmark read by openFastVideo. It is set to null once it has been used for a seek.
     */
    private Integer mFastVideoBM;
    /**
     * Private preference file of the app, read for the after-play action and the gesture popup
     * counter.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Refreshed by the UPDATE_CURRENT_POSITION loop, which only startUpdateCurrentPosition starts
     * and only for CNAS content.
     */
    private int mCurrentPosition;
    /**
     * Enables the full-screen union in gatherTransparentRegion. setLayer1 writes it either
     * directly or through a delayed handler message.
     */
    private boolean mLayer1 = false;
    /**
     * Cached duration, where -1 means not fetched yet. reset and openVideo set it to -1 so that a
     * new item is read again.
     */
    private int mDuration;
    private boolean mDrmContent;
    private MediaInterface mMediaInterface;

    /**
     * Surface lifecycle. A valid new surface is stored and reported to the interface. On
     * destruction the player either survives with its display detached or is bookmarked and
     * released, depending on the pause and screen conditions below.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VLog.w(TAG, "width : " + width + ", height : " + height);
        }

        // The parameter shadows the field mSurfaceHolder, which is why the store below names
        // LGEVideoView.this explicitly.
        public void surfaceCreated(SurfaceHolder mSurfaceHolder) {
            VLog.w(TAG, "surface created");

            // An invalid surface is destroyed and not stored, so the field keeps its previous
            // value and openVideo will not build a player on it.
            if (!mSurfaceHolder.getSurface().isValid()) {
                VLog.d(TAG, "but surface is invalid. so destroy surface");
                mSurfaceHolder.getSurface().destroy();
                return ;
            }

            LGEVideoView.this.mSurfaceHolder = mSurfaceHolder;
            if (mMediaInterface != null)
                mMediaInterface.surfaceCallback(SURFACE_CREATED);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                VLog.w(TAG, "++++ surface destroy");
                // The parameter here is named holder, so mSurfaceHolder is the view's field. The
                // held surface is released and the field cleared before the interface hears of the
                // destruction.
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.getSurface().release();
                    mSurfaceHolder = null;
                }
                hideLayout(true, true, true);

                if (mMediaInterface != null)
                    mMediaInterface.surfaceCallback(SURFACE_DESTROYED);

                KeyguardManager keyguardManager = (KeyguardManager) mMediaView.getSystemService(Context.KEYGUARD_SERVICE);
                // When no pause was requested and the keyguard is locked, the screen is off or the
                // view still has window focus, the player is kept and only its display is
                // detached. The playing state is remembered for the later auto-play decision
                // unless the lock screen or the quick cover field is active.
                if (!mMediaView.mNeedPause &&
                        ( keyguardManager.isKeyguardLocked() || mMediaView.isScreenOff() || hasWindowFocus() )) {
                    if (!VideoUtil.sIsLockScreen && !mMediaView.getQuickCoverField()) {
                        setIsPlayingBeforeOnPause(true);
                    }
                    mMediaPlayer.setDisplay(null);
                } else {
                    // Any other destruction tears playback down. getCurrentPosition returns -1
                    // outside a playback state, so a bookmark is only written when a real position
                    // exists, and release then frees the player.
                    if (getCurrentPosition() != -1) {
                        setBookmarkCurrent();
                    }
                    release();
                }
            }catch (NullPointerException e) {
                // A null reference during teardown is logged and swallowed, so it does not
                // propagate out of the surface callback.
                VLog.e(TAG, "null pointer exception");
            }
        }
    };

    /**
     * Forwards the new size to the interface, resets any zoom back to the stored surface size and
     * caches the dimensions. A width or height of 0 means audio only, and then the redraw is
     * skipped.
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            VLog.i(TAG, "width : " + width + ", height : " + height);
            if (mMediaInterface != null)
                mMediaInterface.onVideoSizeChanged(width, height);

            restoreZoom();
            // The dimensions are read again from the player rather than taken from the callback
            // arguments. mVideoWidth and mVideoHeight feed the no-video checks in onPrepared.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            if (width == 0 || height == 0) {
                // Some content doesn't have video, just some audio.
                return;
            } else {
                VLog.i(TAG, "++ set fix size in OnVideoSizeChangedListener");
                invalidate();
            }

        }
    };

    /**
     * Runs when prepareAsync completes. The order matters: preparedUI must create mControlLayout
     * before attachMediaController, subtitles need the prepared player, the start decision is made
     * before the bookmark seek, and the pre-pause flag is cleared only after that decision has
     * read it.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            VLog.w(TAG, "++onPrepared MediaPlayer : " + mp);
            // preparedUI runs the activity's deferred lifecycle, which the later steps rely on for
            // the control layout and menu.
            if (!mUIInit)
                preparedUI();

            // A pending info exception ends the handling here, after the player is stopped and an
            // error dialog is shown.
            if (checkOnInfoExceptionWhenPrepared((MediaPlayerEx) mp))
                return;

            if (mMediaInterface != null)
                mMediaInterface.onPrepared((MediaPlayerEx) mp);

            // The track handler and timed text listener must point at the current player before
            // prepareSubtitle loads tracks. externalSubtitleStart and selectCurrentTracks then
            // apply the saved selection.
            if (mMediaView.mSubtitleManager != null) {
                PlaySubtitle playSubtitle = mMediaView.mSubtitleManager.getPlaySubtitle();
                VideoTrack videoTrack = mMediaView.mSubtitleManager.getVideoTrack();

                if (videoTrack != null)
                    videoTrack.setMediaPlayer(mMediaPlayer);

                if (playSubtitle != null)
                    mMediaPlayer.setOnTimedTextListener(playSubtitle.mTimedTextListener);
                else VLog.e(TAG, "playSubtitle is null");

                mMediaView.mSubtitleManager.prepareSubtitle(mMediaView.mVideoUri, mMediaPlayer, mMediaView.getSubtitleSyncTimeVal());
                if (playSubtitle != null)
                    playSubtitle.setPreparedMediaPlayer();
                mMediaView.mSubtitleManager.externalSubtitleStart();
                mMediaView.mSubtitleManager.selectCurrentTracks();
            }

            // Slow-motion detection needs a prepared player. Its result drives the lock-screen
            // setting reset and the speed block below, and the PREPARED state is recorded only
            // afterwards.
            mMediaView.setQuickCoverException(mMediaPlayer);
            mMediaView.mVideoUri.checkSlowMotionContent(mMediaPlayer);
            mIs120fpsContent = mMediaView.mVideoUri.getIsSlowMotion();
            mMediaView.resetTemporarilyPlayOnLockScreenSetting(mIs120fpsContent);
            setMediaPlayerState(MPStatus.MPSTATE_PREPARED);

            if (mControlLayout != null)
                mControlLayout.setAudioEffectView();

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            if (mMediaView.mVideoSpeedCtrl != null) {
                mMediaView.mVideoSpeedCtrl.checkContentBeforeSetSpeed();
                // Speed control is offered for every slow-motion item, or for other items when 360
                // sound mode is off, the preference is on and the player supports it. The chosen
                // speed is stored and the control shown; otherwise the control is hidden.
                if (mIs120fpsContent
                        || (!mMediaView.getIs360SoundMode()
                            && mMediaView.mVideoSpeedCtrl.getSpeedCtrlPref()
                            && mMediaView.mVideoSpeedCtrl.checkSpeedControlPossible(mMediaView.getMediaPlayer())) ) {
                    float speed = mMediaView.mVideoSpeedCtrl.getCurrentPlaySpeed();
                    // A current speed of exactly -1.0 means unset. Float.compare matches it
                    // exactly, and the content default then replaces it; for example a stored -1.0
                    // becomes whatever getDefaultSpeed returns for this player.
                    if (Float.compare(speed , -1.0F) == 0) {
                        speed = mMediaView.mVideoSpeedCtrl.getDefaultSpeed(mMediaPlayer);
                    }
                    VLog.d(TAG, "speed : " + speed);
                    mMediaView.mVideoSpeedCtrl.setCurrentPlaySpeed(speed);
                    mMediaView.mVideoSpeedCtrl.setPlaySpeedIndex(speed);

                    mMediaView.mVideoSpeedCtrl.playSpeedControlShow();
                } else {
                    mMediaView.mVideoSpeedCtrl.playSpeedControlHide();
                }
            }

            // Runs again now that both the player and the control layout exist, which enables the
            // controls in the current state.
            attachMediaController();

            // The decision may read the remembered pre-pause playing state, so that state is
            // cleared only after the decision and the bookmark seek.
            mAutoPlay = decideStartConditionWhenOnPrepared();
            setStartPostionWhenOnPrepared();
            setIsPlayingBeforeOnPause(false);

            // The secure window flag follows whether screen capture is allowed for this item. It
            // is only applied while the activity is resumed.
            if (mMediaView.isResumed())
                setFlagSecure(mMediaView.getWindow(), !mMediaView.isScreenCapturePossible());

            // Only AUTOPLAY_ON starts playback. AUTOPLAY_OFF and AUTOPLAY_UNKNOWN both leave the
            // item paused with tracks selected and controls shown, unless the subtitle sync
            // control is open.
            if (AUTOPLAY_ON == mAutoPlay) {
                autoPlayWhenOnPrepared();
            } else {
                if (mVideoWidth != 0 && mVideoHeight != 0 && mMediaView.mSubtitleManager != null)
                    mMediaView.mSubtitleManager.selectCurrentTracks();
                mAutoPlay = AUTOPLAY_UNKNOWN;
                if (!mMediaView.getSubtitleSyncControlShow()) {
                    showLayout(true, true, true);
                }
            }

            // The external prepared listener runs after the internal handling, so it sees the
            // final auto-play and seek state.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }

            if (mControlLayout != null) {
                mControlLayout.setEnabled(true);
                mControlLayout.setControllerView();
            }
            // setPreparedMediaPlayer and externalSubtitleStart run a second time here, after the
            // external listener and the controller setup.
            if (mMediaView.mSubtitleManager != null) {
                if (mMediaView.mSubtitleManager.getPlaySubtitle() != null)
                    mMediaView.mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();
                mMediaView.mSubtitleManager.externalSubtitleStart();
            }

            // Both dimensions 0, without audio-only mode already active, means nothing can be
            // shown. The seek bar is still wired so seeking works, and a toast reports that the
            // video cannot be played.
            if (mVideoWidth == 0 && mVideoHeight == 0 && !bOnlyAudioPlaying) {
                if (mControlLayout != null) {
                    mControlLayout.setSeekBarListener();
                }
                Toast.makeText(mContext, R.string.str_unavailable_to_play_this_video, Toast.LENGTH_SHORT).show();
            }
            if (TalkbackUtil.isTalkbackOn(mContext) && !mMediaView.getSubtitleSyncControlShow()) {
                showLayout(true, true, true);
            }

            // The operator-specific gesture help guide opens when its popup has not been shown,
            // video tips are supported, and the stored counter is 5 or more or exactly -1.
            if (VideoPlayerSettings.IS_OPERATOR_VERIZON && !GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP &&
                    VideoPlayerSettings.isSupportHelpSettingsVideoTips(mMediaView)) {
                int count = sharedPreferences.getInt("count_for_VZW_gesturepopup", 0);
                if (count >= 5 || count == -1) {
                    mMediaView.calledHelpGuideFromGestureManager();
                }
            }

            // The media session gets the title and the player's duration. In multi-window mode the
            // sound control is then turned off.
            mMediaView.mSession.setMetadata(mMediaView.mVideoTitle, mp.getDuration());
            mMediaView.invalidateOptionsMenu();
            if (mMediaView.isMultiWindowMode())
                mMediaView.TurnOffSoundControl(true);
        }
    };

    /**
     * Chooses what follows the end of an item, in priority order: secure mode ends playback; a
     * bundle with more items plays the next one; a sorted list follows the after-play preference;
     * an mAbbaList that is not at its end advances; everything else ends through playCompletion.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            VLog.i(TAG, "onCompletion");

            if (mControlLayout != null) {
                mControlLayout.resetDragging();
            }

            if (mMediaInterface != null)
                mMediaInterface.onCompletion();

            setMediaPlayerState(MPStatus.MPSTATE_PLAYBACKCOMPLETED);

            // The finished item's subtitle path is cleared before any next item is opened.
            if (null != mMediaView && null != mMediaView.mVideoUri)
                mMediaView.mVideoUri.setSubtitlePath(null);

            // Without a control layout nothing more happens, and playback stays in the
            // PLAYBACKCOMPLETED state.
            if (mControlLayout != null) {
                if (mControlLayout.isShowing()) {
                    mControlLayout.setComplete();
                }

                if (mMediaView != null && mMediaView.mIsSecureMode) {
                    playCompletion();
                } else {
                    int todoAfterPlay = PlayUtil.getToDoAfterPlay(sharedPreferences);
                    Boolean hasNext = Boolean.valueOf(mControlLayout.hasNext());
                    VLog.d(TAG, "to do after play = " + hasNext + ", getToDoAfterPlay() = " + todoAfterPlay);

                    // A bundle with another item plays it first, before the preference is
                    // consulted, and the bundle call is made with false.
                    if (mMediaView != null && mMediaView.mVideoBundle != null &&
                            mMediaView.mVideoBundle.isVideoBundle() && mMediaView.mVideoBundle.hasNextBundleItem()) {
                        mMediaView.mVideoBundle.playNextBundleProc(false);
                        return;
                    } else if (mMediaView != null && mMediaView.mVideoUri != null && mMediaView.mVideoUri.getSortOrBucketId()) {
                        hideLayout(true, true, true);
                        // The return-to-list case hides the layout, ends through playCompletion
                        // and turns the sound control off.
                        if (hasNext == true && todoAfterPlay == 0) {
                            playCompletion();
                            VLog.d(TAG, "List Screen~");
                            mMediaView.TurnOffSoundControl(false);
                            return;
                        } else if (hasNext == true && todoAfterPlay == 1) {
                            // Track info and FCC state are reset before playNext so that the new
                            // item starts with fresh subtitles.
                            mMediaView.mSubtitleManager.initTrackInfo();
                            mMediaView.mSubtitleManager.getPlaySubtitle().initFCC();
                            int result = mControlLayout.playNext();
                            if (result != 0) {
                                VLog.d(TAG, "Next Play go ~");
                                mMediaView.TurnOffSoundControl(true);
                                return;
                            }
                        } else if (todoAfterPlay == 2) {
                            // Repeat ignores hasNext. The played time is reported first, then a
                            // bundle restarts through playNextBundleProc(true) and a single item
                            // through playRepeat.
                            VLog.d(TAG, "Repeat ~");
                            if (mMediaPlayer != null)
                                MrG.sendPlayedTime(mContext, MrG.getStoredUri(), mMediaPlayer.getCurrentPosition());
                            if (mMediaView.mVideoBundle != null && mMediaView.mVideoBundle.isVideoBundle())
                                mMediaView.mVideoBundle.playNextBundleProc(true);
                            else
                                mControlLayout.playRepeat();
                            return;
                        }
                    } else if (mMediaView != null && mMediaView.mAbbaList.hasList()
                                && !mMediaView.mAbbaList.isLast() && mControlLayout.playNext() != 0) {
                        // Short-circuit evaluation means playNext runs only when the list exists
                        // and is not at its last item; a zero result falls through to
                        // playCompletion.
                        VLog.d(TAG, "Next Play go ~");
                        return;
                    }
                    playCompletion();
                }
            }
        }
    };

    /**
     * Returning true keeps the framework from invoking the completion listener. Only
     * ERROR_OUT_OF_RANGE returns false, which lets completion handling run with no dialog.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        private static final int ERROR_OUT_OF_RANGE = -1008;

        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            VLog.e(TAG, "framework_err = Error: " + framework_err + ", impl_err: " + impl_err);

            // The dialog and layout calls below need the activity UI, so it is built if the
            // control layout does not exist yet.
            if (mControlLayout == null)
                preparedUI();

            // An error arriving after the Home key, while not playing, is consumed without
            // changing the player state.
            if (!isPlaying() && mMediaView.bHomeKey) {
                return true;
            }

            // The error state is recorded before the one-shot ignore check, so even a swallowed
            // error leaves the observable in MPSTATE_ERROR.
            setMediaPlayerState(MPStatus.MPSTATE_ERROR);

            if (mIgnoreError) {
                mIgnoreError = false;
                return true;
            }

            hideLayout(true, true, true);

            // A multi-window surface failure recreates the activity once. The "recreate" intent
            // extra marks that the attempt was made, and a repeat failure is consumed silently.
            if (isSurfaceCreationFailCase(mMediaView, framework_err, impl_err)) {
                if (!mMediaView.getIntent().hasExtra("recreate")) {
                    mMediaView.getIntent().putExtra("recreate", true);
                    mMediaView.recreate();
                    VLog.d(TAG, "call recreate");
                }
                return true;
            }

            // An external listener that handles the error stops further processing, including the
            // dialog.
            if (mOnErrorListener != null) {
                if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err))
                    return true;
            }

            // Without a window token no dialog can be shown, so the error is consumed silently.
            if (getWindowToken() != null) {
                int message = R.string.undefined_error_msg;
                // A framework_err of 200 selects the invalid-video message. Every other value lets
                // the implementation code choose the message below.
                if (200 == framework_err) {
                    message = R.string.invalid_video_error_msg;
                } else {
                    // InfoMessage returns 0 when it has no text for the code. CNAS content then
                    // falls back to the generic message and other content to the not-supported
                    // message.
                    int infoMessage = InfoMessage.getInfoMessage(impl_err);
                    if (infoMessage == 0) {
                        if (mMediaView.isCNASContent()) {
                            infoMessage = R.string.undefined_error_msg;
                        } else {
                            infoMessage = R.string.toast_not_support;
                        }
                    }
                    // These codes show the mapped message and arm mIgnoreError, so the next error
                    // for the same failure is swallowed.
                    if (9210 == impl_err
                            || 9120 == impl_err
                            || 9130 == impl_err
                            || -15 == impl_err
                            || -17 == impl_err
                            || -1 == impl_err
                            || -16 == impl_err
                            || -4 == impl_err) {
                        mIgnoreError = true;
                        message = infoMessage;
                    } else if (9100 == impl_err) {
                        // This code has its own resolution message and does not arm mIgnoreError.
                        message = R.string.not_supported_resolution_error_msg;
                    } else if (impl_err == -10) {
                        // When external storage is shared, unmounted, removed, unmountable, badly
                        // removed or without a file system, the error is consumed with no dialog.
                        // With storage present it is handled like the listed codes.
                        String state = Environment.getExternalStorageState();
                        if (state.equals(Environment.MEDIA_SHARED) || state.equals(Environment.MEDIA_UNMOUNTED)
                                || state.equals(Environment.MEDIA_REMOVED) || state.equals(Environment.MEDIA_UNMOUNTABLE)
                                || state.equals(Environment.MEDIA_BAD_REMOVAL) || state.equals(Environment.MEDIA_NOFS)
                                || state.equals(Environment.MEDIA_REMOVED) || state.equals(Environment.MEDIA_UNMOUNTABLE)
                                || state.equals(Environment.MEDIA_BAD_REMOVAL) || state.equals(Environment.MEDIA_NOFS)) {
                            return true;
                        } else {
                            mIgnoreError = true;
                            message = infoMessage;
                        }
                    } else if (ERROR_OUT_OF_RANGE == impl_err) {
                        // Returned without a dialog, so the framework then calls the completion
                        // listener.
                        return false;
                    } else if (-1004 != impl_err) {
                        // Any code not matched above uses the mapped message and arms
                        // mIgnoreError. -1004 alone keeps the undefined-error message and leaves
                        // the flag clear.
                        mIgnoreError = true;
                        message = infoMessage;
                    }
                }
                // The interface hears about the error before the dialog appears. Confirming or
                // cancelling the dialog later ends playback through playCompletion.
                mMediaInterface.onError(framework_err, impl_err);
                showErrorDialog(mContext.getString(message));
            }
            return true;
        }
    };

    /**
     * Handles player notices: no-audio and no-video reports, the first rendered frame (where the
     * fast-open path finishes its setup), and metadata updates that trigger a rescan of subtitle
     * tracks. Every path returns false.
     */
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Surface-failure notices are withheld from the interface, which receives every other
            // info event.
            boolean isSurfaceCreationFailCase = isSurfaceCreationFailCase(mMediaView, what, extra);
            if (!isSurfaceCreationFailCase)
                mMediaInterface.onInfo(what, extra);

            VLog.d(TAG, "InfoListener: what : " + what + ", extra : " + extra);
            int vt_status = what;
            switch (vt_status) {
                // A what of 1 shares the handling of the two not-playing codes.
                case 1:
                case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING:
                case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
                    // These extra values switch the audio effect to its no-audio state and set
                    // mVideoOnlyContent. Only 9200 also shows a toast.
                    if (extra == 9200) {
                        Toast.makeText(mContext, R.string.STR_lgeVideoplayer_POPUPAUDIONOTSUPPORT_NORMAL
                                , Toast.LENGTH_SHORT).show();
                        if (mLgeAudioEffect != null)
                            mLgeAudioEffect.noAudioCotent(true);
                        mVideoOnlyContent = true;
                    } else if (extra == 9110) {
                        if (mLgeAudioEffect != null)
                            mLgeAudioEffect.noAudioCotent(true);
                        mVideoOnlyContent = true;
                    } else if (extra == 9210
                            || extra == 9120
                            || vt_status == MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING) {

                        // In multi-window, a surface failure recreates the activity once and
                        // stops. Otherwise the view is painted black, because no video frame will
                        // cover it.
                        if (isSurfaceCreationFailCase) {
                            if (!mMediaView.getIntent().hasExtra("recreate")) {
                                mMediaView.getIntent().putExtra("recreate", true);
                                mMediaView.recreate();
                                VLog.d(TAG, "call recreate");
                            }
                            return false;
                        } else {
                            setBackgroundColor(Color.BLACK);
                        }

                        mVideoOnlyContent = false;
                        // bOnlyAudioPlaying makes this switch to audio-only mode happen once per
                        // item. playUri and the first rendered frame reset the flag.
                        if (!bOnlyAudioPlaying) {

                            if (!mUIInit)
                                preparedUI();

                            if (mControlLayout != null) {
                                mControlLayout.setSeekBarListener();
                            }
                            Toast.makeText(mContext, R.string.str_unavailable_to_play_this_video, Toast.LENGTH_SHORT).show();
                            bOnlyAudioPlaying = true;
                            // The start decision is made again so that controls appear when the
                            // audio-only item will stay paused, or whenever TalkBack is on.
                            mAutoPlay = decideStartConditionWhenOnPrepared();
                            if ((bOnlyAudioPlaying && !isPlaying() && AUTOPLAY_OFF == mAutoPlay) || TalkbackUtil.isTalkbackOn(mContext)) {
                                showLayout(true, true, true);
                            }

                            if (mControlLayout != null) {
                                mControlLayout.setSeekBarListener();
                                mControlLayout.setControllerView();
                                mControlLayout.setAudioEffectView();
                                if (TalkbackUtil.isTalkbackOn(mContext)) {
                                    showLayout(true, true, true);
                                }
                            }

                            VLog.d(TAG, "mMediaView.mSubtitleManager : " + mMediaView.mSubtitleManager);
                            if (mMediaView.mSubtitleManager != null) {
                                PlaySubtitle playSubtitle = mMediaView.mSubtitleManager.getPlaySubtitle();

                                VideoTrack videoTrack = mMediaView.mSubtitleManager.getVideoTrack();

                                if (videoTrack != null)
                                    videoTrack.setMediaPlayer(mMediaPlayer);

                                if (playSubtitle != null)
                                    mMediaPlayer.setOnTimedTextListener(playSubtitle.mTimedTextListener);

                                mMediaView.mSubtitleManager.prepareSubtitle(mMediaView.mVideoUri, mMediaPlayer, mMediaView.getSubtitleSyncTimeVal());

                                if (playSubtitle != null)
                                    playSubtitle.setPreparedMediaPlayer();

                                mMediaView.mSubtitleManager.externalSubtitleStart();
                                mMediaView.mSubtitleManager.selectCurrentTracks();
                            }
                        }
                    }
                    return false;

                // The first video frame clears audio-only mode. When the UI was never set up, as
                // on the fast-open path where onPrepared is not registered, the whole
                // prepared-time setup runs here once.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    VLog.d(TAG, "InfoListener MEDIA_INFO_VIDEO_RENDERING_START");
                    VLog.d(TAG, "mUIInit : " + mUIInit);
                    bOnlyAudioPlaying = false;

                    if (!mUIInit) {
                        if (VideoPlayerSettings.IS_LAUNCHSEEP_PRINT)
                            MediaView.sPerf_renderTime = SystemClock.elapsedRealtime();
                        // mVideoControl must exist before setScreenSize, which passes the surface
                        // size to it.
                        mVideoControl = new VideoControlAdap(mContext);
                        setScreenSize(LgeScreenRatio.getScreenRatioMode(mContext));

                        // When the size callback has not delivered dimensions yet, they are read
                        // directly from the player.
                        if (mVideoWidth == 0 || mVideoHeight == 0) {
                            mVideoWidth = mMediaPlayer.getVideoWidth();
                            mVideoHeight = mMediaPlayer.getVideoHeight();
                        }

                        preparedUI();
                        mPrepareFail = PREPARED_FAIL_NONE;

                        // The fast path registers only the info, error, seek and completion
                        // listeners, so the prepare and size listeners are attached here for later
                        // prepares and size changes.
                        mMediaPlayer.setOnPreparedListener(mPreparedListener);
                        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);

                        if (mMediaView.mSubtitleManager != null) {
                            PlaySubtitle playSubtitle = mMediaView.mSubtitleManager.getPlaySubtitle();

                            VideoTrack videoTrack = mMediaView.mSubtitleManager.getVideoTrack();

                            if (videoTrack != null)
                                videoTrack.setMediaPlayer(mMediaPlayer);

                            if (playSubtitle != null)
                                mMediaPlayer.setOnTimedTextListener(playSubtitle.mTimedTextListener);
                            else VLog.e(TAG, "playSubtitle is null");

                            mMediaView.mSubtitleManager.prepareSubtitle(mMediaView.mVideoUri, mMediaPlayer, mMediaView.getSubtitleSyncTimeVal());

                            if (playSubtitle != null)
                                playSubtitle.setPreparedMediaPlayer();

                            mMediaView.mSubtitleManager.externalSubtitleStart();
                            mMediaView.mSubtitleManager.selectCurrentTracks();
                        }

                        if (mControlLayout != null) {
                            mControlLayout.setControllerView();
                            mControlLayout.setAudioEffectView();

                            if (TalkbackUtil.isTalkbackOn(mContext)) {
                                showLayout(true, true, true);
                            }
                            mMediaView.resetTemporarilyPlayOnLockScreenSetting(mIs120fpsContent);
                        }

                        // The audio effect status is pushed to the activity before the
                        // recently-played and last-player records are updated.
                        if (mLgeAudioEffect != null)
                            mMediaView.updateAudioEffect(mLgeAudioEffect.getAudioEffectStatus());
                        PlayUtil.updateLastPlayerId(mContext, mMediaView.mVideoUri);
                        if (mMediaView.isSupportRecentlyPlayed())
                            mMediaView.mVideoUri.updateRecentlyPlayed(mMediaView, true);

                        // The stored uri marks the item whose played time is still pending. A
                        // different item reports the previous one's database bookmark through MrG
                        // and then replaces it, while the same item leaves it untouched.
                        Uri storedUri = MrG.getStoredUri();
                        if (storedUri == null) {
                            MrG.setStoredUri(mMediaView.mVideoUri.getUri());
                        } else if (!storedUri.equals(mMediaView.mVideoUri.getUri())) {
                            MrG.sendPlayedTime(mContext, storedUri, VideosDataBase.getBookmarkFromUri(mContext, storedUri));
                            MrG.setStoredUri(mMediaView.mVideoUri.getUri());
                        }

                        // Clearing the global pause flag and resuming DRM consumption mark the
                        // item as actually playing.
                        VideoUtil.sPauseState = false;

                        LGDrm.resumeConsumeInfo();

                        if (mMediaView.isResumed())
                            setFlagSecure(mMediaView.getWindow(), !mMediaView.isScreenCapturePossible());
                        // Both branches pass mVideoOnlyContent to the effect. Only content with
                        // audio also pushes the effect status to the activity.
                        if (mLgeAudioEffect != null && mVideoOnlyContent) {
                            mLgeAudioEffect.noAudioCotent(mVideoOnlyContent);
                        } else {
                            if (mLgeAudioEffect != null) {
                                mLgeAudioEffect.noAudioCotent(mVideoOnlyContent);
                                mMediaView.updateAudioEffect(mLgeAudioEffect.getAudioEffectStatus());
                            }
                        }

                        if (VideoPlayerSettings.IS_OPERATOR_VERIZON) {
                            VLog.i(TAG, "GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP : " + GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP);
                            VLog.i(TAG, "VideoPlayerSettings.isSupportHelpSettingsVideoTips(mMediaView) : " + VideoPlayerSettings.isSupportHelpSettingsVideoTips(mMediaView));
                            VLog.i(TAG, "count : " + sharedPreferences.getInt("count_for_VZW_gesturepopup", 0));

                            if (!GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP && VideoPlayerSettings.isSupportHelpSettingsVideoTips(mMediaView)) {
                                int count = sharedPreferences.getInt("count_for_VZW_gesturepopup", 0);
                                if (count >= 5 || count == -1) {
                                    mMediaView.calledHelpGuideFromGestureManager();
                                }
                            }
                        }
                        // Restart handling is finished once a frame renders, so later surface
                        // creations take the normal path in doAtSurfaceCreate.
                        mActivityRestart = false;
                    }

                    // For non-slow-motion items without the preference or player support, the
                    // speed control is hidden. Otherwise it is shown, unless touch is locked.
                    if (mMediaView.mVideoSpeedCtrl != null) {
                        if (!mIs120fpsContent
                                && (!mMediaView.mVideoSpeedCtrl.getSpeedCtrlPref() || !mMediaView.mVideoSpeedCtrl.checkSpeedControlPossible(mMediaView.getMediaPlayer()))) {
                            mMediaView.mVideoSpeedCtrl.playSpeedControlHide();
                        } else if (!mMediaView.mTouchLocked){
                            mMediaView.mVideoSpeedCtrl.playSpeedControlShow();
                        }
                    }

                    // The auto-play exception is consumed, layer1 is requested (possibly after a
                    // delay), and the black background is removed so the video shows through.
                    mMediaView.setIsAutoPlayScenarioExceptionCase(false, -1);
                    setLayer1(true);
                    setBackground(null);

                    return false;

                // A metadata update can add text tracks, so the subtitle track types are scanned
                // again.
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    setInternalSubtitle();
                    break;
            }
            return false;
        }
    };

    public LGEVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public LGEVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    public LGEVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // In multi-window mode these codes mean the surface could not be created.
    private boolean isSurfaceCreationFailCase(Activity activity, int what, int extra) {
        // The check happens in this order: multi-window first, then what, then extra. onError
        // passes framework_err as what and impl_err as extra, so an error with those values also
        // counts; for example (1, -38) in multi-window returns true.
        boolean inMultiWindowMode = activity.isInMultiWindowMode();
        boolean isFailCase = false;
        if (!inMultiWindowMode) {
            return false;
        }
        if (what != MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING && what != 1) {
            return false;
        }
        if (extra == -19 || extra == -38) {
            VLog.d(TAG);
            isFailCase = true;
        }
        return isFailCase;
    }

    public void setActivityRestart(boolean bActivityRestart) {
        mActivityRestart = bActivityRestart;
    }

    /**
     * Attaches the current surface to playback. On restart, a live player just gets the display
     * and, if paused, the bookmark seek. Otherwise the loading thread is joined first, then a
     * player in a status the observable calls isPolsAvailableStatus gets the display, and any
     * other status goes through openFastVideo.
     */
    public void doAtSurfaceCreate() {
        if (mActivityRestart) {
            if (mMediaPlayer == null) {
                openVideo();
            } else {
                VLog.w(TAG, "setDisplay from surfaceCreated " + mSurfaceHolder);
                mMediaPlayer.setDisplay(mSurfaceHolder);
                if (!mMediaPlayer.isPlaying())
                    setStartPostionWhenOnPrepared();
                mMediaView.invalidateOptionsMenu();
                mMediaView.setLoadingUI(false);
            }
        } else {
            try {
                // Waits until VideoLoadingThread has set the data source and the observable. An
                // interrupt or other exception is ignored, and the method continues.
                mVOThread.join();
            } catch (Exception e) {
            }
            if (mMediaPlayer == null) {
                openVideo();
            } else {
                if (getMediaPlayerStatusObservable() != null && getMediaPlayerStatusObservable().isPolsAvailableStatus()) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);

                    if (!mMediaPlayer.isPlaying()) {
                        setStartPostionWhenOnPrepared();
                    }
                } else {
                    openFastVideo();
                }
            }
        }
    }

    /**
     * Starts playback only in a start status, and only after audio focus is granted and no video
     * call is active. The flag is passed to the control layout's pause/play button updates.
     */
    public void start(boolean updatePausePlay) {
        VLog.i(TAG, "LGEVideoView Start=[State:]:Resume");

        // Without a control layout nothing happens, so starts requested before the UI exists are
        // dropped.
        if (mControlLayout == null)
            return;

        if (mpStatObsrv.isStartStatus()) {
            Uri storedUri = MrG.getStoredUri();
            if (storedUri == null) {
                MrG.setStoredUri(mMediaView.mVideoUri.getUri());
            } else if (!storedUri.equals(mMediaView.mVideoUri.getUri())) {
                MrG.sendPlayedTime(mContext, storedUri, VideosDataBase.getBookmarkFromUri(mContext, storedUri));
                MrG.setStoredUri(mMediaView.mVideoUri.getUri());
            }

            VLog.i(TAG, "++mMediaPlayer.start()");
            // When playback is refused, a toast explains why (with a call-specific message during
            // any call), the controls are shown and sPauseState records the pause.
            if (!mMediaView.audioFocusRequest() || PlayUtil.isVTCallStatus(mContext)) {
                int messageId = R.string.VideoView_error_title;
                if (PlayUtil.isCallStatus(mContext) || PlayUtil.isVTCallStatus(mContext)) {
                    messageId = R.string.sp_Unable_to_play_videos_during_call_NORMAL;
                }
                VToast.show(mContext, messageId);
                if (mControlLayout != null) {
                    mControlLayout.setControllerView();
                    showLayout(true, true, true);
                }
                VideoUtil.sPauseState = true;
                return;
            }

            // Speed is applied again unless the item was deleted, and slow-motion items get it in
            // either case.
            if (!mMediaView.getIsDeleted() || mIs120fpsContent)
                setPlaySpeedValue();

            mMediaView.setIsMultiWindow(false);
            mMediaPlayer.start();
            mControlLayout.resetFadeoutTimer();

            mMediaView.mSession.setMediaSessionActive(true);

            startUpdateCurrentPosition();
            // A pause still pending from a multi-window change skips this one button update and
            // clears the pending flag.
            if (!mMediaView.getNeedPauseFromMultiWindow()) {
                mControlLayout.updatePausePlay(updatePausePlay);
                mControlLayout.updatePausePlaySoundControlBtn(updatePausePlay);
            } else {
                mMediaView.setNeedPauseFromMultiWindow(false);
            }

            if (mMediaView.mSubtitleManager != null && mMediaView.mSubtitleManager.getPlaySubtitle() != null)
                mMediaView.mSubtitleManager.getPlaySubtitle().setHoldPaint(false);
            if (mMediaView.isSupportRecentlyPlayed())
                mMediaView.mVideoUri.updateRecentlyPlayed(mMediaView, true);

            VideoUtil.sPauseState = false;

            // The STARTED state is recorded only after the player has actually started, and DRM
            // consumption resumes with it.
            setMediaPlayerState(MPStatus.MPSTATE_STARTED);
            LGDrm.resumeConsumeInfo();
        }
        VLog.i(TAG, "LGEVideoView Start : End");
    }

    public float getDefulatSpeed() {
        return mMediaView.mVideoSpeedCtrl.getDefaultSpeed(mMediaPlayer);
    }

    /**
     * Chooses the speed to apply on start. With no bundle object or a bundle item, the current
     * speed is applied only in multi-window, for bundles or on restart. For a non-bundle item,
     * regular content keeps the current speed, and slow-motion content keeps it after restart,
     * option-menu resume, a held pause or resume-only, and otherwise resets to the default.
     */
    private void setPlaySpeedValue() {
        if (mMediaView.mVideoBundle == null || mMediaView.mVideoBundle.isVideoBundle()) {
            if (mMediaView.getIsMultiWindow() || (mMediaView.mVideoBundle != null && mMediaView.mVideoBundle.isVideoBundle()) || mMediaView.getMediaViewRestart()) {
                setPlaySpeedInit(mMediaView.mVideoSpeedCtrl.getCurrentPlaySpeed());
            }
        } else {
            if (!mIs120fpsContent) {
                setPlaySpeedInit(mMediaView.mVideoSpeedCtrl.getCurrentPlaySpeed());
            } else if (mMediaView.getMediaViewRestart() || mMediaView.getResumeByOptionMenu() || mKeepPause || mMediaView.getMediaViewOnlyResume()) {
                setPlaySpeedInit(mMediaView.mVideoSpeedCtrl.getCurrentPlaySpeed());
            } else {
                setPlaySpeedInit(mMediaView.mVideoSpeedCtrl.getDefaultSpeed(mMediaPlayer));
            }
        }
        // Clearing the flag means the next start after a prepare, without a pause in between,
        // gives slow-motion content its default speed again.
        mKeepPause = false;
    }

    /**
     * setResumedByService always runs. The rest runs only when the player is actually playing:
     * mKeepPause is set, position polling stops, the PAUSED state and buttons update, subtitle
     * paint holds, and DRM consumption pauses.
     */
    public void pause() {
        VLog.i(TAG);
        mMediaView.setResumedByService();
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mKeepPause = true;
            stopUpdateCurrentPosition();
            setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
            if (mControlLayout != null) {
                mControlLayout.updatePausePlay(true);
                mControlLayout.updatePausePlaySoundControlBtn(true);
            }
            if (mMediaView.mSubtitleManager != null && mMediaView.mSubtitleManager.getPlaySubtitle() != null)
                mMediaView.mSubtitleManager.getPlaySubtitle().setHoldPaint(true);
            LGDrm.pauseConsumeInfo();
        }
        VLog.i(TAG, "pause");
    }

    /**
     * Outside a playback state the result is -1. A positive duration is cached; a zero or negative
     * reading is fetched again on each call.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            if (mDuration > 0)
                return mDuration;
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }

        return -1;
    }

    /**
     * Returns -1 outside a playback state. surfaceDestroyed and setBookmarkCurrent depend on that
     * value to tell a real position apart.
     */
    public int getCurrentPosition() {
        int position = -1;
        if (isInPlaybackState()) {
            position = mMediaPlayer.getCurrentPosition();
        }
        VLog.d(TAG, "getCurrentPosition = " + position);
        return position;
    }

    public void seekTo(int msec) {
        seekTo(msec, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    /**
     * Seeks only in a playback state. A jump to under 1 s from beyond 15 s reports the played time
     * first; for example, seeking to 500 ms from 20000 ms sends 20000. The current subtitle text
     * is cleared before the seek.
     */
    public void seekTo(int msec, int mode) {
        VLog.i(TAG, "mMediaPlayer.seekTo msec: " + msec + " , mode " + mode);

        if (isInPlaybackState()) {
            if (msec < 1000 && mMediaPlayer.getCurrentPosition() > 15000)
                MrG.sendPlayedTime(mContext, mMediaView.mVideoUri.getUri(), mMediaPlayer.getCurrentPosition());
            if (mMediaView.mSubtitleManager != null && mMediaView.mSubtitleManager.getPlaySubtitle() != null)
                mMediaView.mSubtitleManager.getPlaySubtitle().setSubtitleText("");
            mMediaPlayer.seekTo(msec, mode);
        }
    }

    /**
     * The null checks come first, so this is false before the observable or the player exists.
     */
    public boolean isPlaying() {
        return (mpStatObsrv != null) && (isInPlaybackState()) && (mMediaPlayer != null) && (mMediaPlayer.isPlaying());
    }

    public void stop() {
        if (null != mMediaView.mSubtitleManager && mMediaView.mSubtitleManager.getPlaySubtitle() != null)
            mMediaView.mSubtitleManager.getPlaySubtitle().pauseSubtitle();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            setMediaPlayerState(MPStatus.MPSTATE_STOPPED);
        }
    }

    /**
     * The cached duration goes back to -1 so that the next item's duration is read again.
     */
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        if (null != mMediaView.mSubtitleManager && mMediaView.mSubtitleManager.getPlaySubtitle() != null)
            mMediaView.mSubtitleManager.getPlaySubtitle().setSubtitleText("");
        mDuration = -1;
    }

    /**
     * The prepared listener is set again because the fast path does not register it. Any exception
     * is routed to the error listener as MEDIA_ERROR_UNKNOWN.
     */
    public void prepareAsync() {
        try {
            mKeepPause = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.prepareAsync();
                setMediaPlayerState(MPStatus.MPSTATE_PREPARING);
            }
        } catch (Exception ex) {
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * DRM files that LGDrm reports as playable get decryption info first. On success the
     * INITIALIZED state is recorded and setVideoURI stores the uri, which may reopen the video.
     * Any failure goes to the error listener.
     */
    public void setDataSource(Context context, Uri videoUri) {
        mDrmContent = mMediaView.mVideoUri.isDrmContent();
        String filePath = VideoUtil.getFilePath(mContext, videoUri);
        VLog.d(TAG, "uri: " + videoUri);
        VLog.d(TAG, "filepath: " + filePath);

        try {
            if (filePath != null && LGDrm.isDrmContent(filePath)) {
                if (LGDrm.isContentPlayable(mContext, filePath, true))
                    LGDrm.createDecryptionInfo(mContext, filePath);
            }

            if (mMediaPlayer != null) {
                boolean isDrmType = false;

                if (filePath != null) {
                    // Files with these extensions are opened by path; everything else goes through
                    // the content uri.
                    isDrmType = (filePath.endsWith(".dm") || filePath.endsWith(".dcf") ||
                            filePath.endsWith(".odf") || filePath.endsWith(".o4a") ||
                            filePath.endsWith(".o4v")) ? true : false;

                    if (isDrmType)
                        mMediaPlayer.setDataSource(filePath);
                    else
                        mMediaPlayer.setDataSource(mContext, videoUri);
                } else {
                    mMediaPlayer.setDataSource(mContext, videoUri);
                }
            }

            setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            setVideoURI(videoUri);
        } catch (Exception e) {
            VLog.w(TAG, "Unable to setDataSource: " + e.getMessage());
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Switches to a new uri. The per-item flags are reset, the activity result is set to the uri
     * (or the bundle's first uri), DRM playability is checked, then the player is stopped, reset,
     * given the new source and prepared.
     */
    public void playUri(Uri videoUri) {
        mVideoOnlyContent = false;
        bOnlyAudioPlaying = false;
        mIsUsingSubtitleControl = false;
        String filePath = VideoUtil.getFilePath(mContext, videoUri);

        PlayUtil.updateLastPlayerId(mContext, mMediaView.mVideoUri);

        if (mMediaView.mVideoBundle != null && mMediaView.mVideoBundle.isVideoBundle())
            mMediaView.setResult(Activity.RESULT_OK, new Intent().setData(mMediaView.mVideoBundle.getFirstUri()));
        else
            mMediaView.setResult(Activity.RESULT_OK, new Intent().setData(mMediaView.mVideoUri.getUri()));

        // Unplayable DRM content shows a toast and ends through playCompletion before the player
        // is touched. On restart, the decryption and consume info are not created again.
        if (mDrmContent || (!mMediaView.isCNASContent() && LGDrm.isDrmContent(filePath))) {
            if (LGDrm.isContentPlayable(mContext, filePath, true)) {
                if (!mMediaView.getMediaViewRestart()) {
                    LGDrm.createDecryptionInfo(mContext, filePath);
                    LGDrm.createConsumeInfo();
                }
                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            } else {
                int message = R.string.cannot_play_popup;
                if (mMediaView.isCNASContent()) {
                    message = R.string.undefined_error_msg;
                }
                VToast.show(mContext, message);
                playCompletion();
                return;
            }
        }

        if (videoUri != null) {
            stop();
            reset();
            setDataSource(mContext, videoUri);
            // A null stored uri stops the method here, so no prepare is started.
            if (mMediaView.mVideoUri.getUri() == null)
                return;

            VLog.i(TAG, "++prepareAsync()");
            mIs120fpsContent = mMediaView.mVideoUri.getIsSlowMotion();
            mMediaView.resetTemporarilyPlayOnLockScreenSetting(mIs120fpsContent);

            // The prepare runs only when the observable's state allows prepareAsync.
            if (mpStatObsrv.isPrepareAsyncStatus())
                prepareAsync();
        }

        mMediaView.setDirctBeamUri(mMediaView.mVideoUri.getUri());
    }

    /**
     * Content without bookmark support records EXCEPTION_TEMP_FILE with the current position
     * instead. getBookmark honours it on the next prepare.
     */
    public void setBookmarkCurrent() {
        // Both branches record getCurrentPosition, so outside a playback state the stored value is
        // -1.
        if (mMediaView.mVideoUri.supportsBookmarks()) {
            mMediaView.mVideoUri.setBookmark(mContext, getCurrentPosition());
        } else {
            mMediaView.setIsBookmarkScenarioExceptionCase(true, MediaView.EXCEPTION_TEMP_FILE, getCurrentPosition());
        }
    }

    /**
     * The bookmark is set to the end of the item; outside a playback state getDuration makes it
     * -1.
     */
    public void setBookmarkCompletion() {
        mMediaView.mVideoUri.setBookmark(mContext, getDuration());
    }

    /**
     * Uses the same gate as start, so a position read, a seek or a duration read is possible
     * exactly when a start would be.
     */
    public boolean isInPlaybackState() {
        return mpStatObsrv.isStartStatus();
    }

    public boolean isPlayingState() {
        return mpStatObsrv.isPlayingStatus();
    }

    public boolean isSetSurfaceHolder() {
        return mSurfaceHolder != null;
    }

    /**
     * The callback is registered before any surface exists. The hosting activity and its player
     * are bound, and VideoLoadingThread is started so that the data source is set while the
     * surface is being created.
     */
    private void initVideoView(Context context) {
        VLog.i(TAG, "initVideoView : Start");
        getHolder().addCallback(mSHCallback);
        mContext = context;

        // The cast makes MediaView a requirement for the context.
        mMediaView = ((MediaView) mContext);
        mMediaPlayer = mMediaView.mMediaPlayer;

        mVOThread = new VideoLoadingThread();
        VLog.d(TAG, "mVOThread.start()");
        mVOThread.start();

        mReceivers = new Receivers(mContext, this);

        VLog.i(TAG, "[initVideoView] w :" + mScreenWidth + " h: " + mScreenHeight);
        mVideoWidth = 0;
        mVideoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);

        sharedPreferences = mContext.getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
        VLog.i(TAG, "initVideoView : End");
    }

    /**
     * Subtitles are paused before the receivers are torn down.
     */
    public void onDestroy() {
        if (null != mMediaView.mSubtitleManager && mMediaView.mSubtitleManager.getPlaySubtitle() != null)
            mMediaView.mSubtitleManager.getPlaySubtitle().pauseSubtitle();
        mReceivers.destroy();
        VLog.i(TAG, "LGEVideoView onDestroy");
    }

    public void setVideoURI(Uri uri) {
        Boolean resetFlag = false;
        String oldUri = mMediaView.mVideoUri.getUri().toString();
        if (oldUri != null) {
            if (!oldUri.toString().equals(uri.toString()))
                resetFlag = true;
        }
        mMediaView.mVideoUri.setUri(uri);
        // The video is reopened when there is no player or the uri changed, but only when a valid
        // surface exists. Storing the same uri again on restart only re-shows the controls. For
        // example, going from uri A to uri B with a valid surface calls openVideo, which releases
        // the old player.
        if (mMediaPlayer == null || resetFlag) {
            if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                VLog.i(TAG, "openVideo Call!!!");
                openVideo();
            }
        } else {
            if (mMediaView.getMediaViewRestart()) {
                if (mControlLayout != null) {
                    mControlLayout.setControllerView();
                    showLayout(true, true, true);
                }
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Ends playback for good. Unlike release, it calls stop first and does not reset, then clears
     * the player references held by this view, the activity and the audio effect.
     */
    public void stopPlayback() {
        if (mMediaView.mSubtitleManager != null) {
            if (mMediaView.mSubtitleManager.getPlaySubtitle() != null)
                mMediaView.mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            if (mMediaView.mSubtitleManager.getVideoTrack() != null)
                mMediaView.mSubtitleManager.getVideoTrack().releaseTrack();
        }

        if (mMediaPlayer != null) {
            stop();
            mMediaPlayer.release();
            setMediaPlayerState(MPStatus.MPSTATE_END);
            mMediaPlayer = null;
            mMediaView.mMediaPlayer = null;
            if (mLgeAudioEffect != null)
                mLgeAudioEffect.setMediaPlayer(null);
        }
        VLog.i(TAG, "[stopPlayback] ");
    }

    /**
     * Finishes opening the player that the loading thread initialised: the display is attached,
     * the player is prepared synchronously, the bookmark is applied and fastStart begins playback.
     * CNAS and DSDP content go through openVideo instead.
     */
    private void openFastVideo() {
        VLog.w(TAG, "openFastVideo");
        mMediaPlayer.setDisplay(mSurfaceHolder);

        if (mMediaView.isCNASContent() || mMediaView.isDSDPAvailable()) {
            openVideo();
            return;
        }

        try {
            mSubtitleController = new SubtitleController(mMediaView.getApplicationContext(), mMediaPlayer.getMediaTimeProvider(), mMediaPlayer);
            mSubtitleController.registerRenderer(new WebVttRenderer(mMediaView.getApplicationContext()));
            mSubtitleController.registerRenderer(new Cea708CaptionRenderer(mMediaView.getApplicationContext()));
            mMediaPlayer.setSubtitleAnchor(mSubtitleController, this);

            // This is a blocking prepare; it runs only when the observable allows it, and the
            // PREPARED state follows.
            if (mpStatObsrv.isPrepareAsyncStatus()) {
                mMediaPlayer.prepare();
                setMediaPlayerState(MPStatus.MPSTATE_PREPARED);
            }

            mMediaView.mVideoUri.checkSlowMotionContent(mMediaPlayer);
            mIs120fpsContent = mMediaView.mVideoUri.getIsSlowMotion();

            if (mMediaView.mVideoSpeedCtrl != null)
                mMediaView.mVideoSpeedCtrl.checkContentBeforeSetSpeed();

            // The prepared and size listeners are not set here; the rendering-start branch
            // attaches them later.
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);

            if (!VideoUtil.isDesktopModeOn(mContext))
                mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // A refused audio focus is recorded rather than thrown, so the branch below can show
            // the paused UI.
            if (!mMediaView.audioFocusRequest())
                mPrepareFail = PREPARED_FAIL_AUDIOFOCUS;

            mFastVideoBM = getBookmark();

            VLog.w(TAG, "mFastVideoBM : " + mFastVideoBM);

            // Only a real bookmark, neither -1 nor 0, is applied before the start. The field is
            // then cleared.
            if (mFastVideoBM != -1 && mFastVideoBM != 0) {
                seekTo(mFastVideoBM);
                mFastVideoBM = null;
            }
        } catch (Exception ex) {
            // Any failure during the fast setup becomes a media-error result, which is raised
            // after the try block.
            ex.printStackTrace();
            mPrepareFail = PREPARED_FAIL_MEDIAERROR;
        }

        int playerWindowMode = LgeScreenRatio.getScreenRatioMode(mContext);

        // Without audio focus, or during a video call, the UI is shown paused with a toast, and
        // openVideo rebuilds the player on the async path. Other failures go to the error
        // listener. Success sizes the surface and starts through fastStart.
        if (PREPARED_FAIL_AUDIOFOCUS == mPrepareFail || PlayUtil.isVTCallStatus(mContext)) {
            preparedUI();
            if (mControlLayout != null) {
                mControlLayout.setControllerView();
                showLayout(true, true, true);
            }
            int messageId = R.string.VideoView_error_title;
            if (PlayUtil.isCallStatus(mContext) || PlayUtil.isVTCallStatus(mContext)) {
                messageId = R.string.sp_Unable_to_play_videos_during_call_NORMAL;
                setScreenSize(playerWindowMode);
                VideoUtil.sPauseState = true;
            }
            VToast.show(mContext, messageId);
            openVideo();
        } else if (PREPARED_FAIL_NONE != mPrepareFail) {
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } else {
            mMediaView.setQuickCoverException(mMediaPlayer);
            setScreenSize(playerWindowMode);
            fastStart();
        }
    }

    /**
     * Text track types come from the player's track info. mIsUsingSubtitleControl ends true if any
     * subtitle track has one of the three MIME types.
     */
    private void setInternalSubtitle() {
        mIsUsingSubtitleControl = false;
        MediaPlayer.TrackInfo[] trackInfos = mMediaPlayer.getTrackInfo();
        VLog.d(TAG, "trackInfos" + trackInfos.length);
        for (MediaPlayer.TrackInfo info : trackInfos) {
            VLog.d(TAG, "info.getTrackType()" + info.getTrackType());
            if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                final String mime = info.getFormat().getString(MediaFormat.KEY_MIME);
                VLog.d(TAG, "mime : " + mime);

                if (MediaPlayer.MEDIA_MIMETYPE_TEXT_CEA_608.equals(mime)) {
                    mIsUsingSubtitleControl = true;
                    VLog.d(TAG, "subtitle encoding is CEA 608");
                } else if (MediaPlayer.MEDIA_MIMETYPE_TEXT_CEA_708.equals(mime)) {
                    mIsUsingSubtitleControl = true;
                    VLog.d(TAG, "subtitle encoding is CEA 708");
                } else if (MediaPlayer.MEDIA_MIMETYPE_TEXT_VTT.equals(mime)) {
                    mIsUsingSubtitleControl = true;
                    VLog.d(TAG, "subtitle encoding is WebVTT");
                }
            }
        }
    }

    /**
     * Applies a one-time start position from the intent, chooses the speed, then starts. Content
     * with no video dimensions goes through the audio-only setup; other content sets the MPEG-H
     * track, starts and publishes session metadata.
     */
    private void fastStart() {
        VLog.i(TAG, "fastStart");

        // The extra is overwritten with -1 after use, so a later fastStart does not seek again.
        if (mMediaView.getIntent().hasExtra("lge_start_video_time")) {
            int startTime = mMediaView.getIntent().getIntExtra("lge_start_video_time", 0);
            if (startTime != -1) {
                mMediaPlayer.seekTo(startTime);
                VLog.d(TAG, "StartTime :" + startTime);
            }
            mMediaView.getIntent().putExtra("lge_start_video_time", -1);
        }

        // Speed priority: a floating speed other than -1 (which is then reset), else the current
        // speed, else the content default. For example, a floating -1 with a current 1.5 gives
        // 1.5.
        float speed = mMediaView.getFloatingSpeed();
        if (Float.compare(speed , -1.0F) == 0) {
            speed = mMediaView.mVideoSpeedCtrl.getCurrentPlaySpeed();
            if (Float.compare(speed , -1.0F) == 0) {
                speed = mMediaView.mVideoSpeedCtrl.getDefaultSpeed(mMediaPlayer);
            }
        } else {
            mMediaView.resetFloatingSpeed();
        }
        setPlaySpeedInit(speed);

        // With both dimensions 0, the interface receives info (1, 9120), the UI is built, and
        // playback starts with subtitles wired. This mirrors what the info listener does in its
        // audio-only branch.
        if (((mMediaPlayer.getVideoWidth() == 0)
                && (mMediaPlayer.getVideoHeight() == 0))) {
            mMediaInterface.onInfo(1, 9120);
            mVideoControl = new VideoControlAdap(mContext);
            preparedUI();
            mMediaView.resetTemporarilyPlayOnLockScreenSetting(mIs120fpsContent);
            if (mMediaView.mVideoSpeedCtrl != null) {
                if (!mMediaView.mVideoSpeedCtrl.getSpeedCtrlPref()
                        || !mMediaView.mVideoSpeedCtrl.checkSpeedControlPossible(mMediaView.getMediaPlayer())) {
                    mMediaView.mVideoSpeedCtrl.playSpeedControlHide();
                } else if (!mMediaView.mTouchLocked){
                    mMediaView.mVideoSpeedCtrl.playSpeedControlShow();
                }
            }

            // An expired DRM file reported by the loading thread does not get this toast.
            if(PREPARED_FAIL_EXPIRED_DRM_FILE != mPrepareFail){
                Toast.makeText(mContext, R.string.str_unavailable_to_play_this_video,
                    Toast.LENGTH_SHORT).show();
            }
            if (mControlLayout != null) {
                mControlLayout.setSeekBarListener();
                mControlLayout.setControllerView();
                mControlLayout.setAudioEffectView();
                if (TalkbackUtil.isTalkbackOn(mContext)) {
                    showLayout(true, true, true);
                }
            }
            mMediaPlayer.start();
            startUpdateCurrentPosition();
            setMediaPlayerState(MPStatus.MPSTATE_STARTED);
            mMediaView.mSession.setPlaybackState(MPStatus.MPSTATE_STARTED, mMediaPlayer);

            if (null != mMediaView.mSubtitleManager) {
                PlaySubtitle playSubtitle = mMediaView.mSubtitleManager.getPlaySubtitle();
                VideoTrack videoTrack = mMediaView.mSubtitleManager.getVideoTrack();

                if (videoTrack != null)
                    videoTrack.setMediaPlayer(mMediaPlayer);

                if (playSubtitle != null)
                    mMediaPlayer.setOnTimedTextListener(playSubtitle.mTimedTextListener);

                mMediaView.mSubtitleManager.prepareSubtitle(mMediaView.mVideoUri, mMediaPlayer, mMediaView.getSubtitleSyncTimeVal());

                if (playSubtitle != null)
                    playSubtitle.setPreparedMediaPlayer();

                mMediaView.mSubtitleManager.externalSubtitleStart();
                mMediaView.mSubtitleManager.selectCurrentTracks();
            }
            PlayUtil.updateLastPlayerId(mContext, mMediaView.mVideoUri);
            return;
        }
        // Regular content starts only after the activity's MPEG-H audio track setup.
        mMediaView.setMPEGHAudioTrack();
        mMediaPlayer.start();
        startUpdateCurrentPosition();
        setMediaPlayerState(MPStatus.MPSTATE_STARTED);

        // The title for the session comes from the media id and lock state. A missing title falls
        // back to the unknown-file string.
        int id = VideoUtil.getIdFromUri(mContext, mMediaView.mVideoUri.getUri());
        boolean isLockedFile = VideoLockUtil.isLockedFile(mMediaView.mVideoUri.getUri());
        String title = VideoUtil.getTitleFromId(mContext, id, isLockedFile, mMediaView.mVideoUri.isFromTrashCan());
        if (title == null) {
            title = mContext.getString(R.string.STR_lgeVideoplayer_FILEINFOUNKNOWNFILE_NORMAL);
        }
        mMediaView.mSession.setMetadata(title, getDuration());
        mMediaView.mSession.setPlaybackState(MPStatus.MPSTATE_STARTED, mMediaPlayer);

        return;
    }

    /**
     * Runs the activity's deferred lifecycle in order (create, start, resume, options menu,
     * focus), then attaches the controller. Callers that check mUIInit skip it on later calls, but
     * onError and openFastVideo call it directly.
     */
    private void preparedUI() {
        VLog.i(TAG, "preparedUI()");
        mMediaView.callCreate();
        mMediaView.callStart();
        mMediaView.callResume();

        mMediaView.callPrepareOptionsMenu(mMediaView.mMenu);
        mMediaView.callWindowFocusChanged(mMediaView.mHasFocus);
        attachMediaController();
        mUIInit = true;
    }

    public boolean getUIInitialized() {
        return mUIInit;
    }

    /**
     * Builds a new MediaPlayerEx on the async path. The old player is released, the subtitle
     * controller and all listeners are installed, the source is set, and the display and stream
     * type follow before prepareAsync. A null uri raises an error, while a missing surface just
     * returns.
     */
    private void openVideo() {
        mVideoOnlyContent = false;
        Uri uri = mMediaView.mVideoUri.getUri();
        if (uri == null) {
            VLog.w(TAG, "Unable to open content. uri is null.");
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

        // Without a surface the method returns silently. setVideoURI and doAtSurfaceCreate call it
        // again once a surface exists.
        if (mSurfaceHolder == null) {
            VLog.w(TAG, "mSurfaceHolder is not set. mSurfaceHolder : " + mSurfaceHolder);
            return;
        }

        VLog.i(TAG, "Start");
        PlayUtil.updateLastPlayerId(mContext, mMediaView.mVideoUri);
        // The previous player is reset and released before its replacement is created, and the
        // activity loses its reference to it.
        release();

        try {
            mMediaPlayer = new MediaPlayerEx();
            VLog.i(TAG, "mMediaPlayer : " + mMediaPlayer);
            setMediaPlayerState(MPStatus.MPSTATE_IDLE);
            mDuration = -1;

            mSubtitleController = new SubtitleController(mMediaView.getApplicationContext(), mMediaPlayer.getMediaTimeProvider(), mMediaPlayer);
            mSubtitleController.registerRenderer(new WebVttRenderer(mMediaView.getApplicationContext()));
            mSubtitleController.registerRenderer(new Cea708CaptionRenderer(mMediaView.getApplicationContext()));
            mMediaPlayer.setSubtitleAnchor(mSubtitleController, this);

            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

            if (mMediaView.mSubtitleManager != null) {
                if (mMediaView.mSubtitleManager.getVideoTrack() != null)
                    mMediaView.mSubtitleManager.getVideoTrack().setMediaPlayer(mMediaPlayer);
                if (mMediaView.mSubtitleManager.getPlaySubtitle() != null)
                    mMediaPlayer.setOnTimedTextListener(mMediaView.mSubtitleManager.getPlaySubtitle().mTimedTextListener);
            }

            mDrmContent = mMediaView.mVideoUri.isDrmContent();
            String filePath = mMediaView.mVideoUri.getFilePath();

            // DRM content is opened by path. Unplayable content ends with a toast on a normal
            // open, but on restart it is still opened by path.
            if (mDrmContent || (!mMediaView.isCNASContent() && LGDrm.isDrmContent(filePath))) {
                if (LGDrm.isContentPlayable(mContext, filePath, true)) {
                    if (!mMediaView.getMediaViewRestart()) {
                        LGDrm.createDecryptionInfo(mContext, filePath);
                        LGDrm.createConsumeInfo();
                    }
                    mMediaPlayer.setDataSource(filePath);
                    setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
                } else {
                    if (!mMediaView.getMediaViewRestart()) {
                        int message = R.string.cannot_play_popup;
                        if (mMediaView.isCNASContent()) {
                            message = R.string.undefined_error_msg;
                        }
                        VToast.show(mContext, message);
                        playCompletion();
                        return;
                    } else {
                        mMediaPlayer.setDataSource(filePath);
                        setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
                    }
                }
            } else {
                mMediaPlayer.setDataSource(mContext, uri);
                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            }

            if (mSurfaceHolder != null)
                mMediaPlayer.setDisplay(mSurfaceHolder);

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Screen-on-while-playing is skipped during play-on-lock-screen and in desktop mode.
            if (!mMediaView.isPlayOnLockScreenRunning() && !VideoUtil.isDesktopModeOn(mContext))
                mMediaPlayer.setScreenOnWhilePlaying(true);

            // mVideoControl is created after the prepare is queued, before onPrepared can use it.
            prepareAsync();

            mVideoControl = new VideoControlAdap(mContext);

            attachMediaController();
        } catch (NullPointerException e) {
            // A NullPointerException is only logged, with no dialog, unlike other failures, which
            // reach the error listener.
            VLog.e(TAG, "null pointer exception");
            e.printStackTrace();
            return;
        } catch (Exception ex) {
            VLog.e(TAG, "Unable to open content: " + uri, ex);
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

        VLog.i(TAG, "End");
    }

    /**
     * The controls are bound to this view and anchored to the parent when the parent is a View.
     * They are enabled only in a playback state.
     */
    private void attachMediaController() {
        if (mMediaPlayer != null && mControlLayout != null) {
            mControlLayout.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ?
                    (View) this.getParent() : this;
            mControlLayout.setAnchorView(anchorView);
            mControlLayout.setObserverToControlView();
            mControlLayout.setEnabled(isInPlaybackState());
        }
    }

    /**
     * Pending controller messages and position polling stop first. The END state is recorded only
     * when mMediaView exists, and the player is then reset and released.
     */
    private void release() {
        if (mControlLayout != null)
            mControlLayout.resetHandler();

        stopUpdateCurrentPosition();
        if (mMediaPlayer != null) {
            if (null != mMediaView) {
                if (mMediaView.mSubtitleManager != null && mMediaView.mSubtitleManager.getPlaySubtitle() != null)
                    mMediaView.mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                setMediaPlayerState(MPStatus.MPSTATE_END);
                mMediaView.mMediaPlayer = null;
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mLgeAudioEffect != null)
                mLgeAudioEffect.setMediaPlayer(null);
        }
    }

    /**
     * Toggles the controls in a playback state. It always returns false, so the event is never
     * consumed here.
     */
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && mControlLayout != null) {
            VLog.i(TAG, "toogelMediaControlsVisiblity");
            if (mControlLayout.isShowing()) {
                hideLayout(true, true, true);
            } else {
                showLayout(true, true, true);
            }
        }
        return false;
    }

    public void showErrorDialog(String message) {
        // While the dialog is visible, further errors do not replace its message.
        if (errorDlg != null && errorDlg.isShowing()) {
            return;
        }
        VLog.i(TAG, "++showErrorDialog() message : " + message);

        String errorTitle = getResources().getString(R.string.VideoView_error_title);

        if (MediaView.getMediaViewActivity() != null)
            MediaView.getMediaViewActivity().closeOptionsMenu();

        // The dialog is built once. Both the OK button and cancellation end playback through
        // playCompletion.
        if (errorDlg == null) {
            errorDlg = new AlertDialog.Builder(mContext)
                    .setTitle(errorTitle)
                    .setMessage(message)
                    .setPositiveButton(R.string.sp_popupconfirmok_SHORT, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            playCompletion();
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Media transport keys and Search are swallowed while the dialog is up;
                        // other keys fall through to the default handling.
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            VLog.i(TAG, "[showErrorDialog / AlertDialog.Builder] keycode = " + keyCode + "  event = " + event);

                            switch (keyCode) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                            case KeyEvent.KEYCODE_SEARCH:
                                return true;
                            }
                            return false;
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            playCompletion();
                        }
                    })
                    .create();
        } else {
            errorDlg.setTitle(errorTitle);
            errorDlg.setMessage(message);
        }

        try {
            VLog.d(TAG, "errorDlg.show()--1/2 ");
            // errorDlgCount limits showing to one until dismissal. A RuntimeException from show
            // resets the counter so that a later error can try again.
            if (errorDlgCount < 1) {
                errorDlgCount++;
                errorDlg.show();
                VLog.d(TAG, "errorDlg.show()--2/2 ");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            errorDlgCount = 0;
        }

        // The dismiss listener is set again after each call and resets the counter, which allows
        // the next error dialog.
        errorDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                errorDlgCount = 0;
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private int errorDlgCount = 0;
    /**
     * Forwards the seek completion and updates the session with the player's playing flag and
     * position.
     */
    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            VLog.d(TAG, "onSeekComplete()");
            VLog.d(TAG, "setPlaybackState " + mMediaPlayer.getCurrentPosition());
            mMediaInterface.onSeekComplete();
            if (mMediaView.mSession != null) mMediaView.mSession.setPlaybackState(mp.isPlaying(), mp.getCurrentPosition());
            }
    };

    /**
     * stop, reset and release leave mMediaPlayer null, so setDataSource only records the state and
     * calls setVideoURI. That call opens a new player through openVideo when the surface is valid.
     */
    public void playNewIntentUri(Uri videoUri) {
        if (videoUri != null) {
            stop();
            reset();
            release();
            setDataSource(mContext, videoUri);
        }
    }

    /**
     * Needs both a player and a surface. With no dimensions from either the player or the
     * database, or in audio-only mode, the view is painted black and left unsized.
     */
    public void setScreenSize(int playerWindowMode) {
        if (mMediaPlayer == null || mSurfaceHolder == null)
            return;
        int w = mMediaPlayer.getVideoWidth();
        int h = mMediaPlayer.getVideoHeight();
        if (w == 0 || h == 0) {
            w = mMediaView.mVideoUri.getVideoWidthOfDB();
            h = mMediaView.mVideoUri.getVideoHeightOfDB();
        }
        if (w == 0 || h == 0 || bOnlyAudioPlaying) {
            setBackgroundColor(Color.BLACK);
            return;
        }

        // A background set while there was no video is removed before sizing.
        if ((ColorDrawable) getBackground() != null)
            setBackground(null);

        FrameLayout.LayoutParams mLP = getScreenSize(playerWindowMode, w, h);

        mMediaView.getResources().getConfiguration();

        // On notch displays, a window in multi-window position 1, outside ratio mode 2, is shifted
        // down by half the notch padding; any other case has no shift.
        if(NotchUtils.isNotchDisplay()){
            if (VideoUtil.getPositionOnMultiWindow((Activity) mContext) == 1
                    && playerWindowMode != 2) {
                setTranslationY(NotchUtils.getPaddingforNotch(mContext)/2);
            } else {
                setTranslationY(0);
            }
        }

        setLayoutParams(mLP);
        setVideoCotrolSurfaceSize(mLP.width, mLP.height, playerWindowMode);

        // The stored surface size is what restoreZoom returns to.
        mSurfaceWidth = mLP.width;
        mSurfaceHeight = mLP.height;

        if (mControlLayout != null) {
            mControlLayout.refreshSubtitle();
        }
    }

    /**
     * MATCH_PARENT is replaced by the screen size, so mVideoControl always receives pixel sizes.
     */
    private void setVideoCotrolSurfaceSize(int surface_width, int surface_height, int screen_ratio) {
        if (surface_width == ViewGroup.LayoutParams.MATCH_PARENT)
            surface_width = mScreenWidth;

        if (surface_height == ViewGroup.LayoutParams.MATCH_PARENT)
            surface_height = mScreenHeight;

        if (mVideoControl != null) {
            VLog.d(TAG, "surface width : " + surface_width + ", surface height : " + surface_height);
            mVideoControl.setSurfaceView(this);
            mVideoControl.setScreenRatio(screen_ratio);
            mVideoControl.setScreenSize(mScreenWidth, mScreenHeight);
            mVideoControl.setSurfaceSize(surface_width, surface_height);
            mVideoControl.alignSurfaceCenter();
        }
    }

    /**
     * Computes the layout size for a ratio mode. Mode 2 uses the screen width and the LCD height.
     * Mode 1 fills the screen and crops the overflow, except a landscape video on a portrait
     * screen, which fits the width. Any other mode fits inside the screen.
     */
    private FrameLayout.LayoutParams getScreenSize(int screen_ratio, int video_width, int video_height) {
        FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        // Ratios are height over width, so a larger value means a taller shape; for example, a
        // 1920x1080 video gives 0.5625.
        float videoRatio = (float) video_height / (float) video_width;
        float screenRatio = (float) mScreenHeight / (float) mScreenWidth;

        if (screen_ratio != 1 && screen_ratio != 2) {
            VLog.i(TAG, "Screen Ratio : Best fit");
            // A video exactly the screen size maps one to one.
            if (video_width == mScreenWidth && video_height == mScreenHeight) {
                mLP.width = mScreenWidth;
                mLP.height = mScreenHeight;

                mSurfaceHeight = mScreenHeight;
                mSurfaceWidth = mScreenWidth;
            } else {
                // A video taller than the screen fits the height. Otherwise it fits the width. For
                // example, a 1080x2280 portrait screen (ratio about 2.11) with a 0.5625 video
                // gives width 1080 and height 607.
                if (videoRatio > screenRatio) {
                    mLP.width = (int) (mScreenHeight / videoRatio);
                    // Odd widths are lowered by one so that the computed width is always even.
                    if (mLP.width % 2 != 0)
                        mLP.width = mLP.width - 1;
                    mLP.height = mScreenHeight;
                    mSurfaceHeight = mScreenHeight;
                    mSurfaceWidth = mLP.width;
                } else {
                    mLP.height = (int) (mScreenWidth * videoRatio);
                    mLP.width = mScreenWidth;
                    mSurfaceHeight = mLP.height;
                    mSurfaceWidth = mLP.width;

                }
            }
        } else if (screen_ratio == 2) {
            mLP.width = mScreenWidth;
            mLP.height = mMediaView.mLCDHeight;
            mSurfaceHeight = mLP.height;
            mSurfaceWidth = mLP.width;
            VLog.i(TAG, "Screen Ratio : Full Screen");
        } else {
            // Mode 1 takes the larger ratio dimension edge to the screen edge; for example, a
            // 2280x1080 landscape screen (ratio 0.474) with a 0.5625 landscape video gives width
            // 2280 and height 1282, cropping the height.
            if (mScreenHeight > mScreenWidth) {
                VLog.d(TAG, "Screen : Portrait");
                if (video_height > video_width) {
                    VLog.d(TAG, "Video : Portrait");
                    mSurfaceHeight = mScreenHeight;
                    mSurfaceWidth = mScreenWidth;

                    if (videoRatio > screenRatio) {
                        mLP.width = mScreenWidth;
                        mLP.height = (int) (mSurfaceWidth * videoRatio);
                    } else {
                        mLP.width = (int) (mScreenHeight / videoRatio);
                        if (mLP.width %2 != 0)
                            mLP.width = mLP.width - 1;
                        mLP.height = mScreenHeight;
                    }
                } else {
                    VLog.d(TAG, "Video : Landscape");
                    mLP.height = (int) (mScreenWidth * videoRatio);
                    mLP.width = mScreenWidth;
                    mSurfaceWidth = mLP.width;
                    mSurfaceHeight = mLP.height;
                }
            } else {
                VLog.d(TAG, "Screen : Landscape");
                if (video_height > video_width) {
                    VLog.d(TAG, "Video : Portrait");
                    mLP.width = (int) (mScreenHeight / videoRatio);
                    if (mLP.width % 2 != 0)
                        mLP.width = mLP.width - 1;
                    mSurfaceWidth = mLP.width;
                    mSurfaceHeight = mScreenHeight;
                    mLP.height = mSurfaceHeight;
                } else {
                    VLog.d(TAG, "Video : Landscape");
                    if (videoRatio > screenRatio) {
                        mSurfaceHeight = mScreenHeight;
                        mLP.height = (int) (mScreenWidth * videoRatio);
                        mLP.width = mScreenWidth;
                        mSurfaceWidth = mLP.width;

                    } else {
                        mSurfaceWidth = mScreenWidth;
                        mLP.width = (int) (mScreenHeight / videoRatio);
                        if (mLP.width % 2 != 0)
                            mLP.width = mLP.width - 1;
                        mLP.height = mScreenHeight;
                        mSurfaceHeight = mLP.height;
                    }
                }
            }
        }

        VLog.d(TAG, "mLP.width[" + mLP.width + "] height[" + mLP.height + "]");

        return mLP;
    }

    public VideoControlAdap getVideoControl() {
        return mVideoControl;
    }

    /**
     * With an external completion listener, the played time is reported, the stored uri is cleared
     * and the listener is called. Otherwise the activity finishes.
     */
    public void playCompletion() {
        if (mOnCompletionListener != null) {
            if (mMediaPlayer != null) {
                MrG.sendPlayedTime(mContext, MrG.getStoredUri(), mMediaPlayer.getCurrentPosition());
                MrG.setStoredUri(null);
            }
            mOnCompletionListener.onCompletion(mMediaPlayer);
        } else {
            if (mMediaView != null) {
                mMediaView.finish();
            }
        }
    }

    /**
     * Always creates a new observable, so any earlier observers are dropped. The loading thread
     * passes null, so gesture observers must be added later through addObserver. Failures to add
     * them are ignored.
     */
    public void initMediaPlayerObserver(GestureManager mGMG) {
        mpStatObsrv = new MediaPlayerStatusObservable();
        if (mGMG == null)
            return;
        try {
            mpStatObsrv.addObserver((FineTuneGestureCtrl) mGMG.getGestureCtrl(GestureType.GEST_TYPE_FINETUNE));
            if (VideoPlayerSettings.IS_SUPPORT_ZOOM_GESTURE)
                mpStatObsrv.addObserver((ZoomGestureCtrl) mGMG.getGestureCtrl(GestureType.GEST_TYPE_ZOOM));
        } catch (Exception e) {
        }
    }

    public void addObserver(GestureManager mGMG) {
        try {
            mpStatObsrv.addObserver((FineTuneGestureCtrl) mGMG.getGestureCtrl(GestureType.GEST_TYPE_FINETUNE));
            if (VideoPlayerSettings.IS_SUPPORT_ZOOM_GESTURE)
                mpStatObsrv.addObserver((ZoomGestureCtrl) mGMG.getGestureCtrl(GestureType.GEST_TYPE_ZOOM));
        } catch (Exception e) {
        }
    }

    public MediaPlayerStatusObservable getMediaPlayerStatusObservable() {
        return mpStatObsrv;
    }

    /**
     * Mirrors the status to the media session only in a start status or a prepare-async status.
     * Exceptions, including those from a missing observable or session, are swallowed.
     */
    private void setMediaPlayerState(int status) {
        try {
            mpStatObsrv.setStatus(status);
            if (isInPlaybackState() || mpStatObsrv.isPrepareAsyncStatus()) {
                mMediaView.mSession.setPlaybackState(status, mMediaPlayer);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The effect is given the current player, which may be null, and the receivers get the same
     * pair.
     */
    public void setLgeAudioEffect(LgeAudioEffect lgeAudioEffect) {
        mLgeAudioEffect = lgeAudioEffect;
        mLgeAudioEffect.setMediaPlayer(mMediaPlayer);
        mReceivers.setLgeAudioEffect(lgeAudioEffect, mMediaPlayer);
    }

    /**
     * Resets the zoom to the last computed surface size and centres it. A missing mVideoControl
     * makes this a logged no-op.
     */
    public void restoreZoom() {
        try {
            mVideoControl.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);
            mVideoControl.alignSurfaceCenter();
            mMediaView.zoomGestureReset();
        } catch (NullPointerException e) {
            VLog.e(TAG, e.toString());
        }
    }

    /**
     * Activity-side handler for player events. This class calls every method except onMediaEvent.
     */
    public interface MediaInterface {
        void onMediaEvent(int msg, Bundle msgData);
        void surfaceCallback(int msg);
        void onPrepared(MediaPlayerEx mp);
        void onCompletion();
        void onError(int framework_err, int impl_err);
        void onInfo(int what, int extra);
        void onSeekComplete();
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Runs once from initVideoView. It creates the observable and sets the data source on the
     * activity's player (by path for DRM), so that openFastVideo can prepare at once. Failures
     * only set mPrepareFail.
     */
    class VideoLoadingThread extends Thread {
        public VideoLoadingThread() {
            super("VideoLoading");
        }

        public void interrupt() {
            VLog.d(TAG, "interrupt VideoLoading");
            super.interrupt();
        }

        public void run() {
            initMediaPlayerObserver(null);
            setMediaPlayerState(MPStatus.MPSTATE_IDLE);

            mDrmContent = mMediaView.mVideoUri.isDrmContent();
            if (mDrmContent || (!mMediaView.isCNASContent() && LGDrm.isDrmContent(mMediaView.mVideoUri.getFilePath()))) {
                String filePath = mMediaView.mVideoUri.getFilePath();

                // Expired or unplayable DRM content shows its toast on the UI thread, marks the
                // result and finishes the activity.
                if (!LGDrm.isContentPlayable(mContext, filePath, true)) {
                    VLog.d(TAG, "is not playable");
                    mPrepareFail = PREPARED_FAIL_EXPIRED_DRM_FILE;
                    mMediaView.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int message = R.string.cannot_play_popup;
                            if (mMediaView.isCNASContent()) {
                                message = R.string.undefined_error_msg;
                            }
                            VToast.show(mContext, message);
                        }
                    });
                    mMediaView.finish();
                    return;
                }
                // For playable DRM content, decryption and consume info are created before the
                // source is set.
                LGDrm.createDecryptionInfo(mContext, filePath);
                LGDrm.createConsumeInfo();
                try {
                    mMediaPlayer.setDataSource(filePath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mPrepareFail = PREPARED_FAIL_MEDIAERROR;
                    return;
                }
                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            } else {
                try {
                    VLog.i(TAG, "mMediaPlayer : " + mMediaPlayer);
                    mMediaPlayer.setDataSource(mContext, mMediaView.mVideoUri.getUri());
                    VLog.i(TAG, "setDataSource");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mPrepareFail = PREPARED_FAIL_MEDIAERROR;
                    return;
                }
                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            }

            VLog.d(TAG, "run end");
        }
    }

    /**
     * start gets the inverse of the activity's earlier play state, then both buttons are forced
     * into the playing state.
     */
    private void autoPlayWhenOnPrepared() {
        start(!mMediaView.getPlayStateBefore());
        mMediaView.mSubtitleManager.selectCurrentTracks();
        if (mControlLayout != null) {
            mControlLayout.updatePausePlay(true);
            mControlLayout.updatePausePlaySoundControlBtn(true);
        }
    }

    /**
     * Any bookmark of 0 or more is applied, so 0 seeks to the beginning. A -1 from an unhandled
     * scenario skips the seek.
     */
    private void setStartPostionWhenOnPrepared() {
        int seekToMs = getBookmark();
        if (seekToMs >= 0) {
            seekTo(seekToMs);
            VLog.i(TAG, "seekTo=" + seekToMs);
        }
    }

    /**
     * Every exception-case branch clears the scenario, so a scenario applies to one prepare only.
     * EXCEPTION_ONPAUSE_BEFORE_ONPREPARED also sets mKeepPause. It returns AUTOPLAY_UNKNOWN when
     * the screen is on and the quick cover is not paused, which onPrepared handles like
     * AUTOPLAY_OFF.
     */
    private int decideStartConditionWhenOnPrepared() {
        // Without a MediaView the result is AUTOPLAY_UNKNOWN, which onPrepared treats like
        // AUTOPLAY_OFF.
        if (mMediaView == null) {
            VLog.d(TAG, "mediaview null");
            return AUTOPLAY_UNKNOWN;
        }

        int autoPlay = AUTOPLAY_OFF;
        Boolean isAutoPlayScenarioExceptionCase = mMediaView.getIsAutoPlayScenarioExceptionCase();

        if (isAutoPlayScenarioExceptionCase) {
            int autoPlayExceptionCaseID = mMediaView.getIsAutoPlayScenarioExceptionCaseID();
            switch (autoPlayExceptionCaseID) {
            case MediaView.EXCEPTION_SUBTITLE_SPEED:
            case MediaView.EXCEPTION_DELETE:
                VLog.i(TAG, "onPrepared auto start case.1 : " + autoPlayExceptionCaseID + " , hasWindowFocus() : " + mMediaView.hasWindowFocus());

                if (mMediaView.hasWindowFocus()) {
                    autoPlay = AUTOPLAY_ON;
                } else {
                    autoPlay = AUTOPLAY_OFF;
                }

                mMediaView.setIsAutoPlayScenarioExceptionCase(false, -1);
                return autoPlay;
            case MediaView.EXCEPTION_NEWINTENT:
                VLog.i(TAG, "onPrepared auto start case : " + autoPlayExceptionCaseID);

                autoPlay = AUTOPLAY_ON;
                mMediaView.setIsAutoPlayScenarioExceptionCase(false, -1);
                return autoPlay;
            case MediaView.EXCEPTION_ONPAUSE_BEFORE_ONPREPARED:
                if (mMediaView.isPauseStateOnQuickCoverMode() ||
                        !PlayUtil.isScreenOn(mContext)) {
                    autoPlay = AUTOPLAY_OFF;
                } else {
                    autoPlay = AUTOPLAY_UNKNOWN;
                }

                mKeepPause = true;
                mMediaView.setIsAutoPlayScenarioExceptionCase(false, -1);
                return autoPlay;
            case MediaView.EXCEPTION_MULTIWINDOW_CHANGED_AT_ONPAUSE_STATE:
                VLog.i(TAG, "onPrepared auto start case.2 : " + autoPlayExceptionCaseID + ", mMediaView.getPauseByOptionMenu() : " + mMediaView.getPauseByOptionMenu());

                if (mMediaView.getPauseByOptionMenu()) {
                    autoPlay = AUTOPLAY_OFF;
                } else {
                    autoPlay = AUTOPLAY_ON;
                }

                mMediaView.setIsAutoPlayScenarioExceptionCase(false, -1);
                return autoPlay;
            default:
                autoPlay = AUTOPLAY_OFF;
                mMediaView.setIsAutoPlayScenarioExceptionCase(false, -1);
                return autoPlay;
            }
        } else {
            // With no scenario on a normal start, a resume-only start depends on the remembered
            // playing state, and other starts ask decideStartConditionWhenOnPrepared2. On restart,
            // only play-on-lock-screen can start automatically.
            if (!mActivityRestart) {
                if (mMediaView.getMediaViewOnlyResume()) {
                    if (getIsPlayingBeforeOnPause()) {
                        autoPlay = decideStartConditionWhenOnPrepared2();
                        if (AUTOPLAY_ON == autoPlay)
                            showLayout(true, true, true);
                        return autoPlay;
                    } else {
                        VLog.i(TAG, "onPrepared keep pause case.3");
                        autoPlay = AUTOPLAY_OFF;
                        showLayout(true, true, true);
                        VideoUtil.sPauseState = true;
                        return autoPlay;
                    }
                } else {
                    autoPlay = decideStartConditionWhenOnPrepared2();
                    return autoPlay;
                }
            } else {
                if (mMediaView.isPlayOnLockScreenRunning()) {
                    VLog.i(TAG, "onPrepared auto start case.5 =" + mMediaView.mResumedByService);
                    // A lock-screen restart stays paused when it was resumed by service or already
                    // paused without the quick cover field, or when it is paused in quick cover
                    // mode. Otherwise it starts and clears sPauseState.
                    if (((mMediaView.mResumedByService || VideoUtil.sPauseState) && !mMediaView.getQuickCoverField())
                            || mMediaView.isPauseStateOnQuickCoverMode()) {
                        autoPlay = AUTOPLAY_OFF;
                        VideoUtil.sPauseState = true;
                        return autoPlay;
                    } else {
                        VideoUtil.sPauseState = false;
                        autoPlay = AUTOPLAY_ON;
                        return autoPlay;
                    }
                } else {
                    VLog.i(TAG, "onPrepared keep pause case.6");
                    mKeepPause = true;
                    autoPlay = AUTOPLAY_OFF;
                    VideoUtil.sPauseState = true;

                    if (mControlLayout != null)
                        mControlLayout.updatePausePlay(false);
                    return autoPlay;
                }
            }
        }
    }

    /**
     * The && binds tighter than ||, so the last test is the pair of screen off and the lock-screen
     * play setting. Any of the four conditions starts playback. Otherwise playback stays paused
     * with the controls shown and sPauseState set.
     */
    private int decideStartConditionWhenOnPrepared2() {
        int autoPlay = AUTOPLAY_OFF;

        if ((mMediaView.isResumed() && !mMediaView.isInMultiWindowMode())
                || (mMediaView.isInMultiWindowMode()) || (mMediaView.isPlayOnLockScreenRunning())
                || !PlayUtil.isScreenOn(mContext) && mMediaView.getPlayOnLockScreen()) {
            VLog.i(TAG, "onPrepared auto start case.1");
            autoPlay = AUTOPLAY_ON;
        } else {
            VLog.i(TAG, "onPrepared keep pause case.2");
            autoPlay = AUTOPLAY_OFF;
            showLayout(true, true, true);
            VideoUtil.sPauseState = true;
        }
        return autoPlay;
    }

    /**
     * Called at the top of onPrepared. A true result tells it to stop, and every call leaves the
     * case ID at -1.
     */
    private boolean checkOnInfoExceptionWhenPrepared(MediaPlayerEx mp) {
        VLog.i(TAG, "checkOnInfoExceptionWhenPrepared = " + mOnInfoExceptionCaseID);
        switch (mOnInfoExceptionCaseID) {
        case ONINFOEXCEPTION_DCMPLAYREADY:
            if (mp != null) {
                stop();
            }
            showErrorDialog(mContext.getString(R.string.toast_not_support));
            mOnInfoExceptionCaseID = -1;
            return true;

        default:
            mOnInfoExceptionCaseID = -1;
            return false;
        }
    }

    /**
     * true captures whether the player is playing, forced true when the pause came from the option
     * menu. false clears the flag, as onPrepared does after its decision.
     */
    public void setIsPlayingBeforeOnPause(boolean beforeOnPause) {
        if (beforeOnPause) {
            mIsPlayingBeforeOnPause = isPlaying();
            if (mMediaView.getPauseByOptionMenu()) {
                mIsPlayingBeforeOnPause = true;
            }
            VLog.i(TAG, "mIsPlayingBeforeOnPause =" + mIsPlayingBeforeOnPause);
        } else {
            mIsPlayingBeforeOnPause = false;
        }
    }

    /**
     * Visible controls are shown again, then the screen size and ratio mode from the bundle keys
     * resize the surface.
     */
    public void multiWindowModeChanged(boolean isInMultiWindowMode, Bundle data) {
        VLog.d(TAG, "onMultiWindowModeChanged, isInMultiWindowMode : " + isInMultiWindowMode);

        if (mControlLayout != null && mControlLayout.isShowing()) {
            showLayout(true, true, true);
        }

        mScreenWidth = data.getInt("screen_width");
        mScreenHeight = data.getInt("screen_height");

        int screenRatioMode = data.getInt("screen_ratio_mode");
        setScreenSize(screenRatioMode);
    }

    /**
     * The new screen size and ratio resize the surface first. Visible controls are then shown
     * again, and hidden ones are hidden without animation.
     */
    public void configurationChanged(Configuration newConfig, boolean isInMultiWindowMode, Bundle data) {
        VLog.d(TAG, "configurationChanged, isInMultiWindowMode : " + isInMultiWindowMode);

        VLog.d(TAG, "configurationChanged, orientation : " + newConfig.orientation);
        mScreenWidth = data.getInt("screen_width");
        mScreenHeight = data.getInt("screen_height");

        int screenRatioMode = data.getInt("screen_ratio_mode");
        setScreenSize(screenRatioMode);

        if (mControlLayout != null) {
            if (mControlLayout.isShowing())
                showLayout(true, true, true);
            else
                mControlLayout.hide(false);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        VLog.d(TAG, "width : " + w + ", height : " + h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Only stores the size; the next setScreenSize uses it.
     */
    public void setDisplaySize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public boolean is120fpsContent() {
        return mIs120fpsContent;
    }

    public float getPlaySpeed() {
        return mMediaView.getPlaySpeed();
    }

    public void hideLayout(boolean hideSystemUI, boolean hideControl, boolean hideActionbar) {
        VLog.d(TAG, "hideSystemUI : " + hideSystemUI + ", hideControl : " + hideControl + ", hideActionbar : " + hideActionbar);


        // Nothing happens before the control layout exists, so hide calls made before preparedUI
        // are dropped.
        if (mControlLayout == null) {
            VLog.d(TAG, "mControlLayout is null");
            return;
        }

        if (hideActionbar && mMediaView != null && mMediaView.getMPActionBar() != null) {
            mMediaView.getMPActionBar().setActionBarVisibility(false);
        }
        if (hideSystemUI) {
            mControlLayout.hideSystemUI();
        }
        // After the controls hide, this view takes focus, unless the subtitle sync control is
        // open.
        if (hideControl) {
            mControlLayout.hide(true);
            if (mMediaView != null && !mMediaView.getSubtitleSyncControlShow()) {
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
            }
        }
    }

    public void showLayout(boolean showSystemUI, boolean showControl, boolean showActionbar) {
        VLog.d(TAG, "showSystemUI : " + showSystemUI + ", showControl : " + showControl + ", showActionbar : " + showActionbar);

        if (mControlLayout == null) {
            VLog.d(TAG, "mControlLayout is null");
            return;
        }

        // Nothing shows until the control view is set up, or while the subtitle sync control is
        // open.
        if (!mControlLayout.isControlViewSetted()) {
            VLog.w(TAG, "Controll layout was not prepared");
            return;
        } else if (mMediaView.getSubtitleSyncControlShow()) {
            return;
        }

        mControlLayout.showBottomButton(!VideoUtil.isMinimizedFreeform((Activity) getContext()));

        if (showSystemUI && !mMediaView.mTouchLocked) {
            mControlLayout.showSystemUI();
        }
        if (showControl && !mMediaView.mTouchLocked) {
            mControlLayout.show(true);
        }
        // Touch lock suppresses the system UI, the controls and the action bar. 360 sound mode
        // hides the bottom buttons even after they were shown above.
        if (mMediaView.getIs360SoundMode()) {
            mControlLayout.showBottomButton(false);
        }
        if (showActionbar && mMediaView.getMPActionBar() != null && !mMediaView.mTouchLocked) {
            mMediaView.getMPActionBar().setActionBarVisibility(true);
        }
    }

    /**
     * The scenarios in the switch start at the recorded position, or at the database
     * bookmark when that position is -1. Any other scenario returns -1, which
     * setStartPostionWhenOnPrepared skips. The scenario is cleared either way.
     */
    private int getBookmark() {
        int bookmark = -1;
        if (mMediaView == null) {
            VLog.d(TAG, "mediaview null");
            return bookmark;
        }
        Boolean isBookmarkExceptionCase = mMediaView.getIsBookmarkExceptionCase();

        // For example, EXCEPTION_TEMP_FILE recorded at 42000 returns 42000, while a recorded -1
        // falls back to the database value.
        if (isBookmarkExceptionCase) {
            int seekCaseId = mMediaView.getIsBookmarkScenarioExceptionCaseID();
            switch (seekCaseId) {
            case MediaView.EXCEPTION_OTG_PAUSE:
            case MediaView.EXCEPTION_OTG:
            case MediaView.EXCEPTION_MMS:
            case MediaView.EXCEPTION_VIDEO_BUNDLE:
            case MediaView.EXCEPTION_ONPAUSE_BY_QUICKCOVER:
            case MediaView.EXCEPTION_TEMP_FILE:
                VLog.i(TAG, "setStartPostion exception case. : " + seekCaseId);

                bookmark = mMediaView.getIsBookmarkScenarioExceptionPosition();
                if (bookmark == -1) {
                    Integer dbBookmark = getBookmarkInteger();
                    if (dbBookmark != null)
                        bookmark = dbBookmark;
                }
                break;

            default:
                break;
            }

            mMediaView.setIsBookmarkScenarioExceptionCase(false, -1, -1);
        } else {
            Integer dbBookmark = getBookmarkInteger();
            if (dbBookmark != null)
                bookmark = dbBookmark;
        }
        VLog.w(TAG, "bookmark : " + bookmark);
        return bookmark;
    }

    private Integer getBookmarkInteger() {
        if (mMediaView == null) {
            VLog.d(TAG, "mediaview null");
            return null;
        }

        Integer bookmark = mMediaView.mVideoUri.getBookmark(mContext);
        VLog.i(TAG, "bookmark is " + bookmark);

        // A missing or zero bookmark becomes 1 on restart and 0 otherwise, so the later seek
        // always has a value of 0 or more.
        if (bookmark == null || bookmark == 0) {
            if (mMediaView.getMediaViewRestart())
                bookmark = 1;
            else
                bookmark = 0;
        }

        // On restart, for items longer than 300000 ms with a bookmark past 10000 ms, playback
        // resumes 5000 ms earlier; for example, 60000 becomes 55000.
        if (mMediaView.getMediaViewRestart() && getDuration() > 300000 && bookmark > 10000) {
            bookmark = bookmark - 5000;
            VLog.i(TAG, "start at -5 ");
        }
        return bookmark;
    }

    /**
     * The same speed is stored as the current speed, turned into the index, and passed to the
     * playback interface. Without a speed controller nothing changes.
     */
    private void setPlaySpeedInit(float speed) {
        VLog.d(TAG, "speed : " + speed);
        if (mMediaView.mVideoSpeedCtrl != null) {
            mMediaView.mVideoSpeedCtrl.setCurrentPlaySpeed(speed);
            mMediaView.mVideoSpeedCtrl.setPlaySpeedIndex(speed);
            mMediaView.mVideoSpeedCtrl.setPlayBackSpeedInterface(speed);
        }
    }

    public boolean isVideoOnlyContent() {
        return mVideoOnlyContent;
    }

    @Override
    public void onNextPrevPlay(Bundle bundle) { }

    /**
     * A finished query starts the fast-open path.
     */
    @Override
    public void onQueryComplete(int token) {
        openFastVideo();
    }

    /**
     * Polling runs only for CNAS content. stopUpdateCurrentPosition removes the pending message to
     * end the loop.
     */
    public void startUpdateCurrentPosition() {
        if (mMediaView.isCNASContent() && mHandler != null) {
            mHandler.sendEmptyMessage(UPDATE_CURRENT_POSITION);
        }
    }

    public void stopUpdateCurrentPosition() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_CURRENT_POSITION);
        }
    }

    /**
     * Bound to the looper of the thread that creates the view. It carries the 500 ms position poll
     * and the delayed layer1 value.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CURRENT_POSITION:
                    mCurrentPosition = getCurrentPosition();
                    VLog.d(TAG, "mCurrentPosition : " + mCurrentPosition);
                    sendMessageDelayed(obtainMessage(UPDATE_CURRENT_POSITION), 500);
                    break;

                case SET_LAYER1:
                    // The Boolean object sent by setLayer1 is unboxed into the field.
                    mLayer1 = (boolean)msg.obj;
                    VLog.d(TAG, "setLayer1 - " + mLayer1);
                    break;
            }
        }
    };

    public void setMediaInterface(MediaInterface mediaInterface) {
        mMediaInterface = mediaInterface;
    }

    /**
     * Any pending change is dropped first, so the latest call wins. Enabling with no intent extras
     * waits 100 ms. Everything else, including an exception while reading the extras, applies at
     * once.
     */
    public void setLayer1(boolean layer1) {
        Message msg = mHandler.obtainMessage(SET_LAYER1, Boolean.valueOf(layer1));
        mHandler.removeMessages(SET_LAYER1);
        try {
            if (mMediaView.getIntent().getExtras() == null && layer1) {
                mHandler.sendMessageDelayed(msg, 100);
            } else {
                VLog.d(TAG, "setLayer1 - " + layer1);
                mLayer1 = layer1;
            }
        } catch (Exception e) {
            VLog.d(TAG, e.getLocalizedMessage());
            mLayer1 = layer1;
        }
    }

    /**
     * While the controls show, it returns true without adding anything. Otherwise, after the base
     * call, it unions the full screen rectangle only when layer1 is set, outside multi-window and
     * secure mode, not audio-only, with no framework subtitles, no freeform task count and no
     * one-hand mode.
     */
    @Override
    public boolean gatherTransparentRegion(Region region) {
        int mFullScreen = 0;
        mActivityManagerEx = (ActivityManagerEx) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // getFreeformTaskExcludeMinimize is looked up by reflection. If it is missing or
            // fails, mFullScreen stays 0, which does not block the union.
            mFullScreen = (Integer)ActivityManagerEx.class.getMethod("getFreeformTaskExcludeMinimize").invoke(mContext.getSystemService(Context.ACTIVITY_SERVICE));
        } catch (Exception e) {
            VLog.w(TAG,"Can not getFreeformTaskExcludeMinimize");
        }
        if (mControlLayout != null && mControlLayout.isShowing()) {
            return true;
        }
        super.gatherTransparentRegion(region);

        if (mLayer1 && (mMediaView == null || (!mMediaView.isMultiWindowMode() && !mMediaView.mIsSecureMode)) && !bOnlyAudioPlaying
                && !mIsUsingSubtitleControl && mFullScreen == 0 && !VideoUtil.isOneHandMode(mContext)) {
            return region.op(0, 0, getScreenWidth(), getScreenHeight(), Region.Op.UNION);
        } else {
            return false;
        }
    }
}
