/*
 * Wraps a caller-supplied MediaPlayerEx and records each lifecycle call in a
 * MediaPlayerStatusObservable as an MPStatus value. Each method does nothing once the player is
 * null. All methods except mpRelease catch and log exceptions, and the status is set after the
 * player call, so a failed call leaves the recorded status unchanged.
 */
package com.lge.videoplayer.player;

import android.content.Context;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

public class DlnaMediaPlayer {
    private static final String TAG = "SmartShareMP";

    private MediaPlayerEx mMediaPlayer;
    private MediaPlayerStatusObservable mpStatObsrv;

    public DlnaMediaPlayer(Context context, MediaPlayerEx mp) {
        mMediaPlayer = mp;
        mpStatObsrv = new MediaPlayerStatusObservable();
    }

    public MediaPlayerEx getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setMediaPlayerState(int state) {
        try {
            mpStatObsrv.setStatus(state);
        } catch (Exception ex) {
            VLog.e(TAG, "setMediaPlayerState Exception error:" + ex.getMessage());
        }
    }

    public void mpStop() {
        try {
            if(mMediaPlayer != null) {
                VLog.d(TAG, "");
                mMediaPlayer.stop();
                setMediaPlayerState(MPStatus.MPSTATE_STOPPED);
            }
        } catch (Exception ex) {
            VLog.e(TAG, "mpReset Exception error:" + ex.getMessage());
        }
    }

    public void mpReset() {
        try {
            if(mMediaPlayer != null) {
                VLog.d(TAG, "");
                // Reset records no new status, so the observable keeps the previous state.
                mMediaPlayer.reset();
            }
        } catch (Exception ex) {
            VLog.e(TAG, "mpReset Exception error:" + ex.getMessage());
        }
    }

    public void mpPrepareAsync() {
        try {
            if (mMediaPlayer != null) {
                VLog.d(TAG, "");
                mMediaPlayer.prepareAsync();
                setMediaPlayerState(MPStatus.MPSTATE_PREPARING);
            }
        } catch (Exception ex) {
            VLog.e(TAG, "mpPrepareAsync Exception error:" + ex.getMessage());
        }
    }

    public void mpSetDataSource(String uri) {
        try {
            // A null uri is skipped silently and leaves the status as it was.
            if (mMediaPlayer != null && uri != null) {
                mMediaPlayer.setDataSource(uri);
                VLog.d(TAG, "uri : " + uri);
                setMediaPlayerState(MPStatus.MPSTATE_INITIALIZED);
            }
        } catch (Exception ex) {
            VLog.w(TAG, "Unable to setDataSource: " + ex.getMessage());
        }
    }

    /**
     * Exceptions from reset or release propagate here. Afterwards the wrapper holds no player and
     * every other method does nothing.
     */
    public void mpRelease() {
        if(mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            setMediaPlayerState(MPStatus.MPSTATE_END);
            mMediaPlayer = null;
        }
    }
}
