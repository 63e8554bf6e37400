/*
 * Shows or hides the pure surround menu item and asks the hosting context to refresh its icon.
 */
package com.lge.videoplayer.gadgets.actionbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VideoPlayerSettings;

public class MPPureSurround {
    private Context mContext = null;

    public MPPureSurround(Context context) {
        mContext = context;
    }

    /**
     * Acts only when the menu holds the item and the context implements MPPureSurroundInterface.
     * The item is visible only if the multichannel pure surround setting is on and the context
     * reports that the current content supports it.
     */
    public void refreshPureSurroundIcon(Menu menu) {
        if (menu != null) {
            MenuItem puresurroundMenuItem = menu.findItem(R.id.mv_puresurround);
            if (puresurroundMenuItem != null) {
                if (mContext instanceof MPPureSurroundInterface) {
                    puresurroundMenuItem.setVisible(VideoPlayerSettings.IS_SUPPORT_MULTICHANNEL_PURE_SURROUND
                            && ((MPPureSurroundInterface) mContext).isSupportPureSurroundContent());
                    if (mContext != null) {
                        ((MPPureSurroundInterface) mContext).refreshPureSurroundIcon();
                    }
                }
            }
        }
    }
}
