/*
 * Tracks whether the gallery package is installed, and hands a video uri to the gallery's delete
 * action, whose result comes back to the calling activity.
 */
package com.lge.videoplayer.util.appchecker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lge.videoplayer.util.VLog;

public class GalleryAppChecker extends AppChecker {
    private static final String TAG = "GalleryAppChecker";
    private static final String PACKAGE_NAME = "com.android.gallery3d";
    /**
     * Starts at NOT_INSTALLED so the first isSupported call queries. A negative answer is queried
     * again on every later call, while INSTALLED is kept for the life of the process.
     */
    static STATE state = STATE.NOT_INSTALLED;

    public static boolean isSupported(Context context) {
        if (state == STATE.NOT_INSTALLED) {
            state = isInstalledPackage(context, PACKAGE_NAME);
        }
        return state == STATE.INSTALLED;
    }

    public static void goToTrashcan(Activity context, Uri uri, final int resultCode) {
        final Intent intent = new Intent("com.lge.gallery.action.DELETE_CONTENT");
        intent.setData(uri);
        // Without a playlist extra on the launching intent, the delete is flagged with the "alone"
        // extra.
        if (!context.getIntent().hasExtra("playlist")) {
            VLog.d(TAG, "VIntent.EXTRA_DELETE_ALON is true");
            intent.putExtra("com.lge.gallery.extra.delete.alone", true);
        }
        try {
            // resultCode is passed as the request code, so onActivityResult sees it as
            // requestCode; a missing handler is only logged.
            context.startActivityForResult(intent, resultCode);
        } catch (ActivityNotFoundException e) {
            VLog.e(TAG, "ActivityNotFoundException");
        }
    }
}
