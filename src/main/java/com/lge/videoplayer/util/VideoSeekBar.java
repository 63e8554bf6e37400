/*
 * Seek bar that holds back the initial touch-down and replays it to the base SeekBar only when the
 * finger first moves or lifts. Moves and lifts are also reported to an optional SeekTouchListener.
 * On each layout it excludes its whole area from system gestures. With talkback on, every touch
 * goes straight to the default SeekBar handling.
 */
package com.lge.videoplayer.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.Collections;
import java.util.List;

public class VideoSeekBar extends SeekBar {
    private static final String TAG = "VideoSeekBar";
    /**
     * True from ACTION_DOWN until the first move, up or cancel, meaning the base class has not yet
     * seen a down event.
     */
    boolean mBlockTouch = false;
    long mStartTouchTime = 0;
    /**
     * Milliseconds a touch must last before moves are reported to the listener.
     */
    private final int ACTIVATION_DURATION = 200;

    public SeekTouchListener mSeekTouchListener;
    private static final List<Rect> mGestureExclustionRects =
            Collections.singletonList(new Rect());

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekBar(Context context) {
        super(context);
    }

    public boolean ismBlockTouch(){
        return mBlockTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (TalkbackUtil.sIsTalkbackOn) {
            return super.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        switch (action) {
        // The down is consumed without reaching SeekBar, so the thumb does not jump on contact.
        case MotionEvent.ACTION_DOWN:
            mBlockTouch = true;
            mStartTouchTime = System.currentTimeMillis();
            return true;

        case MotionEvent.ACTION_MOVE:
            // The first move is rewritten as a down, so the base class starts tracking from the
            // current position.
            if (mBlockTouch) {
                mBlockTouch = false;
                event.setAction(MotionEvent.ACTION_DOWN);
            }
            VLog.d(TAG, "MOVE");
            // Example: with a down at 0 ms, a move at 150 ms skips the callback and a move at 250
            // ms calls actionMove. Both cases still reach super.onTouchEvent.
            if (System.currentTimeMillis() - mStartTouchTime > ACTIVATION_DURATION) {
                VLog.d(TAG, "MOVE skip");
                if (mSeekTouchListener != null) {
                    mSeekTouchListener.actionMove();
                }
            } else {
                break;
            }
            return super.onTouchEvent(event);

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            VLog.d(TAG, "UP");
            // For a tap with no move, a down is replayed and the action restored to up, so the
            // base class sees a complete press and seeks to the tap point.
            if (mBlockTouch) {
                event.setAction(MotionEvent.ACTION_DOWN);
                super.onTouchEvent(event);
                event.setAction(MotionEvent.ACTION_UP);
            }

            if (mSeekTouchListener != null) {
                mSeekTouchListener.actionUp();
            }
            // Falls through to default, so the up or cancel still reaches super.onTouchEvent
            // below.
            mBlockTouch = false;

        default:
            break;
        }

        return super.onTouchEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rect list is static and shared by every instance; each layout overwrites its single
        // rect, in the bar's own coordinates, before handing it over.
        mGestureExclustionRects.get(0).set(0, 0, right - left, bottom - top);
        setSystemGestureExclusionRects(mGestureExclustionRects);
    }

    public interface SeekTouchListener {
        public void actionMove();

        public void actionUp();
    }
}
