package com.lge.videoplayer.player;

import android.app.Presentation;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.WindowManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.ReflectionUtil;
import com.lge.videoplayer.util.ThemeDialogHelper;
import com.lge.videoplayer.util.VLog;

import java.text.NumberFormat;

/**
 * A Presentation on a given Display that acts like a ProgressDialog. Setters called before the
 * views exist cache their values, and onCreate replays them.
 */
public class ProgressDialogPresentation extends Presentation {

    /**
     * Creates a ProgressDialog with a circular, spinning progress bar.
     */
    public final static int STYLE_SPINNER = android.app.ProgressDialog.STYLE_SPINNER;

    /**
     * Creates a ProgressDialog with a horizontal progress bar.
     */
    public final static int STYLE_HORIZONTAL = android.app.ProgressDialog.STYLE_HORIZONTAL;

    /**
     * Instance initializers run after the super constructor, so this holds the presentation's own
     * context.
     */
    private Context mContext = getContext();

	private static final String TAG = "ProgressDialogPresentation";
    private ProgressBar mProgress;
    private TextView mMessageView;

    private int mProgressVal;
    private int mSecondaryProgressVal;
    private int mIncrementBy;
    private int mIncrementSecondaryBy;
    private Drawable mProgressDrawable;
    private Drawable mIndeterminateDrawable;
    private CharSequence mMessage;
    private boolean mIndeterminate;

    /**
     * True only between onStart and onStop; setProgress routes on this, while the other setters
     * route on mProgress.
     */
    private boolean mHasStarted;
    private Handler mViewUpdateHandler;
    private NumberFormat mProgressPercentFormat;
    /**
     * Read when onCreate builds the views, so a style change must come before show().
     */
    private int mProgressStyle = STYLE_HORIZONTAL;
    private TextView mProgressNumber;
    private String mProgressNumberFormat;
    private TextView mProgressPercent;
    private int mMax;

    /**
     * Creates a progress presentation.
     *
     * @param context the parent context
     * @param display the display to show the presentation on
     */
    public ProgressDialogPresentation(Context context, Display display) {
        super(context, display, R.style.dsdp_dialog_style,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY); // the type its callers' params give
        initFormats();
    }

    /**
     * Creates a progress presentation.
     *
     * @param context the parent context
     * @param display the display to show the presentation on
     * @param theme the resource ID of the theme against which to inflate this
     *            dialog
     */
    public ProgressDialogPresentation(Context context, Display display, int theme) {
        super(context, display, theme);
        initFormats();
    }

    private void initFormats() {
        // Field widths, not argument indexes: progress 3 of max 7 gives "3/ 7", and 5 of 120 gives
        // "5/120".
        mProgressNumberFormat = "%1d/%2d";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        // No decimals: 0.456 is shown as 46%.
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public void show() {
    	VLog.d(TAG, "show");

        super.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setLayout(lp.width, lp.height);
		window.setGravity(Gravity.CENTER);
		// requestFeature must precede setContentView, or the window throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);

        TypedArray a = mContext.obtainStyledAttributes(null,
        		ReflectionUtil.getResourceStyleable("AlertDialog"), 
        		ReflectionUtil.getResourceId(mContext.getResources(),"alertDialogStyle", "attr"), 
        		0);
        setContentView(R.layout.alert_dialog);
        LinearLayout titleTemplate = (LinearLayout)findViewById(R.id.title_template);
        titleTemplate.setVisibility(View.GONE);

        View bottomDivider = findViewById(R.id.titleDivider);
        bottomDivider.setVisibility(View.GONE);
        if (mProgressStyle == STYLE_HORIZONTAL) {

            /* Handler that refreshes the number and percent text views */
            mViewUpdateHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    /* Update the number and percent */
                    int progress = mProgress.getProgress();
                    int max = mProgress.getMax();
                    if (mProgressNumberFormat != null) {
                            String format = mProgressNumberFormat;
                            if (mProgressNumber != null)
                                mProgressNumber.setText(String.format(format, progress, max));
                    } else {
                        if (mProgressNumber != null   )
                            mProgressNumber.setText("");
                    }
                    if (mProgressPercentFormat != null) {
                        // Worked example: 30 of 120 gives 0.25, shown as 25%. With max 0
                        // nothing is divided and 0% is shown.
                        double percent = max > 0 ? (double) progress / (double) max : 0;
                        SpannableString tmp = new SpannableString(mProgressPercentFormat.format(percent));
                        tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (mProgressPercent != null)
                            mProgressPercent.setText(tmp);
                    } else {
                        if (mProgressPercent != null )
                            mProgressPercent.setText("");
                    }
                }
            };

            View m_View = ThemeDialogHelper.getProgressHorizontalView(mContext);
            // Widgets are found by framework ids resolved at run time. The percent view may be
            // absent and is shown only if found.
            mProgress = (ProgressBar) m_View.findViewById(ReflectionUtil.getResourceId(mContext.getResources(), "progress", "id"));
            mProgressPercent = (TextView) m_View.findViewById(ReflectionUtil.getResourceId(mContext.getResources(), "text2", "id"));
            if( mProgressPercent != null ) {
            	 mProgressPercent.setVisibility(View.VISIBLE);
            }
            mMessageView =(TextView) findViewById(R.id.message);
            FrameLayout fl = (FrameLayout) findViewById(R.id.customPanel);
            // The horizontal view is hosted in the dialog's custom panel, with the message in the
            // dialog's own message view.
            fl.addView(m_View);
        } else {
            // Retrieve the spinner view's progress bar and message
        	View m_View = ThemeDialogHelper.getProgressSpinnerView(mContext);
            mProgress = (ProgressBar) m_View.findViewById(android.R.id.progress);
            mMessageView =(TextView) m_View.findViewById(android.R.id.message);
            FrameLayout fl = (FrameLayout) findViewById(R.id.customPanel);
            fl.addView(m_View);
        }
        a.recycle();

        /* Apply the values set before the views existed */
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0 && mProgress != null) {
            mProgress.setProgress(mProgressVal);
        }
        if (mSecondaryProgressVal > 0) {
            setSecondaryProgress(mSecondaryProgressVal);
        }
        if (mIncrementBy > 0) {
            // Increments cached before creation were summed, so +5 then +3 is replayed as one
            // increment of 8.
            incrementProgressBy(mIncrementBy);
        }
        if (mIncrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(mIncrementSecondaryBy);
        }
        if (mProgressDrawable != null) {
            setProgressDrawable(mProgressDrawable);
        }
        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // Replayed even when false, unlike the numeric values.
        setIndeterminate(mIndeterminate);
        // Queues the first text refresh once the bar has its values.
        onProgressChanged();
        super.onCreate(savedInstanceState);
    }
          
    @Override
    public void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    /**
     * Set the current progress.
     *
     * @param value the current progress, a value between 0 and
     *            {@link #setMax(int)}
     */
    public void setProgress(int value) {
        // While not started, the value is only stored in mProgressVal and the bar keeps its own.
        if (mHasStarted) {
            if (mProgress != null) {
                mProgress.setProgress(value);
            }
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * Set the secondary progress.
     *
     * @param secondaryProgress the current secondary progress, a value between
     *            0 and {@link #setMax(int)}
     */
    public void setSecondaryProgress(int secondaryProgress) {
        // Applied directly once onCreate has made the bar, even before onStart.
        if (mProgress != null) {
            mProgress.setSecondaryProgress(secondaryProgress);
            onProgressChanged();
        } else {
            mSecondaryProgressVal = secondaryProgress;
        }
    }

    /**
     * @return the current progress.
     */
    public int getProgress() {
        if (mProgress != null) {
            return mProgress.getProgress();
        }
        return mProgressVal;
    }

    /**
     * @return the current secondary progress.
     */
    public int getSecondaryProgress() {
        if (mProgress != null) {
            return mProgress.getSecondaryProgress();
        }
        return mSecondaryProgressVal;
    }

    /**
     * @return the maximum value this dialog can have.
     */
    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    /**
     * Sets the maximum allowed progress value.
     *
     * @param max the maximum value
     */
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    /**
     * Increments the current progress value.
     *
     * @param diff the amount by which the current progress will be incremented,
     *            a negative value will decrement it
     */
    public void incrementProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementProgressBy(diff);
            onProgressChanged();
        } else {
            // Accumulates until the bar exists.
            mIncrementBy += diff;
        }
    }

    /**
     * Increment the current secondary progress value.
     *
     * @param diff the amount by which the secondary progress will be incremented,
     *            a negative value will decrement it
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementSecondaryProgressBy(diff);
            onProgressChanged();
        } else {
            mIncrementSecondaryBy += diff;
        }
    }

    /**
     * Sets the drawable to be used to display the progress value.
     *
     * @param d the drawable to set
     */
    public void setProgressDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setProgressDrawable(d);
        } else {
            mProgressDrawable = d;
        }
    }

    /**
     * Sets the drawable to be used to display the indeterminate progress value.
     *
     * @param d the drawable to set
     * @see #setIndeterminate(boolean)
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(d);
        } else {
            mIndeterminateDrawable = d;
        }
    }

    /**
     * Change the indeterminate mode for this ProgressDialog.
     *
     * @param indeterminate true to enable indeterminate mode, false otherwise
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIndeterminate = indeterminate;
        }
    }

    /**
     * Whether this ProgressDialog is in indeterminate mode.
     *
     * @return true if the dialog is in indeterminate mode, false otherwise
     */
    public boolean isIndeterminate() {
        if (mProgress != null) {
            return mProgress.isIndeterminate();
        }
        return mIndeterminate;
    }

    /**
     * Sets an optional message to be displayed.
     *
     * @param message the message to be displayed
     */
    public void setMessage(CharSequence message) {
    	VLog.d(TAG, "setMessage " + message);
        // Cached until both the bar and message view exist, then applied the same way in either
        // style.
        if (mProgress != null && mMessageView != null) {
            if (mProgressStyle == STYLE_HORIZONTAL) {
            	mMessageView.setText(message);
            	return;
            } else {
            	mMessageView.setText(message);
            }
        } else {
            mMessage = message;
        }
    }

    /**
     * Sets the style of this ProgressDialog, either
     * {@link #STYLE_SPINNER} or {@link #STYLE_HORIZONTAL}.
     * The default is {@link #STYLE_HORIZONTAL}.
     *
     * @param style the style of this ProgressDialog, either
     *            {@link #STYLE_SPINNER} or {@link #STYLE_HORIZONTAL}
     */
    public void setProgressStyle(int style) {
        // Changing this after onCreate does not rebuild the views.
        mProgressStyle = style;
    }

    /**
     * Sets the format in which the progress number will be
     * shown when the dialog is of {@link #STYLE_HORIZONTAL} style.
     * The default format is {@code "%1d/%2d"}, filled with the progress
     * and the maximum. If the style is {@link #STYLE_SPINNER}, this has no effect.
     *
     * @param format The format in which the progress number will be shown.
     *
     * @see String#format
     */
    public void setProgressNumberFormat(String format) {
        // A null format clears the number text on the next refresh.
        mProgressNumberFormat = format;
        onProgressChanged();
    }

    /**
     * Sets the format in which the progress percentage will be
     * shown when the dialog is of {@link #STYLE_HORIZONTAL} style.
     * This can be null
     * to not show any percent.
     * The default format is the percentage string value:
     * <pre>NumberFormat.getPercentInstance().format(double)</pre>. If the
     * style is {@link #STYLE_SPINNER}, this has no effect.
     *
     * @param format The format the percentage will be shown in.
     */
    public void setProgressPercentFormat(NumberFormat format) {
        // A null format clears the percent text on the next refresh.
        mProgressPercentFormat = format;
        onProgressChanged();
    }

    private void onProgressChanged() {
        if (mProgressStyle == STYLE_HORIZONTAL) {
            // Skips sending while a refresh is already queued. Does nothing before onCreate or in
            // spinner style, where no handler exists.
            if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
                mViewUpdateHandler.sendEmptyMessage(0);
            }
        }
    }
}
