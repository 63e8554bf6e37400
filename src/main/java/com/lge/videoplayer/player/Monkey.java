/*
 * Plays the device's videos one after another, one per tap, for repeated automated runs. Each tap
 * on the text view runs an asynchronous query over all external videos. The callback opens the row
 * at the static index sCurPos in MediaView and then advances it, so the index carries over across
 * taps and across new instances of this activity. mQueryInProgress is set when a query starts and
 * cleared when the callback ends, so taps made while a query is running are ignored.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.VLog;

public class Monkey extends Activity {
    private AsyncQueryHandler mQueryHandler = null;
    private boolean mQueryInProgress;
    private TextView tv = null;

    private static final String TAG = "Monkey";
    public static int sCurPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // if block permission : do not start activity
        if (PermissionUtil.isBlockPermission(this, getIntent().getData())) {
            return;
        }

        setContentView(R.layout.monkey_main);

        tv =(TextView)findViewById(R.id.monkey_textview);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag stays true until onQueryComplete finishes, so extra taps in between
                // start no second query.
                if (!mQueryInProgress) {
                    requestQuery(Monkey.this);
                }
            }
        });
    }    

    public void requestQuery(Context context) {
        mQueryInProgress = true;

        ContentResolver resolver =  context.getContentResolver();
        // A new handler is made for each request; the callback reads the shared sCurPos and clears
        // mQueryInProgress.
        mQueryHandler = new QueryHandler(resolver);

        try {
            // Token 0 and a null cookie; with no projection, selection or sort order, every column
            // of every row comes back in the provider's default order.
            mQueryHandler.startQuery(0, null,MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,null);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.e(TAG, "startQuery Error.");
        }
    }    

    class QueryHandler extends AsyncQueryHandler {
        QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (null != cursor) {
                cursor.moveToFirst();
                // Wraps the index once it runs past the last row: with 3 rows and sCurPos 3, it
                // resets to 0. An empty cursor also resets to 0, and the read below then fails.
                if (sCurPos >= cursor.getCount()) {
                    sCurPos = 0;
                }
                cursor.moveToPosition(sCurPos);

                VLog.d(TAG, "onQueryComplete : token is " + token);

                VLog.d(TAG, "curPos is " + sCurPos);

                VLog.d(TAG, "cursor.getColumnNames().toString() " + cursor.getColumnNames().toString());

                VLog.d(TAG, "cursor.getColumnName(0) " + cursor.getColumnName(0));

                VLog.d(TAG, "cursor.getCount()" + cursor.getCount());
                VLog.d(TAG, "cursor.getColumnCount()" + cursor.getColumnCount());
                // This is -1 when the cursor has no _ID column.
                final int nIdx = cursor.getColumnIndex(BaseColumns._ID);

                VLog.d(TAG, "nIdx is " + nIdx);

                int nId = 0; 
                // On an empty cursor or one without _ID the read throws; no intent is sent then.
                try {
                    nId = cursor.getInt(nIdx);
                    VLog.d(TAG, "nId: " + nId);
                } catch (Exception e) {
                    VLog.e(TAG, e.toString());
                    cursor.close();
                    mQueryInProgress = false;
                    return;
                }
                // The row id becomes the last path segment; id 42 gives the external video URI
                // ending in /42.
                final Uri contentUri = Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.toString(nId));

                final Intent musciIntent = new Intent(Monkey.this, MediaView.class);
                musciIntent.setData(contentUri);
                // This passes the four-letter string "null", not a null reference.
                musciIntent.putExtra("sort", "null");

                Monkey.this.startActivity(musciIntent);
                // Advanced only after a launch, so a failed read replays the same index on the
                // next tap.
                sCurPos++;
                cursor.close();

            }
            // Also reached when the cursor is null, so a failed query still lets the next tap run.
            mQueryInProgress = false;
        }
    }

}
