package host;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's media player: Robolectric's, which plays by the clock, plus what a decoder reports
 * that Robolectric's leaves out: the video size (getVideoWidth/Height and the size-changed
 * callback before onPrepared, the first rendered frame), an IOException for a source it cannot read,
 * and the picture it draws into a texture (a TextureView's).
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer mPlayer;
    private Media.Info mInfo;
    private boolean mRendered;
    /** The player that draws into each surface, by the surface's name (its texture's, for a texture's). */
    static final Map<String, HostMediaPlayer> sSurfaces = new WeakHashMap<>();

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        mInfo = Media.of(dataSource);
        if (mInfo == null) {
            throw new IOException("cannot read " + Host.get(dataSource, "dataSource"));
        }
        mRendered = false;
        super.setDataSource(dataSource);
        Host.set(this, "videoWidth", mInfo.width);
        Host.set(this, "videoHeight", mInfo.height);
    }

    /** The first start of a video renders its first frame, which the decoder reports. */
    @Override
    public void doStart() {
        super.doStart();
        if (!mRendered && mInfo != null && mInfo.width > 0) {
            mRendered = true;
            getHandler().post(() -> invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        }
    }

    @Override
    public void invokePreparedListener() {
        Object listener = Host.get(mPlayer, "mOnVideoSizeChangedListener");
        if (listener != null && mInfo != null) {
            ((MediaPlayer.OnVideoSizeChangedListener) listener).onVideoSizeChanged(mPlayer, mInfo.width, mInfo.height);
        }
        super.invokePreparedListener();
    }

    @Implementation
    protected void _setVideoSurface(Surface surface) {
        if (surface != null) {
            sSurfaces.put((String) Host.get(surface, "mName"), this);
        }
    }

    /** The picture shown now. */
    Bitmap picture() {
        return mInfo == null ? null : Media.frame(mInfo, getCurrentPosition());
    }
}
