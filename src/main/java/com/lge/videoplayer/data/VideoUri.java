/*
 * VideoUri holds the uri of the video being played and caches metadata read from its content
 * provider row: id, file path, camera mode, DRM and CNAS flags, width and height. setUri is the
 * entry point, and it reloads that cache only when the uri actually changes. Most other instance
 * methods query the provider again with mUri. Bookmark and recently-played methods write back to
 * the media store, first mapping file-scheme uris to media uris. Static helpers map uris from
 * document, file-manager and photo providers onto media store uris, and a static map shared by all
 * instances remembers the subtitle chosen for each video file path.
 */
package com.lge.videoplayer.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Parcel;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.lge.database.sqlite.SqliteWrapper;
import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoUri {
    /**
     * Prefix of generic media-file uris; getUsableUri uses it to round-trip such uris through
     * their file path and get a more specific media uri.
     */
    private static final String CONTENT_MEDIA_EXTERNAL_FILE_URI = "content://media/external/file";

    public static final String VIDEO_URI = "content://media";
    public static final String GALLERY_TRASHCAN_URI = "content://com.android.gallery3d.trashcan.provider/videos";
    public static final String OTG_VIDEO_URI = "file:///storage/USBstorage";
    public static final String LOCKLOCAL_VIDEO_URI_STRING = "content://media/external/video/locked";
    /**
     * Parsed form of the locked-video location; isLockedFileUri uses the string form for its
     * prefix test.
     */
    public static final Uri LOCKLOCAL_VIDEO_URI = Uri.parse(LOCKLOCAL_VIDEO_URI_STRING);
    public static final String GALLERY_TRASHCAN_PROVIDER_AUTHORITY = "com.android.gallery3d.trashcan.provider";
    public static final String FILEMANAGER_PROVIDER_AUTHORITY = "com.lge.filemanager.FileProvider";
    public static final String GOOGLE_PHOTO_PROVIDER_AUTHORITY = "com.google.android.apps.photos.contentprovider";
    /**
     * Playback speed factor that check240fpsContent returns for content it does not treat as slow
     * motion.
     */
    public static final float DEFAULT_SPEED = 1.0f;

    /**
     * Values that check240fpsContent returns for slow-motion content, in frames per second.
     */
    private static final float SLOWMOTOIN_120FPS     = 120.0f;
    private static final float SLOWMOTOIN_240FPS     = 240.0f;
    /**
     * Reference rates for the slow-motion tests: 90% of 120 gives a 108 fps floor for slow motion,
     * and 80% of 240 gives a 192 fps floor for the 240 fps class.
     */
    private static final float FRAMERATE_SUPPORT_SLOWMOTION = 120.0f;
    private static final float FRAMERATE_SUPPORT_SLOWMOTION_240FPS = 240.0f;

    /**
     * Compared with each storage volume's filesystem UUID in isCNASRootPath to tell whether a file
     * path lies on the CNAS volume.
     */
    public static final String UUID_CNAS_PHYSICAL = "197008210";
    /**
     * Value of the volume_name column that marks a media row as CNAS content in isCNASContent.
     */
    private static final String LGU_CNAS_VOLUME_NAME = "cnas";

    static final String TAG = "VideoUri";
    private Uri mUri = null;
    private String mFilePath = null;
    private String mSubtitlePath = null;
    private boolean mDrmContent;
    private boolean mSharableDRM;
    private boolean mCnasContent;
    private boolean mHasSortOrBucketId = false;
    /**
     * Media row id of the current uri as returned by VideoUtil.getIdFromUri; -1 until setUri has
     * run.
     */
    private int mCurrentId = -1;
    /**
     * camera_mode value cached by setUri; stays -1 when the row or column is missing.
     */
    private int mCameraMode = -1;
    private boolean mSlowMotion;
    /**
     * Last frame rate read from the player by checkFrameRate; it keeps its old value when a read
     * fails.
     */
    private float mFrameRate;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Last uri for which updateRecentlyPlayed started a date_played write; it is set before that
     * background write finishes.
     */
    static Uri sBackupUri;
    /**
     * Scratch values reused by updateRecentlyPlayed; they are copied before being handed to the
     * worker thread, so a later clear() cannot change a pending write.
     */
    ContentValues mValues = new ContentValues();
    private Context mContext;
    /**
     * Static, so every instance shares it: subtitle path keyed by video file path (the key can be
     * null when mFilePath is null).
     */
    private static HashMap<String, String> sHashMapSubtitle = new HashMap<String, String>();
    
    /**
     * camera_mode values that isSupportWatch360Video rejects; isTripleShot compares against the
     * last one.
     */
    public class CAMERA_MODE {
        public static final int VIDEO_TIMESLAP = 11;
        public static final int VIDEO_POPOUT = 14;
        public static final int VIDEO_CINE_MODE = 23;
        public static final int VIDEO_2_TO_1_RATIO = 17;
        public static final int TRIPLE_EFFECT = 29;
    }

    public VideoUri(Context context) {
        mContext = context;
    }

    /**
     * Prefix test on the uri string, so any uri below the locked path, such as one with an
     * appended id, counts as locked.
     */
    public boolean isLockedFileUri() {
    	VLog.p(TAG, "mUri: " + mUri);
    	if (mUri != null && mUri.toString().startsWith(LOCKLOCAL_VIDEO_URI_STRING)) {
    		VLog.d(TAG, "true");
    		return true;
    	}
    	VLog.d(TAG, "false");
    	return false;
    }

    /**
     * @return mUri
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * @return mFilePath
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * @return mSubtitlePath
     */
    public String getSubtitlePath() {
        return mSubtitlePath;
    }

    /**
     * @return mCameraMode
     */
    public int getCameraMode() {
        return mCameraMode;
    }

    /**
     * @return true if the camera mode is the triple shot effect
     */
    public boolean isTripleShot() {
        return mCameraMode == CAMERA_MODE.TRIPLE_EFFECT;
    }

    /**
     * @param subtitlePath
     */
    public void setSubtitlePath(String subtitlePath) {
        // Also records the path in the shared map under the current mFilePath, so setUri must
        // already have run for the matching video.
        this.mSubtitlePath = subtitlePath;
        saveRecentSubtitle(this.mSubtitlePath);
    }

    /**
     * A null path is ignored and leaves any earlier entry for this file in place; the remove
     * before put has the same effect as a plain put.
     */
    public void saveRecentSubtitle(String subtitlePath) {
        VLog.d(TAG, "subtitlePath : " + subtitlePath);

        if (subtitlePath != null) {

            if (sHashMapSubtitle.containsKey(mFilePath)) {
                sHashMapSubtitle.remove(mFilePath);
            }

            sHashMapSubtitle.put(mFilePath, subtitlePath);
        }
    }

    /**
     * On a hit, mSubtitlePath takes the stored value before the file check, and the method returns
     * true only if that path is still an existing regular file.
     */
    public boolean restoreRecentSubtitle() {

        if (sHashMapSubtitle.containsKey(mFilePath)) {

            VLog.d(TAG);
            mSubtitlePath = sHashMapSubtitle.get(mFilePath);
            File file = new File(mSubtitlePath);

            if (file.isFile() && file.exists()) {
                VLog.d(TAG, "restoreRecentSubtitle file really exist");
                return true;
            } else {
                // A stale entry empties the whole shared map, not just this file's key.
                sHashMapSubtitle.clear();
                VLog.d(TAG, "restoreRecentSubtitle file not exist");
                return false;
            }
        } else {
            // A miss also clears the map, so after switching videos it keeps no entry for the
            // previous file.
            sHashMapSubtitle.clear();
            VLog.d(TAG, "restoreRecentSubtitle video file is different");
            return false;
        }
    }

    public void clearSavedSubtitlePath() {
        sHashMapSubtitle.clear();
    }

    /**
     * Sets the uri and, when it differs from the previous one, reloads the
     * cached metadata of the video.
     * 
     * @param uri
     */
    public void setUri(Uri uri) {
        VLog.p(TAG, "mUri: " + uri);
        // A null on either side counts as a change, so setUri(null) and the first call always
        // reload; compareTo compares the uris' string forms.
        boolean diffFromOldUri = (mUri == null
                || uri == null || mUri.compareTo(uri) != 0) ? true : false;
        // mUri is assigned before the reload because each check below queries the provider with
        // mUri, and checkSharableDRM reads it through getUri().
        mUri = uri;
        if (diffFromOldUri) {
            mCurrentId = VideoUtil.getIdFromUri(mContext, mUri);
            mFilePath = VideoUtil.getFilePath(mContext, mUri);
            mCnasContent = VideoUri.isCNASContent(mContext, mUri);
            mCameraMode = checkCameraMode(mContext);

            checkDrmContent();
            checkSharableDRM();
            // Width and height come from the provider row, not from the decoder; see
            // getVideoWidthOfDB.
            getVideoResolution();
            VLog.d(TAG);
        }
    }

    /* check if sharable DRM content */
    private void checkSharableDRM() {
        mSharableDRM = LGDrm.isSharableDrmContent(mContext.getApplicationContext(), getUri());
    }
    
    public int getCurrentId() {
        return mCurrentId;
    }

    public boolean isDrmContent() {
        return mDrmContent;
    }

    public boolean isSharableDRM() {
        return mSharableDRM;
    }

    public boolean isCNASContent() {
        return mCnasContent;
    }
    
    /**
     * Plain flag set by callers; this class never reads it except in getSortOrBucketId.
     */
    public void setSortOrBucketId(boolean b) {
        mHasSortOrBucketId = b;
        VLog.i(TAG, "this.mFromVideoList :" + mHasSortOrBucketId);
    }

    public boolean getSortOrBucketId() {
        VLog.i(TAG, "this.mFromVideoList :" + mHasSortOrBucketId);
        return mHasSortOrBucketId;
    }

    /**
     * A file uri supports bookmarks only when a media store row exists for its path; a content uri
     * only when its authority is "media", compared case-insensitively.
     */
    public boolean supportsBookmarks() {
        if (mUri == null) {
            return false;
        }

        if ("file".equals(mUri.getScheme())) {
            Uri u = VideoUtil.getUriFromFilePath(mContext, mUri.getPath());
            return (u != null);
        }

        return "content".equals(mUri.getScheme())
                && "media".equalsIgnoreCase(mUri.getAuthority());
    }

    /**
     * Returns 0 for a null cursor, a SQLite error or a number-format error, so a missing value
     * reads as zero.
     */
    private int getCursorInteger(Cursor cursor, int col) {
        int nRetVal = 0;

        if (cursor != null) {
            try {
                nRetVal = cursor.getInt(col);
            } catch (SQLiteException e) {
                VLog.e(TAG, "SQLiteException");
            } catch (NumberFormatException e) {
                VLog.e(TAG, "NumberFormatException");
            }
        }

        return nRetVal;
    }

    /**
     * Returns the saved position in ms, or null when bookmarks are unsupported, no row exists, the
     * query fails, or the bookmark is within one second of the end.
     */
    public Integer getBookmark(Context ctx, Uri movieUri) {
        VLog.d(TAG, "getBookmark Start uri " + movieUri);

        if (!supportsBookmarks()) {
            return null;
        }

        // Column order matters: index 0 is read as duration and index 1 as bookmark.
        final String[] watch_columns = new String[] { "duration", "bookmark" };

        try {
            Uri u = movieUri;
            // The scheme is taken from mUri; for a file uri the media uri replaces movieUri, and
            // for a media content uri movieUri itself is queried.
            if ("file".equals(mUri.getScheme())) {
                u = VideoUtil.getUriFromFilePath(mContext, mUri.getPath());
                if (u == null) {
                    return null;
                }
            } else if (!"content".equals(mUri.getScheme())
                    || !"media".equalsIgnoreCase(mUri.getAuthority())) {
                return null;
            }

            Cursor cursor = ctx.getContentResolver().query(u, watch_columns, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int duration = getCursorInteger(cursor, 0);
                        int bookMark = getCursorInteger(cursor, 1);

                        // In case that a video falls in near the end and it was
                        // not viewed completely
                        // but the remaining duration is too short to continue
                        // playing, we only show the start
                        if (bookMark > duration - 1000) {
                            VLog.d(TAG, "DB duation is " + duration);
                            VLog.d(TAG, "DB bookmark is " + bookMark);
                            return null;
                        }
                        return Integer.valueOf(bookMark);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                VLog.d(TAG, "cursor is null");
                if (mUri != null) {
                    VLog.d(TAG, "mUri is " + mUri.toString());
                }

            }
        } catch (SQLiteException ex) {
            VLog.d(TAG, ex.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            VLog.d(TAG, e.getLocalizedMessage());
        }

        VLog.d(TAG, "return null");
        return null;
    }

    public Integer getBookmark(Context ctx) {
        return getBookmark(ctx, mUri);
    }

    /**
     * Returns the duration column of mUri's row, or 0 for a null uri, no row or any exception.
     */
    public Integer getDuration(Context ctx) {
        VLog.d(TAG, "getDuration Start");

        final String[] watch_columns = new String[] { "duration" };
        if (mUri == null) {
            return 0;
        }
        try {
            Cursor cursor = ctx.getContentResolver().query(mUri, watch_columns, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int duration = getCursorInteger(cursor, 0);
                        return Integer.valueOf(duration);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException ex) {
            VLog.d(TAG, "catch  :: " + ex.toString());
        } catch (Exception ex) {
            VLog.d(TAG, "catch  :: " + ex.toString());
        }
        return 0;
    }

    /**
     * Returns the bucket_id of mUri's row; -1 means no uri, no row or a failed query.
     */
    public Integer getBucketId(Context ctx) {
        VLog.d(TAG);

        final String[] sBucketIdProjection = new String[] { "bucket_id" };
        if (mUri == null) {
            return -1;
        }
        try {
            Cursor cursor = ctx.getContentResolver().query(mUri, sBucketIdProjection,
                    null, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int bucketId = getCursorInteger(cursor, 0);
                        return Integer.valueOf(bucketId);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException ex) {
            VLog.d(TAG, ex.toString());
        } catch (Exception ex) {
            VLog.d(TAG, ex.toString());
        }
        return -1;
    }

    /**
     * Stores nmsec in the bookmark column of the media row for mUri; negative positions are
     * dropped, and every failure is swallowed.
     */
    public void setBookmark(Context ctx, int nmsec) {
        if (!supportsBookmarks()) {
            return;
        }

        if (nmsec < 0) {
            return;
        }

        VLog.d(TAG, "setBookmark : " + nmsec);

        final ContentValues values = new ContentValues();
        // The position is stored as a string value, which the provider converts for the column.
        values.put("bookmark", Integer.toString(nmsec));

        try {
            Uri u;
            // Same uri resolution as getBookmark: a file uri maps to its media row, a media
            // content uri is used as is, and anything else is skipped.
            if ("file".equals(mUri.getScheme())) {
                u = VideoUtil.getUriFromFilePath(mContext, mUri.getPath());
                if (u == null) {
                    return;
                }
            } else if ("content".equals(mUri.getScheme())
                    && "media".equalsIgnoreCase(mUri.getAuthority())) {
                u = mUri;
            } else {
                return;
            }
            SqliteWrapper.update(ctx, ctx.getContentResolver(), u, values, null, null);
        } catch (SecurityException e) {
            // ignored
        } catch (SQLiteException e) {
            // Only a SQLite error that SqliteWrapper classifies as low memory reaches the user, as
            // a toast.
            if (SqliteWrapper.isLowMemory(e)) {
                VToast.show(mContext, R.string.sp_low_memory_NORMAL);
            }
        } catch (UnsupportedOperationException e) {
            // ignored
        } catch (IllegalArgumentException e) {
            VLog.w(TAG, "IllegalArgumentException: ");
        } catch (NullPointerException e) {
            VLog.w(TAG, "NullPointerException: ");
        }
    }

    /**
     * Stamps date_played with the current time, or 0 when isToday is false, skipping trash-can
     * uris; the broadcast goes out on the caller's thread first.
     */
    public void updateRecentlyPlayed(final Context context, final boolean isToday) {
        if (mUri == null || isFromTrashCan()) {
            return;
        }

        updateNowPlaying();
        VLog.d(TAG, "DB Update");
        mValues.clear();
        mValues.put("date_played",
                isToday ? System.currentTimeMillis() : 0L);
        // Final copies are captured because mUri and mValues can change before the worker thread
        // runs.
        final Uri updateUri = mUri;
        final ContentValues updateValues = new ContentValues(mValues);

        // The provider write runs on its own thread so the caller does not block on it; failures
        // are only logged or toasted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SqliteWrapper.update(context, context.getContentResolver(),
                            updateUri, updateValues, null, null);
                } catch (SQLiteException e) {
                    if (SqliteWrapper.isLowMemory(e)) {
                        VToast.show(context, R.string.sp_low_memory_NORMAL);
                    }
                } catch (Exception e) {
                    VLog.e(TAG, e.getLocalizedMessage());
                    VLog.e(TAG, "Couldn't update updateRecentlyPlayed");
                }
            }
        }).start();
        sBackupUri = mUri;
    }

    /**
     * Sends the broadcast only for a file-scheme uri that has a media store row; content uris send
     * nothing. Callers must ensure mUri is non-null.
     */
    private void updateNowPlaying() {
        Uri uri = null;
        if ("file".equals(mUri.getScheme())) {
            Uri mFileUri = VideoUtil.getUriFromFilePath(mContext, mUri.getPath());
            VLog.d(TAG, "uri from file path : " + mFileUri);
            if (mFileUri != null) {
                uri = mFileUri;
            }
        }
        if (uri == null) {
            return;
        }

        Intent intentToAlbumWidget = new Intent("com.lge.videoplayer.intent.action.UPDATE_RECENT_VIDEO", uri);
        intentToAlbumWidget.putExtra("is_from_vr", false);
        mContext.sendBroadcast(intentToAlbumWidget);
    }
    
    /**
     * Returns whether the video was recorded as a spherical video.
     * @param context
     * @return
     */
    public boolean getIsSphericalVideo(Context context) {
        // True only when the row's camera_mode equals 101; any query failure gives false.
        return checkCameraMode(context, 101);
    }

    /**
     * check if video is supported to watch 360 video
     * @param context
     * @return
     */
    public boolean isSupportWatch360Video(Context context) {
        // Queries camera_mode again instead of using mCameraMode; an unknown mode (-1) counts as
        // supported.
        int mode = checkCameraMode(context);
        return !((mode == CAMERA_MODE.VIDEO_CINE_MODE)
                || (mode == CAMERA_MODE.VIDEO_POPOUT)
                || (mode == CAMERA_MODE.VIDEO_TIMESLAP)
                || (mode == CAMERA_MODE.VIDEO_2_TO_1_RATIO)
                || (mode == CAMERA_MODE.TRIPLE_EFFECT));
    }    

    public boolean getIsSlowMotion() {
        return mSlowMotion;
    }

    /**
     * Reads the frame rate as a float from the player's parcel parameter 5008; a null player or an
     * exception leaves mFrameRate unchanged.
     */
    private void checkFrameRate(MediaPlayerEx mediaPlayerEx) {
        if (mediaPlayerEx != null) {
            try {
                Parcel p = mediaPlayerEx.getParcelParameter(5008);
                mFrameRate = p.readFloat();
                VLog.d(TAG, "frame Rate : " + mFrameRate);
                // The parcel is recycled only after a successful read.
                p.recycle();
            } catch (Exception e) {
                VLog.e(TAG, "Exception occurs calling on getParameter");
            }
        }
    }

    /**
     * Content counts as slow motion when its camera_mode is 12, or else when the measured frame
     * rate is above 108 fps.
     */
    public void checkSlowMotionContent(MediaPlayerEx mediaPlayerEx) {
        mSlowMotion = checkCameraMode(mContext, 12);

        checkFrameRate(mediaPlayerEx);

        // content above 90% of 120fps counts as slow motion
        if (!mSlowMotion) {
            // Example: 119.88 fps is above 108, so slow motion; 60 fps is not.
            mSlowMotion = FRAMERATE_SUPPORT_SLOWMOTION * 0.9f < mFrameRate;
        }
    }

    /**
     * Returns the slow-motion class: 120 for rates in (108, 192), 240 for rates of 192 or more,
     * and DEFAULT_SPEED otherwise.
     */
    public float check240fpsContent(MediaPlayerEx mediaPlayerEx) {
        checkSlowMotionContent(mediaPlayerEx);

        // 240fps content starts at 80% of 240fps
        if (getIsSlowMotion()) {
            // Example: 120 fps lies between 108 and 192, so 120 is returned; 240 fps is at least
            // 192, so 240 is returned.
            if (FRAMERATE_SUPPORT_SLOWMOTION * 0.9f < mFrameRate
                && mFrameRate < FRAMERATE_SUPPORT_SLOWMOTION_240FPS * 0.8f) {
                return SLOWMOTOIN_120FPS;
            } else if (mFrameRate >= FRAMERATE_SUPPORT_SLOWMOTION_240FPS * 0.8f) {
                return SLOWMOTOIN_240FPS;
            }
        } else {
            return DEFAULT_SPEED;
        }

        // Reached when camera_mode alone marked slow motion but the rate is 108 or lower, such as
        // 30 fps.
        return DEFAULT_SPEED;
    }

    /**
     * False for a null uri or a uri that does not resolve to the "media" authority; otherwise true
     * only when camera_mode equals 15.
     */
    public boolean isAnimatedPopoutContent(Context context) {
        Uri u = null;

        if (mUri == null) {
            return false;
        }

        String[] watchColumns =
                new String[] { "camera_mode" };
        if ("file".equals(mUri.getScheme())) {
            u = VideoUtil.getUriFromFilePath(mContext, mUri.getPath());
            VLog.p(TAG, "uri : " + u);
        }

        // A file uri with no media row falls back to mUri, whose file scheme has no authority, so
        // the test below returns false.
        u = (u == null) ? mUri : u;
        if (!"media".equalsIgnoreCase(u.getAuthority())) {
            return false;
        }

        return checkCameraMode(context, 15);
    }

    /**
     * Compares the camera_mode of mUri's row with cameraMode; no row, a missing column or any
     * exception gives false, and the cursor is always closed.
     */
    public boolean checkCameraMode(Context context, int cameraMode) {
        Cursor c = null;
        int value = -1;
        boolean result = false;

        String[] watch_columns = new String[] { "camera_mode" };

        try {
            c = context.getContentResolver().query(mUri, watch_columns, null, null, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    value = c.getInt(c.getColumnIndexOrThrow(watch_columns[0]));
                    VLog.d(TAG, "value = " + value);

                    if (value == cameraMode) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "not support camera_mode column + " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Returns the raw camera_mode of mUri's row; any exception, such as a provider without that
     * column, yields -1.
     */
    public int checkCameraMode(Context context) {
        Cursor c = null;
        int value = -1;

        String[] watch_columns = new String[] { "camera_mode" };

        try {
            c = context.getContentResolver().query(mUri, watch_columns, null, null, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    value = c.getInt(c.getColumnIndexOrThrow(watch_columns[0]));
                    VLog.d(TAG, "value = " + value);
                    return value;
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "not support camera_mode column + " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return -1;
    }

    /**
     * Maps a content uri from another provider onto a media store uri when it can; non-content
     * uris, media authority uris and every failure keep the original uri.
     */
    public static Uri getUsableUri(Uri uri, Context context) {
        Uri retVal = uri;
        Cursor c = null;

        try {

            if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                if (GOOGLE_PHOTO_PROVIDER_AUTHORITY.equals(uri.getAuthority())) {
                    // The photos provider embeds the source uri as a path segment; the first
                    // segment starting with "content" is parsed, and kept only if querying it
                    // returns a row.
                    List<String> list = uri.getPathSegments();
                    Iterator<String> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        if (path.startsWith(ContentResolver.SCHEME_CONTENT)) {
                            retVal = Uri.parse(path);
                            c = context.getContentResolver().query(retVal, null, null, null);
                            if (c == null || c.getCount() <= 0 || !c.moveToFirst()) {
                                retVal = uri;
                            }
                            break;
                        }
                    }
                } else if (FILEMANAGER_PROVIDER_AUTHORITY.equals(uri.getAuthority())) {
                    // Can return null when no media row has this path; the final return then falls
                    // back to the original uri.
                    retVal = getUriFileProvider(context, uri.getPath());
                } else if (uri.toString().startsWith(CONTENT_MEDIA_EXTERNAL_FILE_URI)) {
                    VLog.d(TAG, "File uri");
                    retVal = VideoUtil.getUriFromFilePath(context,
                            VideoUtil.getFilePath(context, uri));
                    if (retVal == null) {
                        retVal = uri;
                    }
                } else if (!MediaStore.AUTHORITY.equalsIgnoreCase(uri.getAuthority())) {
                    String filePath = null;
                    if (DocumentsContract.isDocumentUri(context, uri)) {
                        filePath = VideoUtil.getFilePathFromDocumentUri(context, uri);
                    } else {
                        String displayName = getDisplayNameFromFileProvier(context, uri);
                        long fileSize = getFileSizeFromFileProvier(context, uri);
                        filePath = getFilePathOfFileProvider(context, displayName, fileSize);
                    }

                    retVal = (filePath != null)
                            ? VideoUtil.getUriFromFilePath(context, filePath) : null;
                    if (retVal == null) {
                        retVal = uri;
                    }

                }

            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
            retVal = uri;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        VLog.e(TAG, "retval : " + retVal);
        // Guarantees a non-null result whenever the input uri is non-null.
        return (retVal != null) ? retVal : uri;
    }

    /**
     * Returns the DISPLAY_NAME of the uri's row, or null when there is no row or column or a
     * SQLite error occurs.
     */
    private static String getDisplayNameFromFileProvier(Context context, Uri uri) {
        String[] projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME };
        String displayName = null;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                VLog.d(TAG, "nIdx : " + nIdx);
                if (nIdx != -1) {
                    displayName = cursor.getString(nIdx);
                    VLog.d(TAG, "displayName : " + displayName);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return displayName;
    }

    /**
     * Returns the SIZE of the uri's row, or 0 when unknown; a 0 never matches in
     * getFilePathOfFileProvider.
     */
    public static long getFileSizeFromFileProvier(Context context, Uri uri) {
        String[] projection = new String[] { MediaStore.MediaColumns.SIZE };
        long fileSize = 0;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                VLog.d(TAG, "nIdx : " + nIdx);
                if (nIdx != -1) {
                    fileSize = cursor.getLong(nIdx);
                    VLog.d(TAG, "fileSize : " + fileSize);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileSize;
    }

    /**
     * Linear scan of every external video row for one whose name equals displayName and whose
     * positive size equals fileSize; the first match in cursor order wins, so duplicate
     * name-and-size files resolve to whichever comes first.
     */
    public static String getFilePathOfFileProvider(Context context, String displayName,
            long fileSize) {
        String filePath = null;

        String[] projection = new String[] {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int nameIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    int IdSizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);

                    // In a do-while, continue jumps to the moveToNext() condition, so rows without
                    // these columns are skipped and the scan goes on.
                    if (nameIdx == -1 || IdSizeIdx == -1)
                        continue;

                    String dName = cursor.getString(nameIdx);
                    long dSize = cursor.getLong(IdSizeIdx);
                    if (dName != null && dName.equals(displayName)
                            && dSize > 0 && Long.compare(dSize, fileSize) == 0) {
                        nameIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        filePath = cursor.getString(nameIdx);
                        VLog.d(TAG, "filePath : " + filePath);
                        break;
                    }

                } while (cursor.moveToNext());
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * Linear scan of external video rows for an exact DATA match; the result is the external video
     * content uri with the row's _ID appended, or null.
     */
    public static Uri getUriFileProvider(Context context, String filePath) {
        Uri uri = null;
        int IdIdx = -1;
        int pathIdx = -1;

        String[] projection = new String[] {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    pathIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    IdIdx = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    if (pathIdx == -1 || IdIdx == -1)
                        continue;

                    String path = cursor.getString(pathIdx);
                    if (path != null && path.equals(filePath)) {
                        uri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(IdIdx));
                        VLog.d(TAG, "uri : " + uri.getPath());
                        break;
                    }

                } while (cursor.moveToNext());
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return uri;
    }

    public boolean isFromTrashCan() {
        return isFromTrashCan(mUri);
    }

    /**
     * True only when the uri's authority is exactly the gallery trash-can provider;
     * updateRecentlyPlayed uses this to skip such videos.
     */
    public boolean isFromTrashCan(Uri uri) {
        boolean retVal = false;
        if (uri != null) {
            retVal = GALLERY_TRASHCAN_PROVIDER_AUTHORITY.equals(uri.getAuthority());
        }

        VLog.d(TAG, "retVal : " + retVal);
        return retVal;
    }

    /**
     * Always false unless CNAS support is enabled; otherwise true when the row's volume_name is
     * "cnas".
     */
    public static boolean isCNASContent(Context context, Uri uri) {
        boolean isCNASContent = false;

        if (VideoPlayerSettings.IS_SUPPORT_CNAS) {
            String[] projection = new String[] { "volume_name" };

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nVolNameIdx = cursor.getColumnIndex("volume_name");
                    if (nVolNameIdx != -1) {
                        String volume = cursor.getString(nVolNameIdx);
                        isCNASContent = LGU_CNAS_VOLUME_NAME.equals(volume);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                /* fall back to checking the storage volume of the file path */
                isCNASContent = isCNASRootPath(context, VideoUtil.getFilePath(context, uri));
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        VLog.d(TAG, "result : " + isCNASContent);
        return isCNASContent;
    }

    /**
     * Checks the volume that holds videoPath; a null path gives false.
     */
    private static boolean isCNASRootPath(Context context, String videoPath) {
        boolean retVal = false;

        if (videoPath == null) {
            return retVal;
        }

        StorageManager mStorageManager =
                context.getSystemService(StorageManager.class);
        List<VolumeInfo> volumeList = mStorageManager.getVolumes();

        // Volumes without a filesystem UUID are skipped; each volume whose path prefixes videoPath
        // overwrites retVal, so the last match in list order decides.
        for (int i = 0; i < volumeList.size(); i++) {
            VolumeInfo volInfo = volumeList.get(i);
            if (volInfo.getFsUuid() != null && videoPath.startsWith(volInfo.path)) {
                retVal = volInfo.getFsUuid().equals(UUID_CNAS_PHYSICAL);
            }
        }

        VLog.d(TAG, "CNAS content : " + retVal);
        return retVal;
    }
    
    /**
     * Sets mDrmContent when protected_type is above 0; an exception clears it, but a query with no
     * row leaves it as it was.
     */
    public void checkDrmContent() {

        Cursor c = null;
        int value = -1;

        String[] watch_columns = new String[] { "protected_type" };

        try {
            c = mContext.getApplicationContext().getContentResolver()
                    .query(mUri, watch_columns, null, null, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {

                    value = c.getInt(c.getColumnIndexOrThrow(watch_columns[0]));
                    VLog.d(TAG, "value = " + value);

                    if (value > 0) {
                        mDrmContent = true;
                    } else {
                        mDrmContent = false;
                    }

                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "not support protected_type column + " + e.getMessage());
            mDrmContent = false;
        } finally {
            if (c != null)
                c.close();
        }

    }


    /**
     * Caches width and height from mUri's row; an exception zeroes both, while an empty result
     * keeps the previous values.
     */
    private void getVideoResolution() {
        Cursor cursor = null;
        final String[] watch_columns = new String[] { "width", "height" };

        try {
            cursor = mContext.getApplicationContext().getContentResolver().query(mUri, watch_columns,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    mVideoWidth = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
                    mVideoHeight = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                    VLog.d(TAG, "mVideoWidth = " + mVideoWidth);
                    VLog.d(TAG, "mVideoHeight = " + mVideoHeight);
                }
            }
        } catch (Exception ex) {
            VLog.e(TAG, "not support protected_type column + " + ex.getMessage());
            mVideoWidth = 0;
            mVideoHeight = 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Values come from the provider row read during setUri, so they can differ from what the
     * decoder reports.
     */
    public int getVideoWidthOfDB() {
        return mVideoWidth;
    }

    public int getVideoHeightOfDB() {
        return mVideoHeight;
    }

    /**
     * Returns whether a media store uri exists for the given file path.
     * @param context
     * @param stringUri
     * @return
     */
    public boolean getUriFromFilePath(Context context, String stringUri) {
        boolean hasUri = false;
        if (stringUri == null) {
            return hasUri;
        }

        Uri u = VideoUtil.getUriFromFilePath(context, stringUri);
        hasUri = (u != null);

        return hasUri;
    }

}
