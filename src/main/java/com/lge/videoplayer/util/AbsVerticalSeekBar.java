/*
 * A vertical seek bar on top of VerticalProgressBar: it places a thumb drawable along the height
 * by progress, with progress 0 at the bottom and max at the top. It turns touch drags and D-pad up
 * and down keys into setProgress calls marked as coming from the user. onSizeChanged sets the
 * track bounds and the thumb's horizontal place. onProgressRefresh moves the thumb only
 * vertically, and onDraw paints it shifted by padding and the thumb offset. Touch works only while
 * mIsUserSeekable is set and the view is enabled. onStartTrackingTouch, onStopTrackingTouch and
 * onKeyChange are empty hooks for subclasses.
 */
package com.lge.videoplayer.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lge.videoplayer.R;

public class AbsVerticalSeekBar extends VerticalProgressBar {
    private static final int NO_ALPHA = 0xFF;
    /**
     * Defaults to false, so onTouchEvent ignores touches until package code turns seeking on.
     */
    boolean mIsUserSeekable = false;

    private Drawable mThumb;
    private int mThumbOffset;
    private int mKeyProgressIncrement = 1;

    private float mDisabledAlpha;
    /**
     * Added to the touched progress only when the touch falls inside the padded track, not when it
     * is clamped to 0 or max.
     */
    float mTouchProgressOffset;

    public AbsVerticalSeekBar(Context context) {
        super(context);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray seekBarAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.SeekBar, defStyle, 0);
        // setThumb runs first because it resets the offset to half the thumb height; the offset
        // attribute then overrides that, with the half-height value as its default.
        setThumb(seekBarAttrs.getDrawable(0));
        setThumbOffset(seekBarAttrs.getDimensionPixelOffset(1, getThumbOffset()));
        seekBarAttrs.recycle();

        TypedArray themeAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.Theme, 0, 0);
        // With the 0.5 fallback, a disabled progress drawable gets alpha (int)(255 * 0.5) = 127.
        mDisabledAlpha = themeAttrs.getFloat(0, 0.5f);
        themeAttrs.recycle();
    }

    public void setThumb(Drawable thumb) {
        if (thumb != null) {
            thumb.setCallback(this);
            // The callback lets the thumb's own invalidations reach this view, which
            // verifyDrawable accepts. For example, a 40px-high thumb gets an offset of 20.
            mThumbOffset = (thumb.getIntrinsicHeight() / 2);
        }
        mThumb = thumb;
        invalidate();
    }

    public int getThumbOffset() {
        return mThumbOffset;
    }

    public void setThumbOffset(int thumbOffset) {
        mThumbOffset = thumbOffset;
        invalidate();
    }

    public void setKeyProgressIncrement(int increment) {
        // The step is stored as an absolute value, so -3 becomes 3.
        mKeyProgressIncrement = (increment < 0 ? -increment : increment);
    }

    public int getKeyProgressIncrement() {
        return mKeyProgressIncrement;
    }

    public synchronized void setMax(int max) {
        super.setMax(max);
        // Keeps the key step at no more than about 20 presses across the range. With max 1000 and
        // step 1, 1000 > 20, so the step becomes round(50.0) = 50. With max 10, round(0.5) = 1.
        // The zero check comes first, so the division never runs by zero.
        if ((mKeyProgressIncrement == 0)
                || (getMax() / mKeyProgressIncrement > 20)) {
            setKeyProgressIncrement(Math.max(1, Math.round(getMax() / 20.0F)));
        }
    }

    protected boolean verifyDrawable(Drawable who) {
        return ((who == mThumb) || (super.verifyDrawable(who)));
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setAlpha(isEnabled() ? NO_ALPHA
                    : (int) (NO_ALPHA * mDisabledAlpha));
        }
        if ((mThumb != null) && (mThumb.isStateful())) {
            int[] state = getDrawableState();
            mThumb.setState(state);
        }
    }

    /**
     * Integer.MIN_VALUE tells setThumbPos to keep the thumb's current left and right and change
     * only its vertical place.
     */
    void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = mThumb;
        if (thumb != null) {
            setThumbPos(getHeight(), thumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
    }

    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        Drawable progressDrawable = getCurrentDrawable();
        Drawable thumb = mThumb;
        int thumbWidth;
        if (thumb == null)
            thumbWidth = 0;
        else
            thumbWidth = mThumb.getIntrinsicWidth();

        int trackWidth = Math.min(mMaxWidth, w - mPaddingRight - mPaddingLeft);
        int max = getMax();
        float scale = 0.0F;
        if (max > 0)
            scale = (float) getProgress() / max;

        int gap;
        // If the thumb is wider than the track, the progress drawable is inset by gap on each
        // side. The mask leaves the int unchanged, so the thumb's left edge becomes -gap. Example:
        // thumb 30 and track 10 give gap 10, and the thumb starts at x = -10.
        if (thumbWidth > trackWidth) {
            gap = (thumbWidth - trackWidth) / 2;
            if (mThumb != null)
                setThumbPos(h, mThumb, scale, 0xFFFFFFFF & -1 * gap);
            if (progressDrawable != null)
                progressDrawable.setBounds(gap, 0, w - mPaddingRight - mPaddingLeft - gap,
                        h - mPaddingBottom - mPaddingTop);
        } else {
            // If the track is at least as wide as the thumb, the thumb is centred in it. Example:
            // track 20 and thumb 10 give gap 5, so the thumb spans 5 to 15.
            if (progressDrawable != null)
                progressDrawable.setBounds(0, 0, w - mPaddingRight - mPaddingLeft,
                        h - mPaddingBottom - mPaddingTop);
            gap = (trackWidth - thumbWidth) / 2;
            if (mThumb != null)
                setThumbPos(h, mThumb, scale, gap);
        }
    }

    private void setThumbPos(int h, Drawable thumb, float scale, int gap) {
        int left, right;
        int available = h - mPaddingTop - mPaddingBottom;
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        // Scale 1 gives top 0, and scale 0 gives available - thumbHeight + 2 * offset. With
        // available 200, height 40 and offset 20, the top runs from 200 down to 0. After onDraw
        // shifts it up by the offset, the thumb's centre reaches both track ends.
        int thumbTop = (int) ((1.0F - scale) * (available - thumbHeight + 2 * mThumbOffset));
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            left = oldBounds.left;
            right = oldBounds.right;
        } else {
            left = gap;
            right = thumbWidth + gap;
        }
        thumb.setBounds(left, thumbTop, right, thumbHeight + thumbTop);
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mThumb != null) {
            canvas.save();
            // This moves the drawing into the content box and raises the thumb by its offset,
            // matching the range computed in setThumbPos.
            canvas.translate(mPaddingLeft, mPaddingTop - mThumbOffset);
            mThumb.draw(canvas);
            canvas.restore();
        }
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getCurrentDrawable();
        int dw = 0;
        int thumbWidth;
        if (mThumb == null)
            thumbWidth = 0;
        else
            thumbWidth = mThumb.getIntrinsicWidth();
        int dh = 0;
        if (drawable != null) {
            // Measured width is never below the thumb width. The drawable's intrinsic size is
            // clamped to the min and max limits first.
            dw = Math.max(thumbWidth,
                    Math.max(mMinWidth, Math.min(mMaxWidth, drawable.getIntrinsicWidth())));
            dh = Math.max(mMinHeight, Math.min(mMaxHeight, drawable.getIntrinsicHeight()));
        }
        int width = dw + (mPaddingLeft + mPaddingRight);
        int height = dh + (mPaddingTop + mPaddingBottom);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an unseekable or disabled bar pass touches on to other handlers.
        if ((!mIsUserSeekable) || (!isEnabled()))
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                // Once dragging, the parent is asked not to intercept, so a scrolling container
                // does not take over the gesture.
                attemptClaimDrag();
                break;
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    private void trackTouchEvent(MotionEvent event) {
        int height = getHeight();
        int available = height - mPaddingTop - mPaddingBottom;
        // The touch y is flipped so it is measured from the bottom, matching progress 0 at the
        // bottom.
        int y = height - (int) event.getY();
        float progressOffset = 0.0F;
        float scale;
        // Example: height 300, paddings 10 and available 280. A touch at getY 150 gives y 150 and
        // scale (150 - 10) / 280 = 0.5, so max 100 gives progress 50 plus the offset.
        if (y < mPaddingBottom)
            scale = 0.0F;
        else if (y > height - mPaddingTop)
            scale = 1.0F;
        else {
            scale = (float) (y - mPaddingBottom) / available;
            progressOffset = mTouchProgressOffset;
        }
        // The cast truncates, so progress rounds toward zero.
        setProgress((int) (progressOffset + scale * getMax()), true);
    }

    private void attemptClaimDrag() {
        if (mParent != null) {
            mParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    void onStartTrackingTouch() {
    }

    void onStopTrackingTouch() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int progress = getProgress();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // The key is consumed only while progress can still move that way; at max or 0 it
                // falls through to the superclass.
                if (progress < getMax()) {
                    setProgress(progress + mKeyProgressIncrement, true);
                    onKeyChange();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (progress > 0) {
                    setProgress(progress - mKeyProgressIncrement, true);
                    onKeyChange();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    void onKeyChange() {
    }
}
