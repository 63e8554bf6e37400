/*
 * Gives a gesture handler the player's surface, screen and surface sizes, root view and video
 * control. It also offers hooks to show, hide or time out the control panel and to react to a
 * confirmed single tap.
 */
package com.lge.videoplayer.iface;

import android.view.SurfaceView;
import android.view.View;

import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;

public interface GestureInterface {
    SurfaceView getSurfaceView();
    boolean isShowing();
    void hideController();
    boolean isMultiWindowMode();
    int getScreenHeight();
    int getScreenWidth();
    int getSurfaceWidth();
    int getSurfaceHeight();
    VideoControlAdap getVideoControl();
    View getRootView();
    void resetTimeOutControlPanel();
    void clearTimeOutControlPanel();
    void onTouchSingTapConfirmed();
    void showControlButtons(boolean isVisible, boolean isClickShown);
}
