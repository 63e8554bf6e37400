/*
 * A press starts in press(), which records the start time, tells the listener and posts mRepeater.
 * mRepeater then ticks and reposts itself every mInterval ms until release() or cancel() clears
 * mPressing and removes it. Touch and key events both drive press and release, and a second press
 * while one is under way is ignored. mRepeated is set by the first tick and lets performClick
 * swallow the click that the same release would otherwise trigger.
 */
package com.lge.videoplayer.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

/**
 * An ImageButton that reports a press, a tick every interval while it is held, and the release.
 * A press is a touch or DPAD_CENTER/ENTER. A press that ticked is not also a click.
 */
public class RepeatingImageButton extends ImageButton {
    private static final String TAG = "RepeatingImageButton";

    public interface RepeatListener {
        /**
         * @param duration ms since the press began
         * @param repeatCount 1 for the first tick
         */
        void onRepeat(View v, long duration, int repeatCount);

        void onRepeatKeyDown(View v);

        void onRepeatKeyUp(View v);

        void onRepeatKeyCancel(View v);
    }

    private RepeatListener mListener;
    /**
     * Default of 500 ms until setRepeatListener replaces it; it is both the delay before the first
     * tick and the gap between ticks.
     */
    private long mInterval = 500;
    private long mStartTime;
    private int mRepeatCount;
    private boolean mPressing = false;
    private boolean mRepeated = false;

    /**
     * Ticks run on the UI thread through the view's handler; with a 500 ms interval the listener
     * sees repeatCount 1 at about 500 ms, 2 at about 1000 ms, and so on.
     */
    private final Runnable mRepeater = new Runnable() {
        @Override
        public void run() {
            mRepeatCount++;
            mRepeated = true;
            if (mListener != null) {
                mListener.onRepeat(RepeatingImageButton.this,
                        SystemClock.elapsedRealtime() - mStartTime, mRepeatCount);
            }
            // The listener may have cancelled the press.
            if (mPressing) {
                postDelayed(this, mInterval);
            }
        }
    };

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setRepeatListener(RepeatListener l, int interval) {
        mListener = l;
        mInterval = interval;
    }

    /**
     * Stops the press in progress; the listener gets onRepeatKeyCancel instead of onRepeatKeyUp.
     */
    public void cancel() {
        if (mPressing) {
            mPressing = false;
            removeCallbacks(mRepeater);
            if (mListener != null) {
                mListener.onRepeatKeyCancel(this);
            }
        }
    }

    private void press() {
        // A press on a disabled button, or one during a press already under way (a key down during
        // a touch), is ignored, so the start time and count are not reset.
        if (!isEnabled() || mPressing) {
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mRepeatCount = 0;
        mRepeated = false;
        mPressing = true;
        if (mListener != null) {
            mListener.onRepeatKeyDown(this);
        }
        // onRepeatKeyDown may call cancel(); posting only while still pressing keeps a cancelled
        // press from ticking.
        if (mPressing) {
            postDelayed(mRepeater, mInterval);
        }
    }

    private void release() {
        if (mPressing) {
            mPressing = false;
            removeCallbacks(mRepeater);
            if (mListener != null) {
                mListener.onRepeatKeyUp(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so pressed state and click detection still happen; its result
        // is returned unchanged.
        boolean handled = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                press();
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the button (beyond the touch slop) aborts the press.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // With a 100 px wide button and a slop of 8, x from -8 up to 107 keeps the press;
                // 108 cancels it.
                if (event.getX() < -slop || event.getY() < -slop
                        || event.getX() >= getWidth() + slop || event.getY() >= getHeight() + slop) {
                    cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                release();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getRepeatCount() == 0) {
            press();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            release();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean performClick() {
        // Set by a tick and cleared here or by the next press, so a held press that ticked ends
        // without a click; returning true reports the click as handled.
        if (mRepeated) {
            mRepeated = false;
            return true;
        }
        return super.performClick();
    }
}
