/*
 * Wraps a platform MediaSession for the player: the owner pushes playback state and metadata in,
 * and the session's callback routes incoming media-button and seek requests back out. The session
 * becomes active as soon as it is built. The owning Context must be an Activity to receive
 * forwarded key events, and must implement IMediaSession to get play/pause routing and seeks.
 * While lock-screen playback runs, play/pause commands go to that service instead, and seeks are
 * not applied.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lge.videoplayer.player.service.playonlockscreen.PlayOnLockScreenService;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.observable.MPStatus;

public class VMediaSession {
    private static final String TAG = "VMediaSession";

    /**
     * Implemented by the owning Context; it reports whether lock-screen playback is active and
     * performs seeks in milliseconds.
     */
    public interface IMediaSession {
        boolean isPlayOnLockScreenRunning();
        void seekTo(int msec);
    }

    Context mContext;
    MediaSession mSession;

    public VMediaSession(Context context, String tag) {
        this(context, tag, true);
    }

    public VMediaSession(Context context, String tag, boolean flags) {
        mContext = context;
        mSession = new MediaSession(context, tag);
        mSession.setCallback(new MediaSessionCallback());
        // When flags is false the session is created without FLAG_HANDLES_MEDIA_BUTTONS and
        // FLAG_HANDLES_TRANSPORT_CONTROLS.
        if (flags) {
            mSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        }
        VLog.d(TAG, "mSession.isActive() is " + mSession.isActive());
        if (!mSession.isActive()) {
            mSession.setActive(true);
        }
    }

    public void setMediaSessionActive(boolean bActive) {
        VLog.d(TAG, "bActive is " + bActive);
        // Compares first so setActive is only called on an actual change.
        if (mSession.isActive() != bActive) {
            VLog.d(TAG, "set as " + bActive);
            mSession.setActive(bActive);
        }
    }

    public void release() {
        mSession.release();
    }

    public void setPlaybackState(int playState, MediaPlayer mediaplayer) {
        VLog.d(TAG, "state is " + playState);
        // Only paused, started, preparing and stopped map to a session state; any other value
        // stays STATE_NONE and, like a null player, leaves the published state unchanged. Example:
        // MPSTATE_PREPARING is published as STATE_BUFFERING.
        int sessionState = PlaybackState.STATE_NONE;

        if (playState == MPStatus.MPSTATE_PAUSED) {
            sessionState = PlaybackState.STATE_PAUSED;
        } else if (playState == MPStatus.MPSTATE_STARTED) {
            sessionState = PlaybackState.STATE_PLAYING;
        } else if (playState == MPStatus.MPSTATE_PREPARING) {
            sessionState = PlaybackState.STATE_BUFFERING;
        } else if (playState == MPStatus.MPSTATE_STOPPED) {
            sessionState = PlaybackState.STATE_STOPPED;
        }

        if (mediaplayer == null || sessionState == PlaybackState.STATE_NONE) {
            return;
        }
        // Speed 1.0 with the elapsedRealtime timestamp lets controllers advance the shown position
        // from the captured player position.
        PlaybackState session = new PlaybackState.Builder()
                .setState(sessionState,
                        (long) mediaplayer.getCurrentPosition(),
                        (float) 1.0, SystemClock.elapsedRealtime())
                .build();

        mSession.setPlaybackState(session);
        VLog.d(TAG, "sessionState is " + sessionState + ", mMediaPlayer.getCurrentPosition() is " + mediaplayer.getCurrentPosition());
    }


    /**
     * Publishes state from a plain playing flag and a position in milliseconds, without consulting
     * a player; false maps to STATE_PAUSED.
     */
    public void setPlaybackState(boolean bPlaying, int pos) {
        VLog.d(TAG);

        PlaybackState session = new PlaybackState.Builder()
                .setState(bPlaying ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        (long) pos,
                        (float) 1.0, SystemClock.elapsedRealtime())
                .build();
        mSession.setPlaybackState(session);
        VLog.d(TAG, "isPlaying is " + bPlaying + ", pos is " + pos);
    }

    /**
     * The metadata built here holds only the duration, as a long in milliseconds, with no title.
     */
    public void setMetadata(int duration) {
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putLong(MediaMetadata.METADATA_KEY_DURATION, (long) duration);
        mSession.setMetadata(builder.build());
        VLog.d(TAG, "mSession.setMetadata duration is " + duration);
    }

    public void setMetadata(String title, int duration) {
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
        builder.putLong(MediaMetadata.METADATA_KEY_DURATION, (long) duration);
        mSession.setMetadata(builder.build());
        VLog.d(TAG, "mSession.setMetadata duration is " + duration + ", title is " + title);
    }

    private final class MediaSessionCallback extends MediaSession.Callback {

        public MediaSessionCallback() {
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            // Stays null for keys that are forwarded directly or ignored, so those fall through to
            // the default handling at the end.
            String action = null;
            VLog.d(TAG, mediaButtonIntent.getAction());
            // The intent must carry a KeyEvent under EXTRA_KEY_EVENT, since its key code and
            // action are read right away.
            KeyEvent event = (KeyEvent) mediaButtonIntent
                    .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            int keycode = event.getKeyCode();
            int actionValue = event.getAction();
            VLog.d(TAG, "action :" + actionValue);
            VLog.d(TAG, "keycode :" + keycode);

            switch (keycode) {
                // Next and previous are forwarded to the Activity as they are; mContext must be an
                // Activity for the cast.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    ((Activity) mContext).dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    action = "togglepause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    action = "play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    action = "pause";
                    break;
                default:
                    break;
            }
            if (mContext instanceof IMediaSession) {
                if (action != null) {
                    if (((IMediaSession) mContext).isPlayOnLockScreenRunning()) {
                        // Only the key-down event sends a command, so one press produces one
                        // service start rather than two.
                        if (actionValue == KeyEvent.ACTION_DOWN) {
                            VLog.d(TAG, "ACTION_DOWN command :" + action);
                            Intent serviceIntent = new Intent(mContext, PlayOnLockScreenService.class);
                            serviceIntent.putExtra("command", action);
                            mContext.startService(serviceIntent);
                        }
                    } else {
                        ((Activity) mContext).dispatchKeyEvent(event);
                    }
                    // Consumed whenever a play/pause key was mapped and the owner implements
                    // IMediaSession, in both routing branches.
                    return true;
                }
            }
            return super.onMediaButtonEvent(mediaButtonIntent);

        }

        @Override
        public void onSeekTo(long pos) {
            VLog.d(TAG);
            // The position arrives as a long and is narrowed to int milliseconds; the seek is
            // skipped while lock-screen playback runs.
            if (mContext instanceof IMediaSession) {
                if (!((IMediaSession) mContext).isPlayOnLockScreenRunning()) {
                    ((IMediaSession) mContext).seekTo((int) pos);
                    VLog.d(TAG, "call seeoTo() : " + pos);
                }
            }
            super.onSeekTo(pos);
        }

        @Override
        public void onPlay() {
            VLog.d(TAG);
            super.onPlay();
        }

        @Override
        public void onPause() {
            VLog.d(TAG);
            super.onPause();
        }
    }
}
