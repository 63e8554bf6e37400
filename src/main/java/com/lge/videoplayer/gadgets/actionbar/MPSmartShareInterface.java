/*
 * Callback a context implements so MPSmartShare can have it refresh its smart share icon.
 */
package com.lge.videoplayer.gadgets.actionbar;

public interface MPSmartShareInterface {
    public void refreshSmartShareIcon();

}
