package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * The host's media player: Robolectric's, which plays by the clock, plus what a decoder reports
 * that Robolectric's leaves out: the video size (getVideoWidth/Height and the size-changed
 * callback before onPrepared, the first rendered frame), and an IOException for a source it cannot read.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer mPlayer;
    private Media.Info mInfo;
    private boolean mRendered;

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        mInfo = Media.of(dataSource);
        if (mInfo == null && !Media.isStream((String) Host.get(dataSource, "dataSource"))) {
            throw new IOException("cannot read " + Host.get(dataSource, "dataSource"));
        }
        mRendered = false;
        super.setDataSource(dataSource);
        if (mInfo != null) {
            Host.set(this, "videoWidth", mInfo.width);
            Host.set(this, "videoHeight", mInfo.height);
        }
    }

    /** A stream nobody serves fails to prepare with an I/O error, as a player on a network would. */
    @Implementation
    @Override
    protected void prepareAsync() {
        super.prepareAsync();
        if (mInfo == null) {
            postEventDelayed((mp, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    MediaPlayer.MEDIA_ERROR_IO), 100);
        }
    }

    /** A live stream has no duration. */
    @Implementation
    @Override
    protected int getDuration() {
        int duration = super.getDuration();
        return mInfo != null && mInfo.durationMs == 0 ? 0 : duration;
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
        // The host serves a stream whole: its player reports it all buffered.
        Object buffering = Host.get(mPlayer, "mOnBufferingUpdateListener");
        if (buffering != null && mInfo != null && Media.isStream((String) Host.get(getDataSource(), "dataSource"))) {
            ((MediaPlayer.OnBufferingUpdateListener) buffering).onBufferingUpdate(mPlayer, 100);
        }
    }
}
