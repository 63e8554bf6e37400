package com.lge.videoplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Queries on the SmartShare media provider (SmartShareMediaStore), the DLNA counterpart of
 * VideosDataBase.
 */
public class SmartShareDataBase {
    private static final String TAG = "SmartShareDataBase";

    private static final String CAPTION_URL = "caption_url";
    private static final String CAPTION_EXTENSION = "caption_extension";

    public static String[] getProjection(Context context) {
        return new String[] {
                "_id",
                "_data",
                "title",
                "artist",
                CAPTION_URL,
                CAPTION_EXTENSION,
                "server_id",
        };
    }

    /**
     * The collection an item uri belongs to: "content://a/files/12" gives "content://a/files".
     * A uri that does not end in an id is returned as it is.
     */
    public static Uri getSmarShareVolume(String volumeName) {
        Uri uri = Uri.parse(volumeName);
        String id = uri.getLastPathSegment();
        if (id != null && TextUtils.isDigitsOnly(id)) {
            String path = uri.getPath();
            return uri.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build();
        }
        return uri;
    }

    /**
     * The column's value of every row in cursor order, so lists read from one cursor stay
     * parallel. Null when there is no cursor or no such column.
     */
    public static String[] getCursorList(Cursor cursor, String column) {
        if (cursor == null) {
            return null;
        }
        int index = cursor.getColumnIndex(column);
        if (index == -1) {
            VLog.w(TAG, "no column " + column);
            return null;
        }
        String[] list = new String[cursor.getCount()];
        for (int i = 0; i < list.length && cursor.moveToPosition(i); i++) {
            list[i] = cursor.getString(index);
        }
        return list;
    }

    /**
     * The row whose _id is id, or -1.
     */
    public static int getCursorPosition(Cursor cursor, long id) {
        if (cursor == null) {
            return -1;
        }
        int index = cursor.getColumnIndex("_id");
        if (index == -1) {
            return -1;
        }
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (cursor.getLong(index) == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns {caption url, caption extension} of the item, or null when the query fails or the
     * item is not found.
     */
    public static String[] checkSubtitle(Context context, String itemUri) {
        String[] result = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse(itemUri),
                    new String[] { CAPTION_URL, CAPTION_EXTENSION }, null, null, null);
            if (c != null && c.moveToFirst()) {
                result = new String[] { c.getString(0), c.getString(1) };
            }
        } catch (Exception e) {
            VLog.e(TAG, "query failed: " + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}
