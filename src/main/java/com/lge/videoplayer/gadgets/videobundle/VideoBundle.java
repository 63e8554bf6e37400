/*
 * Builds an ordered list of related videos (a bundle) around the video now playing and steps
 * through it for next and previous playback. For intents whose data comes from the gallery
 * trashcan provider, the list is taken straight from the "playlist" extra. For other intents,
 * MediaStore is queried for the current file's burst_id and bucket, and if more than one row
 * shares both, an asynchronous query by burst_id fills the list on a worker thread. Results reach
 * the caller through VideoBundleInterface.onQueryComplete, and the play methods move mCurrentIdx
 * and send the chosen path through onNextPrevPlay. The list, index and count are shared between
 * that worker and callers, and the synchronized methods and the worker's synchronized block all
 * lock this instance.
 */
package com.lge.videoplayer.gadgets.videobundle;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.util.QueryHandler;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;

import java.util.ArrayList;
import java.util.List;

public class VideoBundle {
    private static final String TAG = "VideoBundle";

    private static final String BURST_ID = "burst_id";
    private static final String DISPLAY_NAME = "_display_name";
    /**
     * A completion carrying this token always takes the rebuild path, whatever mCursorPosition
     * holds; requestQuery itself passes token 0.
     */
    private static final int REQUERY_TOKEN = 20160603;

    private Context mContext;
    private ContentResolver mContentResolver;
    private Intent mIntent;
    private VideoUri mVideoUri;
    private Cursor mCursor;
    /**
     * Content Uris of the bundle items in playback order, replaced as a whole by the worker thread
     * or by the trashcan playlist extra.
     */
    private List<Uri> mUrlList = null;
    private VideoBundleInterface mVideoBundleInterface;
    private QueryHandler mQueryHandler;
    private String mBurstId = null;
    private int mBucketId = -1;
    private boolean mIsBundleContent = false;
    /**
     * -1 means no saved cursor position, which makes a completed query rebuild the list.
     */
    private int mCursorPosition = -1;

    /**
     * Index into mUrlList of the item now playing; -1 until a list has been built.
     */
    private int mCurrentIdx = -1;
    private int mTotalCount = 0;

    private QueryHandler.QueryCompleteListener mQueryCompleteListener = new QueryHandler.QueryCompleteListener() {

        // A null cursor is ignored, and an empty one is closed with no callback, so the caller
        // hears nothing in those cases.
        public void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            if (cursor != null) {
                mCursor = cursor;
                VLog.d(TAG , "onQueryComplete :");
                if(mCursor != null && mCursor.getCount() > 0) {
                    if(token == REQUERY_TOKEN || mCursorPosition == -1) {
                        mCursor.moveToFirst();
                        // The old list is emptied before the worker publishes a new one, so
                        // isVideoBundle returns false in the meantime.
                        mUrlList.clear();
                        // Walking the rows happens off the callback thread; from here the worker
                        // owns the cursor and closes it.
                        Thread queryThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mVideoUri == null) {
                                    cursor.close();
                                    return;
                                }
                                int currentPosition = 0;
                                int count = 0;
                                List<Uri> urlList = new ArrayList<Uri>();
                                int columnIndexdata = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                                int bucketId = -1;
                                // An explicit "bucketid" extra wins over the bucket of the current
                                // file; -1 turns the bucket filter off.
                                if (mIntent.hasExtra("bucketid")) {
                                    bucketId = mIntent.getIntExtra("bucketid", -1);
                                } else {
                                    bucketId = mVideoUri.getBucketId(mContext);
                                }
                                try {
                                    do {

	                        // Only rows in the chosen bucket are kept, e.g. bucketId 5 over rows
	                        // in buckets 5, 7, 5 keeps two Uris, and if the current file is the
	                        // second of them currentPosition becomes 1.
	                        if (columnIndexdata != -1 && columnIndexdata < cursor.getColumnCount()
	                            && (bucketId == -1 || cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)) == bucketId)) {
	 				  VLog.d(TAG , this + "filePath : " + cursor.getString(columnIndexdata));
                                            if(cursor.getString(columnIndexdata).equals(mVideoUri.getFilePath())) {
                                                currentPosition = count;
                                            }
                                            // Rebuilds the content Uri from _ID, e.g. id 42 gives
                                            // the external video Uri ending in /42.
                                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                            Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                            urlList.add(count, contentUri);
                                            count += 1;
                                        }
                                    } while(cursor.moveToNext());

                                    // List, index and count are published together under the
                                    // instance lock; the index starts at 0 and the matched
                                    // position is reported separately through onQueryComplete.
                                    synchronized (VideoBundle.this) {
                                        mUrlList = urlList;
                                        mCurrentIdx = 0;
                                        mTotalCount = mUrlList.size();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    VLog.e(TAG, this + e.toString());
                                }
                                // The cursor is closed before the callback, and the callback runs
                                // on this worker thread.
                                cursor.close();
                                if (mVideoBundleInterface != null) {
                                    mVideoBundleInterface.onQueryComplete(currentPosition);
                                }
                                VLog.d(TAG , this + "mTotalCount : " + mTotalCount);
                            }
                        });
                        queryThread.start();
                    } else {
                        // Without a rebuild the list is left as it is: the cursor is only
                        // repositioned, the callback gets 0 and the cursor is closed.
                        if(mCursorPosition != -1) {
                            mCursor.moveToPosition(mCursorPosition);
                        }
                        if(mVideoBundleInterface != null) {
                            mVideoBundleInterface.onQueryComplete(0);
                        }
                        cursor.close();
                    }
                } else {
                    cursor.close();
                }
            }
        }
    };

    /**
     * checkVideoBundle runs its MediaStore queries on the calling thread. The asynchronous query
     * starts only when a playlist extra exists and a bundle was found; otherwise the callback
     * fires at once with 0.
     */
    public VideoBundle(Context context, VideoUri videoUri, Intent intent, VideoBundleInterface videoBundleInterface) {
        VLog.e(TAG);
        mContext = context;
        mIntent = intent;
        mVideoUri = videoUri;
        mUrlList = new ArrayList<Uri>();
        mContentResolver = context.getContentResolver();
        mVideoBundleInterface = videoBundleInterface;
        if(mIntent.hasExtra("playlist") && checkVideoBundle(mIntent)) {
               requestQuery();
        } else if (mVideoBundleInterface != null) {
            mVideoBundleInterface.onQueryComplete(0);
        }
    }

    /**
     * Asks for every external video with the burst id found by checkVideoBundle, ordered by date
     * taken and then title; the bucket is filtered later in the worker, not in this selection.
     */
    public void requestQuery() {
        VLog.e(TAG);
        StringBuilder where = new StringBuilder();

        where.append(BURST_ID + " = ?");
        mQueryHandler = new QueryHandler(mContext, mQueryCompleteListener, mIntent);
        try {
            mQueryHandler.startQuery(
                    0,
                    null,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideosDataBase.getProjection(mContext),
                    where.toString(),
                    new String[] {String.valueOf(mBurstId)},
                    "video_datetaken ASC, title ASC");
        } catch (Exception e) {
            e.printStackTrace();
            VLog.e(TAG, "startQuery Error.");
        }
    }
    /**
     * Collect Video Bundle Content/Play List Information
     * Prepare variable to play Next / Previous Video Bundle Content
     *
     * @param intent
     */
    public boolean checkVideoBundle(Intent intent) {
        // A null intent reuses the stored one; a non-null one replaces mIntent, which the worker
        // later reads for "bucketid".
        Intent useIntent = null;
        if(intent == null) {
        	useIntent = mIntent;
        } else {
        	mIntent = intent;
        	useIntent = mIntent;
        }

        boolean isBundleContent = false;

        // Without a playlist extra or data Uri this returns false and leaves mIsBundleContent as
        // it was.
        if (useIntent.hasExtra("playlist") && useIntent.getData() != null) {
	     // Trashcan playlists are used as given and count as a bundle only with more than one Uri;
	     // this path returns before mIsBundleContent is set.
	     if ("com.android.gallery3d.trashcan.provider".equals(useIntent.getData().getAuthority())) {
		  mUrlList = useIntent.getParcelableArrayListExtra("playlist");
		  if(mUrlList!=null && mUrlList.size() > 1){
                     isBundleContent = true;
                     mCurrentIdx = 0;
                     mTotalCount = mUrlList.size();
                     for(int i=0; i<mTotalCount; i++) {
	                 VLog.d(TAG, "mUrlList.get("+i+") : " + mUrlList.get(i));
	             }
	         }
                  return isBundleContent;
              }
        } else {
              return isBundleContent;
        }
        Cursor d = null;
        String selection;
        // For other sources, the current file is looked up by path to read its burst_id and
        // bucket_id.
        String filePath = mVideoUri.getFilePath();
        VLog.d(TAG, "filePath : " + filePath);
        Cursor c = null;
        try {
            c = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {BURST_ID,MediaStore.Video.Media.BUCKET_ID,DISPLAY_NAME,MediaStore.Video.Media.DATA},
                    MediaStore.Video.Media.DATA + "=?",new String[] {filePath}, null);

            if(c != null) {
                VLog.d(TAG, "c.getCount() : " + c.getCount() );
                if(c.getCount() > 0) {
                    boolean isFind = c.moveToFirst();
                    if(isFind) {
                        mBurstId = c.getString(c.getColumnIndex(BURST_ID));
                        mBucketId = c.getInt(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        VLog.d(TAG, "mBurstId : " + mBurstId);
                        // The bucket id goes into the selection as a literal and the burst id is
                        // bound; more than one matching row means a bundle, e.g. the current file
                        // plus one sibling gives 2.
                        selection = MediaStore.Video.Media.BUCKET_ID + " = '" + mBucketId+"' AND " + BURST_ID +" = ?";
                        d = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[] {BURST_ID,MediaStore.Video.Media.BUCKET_ID,DISPLAY_NAME,MediaStore.Video.Media.DATA},
                            selection,new String[] {String.valueOf(mBurstId)}, null);
                        if(d != null) {
                            // The list is only cleared here; the asynchronous query fills it
                            // later.
                            mCurrentIdx = 0; // Reset position on d changed!!
                            mUrlList.clear();
                            VLog.d(TAG, "d.getCount() : " + d.getCount() + " and Url list clear!");
                            if(d.getCount() > 1) {
                                isBundleContent = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        } finally {
            // Both cursors are closed in every case, because only their counts and first row are
            // needed.
            if(c != null) {
                c.close();
            }

            if(d != null) {
                d.close();
            }
        }
        VLog.d(TAG, "isBundle" + isBundleContent);
        mIsBundleContent = isBundleContent;
        return isBundleContent;
    }

    /**
     * Needs both the flag and at least two Uris, so it stays false until a list has been
     * published.
     */
    public synchronized boolean isVideoBundle() {
        if(mIsBundleContent && mUrlList.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * E.g. with three items, index 1 gives true and index 2 gives false.
     */
    public synchronized boolean hasNextBundleItem() {
        if(mUrlList != null && isValid() && mCurrentIdx < mUrlList.size() -1) {
            VLog.d(TAG, "hasNextBundleItem = true");
            return true;
        } else {
            VLog.d(TAG, "hasNextBundleItem = false");
            return false;
        }
    }

    public synchronized boolean hasPreviousBundleItem() {
        if(mUrlList != null && isValid() && mCurrentIdx > 0) {
            VLog.d(TAG, "hasPreviousBundleItem = true");
            return true;
        } else {
            VLog.d(TAG, "hasPreviousBundleItem = false");
            return false;
        }
    }

    public synchronized Uri getFirstUri() {
        if(mUrlList != null && mUrlList.size() > 0) {
            return mUrlList.get(0);
        } else {
            return null;
        }
    }

    /**
     * With isRepeat, an index before the last item sends a null bundle and keeps the index, while
     * the last item wraps to 0. Without it, the index is incremented unchecked, so the caller must
     * first confirm hasNextBundleItem or get() throws.
     */
    public synchronized void playNextBundleProc(boolean isRepeat) {
        if(mVideoBundleInterface == null) {
            return;
        }
        if(isRepeat) {
            if(mCurrentIdx < mTotalCount - 1) {
                mVideoBundleInterface.onNextPrevPlay(null);
                return;
            }
            mCurrentIdx = 0;
        } else {
            mCurrentIdx++;
        }
        Bundle bundle = new Bundle();
        Uri nextUri = mUrlList.get(mCurrentIdx);
	   String filePath = nextUri.toString();
	   // Trashcan Uris are passed on as Uri strings and others are resolved to file paths; a null
	   // path sends no callback, but the index has already moved.
	   if(!"com.android.gallery3d.trashcan.provider".equals(nextUri.getAuthority())){
	       filePath = VideoUtil.getFilePath(mContext, nextUri);
	   }
        if(filePath != null) {
            VLog.d(TAG, "nextUri = " + filePath);
            bundle.putString("data", filePath);
            mVideoBundleInterface.onNextPrevPlay(bundle);
        }
    }

    public synchronized void playPreviousBundleProc() {
        if(mVideoBundleInterface == null) {
            return;
        }
        if(hasPreviousBundleItem()) {
            Bundle bundle = new Bundle();
            // hasPreviousBundleItem has ensured the index is above 0 before this decrement.
            mCurrentIdx--;
            Uri nextUri = mUrlList.get(mCurrentIdx);
	   	   String filePath = nextUri.toString();
	   	   if(!"com.android.gallery3d.trashcan.provider".equals(nextUri.getAuthority())){
	       	filePath = VideoUtil.getFilePath(mContext, nextUri);
	   	   }
            if(filePath != null) {
                VLog.d(TAG, "nextUri = " + filePath);
                bundle.putString("data", filePath);
                mVideoBundleInterface.onNextPrevPlay(bundle);
            }
        }
    }
    /**
     * Accepts -1 up to mTotalCount - 1, so with a count of 0 it is false for every index.
     */
    public boolean isValid() {
        return (mCurrentIdx >= -1) && mCurrentIdx < mTotalCount;
    }
    
    public int getTotalCount() {
        VLog.d(TAG, "mTotalCount = " + mTotalCount);
        return mTotalCount;
    }
    
    public int getCurrentIndex() {
        VLog.d(TAG, "mCurrentIdx = " + mCurrentIdx);
        return mCurrentIdx;
    }
    
    /**
     * The index is stored without bounds checks; the navigation methods rely on isValid and the
     * list size instead.
     */
    public void setCurrentIndex(int index) {
        VLog.d(TAG, "index = " + index);
        mCurrentIdx = index;
    }

    /**
     * Returns the live list, which the worker may replace at any time.
     */
    public synchronized List<Uri> getUrlList() {
    	return mUrlList;
    }
}
