/*
 * Adds a fixed "[LGVideo]" tag prefix and a "[file:line:method()] " caller prefix to Android log
 * calls. Verbose, debug and info output is gated by a flag read once from a system property when
 * the class loads. Warning and error output is never gated. The p method instead checks the
 * build's target country on every call.
 */
package com.lge.videoplayer.util;

import android.os.SystemProperties;
import android.util.Log;

public class VLog {
    private static final String LOG_TAG = "[LGVideo]";
    private static boolean sIsLogEnable;

    static {
        // A property value of 0 turns logging off; any other value, or the default of 1 when the
        // property is unset, turns it on.
        sIsLogEnable = (SystemProperties.getInt("persist.vendor.lge.service.main.enable", 1) != 0);

        Log.i(LOG_TAG, "logServiceEnable 0 is log disable => logServiceEnable value : " + sIsLogEnable);

    }

    /**
     * Static initializers run in source order, so the static block has already set sIsLogEnable
     * when this constant copies it.
     */
    private static final boolean ENABLE_LOG = sIsLogEnable;
    /**
     * Index 0 of the stack is prefix itself, 1 is the public VLog method, and 2 is that method's
     * caller. prefix must stay called directly from each public method, or the reported location
     * shifts.
     */
    private static final int REAL_METHOD_POS = 2;

    private static String prefix() {
        StackTraceElement stack[] = (new Throwable()).getStackTrace();
        String log = "[" + stack[REAL_METHOD_POS].getFileName() + ":"
                + stack[REAL_METHOD_POS].getLineNumber() + ":"
                + stack[REAL_METHOD_POS].getMethodName() + "()] ";
        return log;
    }

    public static void v(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.v(LOG_TAG + tag, prefix() + msg);
        }
    }

    public static void v(String tag) {
        if (ENABLE_LOG) {
            Log.v(LOG_TAG + tag, prefix() + "called");
        }
    }

    public static void d(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.d(LOG_TAG + tag, prefix() + msg);
        }
    }

    public static void d(String tag) {
        if (ENABLE_LOG) {
            Log.d(LOG_TAG + tag, prefix() + "called");
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (ENABLE_LOG) {
            Log.d(LOG_TAG + tag, prefix() + msg, t);
        }
    }

    public static void i(String tag, String msg, Throwable t) {
        if (ENABLE_LOG) {
            Log.i(LOG_TAG + tag, prefix() + msg, t);
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLE_LOG) {
            Log.i(LOG_TAG + tag, prefix() + msg);
        }
    }

    public static void i(String tag) {
        if (ENABLE_LOG) {
            Log.i(LOG_TAG + tag, prefix() + "called");
        }
    }

    /**
     * Unlike v, d and i, warnings ignore ENABLE_LOG and are always written.
     */
    public static void w(String tag, String msg) {
        Log.w(LOG_TAG + tag, prefix() + msg);
    }

    public static void w(String tag, String msg, Exception e) {
        Log.w(LOG_TAG + tag, prefix() + msg, e);
    }

    public static void w(String tag) {
        Log.w(LOG_TAG + tag, prefix() + "called");
    }

    public static void e(String tag, String msg) {
        Log.e(LOG_TAG + tag, prefix() + msg);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(LOG_TAG + tag, prefix() + msg, e);
    }

    public static void e(String tag) {
        Log.e(LOG_TAG + tag, prefix() + "called");
    }

    // Debug log, skipped on US target builds
    public static void p(String tag, String msg) {
        // The property is read on every call, and this check is independent of ENABLE_LOG.
        if (!SystemProperties.get("ro.vendor.lge.build.target_country")
                .equalsIgnoreCase("US")) {
            Log.d(LOG_TAG + tag, prefix() + msg);
        }
    }
}
