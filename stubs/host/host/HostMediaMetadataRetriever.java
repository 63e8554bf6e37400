package host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.TreeMap;

/**
 * The host's metadata retriever: Robolectric's, which reads what the host's decoder (Media) finds
 * in any source it is given (a saved file, a part of a file), as the device's retriever would.
 * Robolectric's answers a frame only at the exact times frames were registered; a decoder answers
 * at any time with the frame the option picks (the one before, the one after, or the closest), as
 * this one does, and takes its time to seek and decode it (FRAME_MS on the host's clock).
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    private static final long FRAME_MS = 10;

    @Override
    public void setDataSource(DataSource dataSource) {
        Media.register(dataSource);
        super.setDataSource(dataSource);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        @SuppressWarnings("unchecked")
        Map<DataSource, Map<Long, Bitmap>> all = (Map<DataSource, Map<Long, Bitmap>>) Host.get(this, "frames");
        Map<Long, Bitmap> frames = all.get((DataSource) Host.get(this, "dataSource"));
        if (frames == null || frames.isEmpty()) {
            return null;
        }
        SystemClock.sleep(FRAME_MS);
        TreeMap<Long, Bitmap> times = new TreeMap<>(frames);
        Long before = times.floorKey(timeUs);
        Long after = times.ceilingKey(timeUs);
        Long at;
        if (option == MediaMetadataRetriever.OPTION_PREVIOUS_SYNC) {
            at = before != null ? before : after;
        } else if (option == MediaMetadataRetriever.OPTION_NEXT_SYNC) {
            at = after != null ? after : before;
        } else {
            at = before == null || (after != null && after - timeUs < timeUs - before) ? after : before;
        }
        Bitmap frame = times.get(at);
        return frame.copy(frame.getConfig(), true);
    }
}
