package com.lge.cloudhub.helper;

import android.content.Context;

/**
 * Stand-in for the maker's cloud hub framework: whether it is installed on the device (it is not,
 * unless the host says so) and its setting for using the mobile network (off at first).
 */
public class Framework {

    private static volatile boolean sAvailable = false;
    private static volatile boolean sUseMobileNetwork = false;

    public static boolean isAvailable(Context context) {
        return sAvailable;
    }

    public static boolean getUseMobileNetwork(Context context) {
        return sUseMobileNetwork;
    }

    public static void setUseMobileNetwork(Context context, boolean use) {
        sUseMobileNetwork = use;
    }

    /** Host side: the framework is (not) installed. */
    public static void setAvailable(boolean available) {
        sAvailable = available;
    }
}
