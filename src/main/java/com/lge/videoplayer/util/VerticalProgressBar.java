/*
 * Progress values are clamped into 0..mMax, and each change goes through refreshProgress, which
 * turns the value into a fraction of mMax, sets it as the level of the matching layer of
 * mProgressDrawable, and invalidates. The drawable comes only from the progressDrawable style
 * attribute read in the constructor. onSizeChanged sizes it to the padded area, onDraw draws it
 * shifted by the padding, and onMeasure sizes the view from its intrinsic size clamped into the
 * min/max bounds.
 */
package com.lge.videoplayer.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.lge.videoplayer.R;

/**
 * A ProgressBar standing upright: progress fills from the bottom (0) to the top (max). The
 * progress layers of the progress drawable are clipped from the bottom by their level.
 */
public class VerticalProgressBar extends View {
    /**
     * Full level of a Drawable; a ClipDrawable shows level/10000 of its height, so progress 30 of
     * max 120 gives scale 0.25, level 2500, and only the bottom quarter is drawn.
     */
    private static final int MAX_LEVEL = 10000;

    /**
     * Fallbacks for the minWidth, maxWidth, minHeight and maxHeight attributes; onMeasure clamps
     * the drawable's intrinsic size between them.
     */
    int mMinWidth = 24;
    int mMaxWidth = 48;
    int mMinHeight = 24;
    int mMaxHeight = 48;

    private int mProgress;
    private int mSecondaryProgress;
    private int mMax = 100;
    private Drawable mProgressDrawable;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The drawable is set before max and progress so that their setters can level its layers.
        // setMax and setProgress refresh only on a change, so attributes equal to the defaults
        // (max 100, progress 0) leave the layer levels untouched.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyle, 0);
        Drawable drawable = a.getDrawable(R.styleable.ProgressBar_android_progressDrawable);
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
        mMinWidth = a.getDimensionPixelSize(R.styleable.ProgressBar_android_minWidth, mMinWidth);
        mMaxWidth = a.getDimensionPixelSize(R.styleable.ProgressBar_android_maxWidth, mMaxWidth);
        mMinHeight = a.getDimensionPixelSize(R.styleable.ProgressBar_android_minHeight, mMinHeight);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.ProgressBar_android_maxHeight, mMaxHeight);
        setMax(a.getInt(R.styleable.ProgressBar_android_max, mMax));
        setProgress(a.getInt(R.styleable.ProgressBar_android_progress, mProgress));
        setSecondaryProgress(a.getInt(R.styleable.ProgressBar_android_secondaryProgress,
                mSecondaryProgress));
        a.recycle();
    }

    /**
     * Progress layers that are not clip drawables yet are wrapped in one clipping from the bottom,
     * so their level shows the progress.
     */
    private void setProgressDrawable(Drawable d) {
        if (d instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) d;
            for (int id : new int[] { android.R.id.progress, android.R.id.secondaryProgress }) {
                Drawable layer = layers.findDrawableByLayerId(id);
                if (layer != null && !(layer instanceof ClipDrawable)) {
                    layers.setDrawableByLayerId(id,
                            new ClipDrawable(layer, Gravity.BOTTOM, ClipDrawable.VERTICAL));
                }
            }
        } else if (!(d instanceof ClipDrawable)) {
            d = new ClipDrawable(d, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        }
        // The callback lets the drawable's invalidations reach this view, which verifyDrawable
        // accepts; requestLayout follows because onMeasure depends on the drawable's intrinsic
        // size.
        d.setCallback(this);
        mProgressDrawable = d;
        requestLayout();
    }

    public Drawable getProgressDrawable() {
        return mProgressDrawable;
    }

    public Drawable getCurrentDrawable() {
        return mProgressDrawable;
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            max = 0;
        }
        // Compared after the clamp, so a negative max while mMax is already 0 changes nothing. A
        // lower max pulls both progress values down, and both layers are refreshed because their
        // scale depends on max: progress 80 with max lowered from 100 to 50 becomes 50, scale 1.0.
        if (max != mMax) {
            mMax = max;
            if (mProgress > max) {
                mProgress = max;
            }
            if (mSecondaryProgress > max) {
                mSecondaryProgress = max;
            }
            refreshProgress(android.R.id.secondaryProgress, mSecondaryProgress, false);
            refreshProgress(android.R.id.progress, mProgress, false);
        }
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps to 0..max. Only a change refreshes the drawable and reaches onProgressRefresh.
     */
    synchronized void setProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress != mProgress) {
            mProgress = progress;
            refreshProgress(android.R.id.progress, mProgress, fromUser);
        }
    }

    private synchronized void setSecondaryProgress(int secondaryProgress) {
        // Unlike setProgress, this refreshes even when the value is unchanged, so the constructor
        // always sets the secondary layer's level.
        mSecondaryProgress = Math.max(0, Math.min(mMax, secondaryProgress));
        refreshProgress(android.R.id.secondaryProgress, mSecondaryProgress, false);
    }

    /**
     * Sets the level of the layer with this id (of the whole drawable when it has no layers).
     */
    private void refreshProgress(int id, int progress, boolean fromUser) {
        // A max of 0 gives scale 0 rather than a division by zero; the level is truncated, e.g.
        // progress 1 of max 3 gives level 3333.
        float scale = mMax > 0 ? (float) progress / mMax : 0;
        Drawable d = mProgressDrawable;
        if (d != null) {
            Drawable layer = null;
            // A drawable without layers stands for the primary progress only, so secondary updates
            // leave its level unchanged.
            if (d instanceof LayerDrawable) {
                layer = ((LayerDrawable) d).findDrawableByLayerId(id);
            } else if (id == android.R.id.progress) {
                layer = d;
            }
            if (layer != null) {
                layer.setLevel((int) (scale * MAX_LEVEL));
            }
        }
        invalidate();
        // Only primary progress reaches the hook, with fromUser as it was passed to setProgress.
        if (id == android.R.id.progress) {
            onProgressRefresh(scale, fromUser);
        }
    }

    /**
     * Empty hook; it is package-private, so only subclasses in this package can override it.
     */
    void onProgressRefresh(float scale, boolean fromUser) {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mProgressDrawable != null && mProgressDrawable.isStateful()) {
            // Passes pressed, focused and similar view states on, so a stateful drawable can
            // change its look.
            mProgressDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mProgressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mProgressDrawable != null) {
            // Bounds cover the view minus its padding; onDraw translates by the left and top
            // padding to place them inside it.
            mProgressDrawable.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(),
                    h - getPaddingTop() - getPaddingBottom());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = mProgressDrawable;
        if (d != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = mProgressDrawable;
        int dw = 0;
        int dh = 0;
        if (d != null) {
            // A drawable without an intrinsic size reports -1 and so gets the minimum; with the
            // default bounds, an intrinsic width of 100 gives 48. resolveSize then lets the
            // parent's measure spec limit or override the padded size.
            dw = Math.max(mMinWidth, Math.min(mMaxWidth, d.getIntrinsicWidth()));
            dh = Math.max(mMinHeight, Math.min(mMaxHeight, d.getIntrinsicHeight()));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }
}
