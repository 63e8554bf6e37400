/*
 * Runs a playback-speed panel for a video player: minus and plus repeating buttons plus a text
 * label, found in the host's root view, with the speed applied through one PlaybackParams object
 * handed to the media player. Ordinary videos step by 0.1 between MIN_SPEED and MAX_SPEED.
 * Slow-motion content moves along a halving ladder from 1 down to 1/32. Each press runs
 * changeSpeed, which derives the next speed from the speed held in PlaybackParams, stores it,
 * refreshes the label and button states, sends the params to the player and notifies the host. The
 * Context must implement LgePlayerInterface and SpeedCtrlInterface. Content flags from
 * checkContentBeforeSetSpeed and the content type from onInfo decide whether the panel may be
 * shown.
 */
package com.lge.videoplayer.gadgets.videospeedctrl;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.VConstants;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

import java.util.Locale;

public class VideoSpeedCtrl {

    public static final float SLOWMOTION_NORMAL_SPEED = (float) 1.0;
    public static final float SLOWMOTION_DEFAULT_SPEED = (float) 0.25;
    /**
     * Slow-motion rates are the reciprocals of the slowdown, so 1/4 plays four times slower;
     * SLOWMOTION_DEFAULT_SPEED above holds the same value as this one.
     */
    public static final float SLOWMOTION_FOUR_TIMES_SPEED = (float) 1/4;
    public static final float SLOWMOTION_EIGHT_TIMES_SPEED = (float) 1/8;
    public static final float SLOWMOTION_SIXTEEN_TIMES_SPEED = (float) 1/16;
    public static final float SLOWMOTION_THIRTYTWO_TIMES_SPEED = (float) 1/32;
    public static final float SLOWMOTION_DOUBLE_SPEED = (float) 1/2;
    /**
     * Compared with exact float equality against the value check240fpsContent returns, so only
     * exactly 240.0 or 120.0 selects these branches.
     */
    private static final float SLOWMOTOIN_240FPS  = (float) 240.0;
    private static final float SLOWMOTOIN_120FPS  = (float) 120.0;

    /**
     * Step for ordinary content; half of it is used as a tolerance band around the
     * MIN_SPEED..MAX_SPEED range in the step methods.
     */
    public static final float GAP_SPEED = (float) 0.1;
    public static final float MIN_SPEED = (float) 0.5;
    public static final float MAX_SPEED = VideoPlayerSettings.MAX_SPEED;
    public static final float DEFAULT_SPEED = (float) 1.0;

    private static final String TAG = "SpeedControl";
    private Context mContext;
    private RelativeLayout mPlaySpeedControl = null;
    private View mRootView = null;
    private TextView mPlaySpeedIndex = null;

    private RepeatingImageButton mPlaySpeedMinusImgBtn = null;
    private RepeatingImageButton mPlaySpeedPlusImgBtn = null;
    /**
     * Starts at -1 until setCurrentPlaySpeed or onRestoreInstanceState sets it. This value is
     * displayed, saved and announced, while stepping reads the speed held in mPlaybackParams
     * instead.
     */
    private float mCurrentSpeed = -1;

    private MediaPlayerEx mMediaPlayerEx = null;

    /**
     * The only PlaybackParams this class sends to the player; its speed is the base for every
     * button step.
     */
    private PlaybackParams mPlaybackParams;
    /**
     * Written by onInfo; checkSpeedControlPossible allows control only while it equals
     * MEDIA_INFO_PLAY_GENERAL_VIDEO.
     */
    private int mContentType = VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO;
    private float mDefaultSpeed = DEFAULT_SPEED;
    private VideoUri mVideoUri;

    private boolean mSlowMotionContent;
    private boolean mIsCNASContent;
    private boolean mUHDContent;

    /**
     * The host Context is cast to this type. requestAudioFocus gates sending params to the player,
     * resetTimeOutControlPanel runs on every press or repeat, and speedChanged runs after each
     * step.
     */
    public interface SpeedCtrlInterface {

        public boolean requestAudioFocus();

        public void resetTimeOutControlPanel();
        public void speedChanged();

    }

    /**
     * mMediaPlayerEx and mVideoUri must be assigned before checkContentBeforeSetSpeed, which reads
     * both. If the cast fails, mRootView stays null, initPlaySpeedControlView returns at once and
     * playSpeedControlShow retries the lookup later; the label update inside
     * checkContentBeforeSetSpeed is a no-op here because the label is not yet bound.
     */
    public VideoSpeedCtrl(Context context, MediaPlayerEx mediaPlayer, VideoUri videoUri) {
        VLog.d(TAG, "PlaySpeedControl creator");
        mContext = context;
        mMediaPlayerEx = mediaPlayer;
        mPlaybackParams = new PlaybackParams();
        mVideoUri = videoUri;

        try {
            mRootView = ((LgePlayerInterface) mContext).getRootView();
        } catch (ClassCastException e) {
            VLog.e(TAG, "exception : " + e.getMessage());
        }
        checkContentBeforeSetSpeed();
        VLog.d(TAG, "mRootView : " + mRootView);
        initPlaySpeedControlView(mRootView);
    }

    /**
     * Returns and caches a starting speed picked from the detected frame rate without applying it.
     * With 240 fps the result is 1/32 when R.bool.support_super_slow is true, else 1/8; with 120
     * fps or a slow-motion flag it is 1/16 or 1/4; otherwise 1.0.
     */
    public float getDefaultSpeed(MediaPlayerEx player) {
        float checkFPS = 0;
        checkFPS = mVideoUri.check240fpsContent(player);
        VLog.d(TAG, "mCheckContents :" + checkFPS);

        if (checkFPS == SLOWMOTOIN_240FPS) {
           mDefaultSpeed = (mContext.getResources()
                   .getBoolean(R.bool.support_super_slow)) ?
                   SLOWMOTION_THIRTYTWO_TIMES_SPEED : SLOWMOTION_EIGHT_TIMES_SPEED;
        } else if (checkFPS == SLOWMOTOIN_120FPS || mVideoUri.getIsSlowMotion()) {
            mDefaultSpeed = (mContext.getResources()
                           .getBoolean(R.bool.support_super_slow)) ?
                           SLOWMOTION_SIXTEEN_TIMES_SPEED : SLOWMOTION_FOUR_TIMES_SPEED;
        } else {
            mDefaultSpeed = DEFAULT_SPEED;
        }

        VLog.d(TAG, "mDefaultSpeed : " + mDefaultSpeed);

        return mDefaultSpeed;
    }

    /**
     * When the layout is missing, the buttons and label stay null, so setBtnEnable and
     * setPlaySpeedIndex return without doing anything. Each button gets its own listener
     * instances, with 300 passed as the repeat argument.
     */
    private void initPlaySpeedControlView(View rootView) {
        VLog.i(TAG, "initSubtitleSyncControlView");
        if (rootView == null) {
            return;
        }

        mPlaySpeedControl = (RelativeLayout) rootView.findViewById(R.id.PlaySpeed_layout);
        VLog.d(TAG, "mPlaySpeedControl : " + mPlaySpeedControl);

        if (mPlaySpeedControl != null) {
            mPlaySpeedMinusImgBtn = (RepeatingImageButton) rootView.findViewById(R.id.PlaySpeedMinusImgBtn);
            mPlaySpeedIndex = (TextView) rootView.findViewById(R.id.PlaySpeedIndex);
            mPlaySpeedPlusImgBtn = (RepeatingImageButton) rootView.findViewById(R.id.PlaySpeedPlusImgBtn);
            mPlaySpeedMinusImgBtn.setOnClickListener(new PlaySpeedClickListener());
            mPlaySpeedPlusImgBtn.setOnClickListener(new PlaySpeedClickListener());
            mPlaySpeedMinusImgBtn.setRepeatListener(new PlaySpeedRepeatListener(), 300);
            mPlaySpeedPlusImgBtn.setRepeatListener(new PlaySpeedRepeatListener(), 300);
        }
    }

    /**
     * Only onRepeat acts. Unlike a click, it checks the button's enabled state before each step,
     * so holding a button stops at the limit, and it sends the MltUtil intent only on the first
     * repeat (repeatCount 1) rather than for each step.
     */
    private class PlaySpeedRepeatListener implements RepeatingImageButton.RepeatListener {

        public void onRepeatKeyCancel(View v) {
        };

        public void onRepeatKeyDown(View v) {
        };

        public void onRepeatKeyUp(View v) {
        };

        public void onRepeat(View v, long arg1, int repeatCount) {
            VLog.i(TAG, "onRepeat()  v.getId()=" + v.getId());
            resetFadeOutTimer();

            switch (v.getId()) {
                case R.id.PlaySpeedPlusImgBtn:
                    if (getSpeedUpBtnEnable()) {
                        changeSpeed(true);

                        if (repeatCount == 1) {
                            MltUtil.sendIntent(mContext,
                                    "Video_PlaySpeed",
                                    "Up");
                        }
                    }
                    break;
                case R.id.PlaySpeedMinusImgBtn:
                    if (getSpeedDownBtnEnable()) {
                        changeSpeed(false);

                        if (repeatCount == 1) {
                            MltUtil.sendIntent(mContext,
                                    "Video_PlaySpeed",
                                    "Down");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Steps without checking enabled state, since Android does not deliver clicks to a disabled
     * view; then announces the new speed for accessibility and sends the MltUtil intent.
     */
    private class PlaySpeedClickListener implements View.OnClickListener {

        public void onClick(View v) {
            VLog.i(TAG, "PlaySpeedClickListener  onClick()");
            resetFadeOutTimer();

            switch (v.getId()) {
                case R.id.PlaySpeedMinusImgBtn:
                    VLog.i(TAG, "PlaySpeedMinusImgBtn");
                    changeSpeed(false); // down false
                    speedCtrlTalkBack(
                            mContext.getString(R.string.des_speed_down_button), v);
                    MltUtil.sendIntent(mContext,
                            "Video_PlaySpeed",
                            "Down");
                    break;
                case R.id.PlaySpeedPlusImgBtn:
                    VLog.i(TAG, "PlaySpeedPlusImgBtn");
                    changeSpeed(true); // up true
                    speedCtrlTalkBack(
                            mContext.getString(R.string.des_speed_up_button), v);
                    MltUtil.sendIntent(mContext,
                            "Video_PlaySpeed",
                            "Up");
                    break;
            }
        }
    }

    /**
     * The announcement is the direction label, a space and mCurrentSpeed as a float, for example
     * the speed-up label followed by 1.3, or 0.25 for slow motion.
     */
    private void speedCtrlTalkBack(String direction, View view) {
        StringBuilder contentDesc = new StringBuilder();
        contentDesc.append(direction);
        contentDesc.append(" ");
        contentDesc.append(mCurrentSpeed);
        view.announceForAccessibility(contentDesc.toString());
    }

    /**
     * Order matters: the next speed is computed from the old params speed before
     * setCurrentPlaySpeed overwrites it, and the buttons are updated from the new mCurrentSpeed
     * before the player and host are told. VideoUtil.sPauseState is cleared after every step.
     */
    private void changeSpeed(boolean isUp) {
        float speed = getSpeedToChange(isUp);
        setCurrentPlaySpeed(speed);
        setPlaySpeedIndex(speed);
        setBtnEnable(mCurrentSpeed);
        setPlayBackSpeedInterface(speed);
        ((SpeedCtrlInterface) mContext).speedChanged();
        VideoUtil.sPauseState = false;
    }

    /**
     * PlaybackParams.getSpeed throws IllegalStateException when no speed was ever set on it, so
     * before the first setCurrentPlaySpeed the step starts from 1.
     */
    public float getSpeedToChange(boolean isUp) {
        float speed = 1;
        try {
            if (mPlaybackParams != null) {
                speed = mPlaybackParams.getSpeed();
            }
        } catch (IllegalStateException e) {
            VLog.e(TAG, e.getMessage());
        }

        if (isUp == true) {
            speed = getSpeedUpToChange(mSlowMotionContent, speed);
        } else {
            speed = getSpeedDownToChange(mSlowMotionContent, speed);
        }

        return speed;
    }


    /**
     * Slow motion doubles the rate one rung at a time, matching rungs with a 5% tolerance, for
     * example 1/8 to 1/4. Any other rate, including 1/2 and 1, goes to 1.0.
     */
    private float getSpeedUpToChange(boolean isSlowMotion, float speed) {
        float result = speed;

        if (isSlowMotion == true) {
            if (isSlomoRate(result, SLOWMOTION_THIRTYTWO_TIMES_SPEED)) {
                result = SLOWMOTION_SIXTEEN_TIMES_SPEED;
            } else if (isSlomoRate(result, SLOWMOTION_SIXTEEN_TIMES_SPEED)) {
                result = SLOWMOTION_EIGHT_TIMES_SPEED;
            } else if (isSlomoRate(result, SLOWMOTION_EIGHT_TIMES_SPEED)) {
                result = SLOWMOTION_FOUR_TIMES_SPEED;
            } else if (isSlomoRate(result, SLOWMOTION_FOUR_TIMES_SPEED)) {
                result = SLOWMOTION_DOUBLE_SPEED;
            } else {
                result = SLOWMOTION_NORMAL_SPEED;
            }
        } else {
            // A speed inside the range widened by half a step (above 0.45 and below MAX_SPEED +
            // 0.05) moves up by 0.1; anything outside resets to 1.0.
            if (result > MIN_SPEED - (float) (GAP_SPEED * 0.5)
                    && result < MAX_SPEED + (float) (GAP_SPEED * 0.5)) {
                result += GAP_SPEED;
            } else {
                result = DEFAULT_SPEED;
            }
            //remove float point(0.30000000000000004)
            result = Math.round(result * 10) / (float) 10.0;

            // This reads the field rather than the parameter; getSpeedToChange passes the field,
            // so here the MAX_SPEED clamp is the branch taken.
            if (mSlowMotionContent == false) {
                if (result > MAX_SPEED) {
                    result = MAX_SPEED;
                }
            } else {
                if (result > DEFAULT_SPEED) {
                    result = DEFAULT_SPEED;
                }
            }
        }
        return result;
    }

    /**
     * Slow motion halves the rate one rung at a time, for example 1 to 1/2 and 1/8 to 1/16. Any
     * rate that matches no listed rung, including 1/16 and 1/32, goes to 1/32.
     */
    private float getSpeedDownToChange(boolean isSlowMotion, float speed) {
        float result = speed;

        if (isSlowMotion == true) {
            if (isSlomoRate(speed, SLOWMOTION_NORMAL_SPEED)) {
                result = SLOWMOTION_DOUBLE_SPEED;
            } else if (isSlomoRate(speed, SLOWMOTION_DOUBLE_SPEED)) {
                result = SLOWMOTION_FOUR_TIMES_SPEED;
            } else if (isSlomoRate(speed, SLOWMOTION_FOUR_TIMES_SPEED)) {
                result = SLOWMOTION_EIGHT_TIMES_SPEED;
            } else if (isSlomoRate(speed, SLOWMOTION_EIGHT_TIMES_SPEED)) {
                result = SLOWMOTION_SIXTEEN_TIMES_SPEED;
            } else {
                result = SLOWMOTION_THIRTYTWO_TIMES_SPEED;
            }
        } else {
            // For example 0.5 drops to 0.4 after rounding and is then raised back to MIN_SPEED; a
            // speed outside the widened range resets to 1.0.
            if (result > MIN_SPEED - (float) (GAP_SPEED * 0.5)
                    && result < MAX_SPEED + (float) (GAP_SPEED * 0.5)) {
                result -= GAP_SPEED;
            } else {
                result = DEFAULT_SPEED;
            }
            //remove float point(0.30000000000000004)
            result = Math.round(result * 10) / (float) 10.0;

            if (result < MIN_SPEED) {
                result = MIN_SPEED;
            }
        }
        return result;
    }

    /**
     * The lower limit is 1/32 or 1/8 for slow motion, depending on R.bool.support_super_slow, and
     * MIN_SPEED otherwise; the upper limit is 1.0 or MAX_SPEED. Float.compare is exact, so a speed
     * near a limit but not equal to it leaves both buttons enabled.
     */
    public void setBtnEnable(float speed) {
        if (mPlaySpeedMinusImgBtn == null || mPlaySpeedPlusImgBtn == null) {
            return;
        }
        float refSpeed = MAX_SPEED;
        float min;
        if (mSlowMotionContent == false) {
            min = MIN_SPEED;
            refSpeed = MAX_SPEED;
        } else {
            min = (mContext.getResources()
                    .getBoolean(R.bool.support_super_slow)) ?
                    SLOWMOTION_THIRTYTWO_TIMES_SPEED : SLOWMOTION_EIGHT_TIMES_SPEED;
            refSpeed = SLOWMOTION_NORMAL_SPEED;
        }

        int result = Float.compare(speed, min);
        if (result == 0) {
            mPlaySpeedMinusImgBtn.setEnabled(false);
            mPlaySpeedPlusImgBtn.setEnabled(true);
        } else if (Float.compare(speed, refSpeed) == 0) {
            mPlaySpeedMinusImgBtn.setEnabled(true);
            mPlaySpeedPlusImgBtn.setEnabled(false);
        } else {
            mPlaySpeedMinusImgBtn.setEnabled(true);
            mPlaySpeedPlusImgBtn.setEnabled(true);
        }
    }

    /**
     * Returns false while the buttons are unbound, which stops repeat steps in that state.
     */
    public boolean getSpeedUpBtnEnable() {
        if (mPlaySpeedPlusImgBtn != null) {
            return mPlaySpeedPlusImgBtn.isEnabled();
        }
        return false;
    }

    public boolean getSpeedDownBtnEnable() {
        if (mPlaySpeedPlusImgBtn != null) {
            return mPlaySpeedMinusImgBtn.isEnabled();
        }
        return false;
    }

    /**
     * Ordinary content shows the passed speed with one decimal in the default locale, for example
     * " x 1.3 ", with the locale's decimal separator. Slow motion ignores the parameter and uses
     * mCurrentSpeed. n is the integer part of 1 / mCurrentSpeed, so 0.125 gives " x 1/8 ", while
     * 1.0 gives n = 1 and just " x 1 ".
     */
    public void setPlaySpeedIndex(float speed) {
        if (mPlaySpeedIndex == null) {
            return;
        }

        StringBuffer textSpeed = new StringBuffer();

        if (mSlowMotionContent) {
            int n = (int) (Float.valueOf(DEFAULT_SPEED) / mCurrentSpeed);
            textSpeed.append(" x ");
            textSpeed.append(String.format(Locale.getDefault(), "%d",
                    Integer.valueOf(((int) DEFAULT_SPEED))));

            if (Float.compare(n, DEFAULT_SPEED) != 0) {
                textSpeed.append("/");
                textSpeed.append(String.format(Locale.getDefault(), "%d",
                        Integer.valueOf(n)));
            }
        } else {
            textSpeed.append(" x ");
            textSpeed.append(String.format(Locale.getDefault(), "%.1f",
                    Float.valueOf(speed)));
        }

        textSpeed.append(" ");
        mPlaySpeedIndex.setText(textSpeed);
    }

    public void playSpeedControlHide() {
        if (mPlaySpeedControl != null) {
            mPlaySpeedControl.setVisibility(View.GONE);
        }
    }

    /**
     * Views are bound lazily here when the constructor could not find them. Slow-motion content
     * always shows the panel; other content shows it only when the stored preference is on.
     */
    public void playSpeedControlShow() {
        if (!checkSpeedControlPossible(mMediaPlayerEx)) {
            return;
        }

        if (mPlaySpeedControl == null) {
            mRootView = ((LgePlayerInterface) mContext).getRootView();
            initPlaySpeedControlView(mRootView);
            setPlaySpeedIndex(mCurrentSpeed);
            setBtnEnable(mCurrentSpeed);
        }

        if (mSlowMotionContent) {
            setPlaySpeedIndex(mCurrentSpeed);
            mPlaySpeedControl.setVisibility(View.VISIBLE);
        } else if (getSpeedCtrlPref()) {
            setPlaySpeedIndex(mCurrentSpeed);
            mPlaySpeedControl.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowingPlaySpeedControl() {
        if (mPlaySpeedControl != null
                && mPlaySpeedControl.getVisibility() == View.VISIBLE) {
            return true;

        }
        return false;
    }

    /**
     * Updates the field and the params only; the player receives the speed when
     * setPlayBackSpeedInterface runs.
     */
    public void setCurrentPlaySpeed(float speed) {
        VLog.i(TAG, "setCurrentPlaySpeed: speed = " + speed);
        mCurrentSpeed = speed;
        mPlaybackParams.setSpeed(mCurrentSpeed);
    }

    public float getCurrentPlaySpeed() {
        return mCurrentSpeed;
    }

    public void setMediaPlayerExInstance(MediaPlayerEx mediaPlayer) {
        mMediaPlayerEx = mediaPlayer;
    }

    /**
     * The key depends on the slow-motion flag. onRestoreInstanceState reads the flag first, so it
     * picks the same key.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat(((mSlowMotionContent) ? "KEY_SLOW_MOTION_SPEED" :
                        "KEY_PLAYBACK_SPEED"), mCurrentSpeed);
        outState.putBoolean("KEY_SLOW_MOTION", mSlowMotionContent);
    }

    /**
     * Only the flag and the field are restored; mPlaybackParams, the label and the player keep
     * their own state until the setters run.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mSlowMotionContent = savedInstanceState.getBoolean("KEY_SLOW_MOTION");
        mCurrentSpeed = savedInstanceState.getFloat(((mSlowMotionContent) ?
                "KEY_SLOW_MOTION_SPEED" : "KEY_PLAYBACK_SPEED"));
    }

    /**
     * The speed argument only decides the volume; the speed sent is the one in mPlaybackParams,
     * and it is sent only when the host grants audio focus. Slow-motion content below 1.0 is muted
     * and everything else plays at full volume. Exceptions are logged and swallowed.
     */
    public void setPlayBackSpeedInterface(float speed) {
        VLog.i(TAG, "mSlowMotionContent : " + mSlowMotionContent);

        if (mMediaPlayerEx == null) {
            return;
        }

        try {
            if (mPlaybackParams != null) {
                if (((SpeedCtrlInterface) mContext).requestAudioFocus()) {
                    VLog.d(TAG, "call setPlaybackParams");
                    mMediaPlayerEx.setPlaybackParams(mPlaybackParams);
                }
            }
            if (mSlowMotionContent == false || (Float.compare(speed, DEFAULT_SPEED) == 0)) {
                mMediaPlayerEx.setVolume(1.0f, 1.0f);
                VLog.d(TAG, "setVolume(1.0f, 1.0f)");
            } else {
                mMediaPlayerEx.setVolume(0.0f, 0.0f);
                VLog.d(TAG, "setVolume(0, 0)");
            }
        } catch (IllegalArgumentException e) {
            VLog.e(TAG, e.getLocalizedMessage());
        } catch (IllegalStateException e) {
            VLog.e(TAG, e.getLocalizedMessage());
        } catch (Exception e) {
            VLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Read from the named preferences file on each call; a missing key counts as off.
     */
    public boolean getSpeedCtrlPref() {
        SharedPreferences prefs = mContext.getSharedPreferences("com.lge.videoplayer_preferences",
                Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean("set_videospeed_control", false);
        VLog.i(TAG, "getSpeedCtrlPref : " + result );
        return result;
    }

    /**
     * commit writes synchronously, so the follow-up read in the log line sees the new value.
     */
    public void setSpeedCtrlPref(boolean enable) {
        SharedPreferences prefs = mContext.getSharedPreferences("com.lge.videoplayer_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("set_videospeed_control", enable);
        prefsEditor.commit();
        VLog.i(TAG, "setSpeedCtrlPref  : " + prefs.getBoolean("set_videospeed_control", false));
    }

    /**
     * Control is refused for UHD content unless the chipset is SM8250, for CNAS content, for items
     * from the trash can, and whenever the last content-type info from onInfo is not
     * MEDIA_INFO_PLAY_GENERAL_VIDEO, which is also the initial value.
     */
    public boolean checkSpeedControlPossible(MediaPlayerEx mediaPlayer) {
        // The UHD and CNAS flags come from checkContentBeforeSetSpeed, so the answer reflects the
        // content last checked there.
        boolean support = true; // default
        if ((mUHDContent && !VideoPlayerSettings.IS_SM8250_CHIPSET)
                || (mSlowMotionContent && mIsCNASContent) || mIsCNASContent ||
                mContentType != VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO ||
                (mVideoUri != null && mVideoUri.isFromTrashCan())) {
            support = false;
        }
        VLog.i(TAG, "support : " + support);
        return support;
    }

    /**
     * Called on every press and repeat so the host can keep the panel from timing out.
     */
    private void resetFadeOutTimer() {
        ((SpeedCtrlInterface) mContext).resetTimeOutControlPanel();
    }

    /**
     * Resets the label, stored speed and buttons to 1.0; the player keeps its speed until
     * setPlayBackSpeedInterface runs.
     */
    public void speedCtrlReset() {
        setPlaySpeedIndex(DEFAULT_SPEED);
        setCurrentPlaySpeed(DEFAULT_SPEED);
        setBtnEnable(DEFAULT_SPEED);
    }

    /**
     * Refreshes the content flags from the current uri and player; setMediaPlayerExInstance does
     * not re-run it.
     */
    public void checkContentBeforeSetSpeed() {
        mSlowMotionContent = mVideoUri.getIsSlowMotion();
        mIsCNASContent = VideoUri.isCNASContent(mContext, mVideoUri.getUri());
        mUHDContent = VideoUtil.isUHDcontent(mMediaPlayerEx);
        setPlaySpeedIndex(mCurrentSpeed);
    }

    public boolean isSlowMotionContent() {
        return mSlowMotionContent;
    }

    /**
     * Only the MEDIA_INFO_PLAY_* codes update the content type. Other codes leave it unchanged.
     */
    public void onInfo(int info, int extra) {
        switch (info) {
            case VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO:
            case VConstants.MEDIA_INFO_PLAY_DOLBY_VIDEO:
            case VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO:
                mContentType = info;
                break;
            default:
                break;
        }
    }

    /**
     * True inside an open window of plus or minus 5% around the rung. For 1/8 the window is
     * 0.11875 to 0.13125; rungs are a factor of two apart, so the windows never overlap.
     */
    private boolean isSlomoRate(float rate, float slowMotion) {
        return ((rate > slowMotion * (float) 0.95) && (rate < slowMotion * (float) 1.05));
    }
}
