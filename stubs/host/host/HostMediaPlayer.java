package host;

import android.media.MediaPlayer;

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
    /** The players with a source, for the compositor to find what a surface shows. */
    private static final java.util.Set<MediaPlayer> sPlayers =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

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
        synchronized (sPlayers) {
            sPlayers.add(mPlayer);
        }
    }

    /** The player that shows its video on the surface of the holder, or null. */
    static MediaPlayer showing(android.view.SurfaceHolder holder) {
        synchronized (sPlayers) {
            for (MediaPlayer p : sPlayers) {
                if (Host.get(p, "mSurfaceHolder") == holder) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The picture the player shows: its source's frame at its position. */
    static android.graphics.Bitmap frame(MediaPlayer player) {
        HostMediaPlayer shadow = org.robolectric.shadow.api.Shadow.extract(player);
        return Media.frame(shadow.mInfo, player.getCurrentPosition());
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
}
