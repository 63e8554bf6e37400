/*
 * Each show method inflates a themed view from ThemeDialogHelper and keeps its progress bar (plus
 * the percent label in the horizontal case) in fields, then passes its builder to show, which adds
 * the Cancel button and cancel rules and creates the dialog. setProgress and progressUpdate act on
 * the kept bar, so they only take effect after a show method has run. isShowing and dismissDialog
 * work on the last dialog created.
 */
package com.lge.videoplayer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.ThemeDialogHelper;
import com.lge.videoplayer.util.VLog;

import java.text.NumberFormat;

/**
 * A progress dialog built on an AlertDialog from the themed progress views of ThemeDialogHelper:
 * horizontal (message, bar and percent) or spinner. The listeners must be set before show. With
 * a click listener the dialog has a Cancel button; with a cancel listener Back cancels it.
 */
public class CommonProgressDialog {
    private static final String TAG = "CommonProgressDialog";

    private final Context mContext;
    private AlertDialog mDialog;
    private ProgressBar mProgress;
    private TextView mProgressPercent;
    private NumberFormat mProgressPercentFormat;
    private DialogInterface.OnClickListener mClickListener;
    private DialogInterface.OnCancelListener mCancelListener;

    public CommonProgressDialog(Context context) {
        mContext = context;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    public void showHorizontalProgressDialog(int msgRes, int min, int max) {
        VLog.d(TAG, "showHorizontalProgressDialog");
        View view = ThemeDialogHelper.getProgressHorizontalView(mContext);
        mProgress = (ProgressBar) view.findViewById(android.R.id.progress);
        mProgressPercent = (TextView) view.findViewById(android.R.id.text2);
        if (mProgressPercent != null) {
            mProgressPercent.setVisibility(View.VISIBLE);
        }
        // Percentages are whole numbers, so a share of 0.46 is shown as "46%".
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
        mProgress.setMin(min);
        mProgress.setMax(max);
        // Starting the bar at min makes the label read "0%" when the dialog opens.
        setProgress(min);
        show(new AlertDialog.Builder(mContext).setMessage(msgRes).setView(view));
    }

    public void showSpinnerProgressDialog(int msgRes) {
        VLog.d(TAG, "showSpinnerProgressDialog");
        View view = ThemeDialogHelper.getProgressSpinnerView(mContext);
        mProgress = (ProgressBar) view.findViewById(android.R.id.progress);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(view);
        // The message goes beside the spinner when the view has a place for it.
        TextView message = (TextView) view.findViewById(android.R.id.message);
        if (message != null) {
            message.setText(msgRes);
        } else {
            builder.setMessage(msgRes);
        }
        show(builder);
    }

    private void show(AlertDialog.Builder builder) {
        // The listener receives the negative-button click, so it sees which =
        // DialogInterface.BUTTON_NEGATIVE.
        if (mClickListener != null) {
            builder.setNegativeButton(R.string.cancel, mClickListener);
        }
        // Back cancels only when a cancel listener exists, and touches outside never cancel, so
        // every cancel reaches mCancelListener.
        builder.setCancelable(mCancelListener != null);
        builder.setOnCancelListener(mCancelListener);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void progressUpdate(int progress) {
        setProgress(progress);
    }

    /**
     * Moves the bar and shows its share of the min..max range as a percentage.
     */
    public void setProgress(int progress) {
        // Before either show method there is no bar, and the call does nothing.
        if (mProgress == null) {
            return;
        }
        mProgress.setProgress(progress);
        if (mProgressPercent != null) {
            // ProgressBar clamps progress to min..max, so reading it back keeps the label between
            // 0% and 100%. For example, min 10, max 110 and progress 60 give (60 - 10) / 100 =
            // 0.5, shown as "50%". A zero range shows "0%" instead of dividing by zero.
            int range = mProgress.getMax() - mProgress.getMin();
            double percent = range > 0
                    ? (double) (mProgress.getProgress() - mProgress.getMin()) / range : 0;
            mProgressPercent.setText(mProgressPercentFormat.format(percent));
        }
    }

    public boolean isShowing() {
        // False before the first show, when no dialog has been created.
        return mDialog != null && mDialog.isShowing();
    }

    public void dismissDialog() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }
}
