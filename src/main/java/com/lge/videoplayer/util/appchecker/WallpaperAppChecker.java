/*
 * Checks for the VR wallpaper package and opens its wallpaper-setter activity with the given video
 * uri as data.
 */
package com.lge.videoplayer.util.appchecker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;

public class WallpaperAppChecker extends AppChecker {
    static final String TAG = "WallpaperAppChecker";
    static final String PACKAGE_NAME = "com.lge.video.vr.wallpaper";
    /**
     * Cached check result; only INSTALLED stops later isSupported calls from querying the package
     * manager.
     */
    static STATE state = STATE.NOT_INSTALLED;

    public static boolean isSupported(Context context) {
        if (state == STATE.NOT_INSTALLED) {
            state = isInstalledPackage(context, PACKAGE_NAME);
        }
        return state == STATE.INSTALLED;
    }

    public static void goToApp(Context context, Uri uri) {
        final Intent intent = new Intent();
        intent.setClassName(PACKAGE_NAME, "com.lge.video.vr.wallpaper.VrWallpaperSetter");
        intent.setData(uri);

        MltUtil.sendIntent(context, "Video_SetAsWallpaper");

        try {
            // No result is requested; if the setter activity is not found, the failure is only
            // logged.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VLog.e(TAG, "ActivityNotFoundException");
        }
    }
}
