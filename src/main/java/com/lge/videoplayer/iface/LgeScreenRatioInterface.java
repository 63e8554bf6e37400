/*
 * Changes the screen ratio mode and resets gesture state; LgePlayerInterface inherits both.
 */
package com.lge.videoplayer.iface;

public interface LgeScreenRatioInterface {
    void changeScreenRatio(int mode);
    void resetGesture();
}
