package com.lge.media;

import android.media.MediaPlayer;
import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's extended media player: the platform MediaPlayer (served by the host)
 * plus the maker's parameter channel and two extra listeners. Parameters are kept per key and
 * read back as set; the listeners are kept for the player to call.
 */
public class MediaPlayerEx extends MediaPlayer {

    public interface OnBufferingProgressListener {
        void onBufferingProgress(MediaPlayer mp, int percent);
    }

    public interface OnVideoSizeZeroListener {
        void onVideoSizeZero(MediaPlayer mp);
    }

    private final Map<Integer, Parcel> mParameters = new HashMap<>();
    private OnBufferingProgressListener mBufferingProgressListener;
    private OnVideoSizeZeroListener mVideoSizeZeroListener;

    public MediaPlayerEx() {
        super();
    }

    /** Keeps a copy of the parcel's data under key, replacing what was set before. */
    public boolean setParameter(int key, Parcel request) {
        Parcel copy = Parcel.obtain();
        copy.appendFrom(request, 0, request.dataSize());
        synchronized (mParameters) {
            Parcel old = mParameters.put(key, copy);
            if (old != null) {
                old.recycle();
            }
        }
        return true;
    }

    /** A new parcel, positioned at its start, with the data last set under key; null if none. */
    public Parcel getParcelParameter(int key) {
        synchronized (mParameters) {
            Parcel kept = mParameters.get(key);
            if (kept == null) {
                return null;
            }
            Parcel reply = Parcel.obtain();
            reply.appendFrom(kept, 0, kept.dataSize());
            reply.setDataPosition(0);
            return reply;
        }
    }

    public void setOnBufferingProgressListener(OnBufferingProgressListener listener) {
        mBufferingProgressListener = listener;
    }

    public void setOnVideoSizeZeroListener(OnVideoSizeZeroListener listener) {
        mVideoSizeZeroListener = listener;
    }
}
