package com.lge.videoplayer.gadgets.brightness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lge.videoplayer.R;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VerticalSeekBar;

/**
 * The brightness level panel shown during a brightness gesture, the counterpart of
 * VolumeGestureDialog. Its views (layout brightness_dialog) sit in the player's root view; it only
 * shows the level, BrightnessTouchBehavior applies it.
 */
public class BrightnessDisplayDlg {
    private static final String TAG = "BrightnessDisplayDlg";

    public static final int ANIM_DURATION = 300;

    /**
     * Seek bar steps for the 0..1 level passed to setProgress.
     */
    private static final int MAXIMUM_VALUE = 255;

    private Context mContext;

    private LinearLayout mBrightnessNaviRoot = null;

    private LinearLayout mProgressMargin = null;

    private VerticalSeekBar mSeekBar = null;

    private final ObjectAnimator mFadeOut;

    public BrightnessDisplayDlg(Context context) {
        mContext = context;
        View rootView = ((GestureInterface) mContext).getRootView();
        try {
            mBrightnessNaviRoot = (LinearLayout) rootView.findViewById(R.id.brightnessnaviroot);
            mProgressMargin = (LinearLayout) rootView.findViewById(R.id.progress_margin_brightness);
            mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.brightness_level);
            mSeekBar.setMax(MAXIMUM_VALUE);
        } catch (NullPointerException e) {
            VLog.d(TAG, "init : null pointer exception");
        }
        // As in VolumeGestureDialog: fade out, then hide, restore the alpha and give the control
        // buttons back.
        mFadeOut = ObjectAnimator.ofFloat(mBrightnessNaviRoot, "alpha", 1.0f, 0.0f);
        mFadeOut.setDuration(ANIM_DURATION);
        mFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBrightnessNaviRoot.setVisibility(View.GONE);
                mBrightnessNaviRoot.setAlpha(1.0f);
                if (((GestureInterface) mContext).isShowing()) {
                    ((GestureInterface) mContext).resetTimeOutControlPanel();
                    setControlButtons(true);
                }
            }
        });
    }

    /**
     * Takes the level as a fraction 0..1; values outside are clamped.
     */
    public void setProgress(float value) {
        if (mSeekBar != null) {
            mSeekBar.setProgress((int) (Math.max(0.0f, Math.min(1.0f, value)) * MAXIMUM_VALUE));
        }
    }

    public void show() {
        // Only acts when the panel is hidden or fading out. While the controls show, their hide
        // timer stops and their buttons give way to the panel; the spacer keeps the bar below them.
        if (mBrightnessNaviRoot != null && (mBrightnessNaviRoot.getVisibility() != View.VISIBLE
                || mFadeOut.isRunning())) {
            mFadeOut.cancel(); // its end listener hides the panel and restores the alpha
            mBrightnessNaviRoot.setVisibility(View.VISIBLE);
            boolean isShowing = ((GestureInterface) mContext).isShowing();
            if (mProgressMargin != null) {
                mProgressMargin.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            }
            if (isShowing) {
                ((GestureInterface) mContext).clearTimeOutControlPanel();
                setControlButtons(false);
            }
        }
    }

    public void dismiss() {
        if (mBrightnessNaviRoot != null && mBrightnessNaviRoot.getVisibility() == View.VISIBLE) {
            mFadeOut.start();
        }
    }

    public void setControlButtons(boolean bShow) {
        try {
            ((GestureInterface) mContext).showControlButtons(bShow, false);
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }
    }
}
