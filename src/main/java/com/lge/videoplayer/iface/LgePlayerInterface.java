/*
 * Builds on the screen-ratio contract. It adds access to the MediaPlayer, surface and root view,
 * subtitle sync state and sharing or DSDP availability flags. It also adds calls that hand
 * playback to DLNA or DSDP. getBrightnessObject returns a bare Object, so callers must cast it.
 */
package com.lge.videoplayer.iface;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;

public interface LgePlayerInterface extends LgeScreenRatioInterface {
    MediaPlayer getMediaPlayer();
    SurfaceView getSurfaceView();
    Object getBrightnessObject();
    boolean isShowing();
    View getRootView();
    boolean isSmartShareSupport();
    boolean isDSDPAvailable();
    boolean getSubtitleSyncControlShow();
    float getSubtitleSyncTimeVal();
    int getSubtitleSyncBottomHeight();
    void goToDLNA(String cardId);
    void subtitleSyncControlHide();
    void setSubtitleSyncControlWhenPlayNext();
    void goToDSDP(boolean isFromStreaming);
}
