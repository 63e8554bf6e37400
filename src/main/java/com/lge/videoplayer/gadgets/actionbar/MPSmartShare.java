/*
 * Forwards smart share icon refresh requests to the context when it implements
 * MPSmartShareInterface; otherwise it only logs and returns.
 */
package com.lge.videoplayer.gadgets.actionbar;

import android.content.Context;

import com.lge.videoplayer.util.VLog;

public class MPSmartShare {
    private static final String TAG = "MPSmartShare";

    private Context mContext = null;

    public MPSmartShare(Context context) {
        mContext = context;
    }

    public void refreshSmartShareIcon() {
        VLog.d(TAG, "");

        if (!(mContext instanceof MPSmartShareInterface)) {
            VLog.d(TAG, "check implements MPSmartShareInterface");
            return;
        }
        ((MPSmartShareInterface) mContext).refreshSmartShareIcon();
    }

}
