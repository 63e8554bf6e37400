package host;

import android.media.AudioManager;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The system's audio service: one audio focus for the phone, whose holder the host tells when a
 * call takes it and gives it back; one volume of each stream for the phone, whatever context asks;
 * a media key an app dispatches goes to the media session service.
 */
@Implements(AudioManager.class)
public class HostAudioManager extends ShadowAudioManager {
    private static AudioManager.OnAudioFocusChangeListener sFocus;
    private static final java.util.Map<Integer, Integer> sVolumes = new java.util.HashMap<>();

    @Implementation
    @Override
    protected int getStreamVolume(int stream) {
        Integer v = sVolumes.get(stream);
        return v == null ? super.getStreamVolume(stream) : v;
    }

    @Implementation
    @Override
    protected void setStreamVolume(int stream, int index, int flags) {
        super.setStreamVolume(stream, index, flags);
        sVolumes.put(stream, super.getStreamVolume(stream));
    }

    @Implementation
    @Override
    protected void adjustStreamVolume(int stream, int direction, int flags) {
        setStreamVolume(stream, Math.max(0, Math.min(getStreamMaxVolume(stream),
                getStreamVolume(stream) + direction)), flags);
    }

    @Implementation
    @Override
    protected int requestAudioFocus(android.media.AudioFocusRequest request) {
        sFocus = request.getOnAudioFocusChangeListener();
        return super.requestAudioFocus(request);
    }

    @Implementation
    @Override
    protected int abandonAudioFocusRequest(android.media.AudioFocusRequest request) {
        if (sFocus == request.getOnAudioFocusChangeListener()) {
            sFocus = null;
        }
        return super.abandonAudioFocusRequest(request);
    }

    @Implementation
    @Override
    protected void dispatchMediaKeyEvent(KeyEvent event) {
        super.dispatchMediaKeyEvent(event);
        HostMediaSession.dispatch(event);
    }

    /** The app's focus holder is told of a change (AudioManager.AUDIOFOCUS_*). */
    static void focus(int change) {
        if (sFocus != null) {
            sFocus.onAudioFocusChange(change);
        }
    }

    @Resetter
    public static void reset() {
        ShadowAudioManager.reset();
        sFocus = null;
        sVolumes.clear();
    }
}
