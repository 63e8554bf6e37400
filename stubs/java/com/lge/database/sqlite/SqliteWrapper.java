package com.lge.database.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;

/**
 * Stand-in for the maker's SQLite helper: updates through the content resolver and tells a
 * storage-full failure from other database errors.
 */
public class SqliteWrapper {

    public static int update(Context context, ContentResolver resolver, Uri uri,
            ContentValues values, String where, String[] selectionArgs) {
        return resolver.update(uri, values, where, selectionArgs);
    }

    public static boolean isLowMemory(SQLiteException e) {
        return e instanceof SQLiteFullException;
    }
}
