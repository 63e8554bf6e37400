/*
 * Runs the live photo player with mIsSecureMode set before the parent's onCreate, and finishes the
 * activity each time it pauses.
 */
package com.lge.videoplayer.player;

import android.os.Bundle;

import com.lge.videoplayer.util.VLog;

public class SecureLivePhotoPlay extends LivePhotoPlay {
    private static final String TAG = "SecureLivePhotoPlay";

    @Override
    public void onCreate(Bundle icicle) {
        VLog.d(TAG);
        mIsSecureMode = true;
        super.onCreate(icicle);
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
