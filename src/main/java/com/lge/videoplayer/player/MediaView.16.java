package com.lge.videoplayer.player;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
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
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;
import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class MediaView extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback,
        ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface,
        GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface, MPPureSurroundInterface, GestureInterface,
        VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface, TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        VMediaSession.IMediaSession, LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface, MiniViewChecker.MiniViewStateChange, SoundControlInterface {
    private LGEMediaControlLayout mMediaControlLayout;
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;
    private LGEVideoView mLgeVideoView;
    private boolean mIsIndicatorBarTouch = false;

    private boolean mIsNavigationBarTouch = false;
    private boolean mFfRewKeyRepeating = false;
    private int mRotation = -1;

    private TimerTask mTimerTask;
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

    private boolean mIsSeekCancel = false;

    private boolean mScreenOff = false;

    private GestureManager mGestureManager;

    private int gestActResult = 0;
    private float mScreen_x;
    private float mScreen_y;

    public SoundContorlUI mSoundControlUI;
    private GestureDetector m360SoundTouchDetector = null;
    private boolean mIs360SoundMode = false;

    public boolean getIs360SoundMode() {
        return mIs360SoundMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        VLog.d("MediaView", "[onTouchEvent] event_action: " + event.getActionMasked());
        if (mIs360SoundMode) {
            if (event.getY() < VideoUtil.getStatusBarHeight(this)) {
                mIsIndicatorBarTouch = true;
            } else {
                if (!isInMultiWindowMode()) {
                    boolean isLandscape;
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        isLandscape = true;
                    } else {
                        isLandscape = false;
                    }

                    if (!isLandscape && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this))) {
                        VLog.d("MediaView", "Ignore Gesture Action");
                        mIsNavigationBarTouch = true;
                    } else if (isLandscape) {
                        if ((mRotation == Surface.ROTATION_90 && event.getX() > mScreenWidth - VideoUtil.getNavigationBarHeight(this))
                                || (mRotation == Surface.ROTATION_270 && event.getX() < VideoUtil.getNavigationBarHeight(this)) ||
                                (VideoUtil.isGestureOn(mContext) && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)))) {
                            VLog.d("MediaView", "Ignore Gesture Action");
                            mIsNavigationBarTouch = true;
                        }
                    }
                }
            }
            if (!mIsIndicatorBarTouch && !mIsNavigationBarTouch && isEnableGestureMotionEvent() && !mIsDoubleTap) {
                gestActResult = mGestureManager.setMotionEvent(event);
            } else {
                VLog.d("MediaView", "Ignore Gesture Action");
            }
            // In 360 sound mode the result comes from the sound touch detector. The activity's own
            // onTouchEvent is never called, and the tap counting below does not run.
            return m360SoundTouchDetector.onTouchEvent(event);
        } else {
            try {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    VLog.e("MediaView", "action down");

                    if (mDoubleTapSeekLayout != null && mDoubleTapSeekLayout.isShowDoubleTapLayout()
                            && mIsDoubleTap) {
                        removeMessage(2);
                    }
                    VLog.d("MediaView", "mClickCount : " + mClickCount);
                    if (mClickCount > 0) {
                        removeMessage(1);
                    }

                    if (event.getY() < VideoUtil.getStatusBarHeight(this)) {
                        mIsIndicatorBarTouch = true;
                    } else {
                        // In multi-window mode no navigation-bar strip is excluded; only the
                        // status-bar band above is checked.
                        if (!isInMultiWindowMode()) {
                            boolean isLandscape;
                            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                isLandscape = true;
                            } else {
                                isLandscape = false;
                            }

                            // In portrait the navigation bar is taken to be at the bottom. In
                            // landscape it is on the right for ROTATION_90 and on the left for
                            // ROTATION_270. A bottom strip is also excluded when
                            // VideoUtil.isGestureOn reports true. Touches there are kept out of
                            // gesture handling.
                            if (!isLandscape && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this))) {
                                VLog.d("MediaView", "Ignore Gesture Action");
                                mIsNavigationBarTouch = true;
                            } else if (isLandscape) {
                                if ((mRotation == Surface.ROTATION_90 && event.getX() > mScreenWidth - VideoUtil.getNavigationBarHeight(this))
                                        || (mRotation == Surface.ROTATION_270 && event.getX() < VideoUtil.getNavigationBarHeight(this)) ||
                                        (VideoUtil.isGestureOn(mContext) && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)))) {

                                    VLog.d("MediaView", "Ignore Gesture Action");
                                    mIsNavigationBarTouch = true;
                                }
                            }
                        }
                    }

                    if (!mTouchLocked && !mIsNavigationBarTouch && mGestureManager != null
                            && !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                        // More than 500 ms since the last release ends any tap sequence, so this
                        // press counts as a fresh first tap. A zero mFirstUpTime means no release
                        // has been recorded yet.
                        if (mFirstUpTime != 0) {
                            long input_time = 0;
                            input_time = System.currentTimeMillis() - mFirstUpTime;
                            VLog.d("MediaView", "input_time - mFirstUpTime : " + input_time);
                            if (input_time > 500) {
                                mClickCount = 0;
                                mIsDoubleTap = false;
                            }
                        }
                        if (mClickCount == 0) {
                            mFirstDownTime = System.currentTimeMillis();
                            mClickCount++;
                        } else {
                            removeMessage(1);
                            mSecondDownTime = System.currentTimeMillis();
                            long input_time = 0;
                            input_time = mSecondDownTime - mFirstUpTime;
                            VLog.d("MediaView", "mSecondDownTime - mFirstUpTime : " + input_time);
                            // With mClickCount already 2 or more a seek is running, and any press
                            // within 500 ms of the last release extends it. A slower press clears
                            // all tap state and times, so the next press starts over at a count of
                            // zero.
                            if (mClickCount >= 2) {
                                if (input_time <= 500) {
                                    mIsDoubleTap = true;
                                    // The timer task is created only when none exists and is
                                    // reused while it does; ACTION_UP cancels it and clears the
                                    // field.
                                    if (mTimerTask == null) {
                                        mTimerTask = timerTastkMaker();
                                    }
                                    longPressOperation();

                                    mClickCount++;
                                    VLog.d("MediaView", "mClickCount : " + mClickCount);

                                    mLongPress_x = event.getX();
                                    mLongPrees_y = event.getY();
                                } else {
                                    mIsDoubleTap = false;
                                    mClickCount = 0;
                                    mFirstDownTime = 0;
                                    mSecondDownTime = 0;
                                    mFirstUpTime = 0;
                                    mSecondUpTime = 0;
                                }
                            } else {
                                // A second press within 300 ms of the first release starts a
                                // double-tap seek only where checkTouchPosition accepts the point.
                                // Elsewhere the count falls back to 1 and the press is handled as
                                // a confirmed single tap.
                                if (input_time <= 300) {
                                    if (!(checkTouchPosition(event.getX(), event.getY()))) {
                                        mClickCount = 1;
                                        VLog.d("MediaView", "checkTouchPosition is false");
                                        touchSingTapConfirmed();
                                    } else {
                                        mIsDoubleTap = true;
                                        if (mTimerTask == null) {
                                            mTimerTask = timerTastkMaker();
                                        }
                                        longPressOperation();

                                        mClickCount++;
                                        VLog.d("MediaView", "mClickCount : " + mClickCount);

                                        mLongPress_x = event.getX();
                                        mLongPrees_y = event.getY();
                                    }
                                } else {
                                    mIsDoubleTap = false;
                                    mClickCount = 0;
                                    mFirstDownTime = 0;
                                    mSecondDownTime = 0;
                                    mFirstUpTime = 0;
                                    mSecondUpTime = 0;
                                }
                            }
                        }
                    }
                }

                // The gesture manager gets no events from touches that began on a system bar or
                // while a double-tap seek runs. This keeps a seek drag from also being passed on
                // as a gesture.
                if (!mIsIndicatorBarTouch && !mIsNavigationBarTouch && isEnableGestureMotionEvent() && !mIsDoubleTap) {
                    gestActResult = mGestureManager.setMotionEvent(event);
                } else {
                    VLog.d("MediaView", "isEnableGestureMotionEvent : " + isEnableGestureMotionEvent());
                    VLog.d("MediaView", "mIsDoubleTap : " + mIsDoubleTap);
                    VLog.d("MediaView", "Ignore Gesture Action");
                }

            } catch (Exception e) {
                VLog.e("MediaView", e.toString());
            }
                switch(event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    VLog.e("MediaView", "action up");
                    VLog.d("MediaView", "mClickCount: " + mClickCount);
                    // Any release drops all pending timeoutHandler callbacks and cancels the timer
                    // task. Clearing the field lets the next double tap create a new one.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }

                    if (!mTouchLocked && !mIsNavigationBarTouch  && mGestureManager != null
                            && !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                        mLongPress_x = event.getX();
                        mLongPrees_y = event.getY();

                        // Releasing outside the valid position during a double tap cancels the
                        // seek. Message 3 is removed and the double-tap layout is hidden at once.
                        // mIsSeekCancel then keeps checkTouchArea from running for this release.
                        if (!(checkTouchPosition(mLongPress_x, mLongPrees_y))
                                && (mClickCount > 1)) {

                            removeMessage(3);
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                                mTimerTask = null;
                            }

                            if (mDoubleTapSeekLayout != null) {
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(2, 0);
                                }
                            }
                            mIsSeekCancel = true;
                        }

                        if (mClickCount == 1) {
                            mFirstUpTime = System.currentTimeMillis();

                            long input_time = 0;
                            input_time = mFirstUpTime - mFirstDownTime;
                            VLog.d("MediaView", "mFirstUpTime - mFirstDownTime : " + input_time);
                            // A first press held longer than 300 ms is not a tap, so all times are
                            // cleared and the next press cannot pair with it. For example, down at
                            // 1000 ms and up at 1350 ms gives 350, which resets.
                            if (input_time > 300) {
                                mClickCount = 0;

                                mFirstDownTime = 0;
                                mSecondDownTime = 0;
                                mFirstUpTime = 0;
                                mSecondUpTime = 0;

                                mIsDoubleTap = false;
                            }

                            if (mDoubleTapSeekLayout != null) {
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(2, 0);
                                }
                            }

                            // Message 1 is scheduled 300 ms out, and the next press cancels it
                            // with removeMessage(1) on ACTION_DOWN. It therefore fires only when
                            // no second tap follows. Touches that start on the status bar do not
                            // schedule it.
                            if (!mIsIndicatorBarTouch) {
                                sendDelayMessage(1, 300);
                            }

                            mPosition_x = event.getX();
                            mPosition_y = event.getY();

                        } else {
                            VLog.d("MediaView", "mClickCount: " + mClickCount);
                                if (mMediaControlLayout != null) {
                                    if (mMediaControlLayout.isShowing()) {
                                        TalkbackUtil.announceViewState(mRootView, true, mContext);
                                        mLgeVideoView.hideLayout(true, true, true);
                                        SurfaceView surfaceView = getSurfaceView();
                                        if (surfaceView != null) {
                                            surfaceView.setFocusable(true);
                                            surfaceView.setFocusableInTouchMode(true);
                                            surfaceView.requestFocus();
                                        }

                                        resetVolBrtGesture();
                                    }
                                }
                            VLog.d("MediaView", "mIsSeekCancel : " + mIsSeekCancel);
                            if (!(mIsSeekCancel) && mClickCount > 0) {
                                checkTouchArea(event.getX(), event.getY(), mClickCount);
                            }
                            mSecondUpTime = System.currentTimeMillis();

                            long input_time2 = 0;
                            input_time2 = mSecondUpTime - mSecondDownTime;

                            // A second press held over 300 ms is not a double tap unless a
                            // fast-forward or rewind is in progress. The count resets and message
                            // 1 is scheduled as for a single tap.
                            if (input_time2 > 300 && VideoUtil.sFFRewinding == false) { // not double tap
                                VLog.d("MediaView", "not double tap");
                                VideoUtil.sFFRewinding = false;
                                if (mDoubleTapSeekLayout != null) {
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(2, 0);
                                    }
                                }
                                sendDelayMessage(1, 300);
                                mClickCount = 0;
                                mIsDoubleTap = false;
                            } else {
                                // A quick second release turns this tap into the new first tap.
                                // Its times move into the first slots, so the next press is timed
                                // against this release rather than the older one. Returning here
                                // skips the lock, edge-flag and zoom handling below.
                                mFirstDownTime = mSecondDownTime;
                                mSecondDownTime = 0;
                                mFirstUpTime = mSecondUpTime;
                                mSecondUpTime = 0;

                                removeMessage(1);

                                VideoUtil.sFFRewinding = false;
                                if (mDoubleTapSeekLayout != null) {
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(2, 300);
                                    }
                                }

                                mPosition_x = event.getX();
                                mPosition_y = event.getY();
                                mFfRewKeyRepeating = false;
                                // mIsSeekCancel is cleared only on this path, so a canceled seek
                                // suppresses checkTouchArea until a release reaches here.
                                mIsSeekCancel = false;
                                return super.onTouchEvent(event);
                            }
                        }
                    }
                    // Runs for every release that gets this far, single taps included. A touch
                    // while playing muted requests audio focus again, unless isVideoOnlyContent
                    // reports true.
                    if (mLgeVideoView.isPlaying() && isMuted && !mLgeVideoView.isVideoOnlyContent()) {
                        audioFocusRequest();
                    }
                    if (mMediaControlLayout != null) {
                        // While touch is locked, a tap only toggles the unlock icon and never
                        // reaches the edge or zoom handling.
                        if (mTouchLocked) {
                            if (mMediaControlLayout.isTouchUnlockBtnShown()) {
                                VLog.d("MediaView", "Hide unlock icon");
                                mMediaControlLayout.showTouchUnlockIcon(false);
                            } else {
                                VLog.d("MediaView", "Show unlock icon");
                                mMediaControlLayout.showTouchUnlockIconDuration();
                                mMediaControlLayout.showTouchLockMsg();
                            }
                            return super.onTouchEvent(event);
                        }
                    }

                    if (mIsIndicatorBarTouch || mIsNavigationBarTouch) {
                        // The edge flags set on ACTION_DOWN stay set through every ACTION_MOVE of
                        // the gesture and are cleared only here. The whole gesture is therefore
                        // kept from the gesture manager.
                        mIsIndicatorBarTouch = false;
                        mIsNavigationBarTouch = false;
                        return super.onTouchEvent(event);
                    }

                    if (mGestureManager != null && mGestureManager.getIsZoomed()) {
                        return super.onTouchEvent(event);
                    }
                    return super.onTouchEvent(event);
                // ACTION_DOWN also lands here after the press handling above, so a press outside
                // the valid position during a seek cancels it at once.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Cancel the double-tap seek once the finger leaves the valid touch position
                    if (mIsDoubleTap) {
                        mLongPress_x = event.getX();
                        mLongPrees_y = event.getY();
                        if (!(checkTouchPosition(mLongPress_x, mLongPrees_y))
                                && (mClickCount > 1)) {

                            removeMessage(3);
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                                mTimerTask = null;
                            }

                            if (mDoubleTapSeekLayout != null) {
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(2, 0);
                                }
                            }
                            mIsSeekCancel = true;
                            // Unlike the release path, a cancel here also zeroes the count, so the
                            // next press starts a new tap sequence.
                            mClickCount = 0;
                        }
                    }
            }
        }
        return super.onTouchEvent(event);
    }

    public float getLongPressX() { return mLongPress_x; }
    public float getLongPressY() { return mLongPrees_y; }

    /**
     * A long press places the sound control UI, and a confirmed single tap goes to the same
     * handler as ordinary taps. The other callbacks keep the default behavior.
     */
    public class SoundTouchListener extends GestureDetector.SimpleOnGestureListener {
           private String TAG = "SoundTouchListener";

           @Override
           public void onLongPress(MotionEvent e) {
               super.onLongPress(e);
               mScreen_x = e.getX();
               mScreen_y = e.getY();
               VLog.d(TAG, "onLongPress x : " + mScreen_x + ", y : " + mScreen_y);
               if(checkValidCoord(mScreen_x, mScreen_y)) {
                   Parcel soundPos = null;
                   // Video, screen and surface sizes must be set before CreateSoundContorlUI,
                   // whose returned Parcel is then passed to the player.
                   mSoundControlUI.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                   mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
                   mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
                   soundPos = mSoundControlUI.CreateSoundContorlUI(mRootView, mScreen_x, mScreen_y);
                   // With the controls hidden, the sound UI is only marked to show later rather
                   // than shown now.
                   if(!mMediaControlLayout.isShowing()) {
                       mSoundControlUI.setVisibleLater();
                   }
                   mMediaPlayer.setParameter(5101, soundPos);
               }
               // The control fade-out timer is reset even when the press falls outside the video.
               mMediaControlLayout.resetFadeoutTimer();
           }

           @Override
           public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
               return super.onScroll(e1, e2, distanceX, distanceY);
           }

           @Override
           public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
               return super.onFling(e1, e2, velocityX, velocityY);
           }

           @Override
           public void onShowPress(MotionEvent e) {
               super.onShowPress(e);
           }

           @Override
           public boolean onDown(MotionEvent e) {
               return super.onDown(e);
           }

           @Override
           public boolean onDoubleTap(MotionEvent e) {
               return super.onDoubleTap(e);
           }

           @Override
           public boolean onDoubleTapEvent(MotionEvent e) {
               return super.onDoubleTapEvent(e);
           }

           @Override
           public boolean onSingleTapConfirmed(MotionEvent e) {
               touchSingTapConfirmed();
               return super.onSingleTapConfirmed(e);
           }

           @Override
           public boolean onContextClick(MotionEvent e) {
               return super.onContextClick(e);
           }
       }

    /**
     * Returns whether the point lies on the video surface, taking the surface as centered on the
     * screen. Portrait checks only y and landscape only x, and both edges count as inside. For
     * example, a screen height of 2160 with a surface height of 608 gives start_y = 1080 - 304 =
     * 776, so y from 776 to 1384 is valid.
     */
    public boolean checkValidCoord(float x, float y) {
        int start_x = mScreenWidth/2 - getSurfaceWidth()/2;
        int start_y = mScreenHeight/2 - getSurfaceHeight()/2;
        Configuration config = mContext.getResources().getConfiguration();

        VLog.d("MediaView", "getSurfaceHeight() : " + getSurfaceHeight());
        // Zero offsets on both axes mean the surface fills the screen, so every point is valid.
        if(start_x == 0 && start_y == 0) {
            return true;
        } else {
            if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                VLog.d("MediaView", "ORIENTATION_PORTRAIT");
                VLog.d("MediaView", "getSurfaceHeight() : " + getSurfaceHeight());
                if(y < start_y || y > (start_y + getSurfaceHeight())) {
                    return false;
                } else {
                    return true;
                }
            } else {
                VLog.d("MediaView", "ORIENTATION_LANDSCAPE");
                VLog.d("MediaView", " getSurfaceWidth() : " + getSurfaceWidth());
                if(x < start_x || x > (start_x + getSurfaceWidth())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public boolean isScreenOff() {
        return mScreenOff;
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive. Only
     * what == 2 is handled, and it is dropped once the activity has been collected.
     */
    private static class MyHandler extends Handler {

        WeakReference<MediaView> mMediaView;

        MyHandler(MediaView mediaView) {
            mMediaView = new WeakReference<MediaView>(mediaView);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            VLog.i("MediaView", "+++handleMessage : " + msg.what);
            MediaView mv = null;
            if (mMediaView != null){
                mv = mMediaView.get();
            }
            switch (msg.what) {
                case 2:
                    if(mv == null) {
                        VLog.d("MediaView","mv is null");
                        return;
                    }
                    if(mv != null && mv.mMediaControlLayout != null){
                        mv.mMediaControlLayout.update_subtitlePadding();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Playback resumes first and the controls are shown again afterwards; nothing is shown
            // when the video view is null.
            resumeByOptionMenu();
            if (mLgeVideoView != null)
                mLgeVideoView.showLayout(true, true, true);
        }
    }

   public boolean IsMPEGHAudioTrack(int track) {
        return false;
   }

   @Override
   public int getIsLiveStreaming() {
       return -1;
   }

   public void setMPEGHAudioTrack() {

   }

   public boolean IsLGMPGEH() {
       return false;
   }
}
