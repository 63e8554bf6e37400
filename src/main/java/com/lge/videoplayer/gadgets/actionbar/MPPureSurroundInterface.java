/*
 * Lets MPPureSurround ask the context about pure surround support and have it refresh its icon.
 */
package com.lge.videoplayer.gadgets.actionbar;

public interface MPPureSurroundInterface {
    public boolean isSupportPureSurroundContent();

    public void refreshPureSurroundIcon();
}
