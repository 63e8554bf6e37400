/*
 * Tracks whether a screen recorder is running by reading a status row from a content provider, and
 * tells a listener when it changes. register installs a ContentObserver on the status table URI,
 * including its descendants. Each change runs isScreenRecoding, which queries row 1 and compares
 * its status column with STATUS_RECORDING, and the result goes to ScreenRecordingInterface.
 * unregister removes the observer. When ScreenRecorderAppChecker reports no support, all three
 * methods do nothing or return false.
 */
package com.lge.videoplayer.ui.button;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.appchecker.ScreenRecorderAppChecker;

public class ScreenRecording {

    private static final String TAG = "ScreenRecording";

    private Context mContext = null;
    private ScreenRecording.ScreenRecordingStatusObserver mRecorderStatusObserver = null;

    /**
     * Status column value that counts as recording; any other value, or -1 when no row is read,
     * counts as not recording.
     */
    private static final int STATUS_RECORDING = 1;

    interface ScreenRecordingInterface {
        void onScreenRecordingStateChanged(boolean isRecoding);
    }

    private ScreenRecordingInterface mInterface;

    /**
     * iface must not be null, because every observed change calls it.
     */
    public ScreenRecording(Context context, ScreenRecordingInterface iface) {
        mContext = context;
        mInterface = iface;
    }

    /**
     * Registers only once per observer. The Handler binds to the calling thread's looper, so
     * onChange runs there. notifyForDescendants is true, so changes to row URIs such as
     * CONTENT_URI/1 also fire.
     */
    protected void register() {
        if (!ScreenRecorderAppChecker.isSupported(mContext)) {
            return;
        }
        if (mRecorderStatusObserver == null) {
            mRecorderStatusObserver = new ScreenRecordingStatusObserver(new Handler());
            mContext.getContentResolver().registerContentObserver(CONTENT_URI, true,
                                                                  mRecorderStatusObserver);
        }
    }

    /**
     * Clears the field even when nothing was registered, so a later register() starts fresh.
     */
    protected void unregister() {
        if (!ScreenRecorderAppChecker.isSupported(mContext)) {
            return;
        }
        if (mRecorderStatusObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mRecorderStatusObserver);
        }
        mRecorderStatusObserver = null;
    }

    private class ScreenRecordingStatusObserver extends ContentObserver {

        public ScreenRecordingStatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            VLog.i(TAG, "onChange");
            // Queries the provider again instead of using the notification's contents, so the
            // listener always gets the current stored status.
            mInterface.onScreenRecordingStateChanged(isScreenRecoding());

        }

        /**
         * The base implementation forwards to the one-argument onChange, so notifications that
         * carry a URI still reach the listener.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    }

    /**
     * Returns false when unsupported, when the query throws or gives a null cursor, when the
     * cursor is empty (status stays -1), or when the status column is missing, since
     * getColumnIndexOrThrow throws and the catch swallows it.
     */
    public boolean isScreenRecoding() {
        if (!ScreenRecorderAppChecker.isSupported(mContext)) {
            return false;
        }
        boolean isRecording = false;
        int recorderStatus = -1;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(buildRecorderUriWithId(1),
                                                         null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    recorderStatus = cursor.getInt(cursor.getColumnIndexOrThrow(RECORDER_STATUS));
                }
                isRecording = (recorderStatus == STATUS_RECORDING);
            }
            VLog.i(TAG, "recorderStatus  " + recorderStatus);
        } catch (Exception e) {
            // query failure is treated as not recording
        } finally {
            // Closes the cursor on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        VLog.d(TAG, "isRecording " + isRecording);
        return isRecording;
    }

    public static final String CONTENT_AUTHORITY = "com.lge.gametools.gamerecorder.recorderprovider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    //recorder status table
    public static final String TABLE_NAME = "recorderstatus";
    public static final String RECORDER_STATUS = "status";
    public static final Uri CONTENT_URI =
        BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

    /**
     * Appends the id as a path segment: id 1 gives CONTENT_URI followed by /1, the row
     * isScreenRecoding reads.
     */
    public static Uri buildRecorderUriWithId(long id) {
        Uri returnUri = CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
        VLog.i(TAG, "String uri " + returnUri.toString());
        VLog.i(TAG, "uri " + returnUri);
        return returnUri;
    }

}
