/*
 * Bound service controls: set the listener, start a GIF from a clip range, stop or cancel, report
 * foreground state.
 */
package com.lge.videoplayer.player.service.gifmaker;

public interface IGifMakerService {
    void setGifMakerListener(IGifMakerListener gifMakerListener);

    void makeGif(String srcPath, int startTimeMs, int durationTimeMs, boolean isReverse, float playbackSpeed);

    void stopMakeGif();

    void cancelMakeGif();

    void setIsForeground(boolean isForeground);
}
