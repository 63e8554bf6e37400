/*
 * Checks for the video studio package and launches its main editing activity for a result. The
 * launch passes the video uri string and, when present, the playlist that launched this activity.
 */
package com.lge.videoplayer.util.appchecker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;

public class VideoStudioAppChecker extends AppChecker {
    private static final String TAG = "VideoStudioAppChecker";
    private static final String PACKAGE_NAME = "com.lge.videostudio";
    private static final String CLASS_NAME = "com.lge.videostudio.VEMainActivity";
    static STATE state = STATE.NOT_INSTALLED;

    public static boolean isSupported(Context context) {
        if (state == STATE.NOT_INSTALLED) {
            state = isInstalledPackage(context, PACKAGE_NAME);
        }
        return state == STATE.INSTALLED;
    }

    public static void goToApp(Activity activity, String uri, int resultCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME, CLASS_NAME));
        // The target gets the uri as a string in the "edit_all" extra, not as intent data.
        intent.putExtra("edit_all", uri);
        // The playlist is copied over only when the launching intent has one, so the editor gets
        // the same list the player was opened with.
        if (activity.getIntent().hasExtra("playlist"))
            intent.putStringArrayListExtra(
                    "playlist",
                    activity.getIntent().getStringArrayListExtra(
                            "playlist"));
        MltUtil.sendIntent(activity, "Video_Edit");
        try {
            activity.startActivityForResult(intent, resultCode);
        } catch (ActivityNotFoundException e) {
            VLog.e(TAG, "ActivityNotFoundException");
        }
    }
}
