/*
 * Worker thread that fetches one subtitle over HTTP into app-private storage and reports the
 * result to a listener on this same thread. run resolves the extension and URL through getUrl,
 * either from a content-provider row when the extension is "fromcloud" or directly from the given
 * string. It then empties the files directory and opens the connection through getConnection. It
 * copies the body in 1 KB chunks and passes the absolute path with a completion code. Any
 * exception produces a null path with SUBTITLE_DOWNLOAD_ERROR.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lge.videoplayer.util.VLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader extends Thread {

	/**
	 * Result codes passed as the second argument of downloadCompleted; FIRST_ is chosen when the
	 * thread was built with isFirstDown.
	 */
	public static final int SUBTITLE_DOWNLOAD_COMPLETE = 10000;
	public static final int FIRST_SUBTITLE_DOWNLOAD_COMPLETE = 10100;
	public static final int SUBTITLE_DOWNLOAD_ERROR = 10200;

	    /**
	     * Together they give 10 * 1000 ms, a 10-second connect and read timeout.
	     */
	    private static final int DEF_NUM_TEN = 10;
	    private static final int MILLISECOND = 1000;
	private Context mContext;
	private String mSubExtension;
	private boolean mIsFirstDown;
	private String mSubtitleUri;
	private OnDownloadCompleteListener mDownloadListener;

	public Downloader(Context context,
			OnDownloadCompleteListener downloadListener, boolean isFirstDown,
			String subtitleUri, String subExtension) {
		mContext = context;
		mIsFirstDown = isFirstDown;
		mSubtitleUri = subtitleUri;
		mSubExtension = subExtension;
		mDownloadListener = downloadListener;
	}

	public interface OnDownloadCompleteListener {
		void downloadCompleted(String subtitle, int result);
	}

	/**
	 * Deletes only the top-level entries, and ignores the result of each delete.
	 */
	private void deleteFiles(File dir) {
		File[] delFiles = dir.listFiles();
		if (delFiles != null && delFiles.length > 0) {
			for (File file : delFiles) {
				file.delete();
			}
		}
	}

	@Override
	public void run() {
		FileOutputStream fos = null;
		InputStream is = null;
		URL url = null;
		try {
			VLog.d("HTAG", "Download start");
			File fileDir = mContext.getFilesDir();
			StringBuffer fileBuff = new StringBuffer("subtitle");
			fileBuff.append("_");
			// The thread object's hash gives names such as subtitle_12345678.srt.
			fileBuff.append(this.hashCode());
			fileBuff.append(".");
			// Slot 0 holds the extension string and slot 1 holds the URL.
			Object[] data = getUrl(mSubtitleUri, mSubExtension);
			fileBuff.append((String) data[0]);
			url = (URL) data[1];

			// Runs before connecting, so every earlier file in the files directory is already gone
			// even if this download then fails.
			deleteFiles(fileDir);

			VLog.d("HTAG", "Download start " + fileBuff.toString());
			fos = mContext.openFileOutput(fileBuff.toString(),
					Context.MODE_PRIVATE);

			VLog.d("HTAG", "finally builded file name is : " + fileBuff);

			is = getConnection(url).getInputStream();

			byte[] baf = new byte[1024];
			int actual = 0;
			// Writes exactly the bytes each read returned, until read signals end of stream with
			// -1.
			do {
				actual = is.read(baf);
				if (actual == -1) {
					break;
				}
				fos.write(baf, 0, actual);
			} while (true);

			// Matches where openFileOutput places files: inside getFilesDir.
			String filePath = fileDir.getAbsolutePath() + "/" + fileBuff;
			if (mIsFirstDown) {
				mDownloadListener.downloadCompleted(filePath,
						FIRST_SUBTITLE_DOWNLOAD_COMPLETE);
			} else {
				mDownloadListener.downloadCompleted(filePath,
						SUBTITLE_DOWNLOAD_COMPLETE);
			}
		} catch (FileNotFoundException e) {
			VLog.d("HTAG", "FileNotFoundException occur");
			mDownloadListener.downloadCompleted(null, SUBTITLE_DOWNLOAD_ERROR);

		} catch (MalformedURLException e) {
			VLog.d("HTAG", "MalformedURLException occur");
			mDownloadListener.downloadCompleted(null, SUBTITLE_DOWNLOAD_ERROR);

		} catch (Exception e) {
			VLog.d("HTAG", "other Exception occur " + e.getMessage());
			mDownloadListener.downloadCompleted(null, SUBTITLE_DOWNLOAD_ERROR);
		} finally {

			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					VLog.d("HTAG", "Finally IOException is");
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					VLog.d("HTAG", "Fianlly IOException fos ");
				}
			}
		}
	}

	private HttpURLConnection getConnection(URL url) throws Exception {

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(MILLISECOND * DEF_NUM_TEN);
		conn.setReadTimeout(MILLISECOND * DEF_NUM_TEN);

		// Follows a single 301 or 302 hop by opening the Location header. The new connection's
		// status goes straight to the 2xx check below.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
				|| conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
			VLog.d("HTAG", "FORCELY REDIRECTION PROCESS!!");
			String redirect = conn.getHeaderField("Location");
			conn.disconnect();
			conn = (HttpURLConnection) new URL(redirect).openConnection();
		}

		// Integer division keeps the hundreds digit: 404 gives 4 and throws, while 204 gives 2 and
		// passes.
		if (conn.getResponseCode() / 100 != 2) {
			VLog.d("HTAG", "Invalid Response: " + conn.getResponseCode());
			throw new Exception("Invalid Response: " + conn.getResponseCode());
		}
		return conn;
	}

	private Object[] getUrl(String subtitleUri, String subExtension)
			throws Exception {
		URL url;
		Object[] returnData = new Object[2];

		// In this case subtitleUri is a content URI, and its first row supplies the download URL
		// in "data" and the suffix in "extension".
		if (subExtension.equals("fromcloud")) {
			VLog.d("HTAG", "from cloud");
			String[] projection = { "data", "extension" };
			Cursor cursor = mContext.getContentResolver().query(
					Uri.parse(subtitleUri), projection, null, null, null);
			// An empty result closes the cursor before throwing, which run reports as an error.
			if (cursor == null || !cursor.moveToFirst()) {
				VLog.e("HTAG", "Invalid Cursor");
				if (cursor != null) {
					cursor.close();
				}
				throw new Exception("Invalid cursor");
			}
			returnData[0] = cursor.getString(cursor
					.getColumnIndex("extension"));
			try {
				url = new URL(cursor.getString(cursor.getColumnIndex("data")));
				returnData[1] = url;
			} catch (MalformedURLException e) {
				VLog.e("HTAG", "MalformedURLException");
				// Rethrown so that run's MalformedURLException handler reports the error.
				throw e;
			} catch (Exception e) {
				VLog.e("HTAG", "Exception");
			} finally {
				cursor.close();
			}
			VLog.d("HTAG", "Valid Cursor");
		} else {
			// The given extension is used verbatim as the file suffix.
			returnData[0] = subExtension;
			try {
				returnData[1] = new URL(subtitleUri);
			} catch (MalformedURLException e) {
				VLog.e("HTAG", "MalformedURLException");
				throw e;
			} catch (Exception e) {
				VLog.e("HTAG", "Exception");
			}
		}
		return returnData;
	}
}
