package com.lge.blurengine2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maker's blur view: keeps the blur level and dim colour it is given and,
 * between onResume and onPause, draws the dim colour over what lies behind it (no blur).
 */
public class LGBlurView extends View {

    private int mBlurLevel;
    private int mDimColor;
    private boolean mResumed;
    private boolean mDestroyed;

    public LGBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurLevel(int level) {
        mBlurLevel = level;
        invalidate();
    }

    public void setDimColor(int color) {
        mDimColor = color;
        invalidate();
    }

    public void onResume() {
        mResumed = !mDestroyed;
        invalidate();
    }

    public void onPause() {
        mResumed = false;
        invalidate();
    }

    public void onDestroy() {
        mDestroyed = true;
        mResumed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mResumed) {
            canvas.drawColor(mDimColor);
        }
    }
}
