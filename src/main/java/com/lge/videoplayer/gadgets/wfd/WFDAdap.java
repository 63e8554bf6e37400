/*
 * Looks up the "wfdService" system service through LGContext and reads its current state. It
 * returns true only when that state equals WFD_STATE_WFD_PAIRED (5). Every other value gives
 * false, including WFD_STATE_UNKNOWN (8).
 */
package com.lge.videoplayer.gadgets.wfd;

import android.content.Context;

import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.WfdManager;

public class WFDAdap {

    public static final String WFD_STATE_CHANGED_ACTION = "com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED";
    public static final String EXTRA_WFD_STATE = "wfd_state";
    public static final int WFD_STATE_UNKNOWN = 8;
    public static final int WFD_STATE_WFD_PAIRED = 5;

    public static boolean getWiFiDisplayStatus(Context context) {
        //WfdManager Lib dependency
        WfdManager wfdManager = (WfdManager)new LGContext(context)
                .getLGSystemService ("wfdService");
        int wfdStatus = wfdManager.getWfdState();
        if(wfdStatus == WFD_STATE_WFD_PAIRED) {
            return true;
        }
        return false;
    }
}
