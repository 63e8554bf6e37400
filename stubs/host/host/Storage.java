package host;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The phone's shared storage: a video put there (with the files beside it of the same name, its
 * subtitles) is scanned into the media store, and the gallery opens it by the row's content URI.
 */
public final class Storage {
    private Storage() {
    }

    /** Copies the video (and its same-named neighbours) into Movies, scans it, and gives its URI. */
    public static Uri store(File video) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        String base = video.getName().replaceFirst("\\.[^.]*$", "");
        File[] beside = video.getAbsoluteFile().getParentFile().listFiles();
        for (File f : beside == null ? new File[0] : beside) {
            if (f.getName().startsWith(base + ".")) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return MediaStoreProvider.add(new File(dir, video.getName()));
    }
}
