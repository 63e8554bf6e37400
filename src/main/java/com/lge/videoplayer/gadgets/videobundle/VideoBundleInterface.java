/*
 * Callback contract through which VideoBundle reports the current item's position and hands next
 * or previous playback requests.
 */
package com.lge.videoplayer.gadgets.videobundle;

import android.os.Bundle;

public interface VideoBundleInterface {
    static final int PREV = 0;
    static final int REPEAT = 1;
    static final int NEXT = 2;
    
    abstract public void onQueryComplete(int currentPosition);
    abstract public void onNextPrevPlay(Bundle bundle);
}
