/*
 * One callback that receives an integer state change.
 */
package com.lge.videoplayer.iface;

public interface WfdHdmiInterface {
    void onStateChanged(int state);
}
