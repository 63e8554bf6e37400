/*
 * Checks for the VR player package and opens a video in its named viewer activity for a result. A
 * file-scheme uri is first swapped for a content uri from VideoUtil. If none exists, a
 * FileProvider uri with a read grant is used instead, so the other app can open it.
 */
package com.lge.videoplayer.util.appchecker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

import java.io.File;

public class VRPlayerAppChecker extends AppChecker {
    private static final String TAG = "VRPlayerAppChecker";
    private static final String PACKAGE_NAME = "com.lge.vrplayer";
    private static final String CLASS_NAME = "com.lge.vrplayer.MediaView3D";
    private static final String FIL_PROVIDER = "com.lge.videoplayer.fileprovider";
    /**
     * Same caching as the other checkers: only INSTALLED stops further package queries.
     */
    static STATE state = STATE.NOT_INSTALLED;

    public static boolean isSupported(Context context) {
        if (state == STATE.NOT_INSTALLED) {
            state = isInstalledPackage(context, PACKAGE_NAME);
        }
        return state == STATE.INSTALLED;
    }

    public static void goToApp(Activity activity, VideoUri videoUri,
                               final int resultCode) {
        MltUtil.sendIntent(activity, "Video_360Video");

        final Intent targetIntent = new Intent(Intent.ACTION_VIEW);
        targetIntent.setComponent(new ComponentName(PACKAGE_NAME,
                CLASS_NAME));

        // case uri
        Uri tempUri = videoUri.getUri();
        // case path
        if ("file".equals(tempUri.getScheme())) {
            Uri uri = VideoUtil.getUriFromFilePath(activity, videoUri.getFilePath());
            if (uri == null) {
                // No content uri for this path: share the file through the file provider
                tempUri = FileProvider.getUriForFile(
                        activity, FIL_PROVIDER, new File(tempUri.getPath()));
                VLog.i(TAG, "[fileprovider] uri : " + tempUri);
                // setFlags replaces all flags on the intent; the grant lets the viewer read the
                // FileProvider uri, which it could not open otherwise.
                targetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                tempUri = uri;
            }
        }
        targetIntent.setDataAndType(tempUri, "video/*");
        // FLAG_GRANT_READ_URI_PERMISSION is bit 1, so this passes on a read grant this activity
        // was itself launched with, letting the viewer open a uri this app only holds through that
        // grant.
        if ((activity.getIntent().getFlags() & 1)
                == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
            targetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        targetIntent.putExtra("from_video", true);

        try {
            // resultCode goes in as the request code; a missing viewer activity is only logged.
            activity.startActivityForResult(targetIntent, resultCode);
        } catch (ActivityNotFoundException e) {
            VLog.e(TAG, "ActivityNotFoundException");
        }
    }
}
