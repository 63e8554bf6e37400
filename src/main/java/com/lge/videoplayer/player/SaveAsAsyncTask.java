/*
 * Copies a byte range from a source file into a new .mp4 file in the same directory while a
 * cancellable progress dialog is shown. onPreExecute shows the dialog and keeps the screen on;
 * doInBackground seeks to mStartoffset and copies exactly mNegativeOffset bytes in chunks,
 * publishing a percentage. onPostExecute may rewrite the rotation matrix inside the new file, then
 * scans it into the media store, dismisses the dialog and reports the result by whether the file
 * exists. newfile is set in doInBackground and read by onPostExecute and cancel. mContext must be
 * an Activity, since the dialog methods cast it.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.WindowManager;

import com.lge.videoplayer.R;
import com.lge.videoplayer.data.LivePhotoHashMap;
import com.lge.videoplayer.data.Matrix;
import com.lge.videoplayer.ui.CommonProgressDialog;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

class SaveAsAsyncTask extends AsyncTask<String, String, String> {
    private static final String TAG = "SaveAsAsyncTask";
    /**
     * The output always gets this extension, whatever the source file's extension.
     */
    private static final String EXTENTION = ".mp4";
    /**
     * Upper bound on the numbered suffixes tried by makeNewFilePath.
     */
    private static final int MAKE_NEW_NAME_MAX_COUNT = 999;
    Context mContext;
    CommonProgressDialog mProgressDialog;
    String newfile = null;
    /**
     * Kept as fields so the finally block in doInBackground can close whatever was opened before a
     * failure.
     */
    RandomAccessFile raf = null;
    FileInputStream fis = null;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    BufferedInputStream bis = null;
    /**
     * mStartoffset is where in the source the copy starts; mNegativeOffset is how many bytes are
     * copied and also the divisor for the percentage, so a value of 0 makes the first percentage
     * throw ArithmeticException, which the generic catch handles by deleting the output.
     */
    long mStartoffset;
    long mNegativeOffset;
    /**
     * mCameraType and mImageRotation select the expected rotation in LivePhotoHashMap; mRotate is
     * added to the file's own rotation only when mCameraType is 1.
     */
    int mImageRotation;
    int mCameraType;
    int mRotate;

    /**
     * Both the dialog button and cancelling the dialog go through cancel(), which deletes the
     * partial output and stops the task.
     */
    private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            VLog.d(TAG);
            cancel();
        }
    };

    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            VLog.d(TAG);
            cancel();
        }
    };

    public SaveAsAsyncTask(Context context, long startOffset, long negativeOffset, int imageRotation, int cameraType,
            int rotate) {
        mContext = context;
        mStartoffset = startOffset;
        mNegativeOffset = negativeOffset;
        mImageRotation = imageRotation;
        mCameraType = cameraType;
        mRotate = rotate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createSaveAsVideoDialog();
    }

    @Override
    protected String doInBackground(String... params) {
        // The target path is computed before any stream opens, so both catch blocks can delete it;
        // params[0] is the source path.
        newfile = makeNewFilePath(params[0]);
        try {
            raf = new RandomAccessFile(params[0], "r");
            raf.seek(mStartoffset);
            // The stream shares raf's file descriptor, so reading starts at the position set by
            // seek.
            fis = new FileInputStream(raf.getFD());
            bis = new BufferedInputStream(fis);
            fos = new FileOutputStream(newfile);
            bos = new BufferedOutputStream(fos);
            // 30 << 10 is 30720 bytes per read.
            byte[] buffer = new byte[30 << 10];
            int len;
            long processedSize = 0;
            int readCount = 0;
            while ((len = bis.read(buffer)) > 0) {
                // Checked after a read, so a chunk read after cancellation is not written.
                if (isCancelled()) {
                    break;
                }
                readCount++;
                processedSize += len;

                // Publishes every 50th chunk or when the integer percentage is exactly 100; with
                // mNegativeOffset 3,000,000, after 50 chunks 1,536,000 bytes are done and
                // 1,536,000 * 100 / 3,000,000 gives 51.
                if ((readCount % 50 == 0) || (int) (processedSize * 100 / mNegativeOffset) == 100) {
                    publishProgress("" + ((int) (processedSize * 100 / mNegativeOffset)));
                }
                SystemClock.sleep(1);

                // write nothing past the end of the embedded video
                if (processedSize > mNegativeOffset) {
                    // Example: with mNegativeOffset 50,000, two full reads total 61,440, so the
                    // second write is cut to 30,720 - 11,440 = 19,280 bytes, and exactly 50,000
                    // bytes are written.
                    len = (int) (len - (processedSize - mNegativeOffset));
                }
                bos.write(buffer, 0, len);
                if (processedSize >= mNegativeOffset) {
                    break;
                }
            }

            // Closed here on success; the finally block closes some of them again, and
            // closeQuietly only logs any IOException that causes.
            bos.flush();
            bos.close();
            fos.close();
            fis.close();
            bis.close();
            raf.close();
        } catch (InterruptedIOException iioe) {
            VLog.e(TAG, iioe.getLocalizedMessage());
            new File(newfile).delete();
        } catch (Exception e) {
            VLog.e(TAG, e.getLocalizedMessage());
            new File(newfile).delete();
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
            closeQuietly(raf);
        }
        // The result is unused; onPostExecute judges success by whether newfile exists. After
        // cancel, AsyncTask skips onPostExecute.
        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                VLog.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (mProgressDialog != null) {
            // values[0] is the integer percentage string built in doInBackground, matching the
            // dialog's 0 to 100 range.
            mProgressDialog.progressUpdate(Integer.parseInt(values[0]));
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        VLog.d(TAG);
        // Runs on the UI thread before the media scan, so the scanner sees the corrected matrix.
        checkVideoRotation();
        scanMedia(newfile);
        dismisSaveAsVideoDialog();
        if (new File(newfile).exists()) {
            VToast.show(mContext, R.string.saved);
        } else {
            VToast.show(mContext, R.string.vs_cannot_save_video);
        }
    }
    
    /**
     * Reads the new file's rotation and the offset under metadata key 2000, decides the rotation
     * it should have, and overwrites 36 bytes at that offset when a change is needed. Any failure,
     * such as parseInt on missing metadata, is logged and leaves the file as copied.
     */
    private void checkVideoRotation() {
        int rotation = 0;
        int matrixOffset = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            retriever.setDataSource(newfile);
            rotation = Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			// file offset of the rotation matrix
			matrixOffset = Integer.valueOf(retriever.extractMetadata(2000));
            VLog.d(TAG, "METADATA_KEY_VIDEO_ROTATION : " + rotation);
            } finally {
                retriever.release();
            }

            int video_rotation = 0;

            VLog.d(TAG, "mCameraType : " + mCameraType);
            video_rotation = LivePhotoHashMap.getVideoRotation(mCameraType, mImageRotation);

            // value1 of 0 means no rewrite: camera type 1 always rewrites with rotation + mRotate,
            // and other types rewrite only when the table's rotation differs from the file's.
            int value1 = 1;
            if (mCameraType == 1) {
                video_rotation = rotation + mRotate;
            } else if (video_rotation == rotation) {
                value1 = 0;
            }
			
			if (value1 == 0)
                    return;

			RandomAccessFile rf = null;
			try {
				rf = new RandomAccessFile(newfile, "rw");

				// Opened with "rw", which overwrites bytes in place at matrixOffset without
				// truncating the file.
				rf.seek(matrixOffset);			
				
				ByteBuffer matrixContent = ByteBuffer
						.allocate(36);

				VLog.d(TAG, "video_rotation : " + video_rotation);
                // Sums can fall outside 0 to 359, so equivalent angles are grouped; for example, a
                // file rotation of 270 plus mRotate 180 gives 450, which writes ROTATE_90, and any
                // unlisted value such as 45 falls to ROTATE_270.
                if (video_rotation == 0 || video_rotation == 360) {
                    VLog.d(TAG, "write Matrix.ROTATE_0 rotation!!");
                    Matrix.ROTATE_0.getContent(matrixContent);
                } else if (video_rotation == 90 || video_rotation == -270 || video_rotation == 450) {
                    Matrix.ROTATE_90.getContent(matrixContent);
                    VLog.d(TAG, "write Matrix.ROTATE_90 rotation!!");
                } else if (video_rotation == 180 || video_rotation == -180 || video_rotation == 540) {
                    Matrix.ROTATE_180.getContent(matrixContent);
                    VLog.d(TAG, "write Matrix.ROTATE_180 rotation!!");
                } else {
                    // video_rotation == 270 || video_rotation == -90 ||
                    // video_rotation == 630
                    Matrix.ROTATE_270.getContent(matrixContent);
                    VLog.d(TAG, "write Matrix.ROTATE_270 rotation!!");
                }
				rf.write(matrixContent.array());
				VLog.d(TAG, "write rotation!!");
			} catch (Exception e) {
                VLog.e(TAG,  e.getLocalizedMessage());
			} finally {					
				if (rf != null) {
					try {
						rf.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
        } catch (Exception e) {
            VLog.w(TAG, e.getLocalizedMessage() + "Unable to setDataSource: ");
        }
    }

    /**
     * Example: for /dir/clip.jpg it returns /dir/clip.mp4, or /dir/clip(1).mp4 if that exists, and
     * so on up to (999). The name must contain a dot, or substring gets -1 and throws. If all 999
     * numbered names exist, the builder was cleared before the break, so the result is the parent,
     * the separator and ".mp4".
     */
    public String makeNewFilePath(String filePath) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        String oldName = file.getName().substring(0, file.getName().lastIndexOf('.'));
        String parentPath = null;

        try {
            parentPath = file.getParent();
        } catch (Exception e) {
            VLog.e(TAG, "cannot get parent path of file");
        }

        sb.append(oldName);
        File newFile = new File(parentPath, sb.toString() + EXTENTION);

        int count = 0;
        while (newFile.exists()) {
            sb.delete(0, sb.length());
            if (++count > MAKE_NEW_NAME_MAX_COUNT) {
                break;
            }
            sb.append(oldName);
            sb.append('(');
            sb.append(count);
            sb.append(')');
            newFile = new File(parentPath, sb.toString() + EXTENTION);
        }
        return parentPath + File.separator + sb.toString() + EXTENTION;
    }

    /**
     * Adds the file to the media store as video/mp4; it runs even when the copy failed, and the
     * callback only logs.
     */
    private void scanMedia(String path) {
        VLog.i(TAG, "scanMedia");
		String[] mimeTypes = new String[1];
		mimeTypes[0] = "video/mp4";
		
		MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[] { path }, mimeTypes,
										new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				VLog.i(TAG, "onScanCompleted :" + path);
				VLog.i(TAG, "onScanCompleted :" + uri);
			}
		});
	}

    /**
     * Keeps the screen on until dismisSaveAsVideoDialog clears the flag.
     */
    public void createSaveAsVideoDialog() {
        mProgressDialog = new CommonProgressDialog(mContext);
        mProgressDialog.setOnClickListener(mClickListener);
        mProgressDialog.setOnCancelListener(mCancelListener);

        if(!mProgressDialog.isShowing())
            mProgressDialog.showHorizontalProgressDialog(R.string.vs_saving, 0, 100);

        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void dismisSaveAsVideoDialog() {
        VLog.d(TAG);
        // When the dialog is not showing or the activity is finishing, neither the dialog
        // reference nor the keep-screen-on flag is cleared.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            mProgressDialog.dismissDialog();
            mProgressDialog = null;
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void cancel() {
        dismisSaveAsVideoDialog();
        VToast.show(mContext, R.string.sp_canceled_NORMAL);
        // Deletes the partial output once a target path exists. The task is always cancelled, and
        // the copy loop stops at the next chunk.
        if (newfile != null) {
            File file = new File(newfile);
            if (file.exists()) {
                file.delete();
            }
        }
        // Calls AsyncTask.cancel with mayInterruptIfRunning true, not this method again, because
        // the overloads differ in parameters.
        cancel(true);
    }
}
