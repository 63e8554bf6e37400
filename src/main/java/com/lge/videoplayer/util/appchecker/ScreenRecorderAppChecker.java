/*
 * Caches whether the screen-recorder package is installed; isSupported asks AppChecker again on
 * each call until the package is found, then keeps answering true without querying.
 */
package com.lge.videoplayer.util.appchecker;

import android.content.Context;

public class ScreenRecorderAppChecker extends AppChecker {
    private static final String PACKAGE_NAME = "com.lge.gametools.gamerecorder";
    static STATE state = STATE.NOT_INSTALLED;

    public static boolean isSupported(Context context) {
        if (state == STATE.NOT_INSTALLED) {
            state = isInstalledPackage(context, PACKAGE_NAME);
        }
        return state == STATE.INSTALLED;
    }
}
