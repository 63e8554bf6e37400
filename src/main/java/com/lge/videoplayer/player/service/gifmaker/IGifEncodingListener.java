/*
 * Encoder callbacks: progress values during encoding, then one final result flag.
 */
package com.lge.videoplayer.player.service.gifmaker;

public interface IGifEncodingListener {
    void onGifEncodingProgress(int progress);

    void onGifEncodingDone(boolean result);
}
