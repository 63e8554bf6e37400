/*
 * Draws each frame's text twice to give it an outline. The first pass strokes the glyphs with
 * round joins at width 5, in the stroke color resource. The second pass fills them in the view's
 * own colors on top. mInOnDraw is true only between the two passes and their color swaps, which is
 * the span that invalidate checks.
 */
package com.lge.videoplayer.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lge.videoplayer.R;

public class StrokeTextView extends TextView {
    private float strokeWidth = 5.0f;
    private boolean mInOnDraw;
    private Context mContext;

    public StrokeTextView(Context context) {
        super(context);
        mContext = context;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    protected void onDraw(Canvas canvas) {
        mInOnDraw = true;
        // This is captured before the stroke color replaces it, so the fill pass can restore the
        // view's normal or state-dependent colors.
        ColorStateList textColors = getTextColors();
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setStrokeMiter(10);
        setTextColor(mContext.getResources().getColor(R.color.playspeed_text_stroke_color, null));
        getPaint().setStrokeWidth(strokeWidth);
        super.onDraw(canvas);
        // Filling over the same glyphs covers the inner half of the stroke, so only the part
        // outside each glyph edge shows as the outline.
        getPaint().setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        super.onDraw(canvas);
        mInOnDraw = false;
    }

    /**
     * setTextColor calls invalidate(). Skipping it while onDraw runs stops the two color swaps in
     * onDraw from requesting another draw.
     */
    @Override
    public void invalidate() {
        if (!mInOnDraw) {
            super.invalidate();
        }
    }
}
