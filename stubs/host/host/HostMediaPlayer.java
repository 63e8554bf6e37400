package host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * The host's media player: Robolectric's, which plays by the clock, plus what a decoder reports
 * that Robolectric's leaves out: the video size (getVideoWidth/Height and the size-changed
 * callback before onPrepared, the first rendered frame), the playback parameters it is given, and an
 * IOException for a source it cannot read.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer mPlayer;
    private Media.Info mInfo;
    private boolean mRendered;
    private PlaybackParams mParams = new PlaybackParams();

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

    /** The decoder keeps the playback parameters it is given (the clock still plays at 1x). */
    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        mParams = params;
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return mParams;
    }

    @Override
    public void invokePreparedListener() {
        Object listener = Host.get(mPlayer, "mOnVideoSizeChangedListener");
        if (listener != null && mInfo != null) {
            ((MediaPlayer.OnVideoSizeChangedListener) listener).onVideoSizeChanged(mPlayer, mInfo.width, mInfo.height);
        }
        super.invokePreparedListener();
    }
}
