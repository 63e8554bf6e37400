/*
 * Reads single-row video metadata from the Android MediaStore through a ContentResolver. The query
 * helpers each build a small projection, query a content URI, read only the first row and close
 * the cursor in a finally block; they log failures and return defaults such as null, 0 or false
 * instead of throwing. getContentDetail fills a ContentDetail record, and isUHDResolution uses it
 * by passing the resolution string through sizeString2WidthHeight. getDateTaken merges the two
 * date columns into one millisecond value.
 */
package com.lge.videoplayer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

public class VideosDataBase {
	private static final String TAG = "VIDEOSDATABASE";
	/**
	 * Static, so every constructor call overwrites the one value shared by all instances and
	 * static callers.
	 */
	private static Context mContext = null;	
	public static String MEDIASTORE_VIDEO_LGE_PROTECTED = "protected_type";
	public static final int LOCATION_EXTERNAL = 0;
	
	/**
	 * Base projection for getContentDetail, which copies it and appends the protected column so
	 * this array itself is never changed.
	 */
	private static String[] sVideoDetailCols = new String[] {
		MediaStore.Video.Media.TITLE,
		MediaStore.Video.Media.RESOLUTION,
		MediaStore.Video.Media.MIME_TYPE,
		MediaStore.Video.Media.DURATION,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.SIZE,
		MediaStore.Video.Media.DATE_TAKEN,
		MediaStore.Video.Media.DATE_MODIFIED,
	};
	
	/**
	 * Plain holder filled from one MediaStore row; mDate is in milliseconds after getDateTaken.
	 */
	public static class ContentDetail {
		public String mTitle;
		public String mVideoResolution;
		public String mMime;
		public long mDuration;
		public String mFilePath;
		public long mFileSize;
		public long mDate;
		public int protected_type;
	}
	
	/**
	 * Builds a new array on each call, so a caller may change the result without affecting later
	 * calls; the context argument is not read.
	 */
	public static String[] getProjection(Context context) {
		return new String[] {
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE,				
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.SIZE,
				"title_key",
				"video_filetype",
				MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.BOOKMARK,
				"video_filetype",
				"video_iswatched",
				"burst_id",
				"video_datetaken",
				"camera_mode",								
				};
	}
	
	/**
	 * Stores the context into the shared static field, replacing whatever an earlier instance set.
	 */
	public VideosDataBase(Context context)
	{
		mContext = context;		
	}
	
	public VideosDataBase()
	{
		mContext = null;
	}
	
	public static ContentDetail getContentDetail(ContentResolver resolver, long videoId) {
		return getContentDetail(resolver, videoId, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}
		
	/**
	 * Selects by "_id=<videoId>" on the given URI and reads the first matching row. Returns null
	 * when the cursor is null, has no rows, or the query or a column read throws.
	 */
	public static ContentDetail getContentDetail(ContentResolver resolver, long videoId, Uri videoUri) {
		ContentDetail contentDetail = null;
		Cursor cursor = null;
		StringBuilder where = new StringBuilder();
		where.append(MediaStore.Video.Media._ID).append("=").append(videoId);

		// The copy takes the 8 base columns and leaves the last slot for the protected column.
		String[] cols = new String[sVideoDetailCols.length + 1];
		System.arraycopy(sVideoDetailCols, 0, cols, 0, cols.length - 1);
		cols[cols.length - 1] = MEDIASTORE_VIDEO_LGE_PROTECTED;
		
		try{	
			cursor = resolver.query(videoUri, cols, where.toString()
					, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				contentDetail = new ContentDetail();
				contentDetail.mTitle = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.TITLE));
				contentDetail.mVideoResolution = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
				contentDetail.mMime = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
				contentDetail.mDuration = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Video.Media.DURATION));
				contentDetail.mFilePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				
				contentDetail.mFileSize = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Video.Media.SIZE));
				// DATE_TAKEN is preferred; when it is 0 the modified date is converted instead.
				contentDetail.mDate = getDateTaken(
						cursor.getLong(cursor
								.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)),
						cursor.getLong(cursor
								.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
				contentDetail.protected_type = cursor.getInt(cursor.getColumnIndex(MEDIASTORE_VIDEO_LGE_PROTECTED));
				
			}
		}catch (Exception e){
			VLog.e(TAG, "query failed: " + e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return contentDetail;
	}
	
	/**
	 * Returns null for any storage other than LOCATION_EXTERNAL or when the query yields no
	 * cursor. Otherwise returns "false" only when the column reads exactly "0"; any other value,
	 * including a null from a failed read, gives "true".
	 */
	public static String getIsProtectedFromId(Context context, int id, int nStorage)
	{
		String filePath = null;
		
		String[] columns = new String[] { MediaStore.Video.Media._ID, MEDIASTORE_VIDEO_LGE_PROTECTED };
		Cursor c = null;
		
		if (nStorage == LOCATION_EXTERNAL)
		{
			try
			{
				c = context
				.getContentResolver()
				.query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						columns,
						"_id="+id, null, null);
			}catch(Exception e)
			{
				e.printStackTrace();
				VLog.e(TAG, "Query Error.");
			}
		}
		else
		{
			return null;
		}
		if(c == null)
			return null;
		
		try
		{		
			// The moveToFirst result is not checked; a read on a row-less cursor is caught by the
			// inner catch, leaving filePath null.
			c.moveToFirst();
			int column_index;
			if((column_index = c.getColumnIndex( MEDIASTORE_VIDEO_LGE_PROTECTED )) != -1)
			{
				try
				{			
					filePath = c.getString(column_index);
				}catch(Exception e)
				{
					VLog.e("get filePath", "ERROR!!");
				}
			}
		}
		catch(SQLiteException e)
		{
			VLog.e(TAG, "Query Error.");
		}
		finally
		{
			if(c != null)
				c.close();
		}
		
		VLog.d("MediaView", "getIsProtectedFromId"+filePath);
		return "0".equals(filePath)?"false":"true";
	}
	
	/**
	 * Returns the protected column of the first row as an int, or 0 when the URI is null, no row
	 * exists, the column is absent or the query throws.
	 */
	public static int getIsProtected(Context context, Uri path)
	{
		int result = 0;
		
		String[] columns = new String[] { MEDIASTORE_VIDEO_LGE_PROTECTED };
		Cursor c = null;
		
		if(path == null)
		{
			VLog.d(TAG, "uri is null");
			return result;
		}
		
		try
		{
			c = context.getContentResolver().query(path, columns, null, null, null);
			if(c != null && c.moveToFirst())
			{
				int nIndex = c.getColumnIndex(MEDIASTORE_VIDEO_LGE_PROTECTED);
				VLog.d(TAG, "nIndex : " + nIndex);
				
				if(nIndex != -1)
				{
					result = c.getInt(nIndex);
				}
			}
			else
			{
				VLog.d(TAG, "cursor is null");
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(c != null)
			{
				c.close();
			}
		}
						
		return result;
	}
	
	/**
	 * Returns the DATA column of the first row, or null when the query fails, returns no cursor,
	 * no row, or no such column.
	 */
	public static String getFilePathFromUri(Context context, Uri uri)
	{
		String filePath = null;
		
		String[] columns = new String[] { MediaStore.Video.Media.DATA };
		Cursor c = null;
		
		try
		{
			c = context
			.getContentResolver()
			.query( uri,
					columns,
					null, null, null);						
		}catch(Exception e)
		{
			e.printStackTrace();
			VLog.e(TAG, "Query Error.");
		}
		
		// The cursor is checked here because the query catch above leaves it null on failure.
		if(c == null)
			return null;
		
		try
		{		
			int column_index;
			if(c.moveToFirst() && (column_index = c.getColumnIndex( MediaStore.Video.Media.DATA )) != -1)
			{
				try
				{			
					filePath = c.getString(column_index);
				}catch(Exception e)
				{
					VLog.e("get filePath", "ERROR!!");
				}
			}
		}
		catch(SQLiteException e)
		{
			VLog.e(TAG, "Query Error.");
		}
		finally
		{
			if(c != null)
				c.close();
		}
		
		return filePath;
	}
	
	/**
	 * Same flow as getFilePathFromUri but reads the burst_id column, so null also covers a
	 * provider without that column.
	 */
	public static String getBurstIdFromUri(Context context, Uri uri)
	{		
		String strBurstId = null;
		
		String[] columns = new String[] { "burst_id" };
		Cursor c = null;
		
		try
		{
			c = context
			.getContentResolver()
			.query( uri,
					columns,
					null, null, null);						
		}catch(Exception e)
		{
			e.printStackTrace();
			VLog.e(TAG, "Query Error.");
		}
		
		if(c == null)
			return null;
		
		try
		{		
			int column_index;
			if(c.moveToFirst() && (column_index = c.getColumnIndex( "burst_id" )) != -1)
			{
				try
				{			
					strBurstId = c.getString(column_index);
				}catch(Exception e)
				{
					VLog.e("get filePath", "ERROR!!");
				}
			}
		}
		catch(SQLiteException e)
		{
			VLog.e(TAG, "Query Error.");
		}
		finally
		{
			if(c != null)
				c.close();
		}
		
		return strBurstId;
	}
	
	/**
	 * Defaults to 0 when no bookmark can be read; the null check sits in the condition, so the
	 * finally still runs.
	 */
	public static int getBookmarkFromUri(Context context, Uri uri)
	{
		int bookmark = 0;		
		String[] columns = new String[] { MediaStore.Video.Media.BOOKMARK };
		Cursor c = null;
		
		try
		{
			c = context
			.getContentResolver()
			.query( uri,
					columns,
					null, null, null);						
		}catch(Exception e)
		{
			e.printStackTrace();
			VLog.e(TAG, "Query Error.");
		}
		
		try
		{		
			int column_index;
			if(c != null && c.moveToFirst() && (column_index = c.getColumnIndex( MediaStore.Video.Media.BOOKMARK )) != -1)
			{
				try
				{			
					bookmark = c.getInt(column_index);
				}catch(Exception e)
				{
					VLog.e("get bookmark", "ERROR!!");
				}
			}
		}
		catch(SQLiteException e)
		{
			VLog.e(TAG, "Query Error.");
		}
		finally
		{
			if(c != null)
				c.close();
		}
		
		VLog.d(TAG, "uri : " + uri + ", bookmark : " + bookmark);		
		return bookmark;
	}

	/**
	 * Example: "1920X1080@30" becomes "1920x1080@30", splits on "@" to "1920x1080", then on "x" to
	 * {1920, 1080}. A null input gives {0, 0}. Malformed text throws NumberFormatException or
	 * ArrayIndexOutOfBoundsException to the caller.
	 */
	public static int[] sizeString2WidthHeight(String size) {
		// Parses "WIDTHxHEIGHT", optionally followed by "@..."
		int[] res = new int[2];
		if (size != null) {
			String format = size.toLowerCase(Locale.ENGLISH);
			String[] fps = format.split("@");
			String[] strs = fps[0].split("x");
			res[0] = Integer.parseInt(strs[0]);
			res[1] = Integer.parseInt(strs[1]);
		}
		else {
			res[0] = 0;
			res[1] = 0;
		}
		return res;
	}
	/**
	 * Any lookup or parse failure ends as width and height 0, so the method returns false rather
	 * than throwing.
	 */
	public static boolean isUHDResolution(ContentResolver cr, long videoId) {
		ContentDetail detail = getContentDetail(cr, videoId);
		if (detail == null) {
			return false;
		}

		int[] res = null;
		try {
			res = sizeString2WidthHeight(detail.mVideoResolution);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
		    e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		int w = (res != null) ? res[0] : 0;
		int h = (res != null) ? res[1] : 0;
		// Example: "3840x2160" gives 3840 * 2160 = 8294400, which meets the threshold; "1920x1080"
		// gives 2073600 and does not.
		return (w * h >= 8294400) ? true : false;
	}
	
	/**
	 * Reads the protected column from the first row of the URI and is true only when it equals 2;
	 * a failed query, a missing row or a missing column leaves 0 and gives false.
	 */
	public static boolean isDMBContents(Context context, Uri uri)
	{
		int iProtectedType = 0;		
		String[] columns = new String[] { VideosDataBase.MEDIASTORE_VIDEO_LGE_PROTECTED };
		Cursor c = null;
		
		try
		{
			c = context
			.getContentResolver()
			.query( uri,
					columns,
					null, null, null);						
		}catch(Exception e)
		{
			e.printStackTrace();
			VLog.e(TAG, "Query Error.");
		}
		
		try
		{		
			int column_index;
			if(c != null && c.moveToFirst() && (column_index = c.getColumnIndex( VideosDataBase.MEDIASTORE_VIDEO_LGE_PROTECTED )) != -1)
			{
				try
				{			
					iProtectedType = c.getInt(column_index);
				}catch(Exception e)
				{
					VLog.e("get bookmark", "ERROR!!");
				}
			}
		}
		catch(SQLiteException e)
		{
			VLog.e(TAG, "Query Error.");
		}
		finally
		{
			if(c != null)
				c.close();
		}
		
		VLog.d(TAG, "protected_type : " + iProtectedType);		
		if(iProtectedType == 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
		
	/**
	 * DATE_TAKEN is already in milliseconds, while DATE_MODIFIED is in seconds. Example: taken 0
	 * and modified 1500 gives 1500000; taken 1700 gives 1700 unchanged.
	 */
	public static long getDateTaken(long date_taken, long date_modified)
	{
		if(date_taken == 0)
			return date_modified * 1000;
		else
			return date_taken;
	}

}
