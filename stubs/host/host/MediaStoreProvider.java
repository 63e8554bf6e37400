package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's media store (authority "media"), as far as the player reads and writes it: the
 * external video table, with the columns the player asks for (the maker's among them). The host
 * scans a clip into it with {@link #add(File)}; the player's bookmark and play-date updates land
 * in its rows. The messaging app's attachment parts ("mms") are served the same way ({@link #addPart}),
 * and so are the files the gallery shares through its FileProvider ({@link #share}).
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_display_name",
            "title", "title_key", "mime_type", "duration", "width", "height", "resolution",
            "_size", "date_added", "date_modified", "datetaken", "bookmark", "bucket_id",
            "bucket_display_name", "latitude", "longitude", "date_played", "video_filetype",
            "video_iswatched", "burst_id", "video_datetaken", "camera_mode", "is_drm", "media_type");
    private static final String GALLERY_FILES = "com.android.gallery3d.fileprovider";
    private SQLiteDatabase mDb;

    /** Installs the media store; the host calls it at boot. */
    static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "mms");
        Robolectric.setupContentProvider(MediaStoreProvider.class, GALLERY_FILES);
    }

    /** A file the gallery shares (a live photo), as its FileProvider serves it; returns its content URI. */
    public static Uri share(File file) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("_size", file.length());
        v.put("mime_type", "image/jpeg");
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://" + GALLERY_FILES + "/share"), v);
    }

    /** A video attached to a message, as the messaging app serves it; returns its content URI. */
    public static Uri addPart(File file) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("mime_type", "video/mp4");
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://mms/part"), v);
    }

    /** Scans a clip into the store, as the media scanner would; returns its content URI. */
    public static Uri add(File file) {
        Media.Info info = Media.of(file.getAbsolutePath());
        ContentValues v = new ContentValues();
        String name = file.getName();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("mime_type", "video/mp4");
        v.put("_size", file.length());
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("datetaken", file.lastModified());
        v.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
        v.put("bucket_display_name", file.getParentFile().getName());
        if (info != null) {
            v.put("duration", info.durationMs);
            v.put("width", info.width);
            v.put("height", info.height);
            v.put("resolution", info.width + "x" + info.height);
        }
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        StringBuilder sql = new StringBuilder("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String c : COLUMNS.subList(1, COLUMNS.size())) {
            sql.append(", ").append(c);
        }
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL(sql.append(')').toString());
        return true;
    }

    /** The row id a URI names, or -1 for the whole table. */
    private static long id(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return -1;
        }
    }

    private static String where(Uri uri, String selection) {
        if (id(uri) < 0) {
            return selection;
        }
        return "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    /** The selection's arguments, after the row id a URI names. */
    private static String[] args(Uri uri, String[] args) {
        long id = id(uri);
        if (id < 0) {
            return args;
        }
        String[] all = new String[1 + (args == null ? 0 : args.length)];
        all[0] = Long.toString(id);
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("video");
        Map<String, String> map = new HashMap<>();
        for (String c : COLUMNS) {
            map.put(c, c);
        }
        if (projection != null) {
            for (String c : projection) {
                map.putIfAbsent(c, "NULL AS " + c);
            }
        }
        qb.setProjectionMap(map);
        Cursor c = qb.query(mDb, projection, where(uri, selection), args(uri, args), null, null, order);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert("video", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = mDb.update("video", values, where(uri, selection), args(uri, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = mDb.delete("video", where(uri, selection), args(uri, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return id(uri) < 0 ? "vnd.android.cursor.dir/video" : "video/mp4";
    }

    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (c.moveToFirst()) {
                return android.os.ParcelFileDescriptor.open(new File(c.getString(0)),
                        android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new java.io.FileNotFoundException(uri.toString());
    }
}
