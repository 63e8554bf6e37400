/*
 * Holds one subtitle timing entry: start and end values, a display style (pop-on, roll-up or
 * paint-on) and the Subtitle it shows, with text and output passed on to that Subtitle.
 */
package com.lge.videoplayer.gadgets.subtitle;

public class SubtitleSync {

    public static final int POP_ON = 1;
    public static final int ROLL_UP = 2;
    public static final int PAINT_ON = 3;

    private int mSyncStyle;
    private int mStart;
    private int mEnd;
    private Subtitle mSubtitle;

    /**
     * Starts as pop-on with start -1, and end stays 0 until set.
     */
    public SubtitleSync() {
        mSyncStyle = POP_ON;
        mStart = -1;
    }

    public void setSyncStyle(int style) {
        mSyncStyle = style;
    }

    public int getSyncStyle() {
        return mSyncStyle;
    }

    public void setStart(int start) {
        mStart = start;
    }

    public int getStart() {
        return mStart;
    }

    public void setEnd(int end) {
        mEnd = end;
    }

    public int getEnd() {
        return mEnd;
    }

    public void setSubtitle(Subtitle subtitle) {
        mSubtitle = subtitle;
    }

    public Subtitle getSubtitle() {
        return mSubtitle;
    }

    /**
     * Returns null when no Subtitle is attached.
     */
    public String getSubtitleString() {
        Subtitle subtitle = getSubtitle();
        if (subtitle != null) {
            return subtitle.getSubtitle();
        } else {
            return null;
        }
    }

    /**
     * Does nothing without an attached Subtitle.
     */
    public void output() {
        if (mSubtitle != null) {
            mSubtitle.output();
        }
    }
}
