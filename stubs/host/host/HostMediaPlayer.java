package host;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.Metadata;
import android.os.Parcel;
import android.view.Surface;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's media player: Robolectric's, which plays by the clock, plus what a decoder reports
 * that Robolectric's leaves out: the video size (getVideoWidth/Height and the size-changed
 * callback before onPrepared, the first rendered frame), its tracks (with their languages, and the
 * one chosen of each type), the playback parameters it is given, an IOException for a source it
 * cannot read, and the picture it draws into a texture (a TextureView's).
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer mPlayer;
    private Media.Info mInfo;
    private boolean mRendered;
    private final Map<Integer, Integer> mSelected = new HashMap<>();
    /** The player that draws into each surface, by the surface's name (its texture's, for a texture's). */
    static final Map<String, HostMediaPlayer> sSurfaces = new WeakHashMap<>();
    private PlaybackParams mParams = new PlaybackParams();

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        mInfo = Media.of(dataSource);
        if (mInfo == null && !Media.isStream((String) Host.get(dataSource, "dataSource"))) {
            throw new IOException("cannot read " + Host.get(dataSource, "dataSource"));
        }
        mRendered = false;
        mSelected.clear();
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

    /** The decoder's metadata: a source with a duration can be sought, a live stream cannot. */
    @Implementation
    protected boolean native_getMetadata(boolean updateOnly, boolean applyFilter, Parcel reply) {
        if (mInfo == null) {
            return false;
        }
        int start = reply.dataPosition();
        reply.writeInt(8 + 16); // the whole: this header and one record
        reply.writeInt(0x4d455441); // "META"
        reply.writeInt(16); // the record: size, key, type, value
        reply.writeInt(Metadata.SEEK_AVAILABLE);
        reply.writeInt(Metadata.BOOLEAN_VAL);
        reply.writeInt(mInfo.durationMs > 0 ? 1 : 0);
        reply.setDataPosition(start);
        return true;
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
        // The host serves a stream whole: its player reports it all buffered.
        Object buffering = Host.get(mPlayer, "mOnBufferingUpdateListener");
        if (buffering != null && mInfo != null && Media.isStream((String) Host.get(getDataSource(), "dataSource"))) {
            ((MediaPlayer.OnBufferingUpdateListener) buffering).onBufferingUpdate(mPlayer, 100);
        }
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
