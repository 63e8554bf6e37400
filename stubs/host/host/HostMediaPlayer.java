package host;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's media player: Robolectric's, which plays by the clock, plus what a decoder reports
 * that Robolectric's leaves out: the video size (getVideoWidth/Height and the size-changed
 * callback before onPrepared, the first rendered frame), its tracks (with their languages, and the
 * one chosen of each type), and an IOException for a source it cannot read.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer mPlayer;
    private Media.Info mInfo;
    private boolean mRendered;
    private final Map<Integer, Integer> mSelected = new HashMap<>();

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        mInfo = Media.of(dataSource);
        if (mInfo == null) {
            throw new IOException("cannot read " + Host.get(dataSource, "dataSource"));
        }
        mRendered = false;
        mSelected.clear();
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

    /** The tracks the decoder found, each with its language. */
    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() throws ReflectiveOperationException {
        int n = mInfo == null ? 0 : mInfo.trackTypes.size();
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[n];
        Constructor<MediaPlayer.TrackInfo> c = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class,
                MediaFormat.class);
        c.setAccessible(true);
        for (int i = 0; i < n; i++) {
            MediaFormat f = new MediaFormat();
            f.setString(MediaFormat.KEY_LANGUAGE, mInfo.trackLanguages.get(i));
            tracks[i] = c.newInstance(mInfo.trackTypes.get(i), f);
        }
        return tracks;
    }

    /** Plays the track from now on, in place of the one of its type that played. */
    @Implementation
    protected void selectTrack(int index) {
        mSelected.put(mInfo.trackTypes.get(index), index);
    }

    @Implementation
    protected void deselectTrack(int index) {
        mSelected.remove(mInfo.trackTypes.get(index), index);
    }

    /** The selected track of the type: the one chosen, else the first of its type. */
    @Implementation
    protected int getSelectedTrack(int type) {
        return mSelected.getOrDefault(type, mInfo == null ? -1 : mInfo.trackTypes.indexOf(type));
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
