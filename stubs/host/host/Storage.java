package host;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The phone's shared storage and its media store (Robolectric's media provider): a video put there
 * gets a row, as the media scanner would give it, and the files beside it with the same name
 * (subtitles) come along. The gallery opens it by the row's content URI.
 */
public final class Storage {
    private Storage() {
    }

    /** Copies the video (and its same-named neighbours) into Movies, lists it, and gives its URI. */
    public static Uri store(File video) throws IOException {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, video.getName());
        v.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        Media.Info info = Media.of(video.getAbsolutePath());
        if (info != null) {
            v.put(MediaStore.MediaColumns.DURATION, info.durationMs);
        }
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        File dest;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            dest = new File(c.getString(0));
        }
        dest.getParentFile().mkdirs();
        String base = video.getName().replaceFirst("\\.[^.]*$", "");
        String destBase = dest.getName().replaceFirst("\\.[^.]*$", "");
        File[] beside = video.getAbsoluteFile().getParentFile().listFiles();
        for (File f : beside == null ? new File[0] : beside) {
            if (f.getName().startsWith(base + ".")) {
                Files.copy(f.toPath(), new File(dest.getParentFile(), destBase + f.getName().substring(base.length())).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return uri;
    }
}
