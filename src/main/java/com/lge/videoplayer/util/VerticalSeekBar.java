/*
 * Vertical seek bar that turns on touch seeking in its constructor and forwards the three
 * base-class hooks (progress refresh, start of a touch drag and end of a touch drag) to one
 * optional listener. It passes itself to the listener and, for progress, also the current value
 * and whether the user caused the change.
 */
package com.lge.videoplayer.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An upright SeekBar: AbsVerticalSeekBar with touch seeking on and its hooks passed to a
 * listener.
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        // Passing a style makes AbsVerticalSeekBar read the thumb attributes.
        super(context, attrs, android.R.attr.seekBarStyle);
        // Lets touches move the thumb; it is set after super, so the value holds once the base
        // constructor has finished.
        mIsUserSeekable = true;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        // The base refresh runs first, so its work is done before the listener is called with
        // getProgress().
        super.onProgressRefresh(scale, fromUser);
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }
}
