package host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's media scanner: a file handed to MediaScannerConnection.scanFile goes into the
 * media store (MediaStoreProvider), and the caller hears its new content URI afterwards.
 */
@Implements(MediaScannerConnection.class)
public class HostMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            Uri uri = MediaStoreProvider.scan(path, mimeTypes != null ? mimeTypes[i] : null);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
            }
        }
    }
}
