/*
 * Holds one process-wide stored Uri behind static accessors. It also logs how long a video played
 * through ActionManager, taking only content Uris with a numeric id. Any failure while logging is
 * written to VLog and not rethrown.
 */
package com.lge.videoplayer.iface;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lge.mrg.service.lib.ActionManager;
import com.lge.mrg.service.lib.ActionManagerConstants;
import com.lge.videoplayer.util.VLog;

public class MrG {
    private static final String TAG = "MrG";
    private static Uri sStoredUri;

    public static Uri getStoredUri() {
        return sStoredUri;
    }

    public static void setStoredUri(Uri uri) {
        VLog.d(TAG, "sStoredUri : " + uri);
        sStoredUri = uri;
    }

    public static void sendPlayedTime(Context context, Uri uri, int playedTime) {
        // Integer division truncates, so 1999 ms gives 1 and anything under 1000 ms gives 0, which
        // the next check skips.
        int playedTimeSec = playedTime / 1000;

        if (uri == null || playedTimeSec == 0) {
            VLog.d(TAG, "uri : " + uri);
            VLog.d(TAG, "played_time_sec : " + playedTimeSec);
            return;
        }

        // parseId needs a numeric last path segment; non-content schemes are dropped first.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            VLog.w(TAG, "uri.getScheme is not content ");
            return;
        }

        try {
            long id = ContentUris.parseId(uri);
            // 8388609L: video player play action
            Bundle bundle = ActionManagerConstants.makeBasicUserLog(
                    8388609L, id);
            bundle.putInt("played_time", playedTimeSec);

            ActionManager.appendUserLog(context, bundle);
            VLog.d(TAG, "Mr.G : ACTION_VIDEO_PLAYER_PLAY, ID : " + id + ", PlayTime : "
                    + playedTimeSec);
        } catch (Exception e) {
            // A non-numeric id or a failed log call ends here, so callers never see an exception.
            VLog.e(TAG, e.toString());
        }
    }
}
