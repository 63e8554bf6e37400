package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's metadata retriever: Robolectric's, which reads what the host's decoder (Media) finds
 * in any source it is given (a saved file, a part of a file), as the device's retriever would.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    @Override
    public void setDataSource(DataSource dataSource) {
        Media.register(dataSource);
        super.setDataSource(dataSource);
    }
}
