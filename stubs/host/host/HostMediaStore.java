package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The phone's media store (content://media) with the videos the host puts on the device: one row
 * per file, with the columns the app reads, in a database of its own.
 */
public class HostMediaStore extends ContentProvider {
    private static HostMediaStore sStore;
    private SQLiteDatabase mDb;

    /** Puts a video file into the media store, as the media scanner would; returns its URI. */
    public static Uri add(File file) {
        if (sStore == null || sStore.getContext() != RuntimeEnvironment.getApplication()) {
            sStore = Robolectric.setupContentProvider(HostMediaStore.class, "media");
        }
        Media.Info info = Media.of(file.getAbsolutePath());
        ContentValues v = new ContentValues();
        String name = file.getName();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", file.length());
        v.put("mime_type", "video/mp4");
        v.put("bucket_id", file.getParent().toLowerCase().hashCode());
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("date_modified", file.lastModified() / 1000);
        v.put("datetaken", file.lastModified());
        if (info != null) {
            v.put("duration", info.durationMs);
            v.put("width", info.width);
            v.put("height", info.height);
            v.put("resolution", info.width + "x" + info.height);
        }
        Uri uri = sStore.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        // The file's bytes, for those that open the URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " title TEXT, title_key TEXT, _size INTEGER, mime_type TEXT, duration INTEGER,"
                + " bookmark INTEGER, bucket_id INTEGER, bucket_display_name TEXT, resolution TEXT,"
                + " width INTEGER, height INTEGER, datetaken INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, camera_mode INTEGER DEFAULT 0,"
                + " volume_name TEXT DEFAULT 'external', protected_type INTEGER DEFAULT 0,"
                + " burst_id TEXT, video_filetype INTEGER, video_iswatched INTEGER DEFAULT 0,"
                + " video_datetaken INTEGER, is_favorite INTEGER DEFAULT 0)");
        return true;
    }

    /** The selection, narrowed to the row when the URI names one by its id. */
    private static String where(Uri uri, String selection) {
        String sel = selection == null ? null : "(" + selection + ")";
        if (isRow(uri)) {
            sel = "_id=" + ContentUris.parseId(uri) + (sel == null ? "" : " AND " + sel);
        }
        return sel;
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return mDb.query("video", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return isRow(uri) && c.moveToFirst() ? c.getString(0) : "vnd.android.cursor.dir/video";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mDb.insert("video", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDb.delete("video", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return mDb.update("video", values, where(uri, selection), args);
    }
}
