/*
 * Lets a fine seek control read play speed and content type, move the seek position and update the
 * time text and progress bars.
 */
package com.lge.videoplayer.iface;

public interface FineTuneInterface {
    float getPlaySpeed();
    boolean isCNASContent();
    void actionMoveSeek(int offset);
    void actionUpSeek(int offset);
    void updateTimeText(boolean isVisible);
    void setTimeText(int time);
    void updateOnProgressBarMini(boolean isVisible);
    void setProgressBarMini(int offset);
    void setProgressBarCommon(int offset);
    void disableSubtitle();
}
