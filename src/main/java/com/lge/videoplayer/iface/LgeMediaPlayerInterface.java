/*
 * Wraps a video player behind one contract. It covers loading a Uri (setDataSource, prepareAsync,
 * playUri), transport control, state queries and saving bookmarks. It also covers seeking by a
 * value alone or by a state plus a value, showing the layout, and surface size, frame rate and
 * speed queries.
 */
package com.lge.videoplayer.iface;

import android.content.Context;
import android.net.Uri;

public interface LgeMediaPlayerInterface {
    boolean isVideoOnlyContent();
    void setDataSource(Context context, Uri mUri);
    void prepareAsync();
    void start(boolean isUserInput);
    void playUri(Uri mUri);
    void pause();
    boolean isInPlaybackState();
    void stopPlayback();
    void stop();
    void reset();
    boolean isPlaying();
    void setBookmarkCurrent();
    void setBookmarkCompletion();
    int getDuration();
    int getCurrentPosition();
    void seekTo(int state, int val);
    void seekTo(int val);
    void showLayout(boolean show, boolean show120hzIcon, boolean isUserInput);
    void setIsPlayingBeforeOnPause(boolean val);
    int getSurfaceWidth();
    int getSurfaceHeight();
    boolean is120fpsContent();
    float getPlaySpeed();
}
