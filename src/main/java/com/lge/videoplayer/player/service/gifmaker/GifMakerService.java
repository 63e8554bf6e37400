/*
 * Bound service that turns a time range of a video into a GIF saved under Pictures/GIFs on
 * external storage. A client binds with a TASK_ID extra, gets ServiceBinder, registers an
 * IGifMakerListener and calls makeGif. makeGif picks a free numbered file name, starts GifEngine
 * with start and end times and creates a GifNotification for the run. GifEngine reports through
 * mGifEncodingListener, which forwards progress to both the listener and the notification; on
 * completion it either removes the notification or, when the result flag is false, media-scans the
 * saved path and passes on its uri. mIsForeground and mIsCompleted are shared between binder calls
 * and engine callbacks, and they decide notification behavior and whether unbinding stops the
 * engine.
 */
package com.lge.videoplayer.player.service.gifmaker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;

import java.io.File;

/**
 * GifMakerService handle to create GIF file.
 */
public class GifMakerService extends Service {
    public static final String TAG = "GifMakerService";

    /**
     * Bounds the numbered-name search in makeNewFilePath to 999 candidates, so the loop cannot run
     * forever when every candidate exists.
     */
    private static final int MAKE_NEW_NAME_MAX_COUNT = 999;

    private static final int MSG_SAVED = 1;

    private final IBinder mBinder = new ServiceBinder();
    private IGifMakerListener mGifMakerListener;
    private GifNotification mGifNotification;
    /**
     * Set by setIsForeground and reset to true by each makeGif; it decides whether progress shows
     * in the notification and whether the saved toast appears.
     */
    private boolean mIsForeground = true;
    /**
     * Set true when the engine reports done and reset to false by makeGif; while it is false,
     * onUnbind stops the engine and setIsForeground toggles the notification.
     */
    private boolean mIsCompleted = false;
    private Context mContext;
    /**
     * Read from the TASK_ID extra when binding, defaulting to 0, and handed to each
     * GifNotification so a tap can bring that task back.
     */
    private int mTaskId;
    private String mSaveFileName;
    private String mSaveFilePath;

    /**
     * Receives GifEngine callbacks and fans them out to the bound client and to the notification,
     * either of which may be null.
     */
    private IGifEncodingListener mGifEncodingListener = new IGifEncodingListener() {
        @Override
        public void onGifEncodingProgress(int progress) {
            VLog.d(TAG, "onGifEncodingProgress: " + progress);

            if (mGifMakerListener != null) {
                mGifMakerListener.onProgressUpdate(progress);
            }
            if (mGifNotification != null) {
                mGifNotification.notifyProgress(mIsForeground, progress);
            }
        }

        @Override
        public void onGifEncodingDone(boolean result) {
            VLog.d(TAG, "onGifEncodingDone: " + result);

            if (mGifMakerListener != null) {
                mGifMakerListener.onProgressDone(result);
            }
            // Marked before branching, so a later unbind does not stop an engine that has already
            // finished.
            mIsCompleted = true;

            if (result) {
                if (mGifNotification != null) {
                    mGifNotification.removeNotification();
                }

                if (mGifMakerListener != null) {
                    // No media scan happens on this branch, so the client gets a null uri.
                    mGifMakerListener.onEncodingCompleted(mIsForeground, null);
                }
            } else {
                // The scan callback, not this method, updates the notification and delivers the
                // uri to the listener.
                scanMedia();
            }
        }
    };

    /**
     * Field initializers run in textual order, so mGifEncodingListener is already assigned here;
     * moving this line above it would hand the engine null.
     */
    private GifEngine mGifEngine = new GifEngine(mGifEncodingListener);

    // Shows the "saved" toast after a background save has been scanned.
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVED:
                    VToast.show(mContext, R.string.saved);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        VLog.d(TAG, "onCreate");
        super.onCreate();
        // The application context is kept for the toast and the media scan, which may run after an
        // activity client is gone.
        mContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VLog.d(TAG, "onStartCommand");

        // A null intent makes the service stop itself; START_NOT_STICKY keeps the system from
        // recreating it after it is killed.
        if (intent == null) {
            VLog.e(TAG, "onStartCommand: intent is null.");
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        VLog.d(TAG, "onBind");

        // The task id has to arrive before makeGif, because makeGif builds the notification with
        // it.
        mTaskId = intent.getIntExtra("TASK_ID", 0);

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VLog.d(TAG, "onUnbind");

        // Drops the client reference so that later engine or scan callbacks do not reach an
        // unbound client.
        mGifMakerListener = null;

        // An unfinished encoding is stopped when the client leaves; a finished one is left alone.
        if (!mIsCompleted) {
            mGifEngine.stopMakingGif();
        }

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        VLog.d(TAG, "onDestroy");

        super.onDestroy();
        mGifEngine.stopMakingGif();
    }

    /**
     * Example: source "/x/clip.mp4" gives the folder "<external>/Pictures/GIFs/" and the candidate
     * ".../GIFs/clip.mp4", which makeNewFilePath turns into "clip(1).gif". File drops the trailing
     * separator, so adding "/" yields a single slash. As a side effect it sets mSaveFileName and
     * mSaveFilePath.
     */
    private String makeGifTargetPath(String srcFilePath) {
        VLog.d(TAG, "makeGifTargetPath");
        StringBuilder tempStringBuilder = new StringBuilder();
        final String SEPARATOR = File.separator;
        final String GIF_FOLDER = "Pictures/GIFs";
        final String recordFolderPath;
        final File recordFolder;

        tempStringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        tempStringBuilder.append(SEPARATOR);
        tempStringBuilder.append(GIF_FOLDER);
        tempStringBuilder.append(SEPARATOR);
        recordFolderPath = tempStringBuilder.toString();
        recordFolder = new File(recordFolderPath);
        if (!recordFolder.exists()) {
            recordFolder.mkdirs();
        }

        File tempFile = new File(srcFilePath);
        VLog.d(TAG, "" + tempFile.getName());

        tempStringBuilder.delete(0, tempStringBuilder.length());
        final String filePathWithExt = tempStringBuilder
                .append(recordFolderPath)
                .append(tempFile.getName())
                .toString();
        // mSaveFileName becomes the notification text, and mSaveFilePath is the path later passed
        // to the media scanner.
        mSaveFileName = new File(makeNewFilePath(filePathWithExt)).getName();
        mSaveFilePath = recordFolder + "/" + mSaveFileName;
        VLog.d(TAG, "mSaveFilePath : " + mSaveFilePath);

        return mSaveFilePath;
    }

    /**
     * The extension is always replaced by .gif and a number from 1 upward is always appended, even
     * when the plain name is free. For example, "clip.mp4" gives clip(2).gif when clip(1).gif
     * already exists. The name must contain a dot, because lastIndexOf returns -1 otherwise and
     * substring then throws.
     */
    public String makeNewFilePath(String fileName) {
        final File file = new File(fileName);
        String parent = null;
        StringBuilder fileNameBuilder = new StringBuilder();
        int count = 0;
        int startIndex = file.getName().lastIndexOf('.');
        String baseFileName = file.getName().substring(0, startIndex);
        try {
            parent = file.getParent();
        } catch (Exception e) {
            VLog.e(TAG, "cannot get parent path of file");
        }

        do {
            fileNameBuilder.delete(0, fileNameBuilder.length());
            if (++count > MAKE_NEW_NAME_MAX_COUNT) {
                break;
            }
            fileNameBuilder.append(baseFileName)
                    .append('(')
                    .append(count)
                    .append(')');
        } while (new File(parent, fileNameBuilder.toString() + ".gif").exists());

        return parent + File.separator + fileNameBuilder.toString() + ".gif";
    }

    /**
     * The scan registers the file with the media store and yields its content uri; the background
     * toast goes through mHandler.
     */
    private void scanMedia() {
        VLog.i(TAG, "scanMedia");

        MediaScannerConnection.scanFile(
                mContext.getApplicationContext(),
                new String[]{mSaveFilePath},
                new String[]{"image/gif"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        VLog.i(TAG, "onScanCompleted :" + path);
                        VLog.i(TAG, "onScanCompleted :" + uri);
                        if (mGifNotification != null) {
                            mGifNotification.notifyProgressDone(mIsForeground, uri);
                        }
                        if (!mIsForeground) {
                            // The toast is shown only when the user has left the client screen.
                            mHandler.sendEmptyMessage(MSG_SAVED);
                        }
                        if (mGifMakerListener != null) {
                            mGifMakerListener.onEncodingCompleted(mIsForeground, uri);
                        }
                    }
                });
    }

    /**
     * An in-process binder whose methods change the service's fields directly.
     */
    public class ServiceBinder extends Binder implements IGifMakerService {
        @Override
        public void setGifMakerListener(IGifMakerListener gifMakerListener) {
            VLog.d(TAG, "setGifMakerListener");
            mGifMakerListener = gifMakerListener;
        }

        @Override
        public void makeGif(String srcPath, int startTimeMs, int durationTimeMs,
                            boolean isReverse, float playbackSpeed) {
            VLog.d(TAG, "makeGif");

            // The end time is start plus duration, so 2000 and 3000 give 5000. The target path is
            // computed first, and that also fills the mSaveFileName used below.
            mGifEngine.makeGif(srcPath, makeGifTargetPath(srcPath),
                    startTimeMs, (startTimeMs + durationTimeMs),
                    isReverse, playbackSpeed);
            mIsCompleted = false;
            mIsForeground = true;
            // Each run gets a fresh notification, replacing the reference from any earlier run.
            mGifNotification = new GifNotification(GifMakerService.this, mTaskId);
            mGifNotification.createNotification(mSaveFileName);
        }

        @Override
        public void stopMakeGif() {
            VLog.d(TAG, "stopMakeGif");

            // Clearing the notification reference makes later engine progress callbacks skip it.
            mGifEngine.stopMakingGif();
            if (mGifNotification != null) {
                mGifNotification.removeNotification();
                mGifNotification = null;
            }
        }

        @Override
        public void cancelMakeGif() {
            VLog.d(TAG, "cancelMakeGif");

            mGifEngine.cancelMakingGif();
            if (mGifNotification != null) {
                mGifNotification.removeNotification();
                mGifNotification = null;
            }
        }

        @Override
        public void setIsForeground(boolean isForeground) {
            VLog.d(TAG, "setIsForeground: " + isForeground);

            mIsForeground = isForeground;

            // Only an active run reacts: going to background passes true and the next progress
            // update posts the notification, while returning passes false and removes it.
            if (!mIsCompleted && mGifNotification != null) {
                mGifNotification.showNotification(!mIsForeground);
            }
        }
    }

}
