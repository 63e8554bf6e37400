/*
 * Declares the events an implementer receives: readiness and completion, progress start and stop,
 * buffering figures, play or pause state, info codes, toasts, show and dismiss pairs for error,
 * preparing, buffering and subtitle-download indicators, a live-streaming state, and display
 * removal passed as an Intent.
 */
package com.lge.videoplayer.player.service.dsdp;

import android.content.Intent;

public interface IDsdpCallback {
    public void onPrepared();

    public void onProgressUpdate();

    public void onProgressStop();

    public void updateBufferingProgress(int progress);

    public void updateBufferingUpdate(int percent);

    public void onCompletion();

    public void changePlayPauseButton();

    public void setPlaybackState(boolean playing, int resId);

    public void showToastMessage(int resId);

    public void onInfo(int what, int extra);

    public void showSubtitleDownloadingProgress();

    public void dismissSubtitleDownloadingProgress();

    public void showErrorDialog(String description);

    public void dismissErrorPopup();

    public void showPreparingProgress();

    public void dismissPreparingProgress();

    public void showBufferingProgress();

    public void dismissBufferingProgress();

    public void showLiveStreaming(int state);

    public void onDisplayRemoved(Intent intent);


}
