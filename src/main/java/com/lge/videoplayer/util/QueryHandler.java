/*
 * Runs media queries on a background thread through AsyncQueryHandler and passes each finished
 * cursor to a listener given at construction. The Intent supplied at construction drives the video
 * query: its bucketid, is_favorite, playlist and camera_mode extras shape the selection, and its
 * sort extra sets the order. query(Uri) adds a burst_id grouping parameter, and the smartshare
 * query filters by server id. reQuery reruns a Uri with no projection, selection or order.
 */
package com.lge.videoplayer.util;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class QueryHandler extends AsyncQueryHandler {
    private static String TAG = "QueryHandler";

    /**
     * The interface that listens the query complete event.
     */
    public interface QueryCompleteListener {
        /**
         * Invoked when the query is completed.
         */
        void onQueryComplete(int token, Object cookie, Cursor cursor);

    }

    private Context mContext;
    private Intent mIntent;
    /**
     * Receives every completed query. onQueryComplete calls it directly, so it must not be null.
     */
    private QueryCompleteListener mQueryCompleteListener;

    public QueryHandler(Context context, QueryCompleteListener listener, Intent intent) {
        super(context.getContentResolver());
        mContext = context;
        mIntent = intent;
        mQueryCompleteListener = listener;

    }

    public int getBucketID() {
        // -1 means no bucket, and an extra holding -1 is treated the same as an absent one.
        return (mIntent.hasExtra("bucketid") ? mIntent.getIntExtra("bucketid", -1) : -1);
    }

    public String getOrderValue() {
        String orderBy = null;
        if (mIntent.hasExtra("sort")) {
            orderBy = mIntent.getStringExtra("sort");
        }
        VLog.d(TAG,"Order Value(" + orderBy + ")");
        return orderBy;
    }

    public boolean isFavorite() {
        // Only the presence of the extra counts; its value is not read.
        return mIntent.hasExtra("is_favorite");
    }

    public void reQuery(int token, Uri uri) {
        try {
            // The caller's token is passed through to the listener so it can tell queries apart,
            // while query passes 0. A null projection asks the provider for all columns.
            startQuery(token, null, uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.e(TAG, "startQuery Error.");
        }
    }

    public void query(Uri uri) {
        try {
            // If building or starting the query throws, for example from getProjection, the error
            // is only logged and nothing reaches the listener.
            startQuery(0, null, uri.buildUpon().appendQueryParameter("groupBy", "burst_id").build(),
                            VideosDataBase.getProjection(mContext), getSelection(), null, getOrderValue());

        } catch (Exception e) {
            e.printStackTrace();

            VLog.e(TAG,"startQuery Error.");
        }
    }

    /**
     *  Forwards query complete event from AsyncQueryHandler to UI layer.
     */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        mQueryCompleteListener.onQueryComplete(token, cookie, cursor);
    }

    // List Query for smartshare
    public void query(int rid, String volumeName) {
        String selection = null;
        if (rid != -1) {
            // A rid of -1 means no server filter, so all rows of the volume are listed. Otherwise,
            // for example, rid 5 gives server_id=5.
            selection = "server_id=" + rid;
        }
        try {
            Uri uri = SmartShareDataBase.getSmarShareVolume(volumeName);
            startQuery(0, null, uri, SmartShareDataBase.getProjection(mContext), selection, null, getOrderValue());
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }
    }

    private String getSelection() {
        String selection = null;
        // A bucket filter takes priority over favorites, and the two are never combined.
        if (getBucketID() != -1) {
            selection = "bucket_id = '" + getBucketID() + "'";
        } else if (isFavorite()) {
            selection = "is_favorite=1";
        }
        // A playlist extra with no other filter still forces a selection. camera_mode 0, or an
        // absent extra, gives _id IS NOT NULL. Any other camera mode is quoted into a clause
        // together with the _id check.
        if (mIntent.getStringArrayListExtra("playlist") != null) {
            if (selection == null) {
                int modeType = mIntent.getIntExtra("camera_mode", 0);
                if (modeType == 0) {
                    selection = "_id IS NOT NULL";
                } else {
                    String mode = "" + modeType;
                    selection = "camera_mode = '" + mode + "'" + ") AND (_id IS NOT NULL)";
                }
            }
        }
        return selection;
    }
}
