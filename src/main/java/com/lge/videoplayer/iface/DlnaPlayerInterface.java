/*
 * Declares the playback commands an implementer must accept: start, pause, resume, stop, seek,
 * mute, volume steps, previous and next, and leaving share mode. It also reports the current
 * content Uri.
 */
package com.lge.videoplayer.iface;

import android.net.Uri;

public interface DlnaPlayerInterface {
    void start(boolean b);

    void pause();

    void resume();

    void setMute(boolean mute);

    void setVolume(boolean up);

    void playNext(boolean isUserInput);

    void playPrev(boolean isUserInput);

    void stop();

    void seekTo(int pos);

    boolean prevNextPossibleContent();

    void quitSmartShareMode();

    void setPlayerState(int state);

    Uri getContentUri();
}
