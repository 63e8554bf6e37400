package com.lge.media;

/**
 * Stand-in for the maker's GIF encoder library. The player only checks that the phone has it
 * (MediaView.startEncodingGIF); the encoding itself is GifEngine's, over com.squareup.gifencoder.
 */
public final class GifEncoder {
    private GifEncoder() {
    }
}
