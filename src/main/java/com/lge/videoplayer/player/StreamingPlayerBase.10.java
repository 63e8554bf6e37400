package com.lge.videoplayer.player;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;
import java.util.Timer;
import java.util.TimerTask;

public class StreamingPlayerBase extends PlayerActivity implements LgePlayerInterface, MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface, MPPureSurroundInterface, GestureInterface, StreamingLayout.StreamingLayoutInterface, VMediaSession.IMediaSession {
    private static final String TAG = "StreamingPlayer";

    // Left edge of the screen for touch area checks.
    private static final int EDGE = 0;
    private static final int MSG_HIDE_SYSTEM_UI = 1;
    private static final int MSG_DOUBLE_TAP_TIMEOUT = 2;
    private static final int MSG_LONG_PRESS_TIMEOUT = 3;

    private Handler mHandler = null;

    /**
     * The value is -1 at first; seek taps only act when it is 0.
     */
    protected int m_isLiveStreaming = -1;

    private int m_iTotalTimeMsec = -1;
    private int m_iTotalTimeSec = 0;
    private int m_iDownloadTimeSec = 0;
    private int m_iTargetTimeMsec = 0;
    protected boolean mIsSeeking = false;

    protected StreamingLayout mLayout;

    protected GestureManager mGestureManager = null;
    private int mGestActResult = 0;

    private boolean mIsIndicatorBarTouch = false;
    private boolean mIsNavigationBarTouch = false;
    protected boolean mIsStreamingPOLS = false;
    private boolean mIsPOLSKilledByLMK = false;
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;
    private int mRotation = -1;

    private long mFirstDownTime = 0;
    private long mSecondDownTime = 0;
    private int mClickCount = 0;
    private long mFirstUpTime = 0;
    private long mSecondUpTime = 0;
    private float mPosition_x = 0;
    private float mPosition_y = 0;
    private float mLongPress_x = 0;
    private float mLongPrees_y = 0;
    private boolean mIsDoubleTap = false;
    private final Timer timer = new Timer();
    private boolean mIsSeekCancel = false;
    private TimerTask mTimerTask;

    protected IPlayOnLockScreenService mPlayOnLockScreenService;
    protected boolean mPlayOnLockScreen;
    protected boolean mQuickCoverClosed;
    protected boolean mResumedByService;
    protected boolean mScreenOff;

    private Runnable m_runHideSystemUI = new Runnable() {
        @Override
        public void run() {
            hideSystemUI();
        }
    };

    @Override
    public void refreshSmartShareIcon() {
        // Nothing is updated until the action bar exists.
        if (getMPActionBar() == null) {
            return;
        }
        if (isSmartShareSupport() && isScreenSharableCard()) {
            getMPActionBar().setActionBarIconVisibility(true, R.id.mv_smartshare);
            getMPActionBar().setActionBarIcon(R.drawable.ab_screenshare_off, R.id.mv_smartshare);
        } else {
            getMPActionBar().setActionBarIconVisibility(false, R.id.mv_smartshare);
        }
    }

    /**
     * A long press of the camera key is consumed and does not reach the superclass.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                VLog.d(TAG, "return true");
                return true;
            default:
                return super.onKeyLongPress(keyCode, event);
        }
    }

    /**
     * Enters play-on-lock-screen by hiding all controls and letting the screen turn off during
     * playback. The callback is registered only when mIsStreamingPOLS is false. The service is
     * started, the session made active and mIsStreamingPOLS set only when the service is not
     * already running.
     */
    protected void startPlayOnLockScreen() {
        VLog.d(TAG, "startPlayOnLockScreen, mService : " + mPlayOnLockScreenService);
        hideSystemUI();
        hideControlPanel();
        setActionBarVisible(false);
        mScreenOff = true;
        if (mPlayOnLockScreenService != null && !mIsStreamingPOLS) {
            mPlayOnLockScreenService.registerCallback(mCallback);
            VLog.d(TAG, "startPlayback");
            if (!mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStart();
                mSession.setMediaSessionActive(true);
                mIsStreamingPOLS = true;
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setScreenOnWhilePlaying(false);
        }
    }

    /**
     * Reverses startPlayOnLockScreen and keeps the screen on again, except in desktop mode. The
     * controls stay hidden.
     */
    protected void stopPlayOnLockScreen() {
        VLog.d(TAG, "stopPlayOnLockScreen");
        mScreenOff = false;
        if (mPlayOnLockScreenService != null && mIsStreamingPOLS) {
            mPlayOnLockScreenService.unregisterCallback(mCallback);
            if (mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStop();
                mIsStreamingPOLS = false;
            }
        }
        if (mMediaPlayer != null && !VideoUtil.isDesktopModeOn(mContext) ) {
            mMediaPlayer.setScreenOnWhilePlaying(true);
        }

        hideSystemUI();
        hideControlPanel();
        setActionBarVisible(false);
    }

    /**
     * Resumes lock-screen playback when the cover is closed with the feature on, or after the
     * activity was recreated with it active. mResumedByService is set even when there is no
     * player.
     */
    public void setQuickCoverException() {
        if ((mPlayOnLockScreen && mQuickCoverClosed) || mIsPOLSKilledByLMK) {
            if (mMediaPlayer != null) {
                startPlayOnLockScreen();
                mSession.setPlaybackState(2001006, mMediaPlayer);
                mSession.setPlaybackState(2001005, mMediaPlayer);
            }
            mResumedByService = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The flag is only set here, never cleared. onSaveInstanceState stores true when the cover
        // was closed and play-on-lock-screen was on.
        if (savedInstanceState.getBoolean("PLAY_ON_LOCKSCREEN")) {
            mIsPOLSKilledByLMK = true;
        }
        VLog.d(TAG, "onRestoreInstanceState mIsPOLSKilledByLMK " + mIsPOLSKilledByLMK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        boolean playOnLockScreen = mQuickCoverClosed && mPlayOnLockScreen;
        outState.putBoolean("PLAY_ON_LOCKSCREEN", playOnLockScreen);
    }

    /**
     * Queues a MSG_ constant on timeoutHandler; even with a zero delay the message is handled
     * later from that handler's queue.
     */
    private void sendDelayMessage(int message, int duration) {
        Message msg = timeoutHandler.obtainMessage(message);
        VLog.d(TAG, "sendDelayMessage : " + message);
        timeoutHandler.sendMessageDelayed(msg, duration);
    }

    private void removeMessage(int message) {
        VLog.d(TAG, "removeMessage : " + message);
        timeoutHandler.removeMessages(message);
    }

    /**
     * Brings back the system UI, action bar and control panel after a dialog closes.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            showSystemUI();
            setActionBarVisible(true);
            refreshControlPanel();
        }
    }

    /**
     * Applies one seek step for a tap, and only when m_isLiveStreaming is 0; it always returns
     * true. The left third of the width rewinds and the right third fast-forwards, so with a width
     * of 1080 the zones are x 0..360 and 720..1080.
     */
    private boolean checkTouchArea(float cur_x, float cur_y, int delta) {
        if (m_isLiveStreaming == 0) {
            setActionBarVisible(true);
            mHandler.removeCallbacks(m_runHideSystemUI);
            mIsSeeking = true;

            // Progress updates stop while the target moves so they do not overwrite the seek
            // position, and they restart after the seek.
            stopPlaybackProgressUpdate();
            if (cur_x >= EDGE && cur_x <= mScreenWidth / 3) {
                VLog.d(TAG, "REW");
                VideoUtil.sFFRewinding = true;
                resetTimeOutControlPanel();
                MltUtil.sendIntent(mContext, "Video_Rew");
                this.m_iTargetTimeMsec -= VideoUtil.getRepeatDelta(10);

                // The target is clamped at 0, and the overlay text then shows 2 instead of the tap
                // count.
                if (this.m_iTargetTimeMsec < 0) {
                   this.m_iTargetTimeMsec = EDGE;
                    mDoubleTapSeekLayout.updateSeekTextView(false, 2);
                } else {
                    // The overlay text shows the tap count passed in as delta.
                    mDoubleTapSeekLayout.updateSeekTextView(false, (delta - 1) + 1);
                }

                mIsDoubleTap = true;
                if (!mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                    mDoubleTapSeekLayout.showDoubleTapLayout(false, mScreenWidth, mScreenHeight);
                }
                seekVideoPlayback();
                resetTimeOutControlPanel();
                startPlaybackProgressUpdate();
            } else if (cur_x >= ((mScreenWidth * 2) / 3) && cur_x <= mScreenWidth) {
                VLog.d(TAG, "FF");
                VideoUtil.sFFRewinding = true;
                resetTimeOutControlPanel();
                MltUtil.sendIntent(mContext, "Video_FF");
                this.m_iTargetTimeMsec += VideoUtil.getRepeatDelta(10);
                // update seek text
                mDoubleTapSeekLayout.updateSeekTextView(true, (delta - 1) + 1);

                // The target never passes the total time.
                if (this.m_iTargetTimeMsec > this.m_iTotalTimeMsec) {
                    this.m_iTargetTimeMsec = this.m_iTotalTimeMsec;
                }

                mIsDoubleTap = true;
                seekVideoPlayback();
                if (!mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                    mDoubleTapSeekLayout.showDoubleTapLayout(true, mScreenWidth, mScreenHeight);
                }
                resetTimeOutControlPanel();
                startPlaybackProgressUpdate();
            } else {
                VLog.e(TAG, "Not area");
            }
            // This is drawn for every tap, including taps in the middle third, before mIsSeeking
            // is cleared.
            mLayout.drawSeekTargetProgressBar(this.m_iTotalTimeMsec, m_iTotalTimeSec, this.m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
            mIsSeeking = false;
        }
        return true;
    }

    /**
     * Returns true when this tap and the previous one (mPosition_x) are on the same side; y is not
     * checked. On the left, the previous tap must lie in the left quarter, and on the right in the
     * right third. With a width of 1080, left needs x ≤ 360 and previous ≤ 270, and right needs
     * both ≥ 720.
     */
    private boolean checkTouchPosition(float cur_x, float cur_y) {
        if (cur_x >= EDGE && cur_x <= mScreenWidth / 3) {
            if (mPosition_x >= EDGE && mPosition_x <= mScreenWidth / 4) {
                return true;
            }
        }
        if (cur_x >= ((mScreenWidth * 2) / 3) && cur_x <= mScreenWidth) {
            if (mPosition_x >= ((mScreenWidth * 2) / 3) && mPosition_x <= mScreenWidth) {
                return true;
            }
        }
        return false;
    }

    /**
     * The task runs on the Timer's own thread, so it only posts MSG_LONG_PRESS_TIMEOUT to
     * timeoutHandler for handling there.
     */
    public TimerTask timerTastkMaker() {
        return new TimerTask() {
            @Override
            public void run() {
                sendDelayMessage(MSG_LONG_PRESS_TIMEOUT, 0);
            }
        };
    }

    private void longPressOperation() {
        if (timer != null) {
            // The task first fires 400 ms after the tap, then every 400 ms until ACTION_UP or a
            // cancel.
            timer.schedule(mTimerTask, 400, 400);
        }
    }

    /**
     * Recognises double and repeated taps on the left or right third of the screen as rewind and
     * fast-forward steps, and passes everything else to the gesture manager. mClickCount is 0 when
     * idle, 1 after a counted first tap, and 2 or more while a seek sequence is running.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VLog.d(TAG, "event : " + event.getAction());
        if (getSubtitleSyncControlShow()) {
            return super.onTouchEvent(event);
        }

        // A locked screen only toggles the unlock icon on ACTION_UP and resets the gesture result;
        // no tap counting or gestures run.
        if (mTouchLocked) {
            mGestActResult = 0;
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (mLayout.isTouchUnlockBtnShown()) {
                    mLayout.showTouchUnlockIcon(false);
                } else {
                    mLayout.showTouchUnlockIconDuration();
                    mLayout.showTouchLockMsg();
                }
            }
            return super.onTouchEvent(event);
        }

        // Exceptions in tap counting are logged and dropped, so the event still reaches the switch
        // below and the superclass.
        try {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                VLog.e(TAG, "action down");
                // A new touch keeps the seek overlay up by removing the pending timeout that would
                // hide it.
                if (mDoubleTapSeekLayout.isShowDoubleTapLayout() && mIsDoubleTap) {
                    removeMessage(MSG_DOUBLE_TAP_TIMEOUT);
                }
                // A second tap cancels the delayed system UI hide queued by the first tap's
                // ACTION_UP.
                if (mClickCount > 0) {
                    removeMessage(MSG_HIDE_SYSTEM_UI);
                }

                // Touches starting on the status bar skip the gesture manager, and touches on the
                // navigation bar skip tap counting. Both flags are cleared on ACTION_UP.
                if (event.getY() < VideoUtil.getStatusBarHeight(this)) {
                    mIsIndicatorBarTouch = true;
                } else if (!isInMultiWindowMode()) {
                    boolean isLandMode = getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE;
                    // In portrait the navigation bar is at the bottom. In landscape it is on the
                    // right for ROTATION_90, on the left for ROTATION_270, or at the bottom when
                    // gesture navigation is on. While mRotation is -1, only the bottom check can
                    // match.
                    if (!isLandMode && event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)) {
                        mIsNavigationBarTouch = true;
                    } else if (isLandMode && ((mRotation == Surface.ROTATION_90 &&
                                event.getX() > mScreenWidth - VideoUtil.getNavigationBarHeight(this)) ||
                            (mRotation == Surface.ROTATION_270 &&
                                event.getX() < VideoUtil.getNavigationBarHeight(this)) ||
                            (VideoUtil.isGestureOn(mContext) &&
                                event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)))) {
                        mIsNavigationBarTouch = true;
                    }
                }
                if (!mTouchLocked && !mIsNavigationBarTouch && (mGestureManager != null) &&
                        !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                    // More than 500 ms since the last counted release starts a new sequence.
                    if (mFirstUpTime != 0) {
                        long unlock_input_time = System.currentTimeMillis();
                        long delta = unlock_input_time - mFirstUpTime;
                        VLog.d(TAG, "input_time - mFirstUpTime : " + delta);
                        if (delta > 500) {
                            mClickCount = 0;
                            mIsDoubleTap = false;
                        }
                    }

                    if (mClickCount == 0) {
                        mFirstDownTime = System.currentTimeMillis();
                        mClickCount++;
                    } else {
                        removeMessage(MSG_HIDE_SYSTEM_UI);
                        mSecondDownTime = System.currentTimeMillis();
                        long interval = mSecondDownTime - mFirstUpTime;
                        VLog.d(TAG, "mSecondDownTime - mFirstUpTime : " + interval);
                        // Inside a running sequence, each further tap within 500 ms of the
                        // previous release adds one step and restarts the repeat timer. A slower
                        // tap ends the sequence and clears every timestamp.
                        if (mClickCount >= 2) {
                            if (interval <= 500) {
                                mIsDoubleTap = true;
                                // A TimerTask can be scheduled only once, so a fresh one is built
                                // whenever the field is null; every cancel also clears the field.
                                if (mTimerTask == null) {
                                    mTimerTask = timerTastkMaker();
                                }
                                longPressOperation();
                                mClickCount++;
                                VLog.d(TAG, "mClickCount : " + mClickCount);
                                mLongPress_x = event.getX();
                                mLongPrees_y = event.getY();
                            } else {
                                mIsDoubleTap = false;
                                mClickCount = 0;
                                mFirstDownTime = mSecondDownTime = mFirstUpTime = mSecondUpTime = 0;
                            }

                        } else {
                            // The second tap must come within 300 ms of the first release and on
                            // the same side as the first tap. Otherwise it is handled as a single
                            // tap and the count stays at 1.
                            if (interval <= 300) {
                                if (!checkTouchPosition(event.getX(), event.getY())) {
                                    mClickCount = 1;
                                    VLog.d(TAG, "checkTouchPosition is false");
                                    touchSingTapConfirmed();
                                } else {
                                    mIsDoubleTap = true;
                                    if (mTimerTask == null) {
                                        mTimerTask = timerTastkMaker();
                                    }
                                    longPressOperation();
                                    mClickCount++;
                                    VLog.d(TAG, "mClickCount : " + mClickCount);
                                    mLongPress_x = event.getX();
                                    mLongPrees_y = event.getY();
                                }
                            } else {
                                mIsDoubleTap = false;
                                mClickCount = 0;
                                mFirstDownTime = mSecondDownTime = mFirstUpTime = mSecondUpTime = 0;
                            }
                        }
                    }
                }
            }
            // While a double tap is active, events are withheld from the gesture manager so seek
            // taps are not also handled as gestures.
            if (mGestureManager != null && !mIsIndicatorBarTouch) {
                if (!mIsDoubleTap) {
                    mGestActResult = mGestureManager.setMotionEvent(event);
                    VLog.d(TAG, "mGestActResult =" + mGestActResult);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                VLog.e(TAG, "action up");
                // Every pending timeout and hide message is cleared first; the branches below
                // queue only the ones that still apply.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
                if (!mTouchLocked) {
                    if (!mIsNavigationBarTouch) {
                        if (mGestureManager != null && !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                            mLongPress_x = event.getX();
                            mLongPrees_y = event.getY();
                            // Releasing outside the seek zones ends a running sequence. The repeat
                            // timer stops, the overlay hides at once, and mIsSeekCancel stops
                            // checkTouchArea from seeking on this release.
                            if (!checkTouchPosition(mLongPress_x, mLongPrees_y)) {
                                if (mClickCount > 1) {
                                    removeMessage(MSG_LONG_PRESS_TIMEOUT);
                                    if (mTimerTask != null) {
                                        mTimerTask.cancel();
                                        mTimerTask = null;
                                    }
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 0);
                                    }
                                    mIsSeekCancel = true;
                                }
                            }
                            if (mClickCount == 1) {
                                mFirstUpTime = System.currentTimeMillis();
                                long interval2 = mFirstUpTime - mFirstDownTime;
                                VLog.d(TAG, "mFirstUpTime - mFirstDownTime : " + interval2);
                                // A first press held longer than 300 ms is not a tap, so the
                                // sequence resets.
                                if (interval2 > 300) {
                                    mClickCount = 0;
                                    mFirstDownTime = mSecondDownTime = mFirstUpTime = mSecondUpTime = 0;
                                    mIsDoubleTap = false;
                                }
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 0);
                                }
                                if (!mIsIndicatorBarTouch) {
                                    // The system UI hide waits 200 ms so that a second tap's DOWN
                                    // can still cancel it.
                                    sendDelayMessage(MSG_HIDE_SYSTEM_UI, 200);
                                }
                                // This position is remembered for checkTouchPosition, which
                                // compares the next tap against it.
                                mPosition_x = event.getX();
                                mPosition_y = event.getY();
                            } else {
                                if (isShowing()) {
                                    TalkbackUtil.announceViewState(mRootView, true, mContext);
                                    hideControlPanel();
                                    hideSystemUI();
                                    setActionBarVisible(false);
                                    SurfaceView sv = getSurfaceView();
                                    if (sv != null) {
                                        sv.setFocusable(true);
                                        sv.setFocusableInTouchMode(true);
                                        sv.requestFocus();
                                    }
                                    resetVolBrtGesture();
                                }
                                VLog.d(TAG, "mIsSeekCancel : " + mIsSeekCancel);
                                if (!mIsSeekCancel) {
                                    checkTouchArea(event.getX(), event.getY(), mClickCount);
                                }
                                mSecondUpTime = System.currentTimeMillis();
                                // A quick release, or one made while seeking, moves this tap into
                                // the "first" slots so the next tap within the window continues
                                // the sequence. The overlay then hides after 300 ms unless another
                                // DOWN removes that message.
                                if (mSecondUpTime - mSecondDownTime <= 300 || VideoUtil.sFFRewinding) {
                                    mFirstDownTime = mSecondDownTime;
                                    mSecondDownTime = 0;
                                    mFirstUpTime = mSecondUpTime;
                                    mSecondUpTime = 0;
                                    removeMessage(MSG_HIDE_SYSTEM_UI);
                                    VideoUtil.sFFRewinding = false;

                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 300);
                                    }
                                    mPosition_x = event.getX();
                                    mPosition_y = event.getY();
                                    mIsSeekCancel = false;
                                    return super.onTouchEvent(event);

                                } else {
                                    VLog.d(TAG, "not double tap");
                                    VideoUtil.sFFRewinding = false;
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout())
                                        mDoubleTapSeekLayout.hideDoubleTapLayout();
                                    sendDelayMessage(MSG_HIDE_SYSTEM_UI, 300);
                                    mClickCount = 0;
                                    mIsDoubleTap = false;
                                }
                            }
                        }
                    }
                }

                // Request audio focus again when playing while muted.
                if (isPlaying()) {
                    if (isMuted) {
                        audioFocusRequest();
                    }
                }
                mIsIndicatorBarTouch = false;
                mIsNavigationBarTouch = false;
                // When zoomed, the cancel check below is skipped.
                if (mGestureManager != null && mGestureManager.getIsZoomed()) {
                    return super.onTouchEvent(event);
                }
                // falls through
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This is also reached from ACTION_UP. Moving or lifting the finger out of the
                // side zones during a sequence cancels it and resets the count to 0.
                if (mIsDoubleTap) {
                    mLongPress_x = event.getX();
                    mLongPrees_y = event.getY();
                    if (!checkTouchPosition(mLongPress_x, mLongPrees_y)) {
                        if (mClickCount > 1) {
                            removeMessage(MSG_LONG_PRESS_TIMEOUT);
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                                mTimerTask = null;
                            }
                            if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                sendDelayMessage(MSG_DOUBLE_TAP_TIMEOUT, 0);
                            }
                            mIsSeekCancel = true;
                            mClickCount = 0;
                        }
                    }

                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public float getLongPressX() {
        return mLongPress_x;
    }

    public float getLongPressY() {
        return mLongPrees_y;
    }

    @Override
    public boolean isSupportPureSurroundContent() {
        return false;
    }

}
