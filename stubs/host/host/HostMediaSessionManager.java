package host;

import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;

/**
 * The system's volume keys: a volume key a window does not keep steps the music volume one up or
 * down, as the media session service hands it to the audio service.
 */
@Implements(MediaSessionManager.class)
public class HostMediaSessionManager extends ShadowMediaSessionManager {
    @Implementation
    protected void dispatchVolumeKeyEventAsSystemService(KeyEvent event, int streamType) {
        volumeKey(event);
    }

    @Implementation
    protected void dispatchVolumeKeyEventToSessionAsSystemService(KeyEvent event, MediaSession.Token token) {
        volumeKey(event);
    }

    private static void volumeKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int direction = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? 1
                    : event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ? -1 : 0;
            RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)
                    .adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        }
    }
}
