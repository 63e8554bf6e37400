/*
 * Static helpers that copy playback state into an Intent the caller supplies, taking values from
 * the arguments and from the original launching intent. Each helper mutates the given returnIntent
 * and returns that same object.
 */
package com.lge.videoplayer.player;

import android.content.Intent;

import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.util.VLog;

public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * Copies the URI and position unchanged. server_id falls back to -1 when the original intent
     * lacks it. The subtitle name is added only when a subtitle object with a non-null file name
     * exists.
     */
    public static Intent setDsdpIntentSmartShareUri(PlaySubtitle playSubtitle,
            Intent returnIntent, Intent originalIntent, String uri, int position) {
        returnIntent.putExtra("smartshare_uri", uri);
        returnIntent.putExtra("position", position);

        returnIntent.putExtra("server_id", originalIntent.getIntExtra("server_id", -1));
        returnIntent.putExtra("sort", originalIntent.getStringExtra("sort"));

        if (playSubtitle != null && playSubtitle.getSubtitleFileName() != null) {
            returnIntent.putExtra("currentSubtitle", playSubtitle.getSubtitleFileName());
            VLog.d(TAG, "put mSubtitlefilename : " + playSubtitle.getSubtitleFileName());
        }
        return returnIntent;
    }

    public static Intent setDsdpIntentStreamingCommon(Intent returnIntent,
            Intent originalIntent, int position, float currentSyncTimeVal) {
        returnIntent.putExtra("IsPlaying", true);
        // Multiplies the position by 1000 before storing it; for example, 12 becomes 12000. The
        // launch flags stored beside it are fixed values.
        returnIntent.putExtra("position", position * 1000);
        returnIntent.putExtra("launchmode", 1);
        returnIntent.putExtra("livestrem", 0);
        returnIntent.putExtra("Header",
                originalIntent.getSerializableExtra("Header"));
        returnIntent.putExtra("currentSyncTimeVal", currentSyncTimeVal);
        returnIntent.putExtra("IsFromStreaming", true);
        return returnIntent;
    }

    public static Intent setDsdpIntentCloudHub(PlaySubtitle playSubtitle,
            Intent returnIntent, Intent originalIntent) {
        // The URI is copied from the original intent; if the original has none, a null value is
        // stored under the key.
        returnIntent.putExtra(CloudHubUtil.EXTRA_URI,
                originalIntent.getStringExtra(CloudHubUtil.EXTRA_URI));

        if (playSubtitle != null && playSubtitle.getSubtitleFileName() != null) {
            returnIntent.putExtra("currentSubtitle", playSubtitle.getSubtitleFileName());
            VLog.d(TAG, "put mSubtitlefilename : " + playSubtitle.getSubtitleFileName());
        }

        // Copied only when present, so a missing subtitle stays absent in the result instead of
        // being stored as null.
        if (originalIntent.hasExtra("subtitle")) {
            returnIntent.putExtra("subtitle", originalIntent.getStringExtra("subtitle"));
        }
        return returnIntent;
    }
}
