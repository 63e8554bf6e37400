/*
 * Maps player info and error codes to string resource ids. Unknown codes give 0, which callers can
 * treat as "no message".
 */
package com.lge.videoplayer.util;

import com.lge.videoplayer.R;

import java.util.HashMap;

public class InfoMessage {

    /**
     * This constant and VIDEOTRACKFALLINGBEHIND equal the literal keys 31 and 48 used in the map.
     */
    public static final int CONTENTTRUNCATED = 31;

    public static final int ERR_CORRUPT = -10;

    public static final int ERR_FAILURE = -1;

    public static final int ERR_NOT_SUPPORTED = -4;

    public static final int ERR_NO_RESOURCES = -15;

    public static final int ERR_RESOURCE = -17;

    public static final int ERR_RESOURCE_CONFIGURATION = -16;

    public static final int VIDEOTRACKFALLINGBEHIND = 48;

    /**
     * Info code to message resource map
     */
    private static HashMap<Integer, Integer> sInfoMap = new HashMap<Integer, Integer>();

    static {
        sInfoMap.put(9200, R.string.STR_lgeVideoplayer_POPUPAUDIONOTSUPPORT_NORMAL);
        sInfoMap.put(9110, R.string.STR_lgeVideoplayer_POPUPAUDIONOTEXISTED_NORMAL);
        sInfoMap.put(9210, R.string.str_unavailable_to_play_this_video);
        sInfoMap.put(9120, R.string.str_unavailable_to_play_this_video);
        sInfoMap.put(9130, R.string.STR_lgeVideoplayer_POPUPVIDEOBITRATENA_NORMAL);
        sInfoMap.put(31, R.string.STR_lgeVideoplayer_POPUPRECEIVEDFILEERR_NORMAL);
        sInfoMap.put(48, R.string.STR_lgeVideoplayer_POPUPNOTWORKPROPERLY_NORMAL);

        // Four error codes share one toast string. ERR_NO_RESOURCES and ERR_RESOURCE are not
        // added, so they give 0.
        sInfoMap.put(ERR_RESOURCE_CONFIGURATION, R.string.toast_not_support);
        sInfoMap.put(ERR_NOT_SUPPORTED, R.string.toast_not_support);
        sInfoMap.put(ERR_FAILURE, R.string.toast_not_support);
        sInfoMap.put(ERR_CORRUPT, R.string.toast_not_support);

    }

    public static int getInfoMessage(int code) {
        // containsKey is checked first because get returns null for a missing key, and unboxing
        // that null into int would throw.
        if (sInfoMap.containsKey(code)) {
            return sInfoMap.get(code);
        } else {
            return 0;
        }
    }
}
