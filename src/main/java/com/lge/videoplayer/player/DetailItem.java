/*
 * Holds one details row: an id and its display text.
 */
package com.lge.videoplayer.player;

class DetailItem {
    int mId;
    String mText;

    DetailItem(int id, String text) {
        mId = id;
        mText = text;
    }
}
