package host;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;

/** The host's video views: surface views as HostSurfaceView (the app plays through its own player). */
@Implements(VideoView.class)
public class HostVideoView extends HostSurfaceView {
}
