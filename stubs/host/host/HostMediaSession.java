package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's media session service, for the app's sessions: it keeps what each session
 * publishes (playback state, metadata), and gives a media key (a Bluetooth headset's, or one an
 * app dispatches through AudioManager) to the newest active session, as Android does.
 */
@Implements(MediaSession.class)
public class HostMediaSession extends ShadowMediaSession {
    static final List<MediaSession> sSessions = new ArrayList<>();
    @RealObject
    private MediaSession mSession;
    private MediaMetadata mMetadata;

    @Implementation
    @Override
    protected void __constructor__(Context context, String tag) {
        super.__constructor__(context, tag);
        sSessions.add(mSession);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        mMetadata = metadata;
        reflector(Real.class, mSession).setMetadata(metadata);
    }

    @Implementation
    protected void release() {
        sSessions.remove(mSession);
        reflector(Real.class, mSession).release();
    }

    @Resetter
    public static void reset() {
        ShadowMediaSession.reset();
        sSessions.clear();
    }

    /** The newest active session, or null. */
    public static MediaSession active() {
        for (int i = sSessions.size() - 1; i >= 0; i--) {
            if (sSessions.get(i).isActive()) {
                return sSessions.get(i);
            }
        }
        return null;
    }

    /** Gives a media key event to the newest active session. */
    static void dispatch(KeyEvent event) {
        MediaSession s = active();
        if (s == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event);
        Object stub = Host.get(s, "mCbStub");
        try {
            stub.getClass().getMethod("onMediaButton", String.class, int.class, int.class, Intent.class,
                    int.class, android.os.ResultReceiver.class)
                    .invoke(stub, "android", Process.myPid(), Process.SYSTEM_UID, intent, 0, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The playback state a session published last. */
    public static PlaybackState state(MediaSession s) {
        return (PlaybackState) Host.get(s, "mPlaybackState");
    }

    /** The metadata a session published last. */
    public static MediaMetadata metadata(MediaSession s) {
        return ((HostMediaSession) Shadow.extract(s)).mMetadata;
    }

    /** What the newest active session publishes: its playback state, title and duration. */
    static String describe() {
        MediaSession s = active();
        if (s == null) {
            return null;
        }
        PlaybackState state = state(s);
        MediaMetadata m = metadata(s);
        String[] names = {"none", "stopped", "paused", "playing", "fast-forwarding", "rewinding", "buffering"};
        return (state == null ? "no state" : (state.getState() < names.length ? names[state.getState()]
                : "state " + state.getState()) + " at " + state.getPosition() + " ms")
                + (m == null ? "" : ", title " + m.getString(MediaMetadata.METADATA_KEY_TITLE)
                + ", duration " + m.getLong(MediaMetadata.METADATA_KEY_DURATION) + " ms");
    }

    @ForType(MediaSession.class)
    interface Real {
        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void release();
    }
}
