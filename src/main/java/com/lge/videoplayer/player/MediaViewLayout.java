/*
 * Drives a video player's on-screen controller. It binds the controller views under a root view
 * and keeps the seek bar and time labels in step with playback. It shows or hides the controller
 * either at once or with a 300 ms slide-and-fade. The two animators are kept as fields so each
 * direction can cancel a still-running opposite animation before starting its own. A flag pairs
 * keepCurrentScreenOrientaion with restoreOriginalScreenOrientaion. Several methods cast mContext
 * to Activity, so the context passed in must be an Activity or those calls throw
 * ClassCastException.
 */
package com.lge.videoplayer.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoSeekBar;
import com.lge.videoplayer.util.VideoUtil;

/**
 * Most view fields used here, such as mSeekBar, mBottomLayout, mActionBarBG and mIsMPEGH, are not
 * declared in this class and are inherited from ControllerLayout.
 */
public class MediaViewLayout extends ControllerLayout {

    private static final String TAG = "MediaViewLayout";
    /**
     * True between a keep call and the matching restore call; it makes repeated keep or restore
     * calls return early instead of overwriting the saved orientation.
     */
    private boolean mOrientaionSettingFlag;
    /**
     * Requested orientation saved by keepCurrentScreenOrientaion and given back to the activity by
     * restoreOriginalScreenOrientaion.
     */
    private int mCurrentActivityOrientaion = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    RelativeLayout mSpeedCtrl;
    /**
     * Gates every mHDR10Container visibility and translation change in setVisibleContoller;
     * setContentType resets it to false.
     */
    private boolean mIsHDR10;

    /**
     * Held across calls so a later show or hide can check isRunning() and cancel the opposite
     * animation; both stay null until the first animated call.
     */
    ValueAnimator showAnimator;
    ValueAnimator hideAnimator;

    public MediaViewLayout(Context context, View view, boolean support_PIP, ControlLayoutInterface mediaViewInterface) {
        super(context);

        // initializeLayout runs before the lookups below, so the inherited views it sets up exist
        // before this constructor uses them.
        initializeLayout((RelativeLayout)view, support_PIP, mediaViewInterface);

        mControlLayoutInterface = mediaViewInterface;

        mIndexContainer = (RelativeLayout) view.findViewById(R.id.index_container);
        mHDR10Container = (RelativeLayout) view.findViewById(R.id.hdr10_container);
        mSoundControlContainer = (RelativeLayout) view.findViewById(R.id.soundControl_container);
        mSoundControlIndex = (TextView) view.findViewById(R.id.soundcontrol_index);
        mVideoIndex = (TextView) view.findViewById(R.id.video_index);
        mButtonScreenRatio = (ImageButton) view.findViewById(R.id.screen_ratio);
        mButtonGif = (ImageButton) view.findViewById(R.id.gif);
        mButtonEdit = (ImageButton) view.findViewById(R.id.edit);

        mPlaySpeedContainer = (RelativeLayout) view.findViewById(R.id.playspeed_container);
        mScreenShotContainer = (RelativeLayout) view.findViewById(R.id.screenshot_container);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /* Add Image Buttons of Playback Speed Controller */
        mSpeedCtrl = (RelativeLayout) layoutInflater.inflate(R.layout.playspeed_controller, null);
        // The inflated speed controller must be attached to the container before the findViewById
        // calls below, because those lookups search from the root view and only reach the speed
        // buttons and index once the inflated layout is part of its tree.
        mPlaySpeedContainer.addView(mSpeedCtrl);

        mButtonSpeedMinus = (ImageButton)view.findViewById(R.id.PlaySpeedMinusImgBtn);
        mButtonSpeedPlus = (ImageButton)view.findViewById(R.id.PlaySpeedPlusImgBtn);

        mSpeedIndex = (TextView)view.findViewById(R.id.PlaySpeedIndex);

        mButtonScreenShot = (ImageButton) view.findViewById(R.id.btn_screenshot);

        setVisibilityScreenRatioButton(View.VISIBLE);
        setVisibilityGifButton(View.VISIBLE);
        setVisibilityEditButton(View.VISIBLE); //Edit Button
        // mBtnFF and mBtnREW are inherited and are used without a null check here, unlike in
        // setVisibilityPrevNextButton.
        mBtnFF.setVisibility(View.VISIBLE);
        mBtnREW.setVisibility(View.VISIBLE);
    }

    public VideoSeekBar getProgressBar() {
        return mSeekBar;
    }

    /**
     * Puts the seek bar and both labels at the same position, so the current time reads as the
     * total. For example, time 125000 ms sets both positions to 125000 and both labels to the
     * format of 125 seconds.
     */
    public void setComplete(int time) {
        mSeekBar.setProgress(time);
        mSeekBar.setSecondaryProgress(time);
        mCurrentTime.setText(VideoUtil.getTimeFormat(time / 1000));
        mTotalTime.setText(VideoUtil.getTimeFormat(time / 1000));
    }

    /* Update progress time */
    public int setProgress(int currentTime, int totalTime) {
        // Times come in as milliseconds and are cut to whole seconds for the labels, e.g. 59999 ms
        // shows as 59 seconds. The seek bar keeps the raw millisecond value.
        int realCurrentTime = currentTime / 1000;
        int realTotalTime = totalTime / 1000;

        // The seek bar is only moved when the total is at least one whole second, e.g. totalTime
        // 999 gives 0 and leaves the bar where it was. The labels are still rewritten.
        if (realTotalTime > 0) {
            mSeekBar.setProgress(currentTime);
            mSeekBar.setSecondaryProgress(currentTime);
        }

        mCurrentTime.setText(VideoUtil.getTimeFormat(realCurrentTime));
        mTotalTime.setText(VideoUtil.getTimeFormat(realTotalTime));
        // Content descriptions are only refreshed while TalkBack is on, so with it off they keep
        // whatever text they held last.
        if (TalkbackUtil.isTalkbackOn(mContext)) {
            mCurrentTime.setContentDescription(TalkbackUtil.getAnnouncedTime(realCurrentTime, mContext));
            mTotalTime.setContentDescription(TalkbackUtil.getAnnouncedTime(realTotalTime, mContext));
        }

        // Returns the millisecond position unchanged, not the seconds value shown.
        return currentTime;
    }

    /**
     * Same as the two-argument form, but the labels show times scaled by playback speed. For
     * example, currentTime 60000 ms at speed 2.0 gives 30000, then 30 seconds. The seek bar still
     * gets the unscaled 60000. A speed of 0 makes the float division yield Infinity or NaN before
     * the int cast.
     */
    public int setProgress(int currentTime, int totalTime, float currentspeed) {
        int realCurrentTime = (int)(currentTime / currentspeed) / 1000;
        int realTotalTime = (int)(totalTime / currentspeed) / 1000;

        if (realTotalTime > 0) {
            mSeekBar.setProgress(currentTime);
            mSeekBar.setSecondaryProgress(currentTime);
        }
        mTotalTime.setText(VideoUtil.getTimeFormat(realTotalTime));
        mCurrentTime.setText(VideoUtil.getTimeFormat(realCurrentTime));
        if (TalkbackUtil.isTalkbackOn(mContext)) {
            mCurrentTime.setContentDescription(TalkbackUtil.getAnnouncedTime(realCurrentTime, mContext));
            mTotalTime.setContentDescription(TalkbackUtil.getAnnouncedTime(realTotalTime, mContext));
        }

        return currentTime;
    }

    /* Show Controller UI */
    public void setVisibleContoller(boolean show, View subtitle, boolean animState) {
        // Nothing is touched when either root layout is missing; only a warning is logged.
        if (mMediabuttonLayout != null && mBottomLayout != null) {
            // Without animation every part flips at once and the method returns early, so nothing
            // after this block runs in that case.
            if (!animState) {
                setVisibilityGradation(show ? View.VISIBLE : View.GONE);
                mMediabuttonLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                mBottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                mPlaySpeedContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                mScreenShotContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                mIndexContainer.setVisibility(show ? View.VISIBLE : View.GONE);

                if (mIsHDR10) {
                    mHDR10Container.setVisibility(show ? View.VISIBLE : View.GONE);
                }

                if (mIsMPEGH) {
                    if (!((Activity)mContext).isInMultiWindowMode()) {
                        // The sound control container is only shown when the controller is shown
                        // and sound control mode is off. In multi-window mode its visibility is
                        // left as it was.
                        mSoundControlContainer.setVisibility((show == true && mIsSoundControlModeOn == false) ? View.VISIBLE : View.GONE);
                    }
                }
                if (subtitle != null) {
                    if (show) {
                        // Lifts the subtitle by the bottom background's layout height so it sits
                        // above the controller, and drops it back to 0 when hidden.
                        subtitle.setTranslationY((-(float) mBottomBG.getLayoutParams().height));
                    } else {
                        subtitle.setTranslationY(0);
                    }
                }
                VLog.d(TAG, "show return!");
                return;
            }
            if (show) {
                // A running hide is cancelled first so both animators don't write the same
                // translations and alphas at once. The hide's cancel handler then sets the bottom
                // parts GONE, and this animation's start handler sets them VISIBLE again.
                if (hideAnimator != null && hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                }
                // Captured once when the animation is created, so later layout changes during the
                // 300 ms don't move the target.
                final int offset = mBottomBG.getLayoutParams().height;
                showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                showAnimator.setDuration(300);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();

                        // The bottom parts slide up from offset to 0 as value goes 0 to 1, e.g.
                        // offset 200 at value 0.25 gives 150. The action bar background slides
                        // down from minus its height to 0.
                        mBottomLayout.setTranslationY(offset - offset * value);
                        mBottomBG.setTranslationY(offset - offset * value);
                        mPlaySpeedContainer.setTranslationY(offset - offset * value);
                        mScreenShotContainer.setTranslationY(offset - offset * value);
                        mActionBarBG.setTranslationY(-mActionBarBG.getLayoutParams().height + mActionBarBG.getLayoutParams().height * value);
                        mIndexContainer.setTranslationY(mActionBarBG.getLayoutParams().height * value);

                        if (mIsHDR10) {
                            mHDR10Container.setTranslationY(mActionBarBG.getLayoutParams().height * value);
                        }
                        if (mIsMPEGH) {
                            mSoundControlContainer.setTranslationY(mActionBarBG.getLayoutParams().height * value);
                        }
                        if (subtitle != null) {
                            subtitle.setTranslationY((-(float) offset * value));
                        }
                        // The media buttons fade in alongside the slide, with alpha equal to the
                        // animated value.
                        mMediabuttonLayout.setAlpha(value);
                    }
                });
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Parts are moved to their off-screen start positions before being made
                        // VISIBLE below, so they don't flash at their resting place for a frame.
                        mBottomLayout.setTranslationY(mBottomLayout.getLayoutParams().height);
                        mBottomBG.setTranslationY(mBottomBG.getLayoutParams().height );
                        mActionBarBG.setTranslationY(-mActionBarBG.getLayoutParams().height);
                        mIndexContainer.setTranslationY(-mActionBarBG.getLayoutParams().height);

                        if (mIsHDR10) {
                            mHDR10Container.setTranslationY(-mActionBarBG.getLayoutParams().height);
                        }
                        if (mIsMPEGH) {
                            mSoundControlContainer.setTranslationY(-mActionBarBG.getLayoutParams().height);
                        }
                        if (subtitle != null) {
                            subtitle.setTranslationY(0);
                        }
                        mMediabuttonLayout.setAlpha(0.0f);
                        setControllerBackground();
                        mBottomLayout.setVisibility(View.VISIBLE);
                        setVisibilityGradation(View.VISIBLE);
                        mPlaySpeedContainer.setVisibility(View.VISIBLE);
                        mScreenShotContainer.setVisibility(View.VISIBLE);
                        mMediabuttonLayout.setVisibility(View.VISIBLE);
                        mBottomBG.setVisibility(View.VISIBLE);
                        // Lets the interface reposition subtitles now that the controller is
                        // becoming visible.
                        mControlLayoutInterface.onUpdateSubtitle();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Snaps translations and alpha to their final values in case the last
                        // update frame stopped short of value 1.
                        mBottomButtonRoot.setTranslationY(0);
                        mBottomBG.setTranslationY(0);
                        mActionBarBG.setTranslationY(0);
                        mMediabuttonLayout.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Resets the main translations so a cancelled show doesn't leave parts
                        // half off screen for the hide that cancelled it.
                        mBottomButtonRoot.setTranslationY(0);
                        mBottomBG.setTranslationY(0);
                        mActionBarBG.setTranslationY(0);
                        if (subtitle != null) {
                            subtitle.setTranslationY(0);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                showAnimator.start();
            } else {
                // The mirror of the show path: a running show is cancelled so its update listener
                // stops writing. Its cancel handler zeroes the translations before this hide takes
                // over.
                if (showAnimator != null && showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                hideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                hideAnimator.setDuration(300);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();

                        // The hide uses the views' measured getHeight() rather than layout-param
                        // heights, so views not yet laid out (height 0) do not move.
                        mBottomLayout.setTranslationY(mBottomBG.getHeight() * value);
                        mBottomBG.setTranslationY(mBottomBG.getHeight() * value);
                        mPlaySpeedContainer.setTranslationY(mBottomBG.getHeight() * value);
                        mScreenShotContainer.setTranslationY(mBottomBG.getHeight() * value);
                        mIndexContainer.setTranslationY(mActionBarBG.getLayoutParams().height - mActionBarBG.getLayoutParams().height * value);

                        if (mIsHDR10) {
                            mHDR10Container.setTranslationY(mActionBarBG.getLayoutParams().height - mActionBarBG.getLayoutParams().height * value);
                        }
                        if (mIsMPEGH) {
                            mSoundControlContainer.setTranslationY(mActionBarBG.getLayoutParams().height - mActionBarBG.getLayoutParams().height * value);
                        }
                        // The action bar background slides up by its measured height as value goes
                        // 0 to 1.
                        mActionBarBG.setTranslationY(-mActionBarBG.getHeight() * value);
                        if (subtitle != null) {
                            // The subtitle moves from minus the bottom height back to 0, following
                            // the controller down.
                            subtitle.setTranslationY((-mBottomBG.getHeight() + mBottomBG.getHeight() * value));
                        }
                        // The media buttons fade out inversely, e.g. value 0.4 gives alpha 0.6.
                        mMediabuttonLayout.setAlpha(1.0f - value);
                    }
                });
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Starts fully opaque so the fade is visible even if the show path left
                        // alpha at an intermediate value.
                        mMediabuttonLayout.setAlpha(1.0f);
                        VLog.d(TAG);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once off screen, the parts are set GONE and every translation is put
                        // back to 0, so the next show, animated or not, starts from a known
                        // layout.
                        mBottomLayout.setVisibility(View.GONE);
                        setVisibilityGradation(View.GONE);
                        mBottomLayout.setTranslationY(0);
                        mBottomBG.setTranslationY(0);
                        mPlaySpeedContainer.setVisibility(View.GONE);
                        mScreenShotContainer.setVisibility(View.GONE);
                        mIndexContainer.setVisibility(View.GONE);
                        mScreenShotContainer.setTranslationY(0);
                        mPlaySpeedContainer.setTranslationY(0);
                        mIndexContainer.setTranslationY(0);
                        mActionBarBG.setTranslationY(0);
                        if (subtitle != null) {
                            subtitle.setTranslationY(0);
                        }
                        // Alpha is put back to 1 while the view is GONE, so an instant show later
                        // isn't left transparent.
                        mMediabuttonLayout.setAlpha(1.0f);
                        mMediabuttonLayout.setVisibility(View.GONE);
                        VLog.d(TAG);
                        mControlLayoutInterface.onUpdateSubtitle();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled hide hides the bottom parts at once and zeroes their
                        // translations. It is cancelled when a show starts, and that show's start
                        // handler resets these views again.
                        mBottomLayout.setVisibility(View.GONE);
                        setVisibilityGradation(View.GONE);
                        mBottomLayout.setTranslationY(0);
                        mBottomBG.setTranslationY(0);
                        mActionBarBG.setTranslationY(0);
                        mPlaySpeedContainer.setVisibility(View.GONE);
                        mScreenShotContainer.setVisibility(View.GONE);
                        mPlaySpeedContainer.setTranslationY(0);
                        mScreenShotContainer.setTranslationY(0);
                        if (subtitle != null) {
                            subtitle.setTranslationY(0);
                        }
                        VLog.d(TAG, "hide animation");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                hideAnimator.start();
            }

            // Applied right away when the animation starts, not when it ends, so these containers
            // change visibility at the start of the 300 ms.
            if (mIsHDR10) {
                mHDR10Container.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            if (mIsMPEGH) {
                if(!((Activity)mContext).isInMultiWindowMode()) {
                    mSoundControlContainer.setVisibility((show == true && mIsSoundControlModeOn == false) ? View.VISIBLE : View.GONE);
                }
            }
            mIndexContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            VLog.w(TAG, "view object is null");
        }
    }

    public void showHDR10Icon(boolean show) {
        if (show) {
            mHDR10Container.setVisibility(View.VISIBLE);
        } else {
            mHDR10Container.setVisibility(View.INVISIBLE);
        }
        mHDR10Container.setVisibility(View.INVISIBLE);
    }

    public void showSoundControlIcon(boolean show) {
        mSoundControlContainer.setVisibility(View.GONE);
    }

    /**
     * Null-safe, so it can be called even if the screenshot container was not found in the layout.
     */
    public void setVisibilityScreenShotBtn(int visible) {
        if (mScreenShotContainer != null) {
            mScreenShotContainer.setVisibility(visible);
        }
    }

    /**
     * Changes nothing unless both buttons exist, so the two always share a visibility.
     */
    public void setVisibilityPrevNextButton(int visible) {
        if (mBtnREW != null) {
            if (mBtnFF != null) {
                mBtnFF.setVisibility(visible);
                mBtnREW.setVisibility(visible);
            }
        }
    }

    public void setVisibilityPauseButton(int visible) {
        if (mPauseButton != null) {
            mPauseButton.setVisibility(visible);
        }
    }

    /**
     * Enables or disables pause, both skip buttons and seeking together. Unlike the visibility
     * helpers these calls have no null checks.
     */
    public void setPlayButtonEnabled(boolean enable) {
        mPauseButton.setEnabled(enable);
        mBtnFF.setEnabled(enable);
        mBtnREW.setEnabled(enable);
        mSeekBar.setEnabled(enable);
    }

    public void setCurrentTime(String time) {
        mCurrentTime.setText(time);
    }

    public void restoreOriginalScreenOrientaion() {
        // Without a preceding keep call there is nothing saved to restore, so it returns.
        if (!mOrientaionSettingFlag) {
            VLog.w(TAG, "alredy restore orientaion or MediaView activity is null");
            return;
        }

        // When auto-rotate is off the requested orientation is left alone, yet the flag is still
        // cleared below so the pair stays balanced.
        if (!SensorUtil.getIsAutoRotateOff(mContext)) {
            VLog.d(TAG, "mCurrentActivityOrientaion = " + mCurrentActivityOrientaion);
            ((Activity) mContext).setRequestedOrientation(mCurrentActivityOrientaion);
        }

        mOrientaionSettingFlag = false;
    }

    public void keepCurrentScreenOrientaion() {
        if (mOrientaionSettingFlag) {
            VLog.w(TAG, "alredy keep orientaion or MediaView activity is null");
            return;
        }

        // The requested orientation is saved before locking, so restore can hand back exactly this
        // value, e.g. SCREEN_ORIENTATION_UNSPECIFIED.
        mCurrentActivityOrientaion = ((Activity) mContext).getRequestedOrientation();
        VLog.d(TAG, "mCurrentActivityOrientaion = " + mCurrentActivityOrientaion);
        // The lock is applied only while auto-rotate is on. The flag is still set, so a second
        // keep call is ignored either way.
        if (!SensorUtil.getIsAutoRotateOff(mContext)) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        mOrientaionSettingFlag = true;
    }

    public void cancelRepeatLongPress() {
        // Cancels pending long presses on both skip buttons only when both exist.
        if (mBtnREW != null) {
            if (mBtnFF != null) {
                mBtnFF.cancelLongPress();
                mBtnREW.cancelLongPress();
            }
        }
    }

    public void setVideoBundleIndex(VideoBundle vb) {
        VLog.d(TAG, "vb = " + vb);
        // A null bundle, or one that is not a bundle, hides the index and stops.
        if (vb == null || !vb.isVideoBundle()) {
            mIndexContainer.setVisibility(View.GONE);
            return;
        }

        // The index is zero-based, so one is added for display, e.g. 2 becomes "3 / 5" with five
        // items. A raw index of -1 gives 0, which falls into the hide branch below, as does a
        // total of -1.
        int currentIndex = vb.getCurrentIndex() + 1;
        int totalCount = vb.getTotalCount();

        if (mVideoIndex != null) {
            if (currentIndex != 0 && totalCount != -1) {
                String indexName = String.format("%d / %d", currentIndex, totalCount);
                mVideoIndex.setText(indexName);
                // The text is refreshed regardless, but the container is only made visible while
                // the action bar background is showing, so a hidden controller isn't exposed by
                // this call.
                if (mActionBarBG.getVisibility() == View.VISIBLE) {
                    mIndexContainer.setVisibility(View.VISIBLE);
                }
            } else {
                mIndexContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setContentType(int videoType) {
        mIsHDR10 = false;
    }

    public void checkViewConditionOfScreenShot(boolean enable) {
        boolean enableScreenShot = getScreenShotPref();
        // The button shows only when the caller allows it and the saved screenshot preference is
        // on.
        boolean enableBtn = (enable && enableScreenShot);
        VLog.d(TAG, "show : " + enableBtn);
        mButtonScreenShot.setVisibility(enableBtn ? View.VISIBLE : View.GONE);
    }

    public void setVisibleAudioOnlyLayout(int visibility) {
        mAudioOnlyLayout.setVisibility(visibility);
    }

    public void setControllerBackgroundColor(boolean isVisible) {
        if (isVisible) {
            // Uses getColor(int, Theme), which needs API level 23 or later. A null theme reads the
            // plain resource color.
            mControllerButtonSubRoot.setBackgroundColor(
                    mContext.getResources().getColor(R.color.controller_bg_color, null));
        } else {
            mControllerButtonSubRoot.setBackgroundColor(
                    mContext.getResources().getColor(R.color.tp, null));
        }
    }

    public boolean isAudioOnlyLayoutShown() {
        // INVISIBLE and GONE both count as not shown.
        return mAudioOnlyLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * The two gradient backgrounds share one visibility, and each is changed only if it exists.
     */
    public void setVisibilityGradation(int visibility) {
        if (mActionBarBG != null) {
            mActionBarBG.setVisibility(visibility);
        }
        if (mBottomBG != null) {
            mBottomBG.setVisibility(visibility);
        }
    }
}
