/*
 * Client callbacks: progress percent, done flag, and completion with the saved GIF uri or null.
 */
package com.lge.videoplayer.player.service.gifmaker;

import android.net.Uri;

public interface IGifMakerListener {
    void onProgressUpdate(int percent);

    void onProgressDone(boolean result);

    void onEncodingCompleted(boolean isForeground, Uri uri);
}
