/*
 * Two hooks that start or cancel GIF encoding on the implementer.
 */
package com.lge.videoplayer.iface;

public interface LgeGifMakerInterface {
    void startEncodingGIF();
    void cancelEncodingGIF();
}
