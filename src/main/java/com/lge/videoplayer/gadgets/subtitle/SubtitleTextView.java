/*
 * Renders caption text in a TextView using the system captioning settings for colors, edge style
 * and size, and scrolls multi-line captions upward one line at a time. init reads those settings
 * through SubtitleFontUtil and must run before drawing, because it creates the background span
 * that onDraw attaches to the text. onDraw paints in up to three passes: the text with its
 * background span, then an outline or offset copy in the edge color, then the text in its own
 * color on top. A fixed line count set through setLines or setMinLines turns on the auto-scroll
 * that onTextChanged and onSizeChanged start.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class SubtitleTextView extends TextView {

    /**
     * Font scale steps for setFontSize, which multiplies the normal size by 0.25, 0.5, 1, 1.5 or 2
     * respectively.
     */
    public static final int SIZE_MINIMUM = 0;
    public static final int SIZE_SMALL = 1;
    public static final int SIZE_NORMAL = 2;
    public static final int SIZE_LARGE = 3;
    public static final int SIZE_MAXIMUM = 4;
    
    public static final int STOP_ROLLUP = 1;
    
    /**
     * Edge types as read from the captioning edge type setting; setFontColorOpacity switches on
     * them, and onDraw draws RAISED and DEPRESSED itself.
     */
    public static final int EDGE_NONE = 0;
    public static final int EDGE_UNIFORM = 1;
    public static final int EDGE_DROP_SHADOW = 2;
    public static final int EDGE_RAISED = 3;
    public static final int EDGE_DEPRESSED = 4;
    
    private static final String TAG = "SubtitleTextView";

    /**
     * Extra factor that dp2px applies on low-density screens, so a 1.33 dp outline becomes about 1
     * dp there before it is converted.
     */
    private static final float QVGA_SCALING_FACTOR = 0.75F;
    
    /**
     * Called from onSizeChanged whenever the view's height changes.
     */
    interface SizeChangedListener {
        void textSizeChanged();
    }
    
    private int mBgColor;
    private int mOutlineColor;
    
    private int mEdgeIndex;
    
    /**
     * Line count passed to setLines or setMinLines; zero keeps auto-scroll off.
     */
    private int mLineCount;
    
    private float mOutlineWidth;
    
    /**
     * Alpha byte of the font color, applied to the edge color when the raised and depressed copies
     * are drawn.
     */
    private int mFontOpacity;
    
    private SizeChangedListener mSizeChangedListener;
    
    /**
     * Span that paints mBgColor behind the glyphs only; a new one is built on each
     * setBgColorOpacity call.
     */
    private BackgroundColorSpan mBgSpan;
    
    /**
     * Set on every text change so that the no-edge path in onDraw attaches the background span
     * once for each new text.
     */
    private boolean mTextChanged = true;

    private Context mContext;

    public SubtitleTextView(Context context) {
        super(context);
        mContext = context;
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Giving the view a movement method makes TextView keep its text as a Spannable, which the
     * cast in onDraw relies on, and lets scrollTo move the content.
     */
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return ScrollingMovementMethod.getInstance();
    }
    
    /**
     * Applies the edge, background, size and window settings in that order, hides the scroll bar
     * and stores the listener; mBgSpan stays unset until this runs.
     */
    protected void init(SizeChangedListener li) {
        initFontEdge();
        initBgColor();
        initFontSize();
        initWindow();
        setVerticalScrollBarEnabled(false);
        mSizeChangedListener = li;
    }

    protected void initWindow() {
    	int captioningWindowColor = 
                SubtitleFontUtil.getIntValueForCaption(mContext, "accessibility_captioning_window_color");
        setWindowColorOpacity(captioningWindowColor);
    }
    
    protected void initFontSize() {
    	int captionSize = 
                SubtitleFontUtil.getIntValueForCaption(mContext, "accessibility_captioning_font_scale");
        setFontSize(captionSize);
    }
    
    protected void initBgColor() {
    	int captioningBackgroundColor = 
                SubtitleFontUtil.getIntValueForCaption(mContext, "accessibility_captioning_background_color");
        setBgColorOpacity(captioningBackgroundColor);
    }
    
    protected void initFontEdge() {
    	int captioningForegrondColor = 
                SubtitleFontUtil.getIntValueForCaption(mContext, "accessibility_captioning_foreground_color");
    	int edgeType = 
                SubtitleFontUtil.getIntValueForCaption(mContext, "accessibility_captioning_edge_type");
    	int edgeColor = 
                SubtitleFontUtil.getIntValueForCaption(mContext, "accessibility_captioning_edge_color");
        setFontColorOpacity(captioningForegrondColor, edgeType,edgeColor);
    }
    
    /**
     * With a fixed line count, a change in text length that makes the layout taller than that
     * count starts the line-by-line scroll; the flag for onDraw is raised in every case.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) 
    {
        if ((mLineCount > 0) && (lengthBefore != lengthAfter)) {
            if (getLineCount() > mLineCount) {
                scrollBottom();
            }
        }
        mTextChanged = true;
    }

    /**
     * The listener hears only height changes; after one, a fixed-line view scrolls again so that
     * the last lines stay in view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh) { // size changed
            if (mSizeChangedListener != null) {
                mSizeChangedListener.textSizeChanged();
            }
        }
        
        if ((mLineCount > 0) && (h != oldh)) {
            scrollBottom();
        }
    }

    /**
     * Finds the line under the bottom edge of the visible content area (scroll offset plus height
     * minus padding), and moves on to the next line when that line already starts within one pixel
     * of the edge. A line in range is scrolled so its bottom meets the bottom of the content area;
     * for example, with 40 px lines and a 120 px area, showing the fourth line (bottom at 160)
     * sets scroll Y to 40.
     */
    private void scrollBottom() {
        try {
            int paddingTop = getTotalPaddingTop();
            int paddingBottom = getTotalPaddingBottom();
            int target = getScrollY() + getHeight() - (paddingTop + paddingBottom);

            Layout layout = getLayout();
            // Layout maybe is not ready, just return.
            if (layout == null) {
                return;
            }

            int currentLine = layout.getLineForVertical(target);
            target++;

            if (layout.getLineTop(currentLine +1) < target) {
                currentLine++;
            }

            // if remain lines exist
            if (currentLine <= layout.getLineCount() -1) {
                int position = layout.getLineTop(currentLine+1) - (getHeight() - (paddingTop + paddingBottom));
                scrollTo(getScrollX(), position);
            }
            
            // Scrolls one line per call until the last line is in view. The next line follows
            // 200 ms later, so the thread is not blocked and each step shows.
            currentLine++;
            // if final string set and not last line,
            if (currentLine < layout.getLineCount()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollBottom();
                    }
                }, 200);
            }

        } catch (NullPointerException e) {
        }
    }

    /**
     * Remembered so that onTextChanged and onSizeChanged know auto-scroll is wanted; setMinLines
     * writes the same field, so whichever call comes last wins.
     */
    @Override
    public void setLines(int lines) {
        mLineCount = lines;
        super.setLines(lines);
    }
    
    public int getLines() {
    	return mLineCount;
    }
    
    @Override
    public void setMinLines(int lines) {
        mLineCount = lines;
        super.setMinLines(lines);
    }

    /**
     * Colors the whole view box, unlike the background span, which covers only the text.
     */
    public void setWindowColorOpacity(int opacityAndColor) {
        setBackgroundColor(opacityAndColor);
    }
    
    public void setBgColorOpacity(int opacityAndColor) {
        mBgColor = opacityAndColor;
        mBgSpan =new BackgroundColorSpan(mBgColor);   
    }
    
    /**
     * UNIFORM gives a 1.33 dp stroke outline drawn in onDraw, and DROP_SHADOW uses the paint
     * shadow (radius 4, offset 2,2) in the edge color. NONE, RAISED and DEPRESSED clear any
     * shadow, and an unknown type leaves the shadow as it was. mOutlineWidth is zeroed first, so
     * only UNIFORM gets an outline.
     */
    public void setFontColorOpacity(int opacityAndColor, int edgeSize, int edgeColor) {
        setTextColor(opacityAndColor);
        mOutlineWidth = 0;
        switch(edgeSize) {
            case EDGE_UNIFORM:
                mOutlineWidth = dp2px(mContext, 1.33f);
                getPaint().clearShadowLayer();
                break;
            case EDGE_RAISED:
            case EDGE_DEPRESSED:
                getPaint().clearShadowLayer();
                break;
            case EDGE_DROP_SHADOW:
                setShadowLayer(4,2,2,edgeColor);
                break;
            case EDGE_NONE:
                getPaint().clearShadowLayer();
                break;
        }
        mOutlineColor = edgeColor;
        // Keeps the top byte as the opacity; a color whose top byte is 0x40 gives 64.
        mFontOpacity = (opacityAndColor & 0xFF000000) >> 24;
        VLog.d(TAG, " mFontOpacity : " + mFontOpacity);
        mEdgeIndex = edgeSize;
    }
    
    /**
     * The normal size is an integer resource, or a separate one when the view shows on a
     * presentation display while that service runs. It is scaled by the step and divided by 100 to
     * give dp, so a resource of 2000 at SIZE_LARGE becomes 3000, which is 30 dp; an unknown step
     * keeps the normal size.
     */
    public void setFontSize(int fontSize) {
        float defaultFontSize = 
                mContext.getResources().getInteger(R.integer.subtitle_normal);

        if(VideoUtil.isPresentationDisplay(mContext) && VideoUtil.isServiceRunning(mContext, "com.lge.videoplayer.player.service.dsdp.DsdpService")) {
            defaultFontSize = 
                mContext.getResources().getInteger(R.integer.dsdp_subtitle_normal);
        }
        
        switch(fontSize) {
            case SubtitleTextView.SIZE_MINIMUM:
                defaultFontSize *= 0.25;
                break;
            case SubtitleTextView.SIZE_SMALL:
                defaultFontSize *= 0.5;
                break;
            case SubtitleTextView.SIZE_NORMAL:
                break;
            case SubtitleTextView.SIZE_LARGE:
                defaultFontSize *= 1.5;
                break;
            case SubtitleTextView.SIZE_MAXIMUM:
                defaultFontSize *= 2;
                break;
        }
        VLog.d(TAG, "fontsize is " + defaultFontSize);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultFontSize/100);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        Spannable str = (Spannable) getText();

        // Edge modes attach the background span for one full draw and remove it right away, so the
        // outline or offset pass and the final pass below draw over it without painting the
        // background again.
        if (((mEdgeIndex == EDGE_RAISED) || (mEdgeIndex == EDGE_DEPRESSED) || (mOutlineWidth > 0))) {
            if (!text.trim().equals("")) {
                str.setSpan(mBgSpan, 0, text.length(),Spannable.SPAN_COMPOSING);
                super.onDraw(canvas);
                str.removeSpan(mBgSpan);
            }
        } else {
            // Without an edge effect the span stays attached after this draw, so later frames go
            // straight to the single draw at the end.
            if (mTextChanged) {
                // apply the background span once after each text change
                mTextChanged = false;
                if (!text.trim().equals("")) {
                    str.setSpan(mBgSpan, 0, text.length(),Spannable.SPAN_COMPOSING);
                    super.onDraw(canvas);
                    return;
                }
            }
        }
        ColorStateList text_colors = getTextColors();
        // A stroke pass in the edge color, then a fill pass in the saved text colors, outlines
        // each glyph.
        if ((mOutlineWidth > 0) && !text.trim().equals("")) {
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(mOutlineWidth);
            setTextColor(mOutlineColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(text_colors);
            super.onDraw(canvas);
        } else {
            // Raised draws a copy shifted 2 px right and down, and depressed draws one shifted up
            // and left, in the edge color with the font's alpha; the shift is undone before the
            // normal draw on top.
            if (mEdgeIndex == EDGE_RAISED) {
                canvas.translate(2,2);
                setTextColor(mOutlineColor);
                // Applies the font alpha to the edge color set just above.
                setTextColor(getTextColors().withAlpha(mFontOpacity));
                super.onDraw(canvas);
                canvas.translate(-2,-2);
                setTextColor(text_colors);
            } else if(mEdgeIndex == EDGE_DEPRESSED) {
                canvas.translate(-2,-2);
                setTextColor(mOutlineColor);
                setTextColor(getTextColors().withAlpha(mFontOpacity));
                super.onDraw(canvas);
                canvas.translate(2,2);
                setTextColor(text_colors);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Converts dp to pixels using the display density; low-density displays get the extra 0.75
     * factor first.
     */
    public static float dp2px(Context context, float dp) {
        if (isQVGAResolution(context)) {
            dp *= QVGA_SCALING_FACTOR;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                         dp,
                                         context.getResources().getDisplayMetrics());
    }

    public static boolean isQVGAResolution(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW;
    }

    /**
     * Refusing touches lets them reach the views below, so scrolling happens only in code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
