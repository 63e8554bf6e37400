package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's media store (authority "media"): the videos and images its scanner found, a table
 * each (content://media/external/video/media[/id], .../images/media[/id]), with the columns the
 * scanner fills. The maker's store has columns of its own: a column the app names that the
 * scanner does not fill reads as null. Files come in through scan() (the start's --store, the
 * tests) and through MediaScannerConnection (HostMediaScanner); a row's file is opened by its _data.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final Pattern NO_COLUMN = Pattern.compile("no such column: (\\w+)");
    private static MediaStoreProvider sStore;
    private SQLiteDatabase mDb;

    /** Puts a fresh, empty store on the device. */
    static void install() {
        if (sStore != null) {
            sStore.mDb.close();
        }
        sStore = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String table : new String[] {"video", "images"}) {
            mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " title TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, width INTEGER,"
                    + " height INTEGER, resolution TEXT, datetaken INTEGER, date_added INTEGER,"
                    + " date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT, protected_type INTEGER)");
        }
        return true;
    }

    /** Scans a file into the store as the phone's media scanner does; returns its content URI. */
    public static Uri scan(String path, String mimeType) {
        File f = new File(path).getAbsoluteFile();
        boolean drm = com.lge.lgdrm.DrmManager.isDRM(f.getPath()) != 0;
        if (drm) { // a DRM file is filed by the media inside it, as protected
            mimeType = com.lge.lgdrm.DrmContent.getContentInfo(f.getPath(), 1);
        }
        boolean video = mimeType != null && mimeType.startsWith("video/");
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_display_name", f.getName());
        v.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("mime_type", mimeType);
        v.put("_size", f.length());
        v.put("datetaken", f.lastModified());
        v.put("date_added", System.currentTimeMillis() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("bucket_id", f.getParent().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("protected_type", drm ? 1 : 0);
        Media.Info info = video ? Media.of(f.getPath()) : null;
        if (info != null) {
            v.put("duration", info.durationMs);
            v.put("width", info.width);
            v.put("height", info.height);
            v.put("resolution", info.width + "x" + info.height);
        }
        String table = video ? "video" : "images";
        long id = sStore.mDb.insertOrThrow(table, null, v);
        return Uri.parse("content://media/external/" + table + "/media/" + id);
    }

    /** The table of a URI, or null: content://media/external/video/media[/id] and images alike. */
    private static String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.size() >= 3 && "media".equals(seg.get(2))
                && ("video".equals(seg.get(1)) || "images".equals(seg.get(1))) ? seg.get(1) : null;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    /** Runs the statement; a column the store has not filled yet is added (null) and it runs again. */
    private <T> T run(String table, java.util.function.Supplier<T> statement) {
        for (int guard = 0; ; guard++) {
            try {
                return statement.get();
            } catch (SQLiteException e) {
                Matcher m = NO_COLUMN.matcher(String.valueOf(e.getMessage()));
                if (!m.find() || guard > 20) {
                    throw e;
                }
                mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN " + m.group(1));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        return run(table, () -> {
            Cursor c = mDb.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
            c.getCount();
            return c;
        });
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        return table == null ? null : ContentUris.withAppendedId(uri, run(table, () -> mDb.insertOrThrow(table, null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        return table == null ? 0 : run(table, () -> mDb.delete(table, where(uri, selection), selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        return table == null ? 0 : run(table, () -> mDb.update(table, values, where(uri, selection), selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
