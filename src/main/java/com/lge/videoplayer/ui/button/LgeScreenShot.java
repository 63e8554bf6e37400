/*
 * Saves the current video frame as a JPEG on external storage and reports progress to the UI. A
 * caller picks a screenshotStart overload, which plays a short white flash and posts MSG_CAPTURE
 * to a background looper thread. That thread runs saveImage. saveImage checks free space and picks
 * an unused timestamped file name. It then takes a bitmap from a TextureView or from a capture of
 * this activity's window layer, writes it with EXIF date and orientation tags, and asks the media
 * scanner to index it. Progress and failure come back to mMainHandler, which disables the button
 * during a capture and shows a toast on failure. Geometry fields are set on the caller's thread
 * and read on the worker thread.
 */
package com.lge.videoplayer.ui.button;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.window.ScreenCapture;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;
import com.lge.view.IWindowManagerEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LgeScreenShot implements Observer {

    private static final String TAG = "LgeScreenShot";

    /**
     * Codes sent from the worker thread to mMainHandler to bracket a capture; MSG_CAPTURE_START
     * disables the button.
     */
    public static final int MSG_CAPTURE_START = 300;

    public static final int MSG_CAPTURE_END = 400;

    /**
     * Shares the value 200 with MSG_INTERRPUT, but the two go to different handlers, so each
     * handler reads it only in its own meaning.
     */
    public static final int MSG_FAIL = 200;

    /**
     * Minimum free bytes; checkStorage and checkInternalStorage throw when block size times free
     * blocks is below this.
     */
    private static final long AVAILABLE_STORAGE = 5326194L;

    private Context mContext = null;

    private MediaPlayerEx mMediaPlayer;

    private ImageButton mScreenShotButton = null;

    private Bitmap mBitmap = null;

    /**
     * Created and started in the constructor; its mScreenshotHandler is mMainHandler until the
     * thread's run() installs its own handler.
     */
    private ScreenShotThread mThread = null;

    private static final int MSG_CAPTURE = 100;

    private static final int MSG_INTERRPUT = 200;

    private int mpStatus = MPStatus.MPSTATE_IDLE;

    public int mCapturTime = -1;

    /**
     * Rotation in degrees supplied by the caller; -1 means none was given, and only 90, 180 and
     * 270 become an EXIF orientation tag.
     */
    int mOrientation = -1;

    public static final String KEY_SET_SCREEN_SHOT = "screen_shot";

    protected ImageView mScreenShotAniImage;

    /**
     * Set by saveImage and read afterwards by saveImageFiles and scanMedia; null when no directory
     * could be found or made.
     */
    public String mFilePath = null;

    /**
     * Evaluated once when the class loads, so a later change of the storage root is not seen.
     */
    private static final String EXTERNAL_STORAGE_PATH =
        Environment.getExternalStorageDirectory() + File.separator;

    protected Uri mUri;

    /**
     * Screen position (x, y) of the video surface; only the five-argument screenshotStart sets it,
     * and getRectForCapture needs it.
     */
    private int[] mLocation;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Set only by the TextureView overload and never cleared, so any later capture with type -1
     * still reads from it.
     */
    private TextureView mTextureView;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction must happen on a looper thread such as the UI thread.
     */
    Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CAPTURE_START:
                if (mScreenShotButton != null) {
                    mScreenShotButton.setEnabled(false);
                }
                break;

            case MSG_CAPTURE_END:
                if (mScreenShotButton != null) {
                    mScreenShotButton.setEnabled(true);
                }
                break;

            // Runs on the main thread because toasts need a looper; the worker only sends the
            // code.
            case MSG_FAIL:
                Toast.makeText(mContext, R.string.sp_screenshot_fail_msg,
                    Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Reads the "set_screen_shot" flag from the named preferences file and returns false when it
     * is absent; the context must be an Activity or the cast throws ClassCastException.
     */
    public static boolean getScreenShotPref(Context context) {
        SharedPreferences prefs = ((Activity) context).getSharedPreferences(
            "com.lge.videoplayer_preferences",
            Activity.MODE_PRIVATE);
        return prefs.getBoolean("set_screen_shot", false);
    }

    /**
     * Shows the overlay in white and fades it from alpha 0.5 to 0 over 200 ms; the listener hides
     * it at the end; with no overlay view nothing is shown.
     */
    public void startScreenShotAnimation() {
        VLog.d("LgeScreenShot");
        if (mScreenShotAniImage != null) {
            mScreenShotAniImage.setBackgroundColor(Color.WHITE);
            mScreenShotAniImage.setVisibility(View.VISIBLE);
        }
        AlphaAnimation scaleAnimation = new AlphaAnimation(0.5f, 0.0f);
        scaleAnimation.setAnimationListener(capturedImageAniListener);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        if (mScreenShotAniImage != null) {
            mScreenShotAniImage.startAnimation(scaleAnimation);
        }
    }

    /**
     * Clears the animation and sets the overlay to GONE, so the white view does not stay on screen
     * once the fade ends.
     */
    private Animation.AnimationListener capturedImageAniListener =
        new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mScreenShotAniImage != null) {
                    mScreenShotAniImage.clearAnimation();
                    mScreenShotAniImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

    /**
     * The context is later cast to Activity, so it must be one; view must hold the
     * screenshot_animation and btn_screenshot ids, and missing ones leave nulls that the handlers
     * skip.
     */
    public LgeScreenShot(Context activity, MediaPlayerEx mp, View view) {
        VLog.d(TAG, "LgeScreenShot create");
        mContext = activity;
        mMediaPlayer = mp;
        mScreenShotAniImage = (ImageView) view.findViewById(R.id.screenshot_animation);

        mScreenShotButton = (ImageButton) view.findViewById(R.id.btn_screenshot);
        if (mThread == null) {
            mThread = new ScreenShotThread(mMainHandler);
            mThread.start();
        }

    }

    public void setMediaPlayer(MediaPlayerEx player) {
        mMediaPlayer = player;
    }

    /**
     * arg1 carries type; saveImage reads the TextureView only when type is -1 and a TextureView
     * has been set.
     */
    public void screenshotStart(int type) {
        VLog.d(TAG, "screenshotStart");

        // start animation
        startScreenShotAnimation();

        Message msg = mThread.mScreenshotHandler.obtainMessage(MSG_CAPTURE, type, 0);
        mThread.mScreenshotHandler.sendMessage(msg);
    }

    /**
     * Posts type -1 so the worker reads this TextureView at the video's size.
     */
    public void screenshotStart(TextureView TV, int orientation) {
        mTextureView = TV;
        mOrientation = orientation;
        startScreenShotAnimation();

        Message msg = mThread.mScreenshotHandler.obtainMessage(MSG_CAPTURE, -1, 0);
        mThread.mScreenshotHandler.sendMessage(msg);
    }

    /**
     * Stores the geometry before posting, so the worker reads these values when it builds the
     * capture rectangle.
     */
    public void screenshotStart(int type, int orientation, int[] location, int width, int height) {
        mOrientation = orientation;
        mLocation = location;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        screenshotStart(type);
        VLog.d(TAG, "mOrientation : " + mOrientation);
    }

    /**
     * If the worker has not yet installed its handler, the flag is set under the thread's lock,
     * and run() checks it under the same lock and quits at once. Otherwise MSG_INTERRPUT goes to
     * the front of the queue, so it runs ahead of any pending captures.
     */
    public void screenshotStop() {
        VLog.d(TAG, "screenshotStop");
        synchronized (mThread) {
            if (mThread.mScreenshotHandler == mMainHandler) {
                mThread.mStopRequested = true;
                return;
            }
        }
        Message msg = mThread.mScreenshotHandler.obtainMessage(MSG_INTERRPUT);
        mThread.mScreenshotHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Returns false at the first failed step: no file name, no bitmap, or a write error; only a
     * full success triggers the media scan.
     */
    public boolean saveImage(int type) {
        mFilePath = null;
        try {
            mFilePath = getNewFileName();
            VLog.d(TAG, "filePath=" + mFilePath);
        } catch (java.io.IOException ex) {
            return false;
        } catch (LgeScreenShot.NullFilePathException ex) {
            return false;
        } catch (LgeScreenShot.NoAvailableStorageException ex) {
            return false;
        } catch (LgeScreenShot.NoAvailableExternalStorageException ex) {
            return false;
        } catch (LgeScreenShot.NoAvailableInternalStorageException ex) {
            return false;
        }

        // Asks the TextureView for a bitmap at the player's video size rather than the view's
        // size.
        if (type == -1 && mTextureView != null) { //TextureView
            try {
                mBitmap = mTextureView.getBitmap(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
            } catch (Exception ex) {
                VLog.e(TAG, ex.getLocalizedMessage());
            }
        } else {
            mBitmap = getBitmapFrame();
        }

        // Any exception in either capture path leaves mBitmap null, so it ends here.
        if (mBitmap == null) {
            VLog.d(TAG, "mBitmap is null");
            return false;
        }

        try {
            // A null mFilePath from getNewFileName surfaces here as NullFilePathException, after
            // the frame has already been captured.
            saveImageFiles();
        } catch (java.io.IOException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return false;
        } catch (LgeScreenShot.NullFilePathException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return false;
        }
        scanMedia(mContext);
        return true;
    }

    /**
     * Checks storage first, then returns null instead of throwing when the Video Screenshots
     * directory cannot be made or written.
     */
    public static String getNewFileName() throws IOException,
                                                 NullFilePathException, NoAvailableStorageException,
                                                 NoAvailableExternalStorageException,
                                                 NoAvailableInternalStorageException {
        checkStorage();

        String root = EXTERNAL_STORAGE_PATH + "Video Screenshots";
        String path = null;
        if (ensureDirectoryExists(root)) {
            path = getNewFilePath(root);
        }
        return path;
    }

    /**
     * An existing path must be a writable directory; a missing one is created along with any
     * missing parents.
     */
    private static boolean ensureDirectoryExists(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return dir.isDirectory() && dir.canWrite();
        } else {
            return dir.mkdirs();
        }
    }

    /**
     * Names the file from the current time to the second and adds a counter on clashes, so two
     * captures in the same second get base.jpg and then base_1.jpg.
     */
    private static String getNewFilePath(String root) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String pathName = DateFormat.format("yyyy-MM-dd-kk-mm-ss", calendar).toString();
        String base = root + '/' + pathName;
        int i = 0;
        File f = new File(base + ".jpg");
        while (f.exists()) {
            i++;
            f = new File(base + "_" + i + ".jpg");
        }
        return f.getAbsoluteFile().toString();
    }

    /**
     * Throws NoAvailableExternalStorageException when storage is not mounted. Free space is block
     * size times available blocks: 4096-byte blocks with 1000 free give 4,096,000 bytes, below
     * AVAILABLE_STORAGE, so NoAvailableStorageException is thrown.
     */
    public static void checkStorage()
    throws NoAvailableStorageException, NoAvailableExternalStorageException {
        if (!externalStorageAvailable()) {
            throw new NoAvailableExternalStorageException("NoAvailableExternalStorage");
        }
        File ext = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(ext.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long extSize = blockSize * availableBlocks;
        if (extSize < AVAILABLE_STORAGE) {
            throw new NoAvailableStorageException("Insufficient Storage");
        }
    }

    /**
     * Same free-space test as checkStorage, applied to the data directory instead of external
     * storage.
     */
    public static void checkInternalStorage() throws NoAvailableInternalStorageException {
        File ext = Environment.getDataDirectory();
        StatFs stat = new StatFs(ext.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        if ((blockSize * availableBlocks) < AVAILABLE_STORAGE) {
            throw new NoAvailableInternalStorageException("Insufficient Storage");
        }
    }

    private static boolean externalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Thrown by checkStorage when free bytes are below AVAILABLE_STORAGE.
     */
    public static class NoAvailableStorageException extends Exception {
        public NoAvailableStorageException() {
            super();
        }

        public NoAvailableStorageException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Thrown by checkStorage when external storage is not in the mounted state.
     */
    public static final class NoAvailableExternalStorageException extends Exception {
        public NoAvailableExternalStorageException() {
            super();
        }

        public NoAvailableExternalStorageException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Thrown by checkInternalStorage when the data directory has too little free space.
     */
    public static class NoAvailableInternalStorageException extends Exception {

        public NoAvailableInternalStorageException() {
            super();
        }

        public NoAvailableInternalStorageException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Thrown by saveImageFiles when mFilePath is null.
     */
    public static class NullFilePathException extends Exception {

        public NullFilePathException() {
            super();
        }

        public NullFilePathException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * getLayerHandleToken only gates the capture; its token is not passed on. The bounds come from
     * getRectForCapture at scale 1.0, so mLocation must already be set or a NullPointerException
     * reaches getBitmapFrame.
     */
    public Bitmap getScreenShot() {
        // API 35 captures a layer by its SurfaceControl: this activity's window, once the window
        // service names it as this app's visible, non-secured window.
        ScreenCapture.ScreenshotHardwareBuffer mScreenShot = getLayerHandleToken() == null ? null
                : ScreenCapture.captureLayers(
                  ((Activity) mContext).getWindow().getDecorView().getViewRootImpl().getSurfaceControl(),
                  getRectForCapture(),
                  1.0f);

        // A null here also covers a null token, since the capture call is skipped.
        if (mScreenShot == null) {
           VLog.w(TAG, "Failed to screenshot");
           return null;
        }
        return mScreenShot.asBitmap();
    }

    /**
     * Returns the surface handle of this app's first visible, non-secured window.
     */
    public IBinder getLayerHandleToken() {

        List<Bundle> winList = null;

        IWindowManagerEx iWindowManagerEx =
            IWindowManagerEx.Stub.asInterface(ServiceManager.getService("window"));

        // Every failure in this method returns null, and getScreenShot then captures nothing.
        if (iWindowManagerEx == null) {
            return null;
        }

        try {
            winList = iWindowManagerEx.getWindowInfoList(
                        ((Activity) mContext).getDisplay().getDisplayId(), false);
        } catch (RemoteException e) {
            VLog.d(TAG, "RemoteException Happens !", e);
            return null;
        }

        if (winList == null) {
            VLog.d(TAG, "winList is null !");
            return null;
        }

        // get visible & not secured app window's surface for target
        String visiblePackageName;
        boolean targetIsSecured;
        boolean targetIsVisible;
        IBinder token = null;

        // Returns the first matching window in list order; a token read from a non-matching bundle
        // is dropped.
        for (Bundle bundle : winList) {
            visiblePackageName = bundle.getString("PACKAGE");
            targetIsSecured = bundle.getBoolean("IS_SECURED");
            targetIsVisible = bundle.getBoolean("IS_VISIBLE");
            token = bundle.getBinder("SURFACE_HANDLE");

            if (mContext.getPackageName().equals(visiblePackageName)
                    && targetIsVisible && !targetIsSecured) {
                return token;
            }
        }
        return null;
    }

    /**
     * Builds the capture bounds from the surface location and size.
     */
    private Rect getRectForCapture() {
        // Bounds run from the surface origin by its size: location (0, 120) with 1080x608 gives
        // Rect(0, 120, 1080, 728).
        Rect bounds = new Rect(mLocation[0], mLocation[1], mLocation[0] + mSurfaceWidth,
                               mLocation[1] + mSurfaceHeight);
        VLog.d(TAG, bounds.toString());
        return bounds;
    }

    /**
     * Returns null when there is no player. It also returns null when the capture throws
     * NullPointerException, such as from an unset mLocation or a missing view root, or
     * UnsatisfiedLinkError; both are logged.
     */
    private Bitmap getBitmapFrame() {
        if (mMediaPlayer == null) {
            return null;
        }

        Bitmap bm = null;

        try {
            bm = getScreenShot();
            VLog.d(TAG, "bitmap saved ok bm = " + bm + " mSurfaceWidth : "
                       + mSurfaceWidth + " mSurfaceHeight : " + mSurfaceHeight);
        } catch (NullPointerException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            VLog.e(TAG, e.toString());
        }
        return bm;
    }

    /**
     * Writes at JPEG quality 100 and then recycles mBitmap, so the bitmap cannot be used after
     * this. EXIF dates and orientation are saved in separate passes, and an EXIF failure is only
     * logged, leaving the JPEG in place.
     */
    public void saveImageFiles() throws IOException, NullFilePathException {
        if (mFilePath != null) {
            File imageFile = new File(mFilePath);
            VLog.d(TAG, "imageFile=" + imageFile);
            imageFile.createNewFile();
            FileOutputStream fileoutputStream = new FileOutputStream(imageFile);
            VLog.d(TAG, "fileoutputStream=" + fileoutputStream);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                             fileoutputStream);
            fileoutputStream.close();
            mBitmap.recycle();

            //EXIF
            try {
                ExifInterface exifInterface = new ExifInterface(mFilePath);
                String dateTime = DateFormat.format("yyyy:MM:dd kk:mm:ss",
                                                    System.currentTimeMillis()).toString();
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTime);
                exifInterface.saveAttributes();

                //Exif orientation is written only for 90, 180 and 270 degrees
                int iOrientation = 0;
                // Any other angle, including 0, leaves iOrientation at 0 and writes no orientation
                // tag.
                if (mOrientation != -1) {
                    switch (mOrientation) {
                    case 90:
                        iOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        break;
                    case 180:
                        iOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                        break;
                    case 270:
                        iOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                        break;
                    }
                    if (iOrientation != 0) {
                        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,
                                                   iOrientation + "");
                        exifInterface.saveAttributes();
                        VLog.d(TAG, "ExifInterface.TAG_ORIENTATION : " + iOrientation);
                    }
                }
            } catch (Exception ex) {
                VLog.d(TAG, ex.getLocalizedMessage());
            }
        } else {
            throw new NullFilePathException("Couldn't find a relevant directory");
        }
    }

    /**
     * Skips names without an extension; the scan runs asynchronously through the application
     * context, and its completion listener does nothing.
     */
    public void scanMedia(Context context) {
        File targetFile = new File(mFilePath);
        if (targetFile.getName().lastIndexOf(".") < 0) {
            return;
        }

        MediaScannerConnection.OnScanCompletedListener completeListener =
        new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }

        };

        String[] strArgs = {mFilePath};
        String[] mimeType = {"image/jpeg"};

        MediaScannerConnection.scanFile(mContext.getApplicationContext(),
                strArgs, mimeType, completeListener);

    }

    /**
     * Keeps the latest player status reported by a MediaPlayerStatusObservable; other observables
     * are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MediaPlayerStatusObservable) {
            MediaPlayerStatusObservable mps = (MediaPlayerStatusObservable) observable;
            mpStatus = mps.getStatus();
            VLog.d(TAG, "Screenshot Status = " + mpStatus);
        }
    }

    /**
     * Worker thread with its own Looper; each capture and the stop message run here in arrival
     * order, off the UI thread.
     */
    class ScreenShotThread extends Thread {

        public Handler mScreenshotHandler = null;

        /**
         * Read and written only under a lock on this thread object, shared with screenshotStop.
         */
        private boolean mStopRequested = false;

        public ScreenShotThread(Handler handler) {
            super("screen shot");
            mScreenshotHandler = handler;
        }

        @Override
        public void interrupt() {
            VLog.d(TAG, "interrupt screenshot");
            super.interrupt();
        }

        /**
         * Must run on this thread, since Looper.myLooper() returns the calling thread's looper.
         */
        public void loopEnd() {
            Looper.myLooper().quit();
            interrupt();
        }

        @Override
        public void run() {
            VLog.d(TAG, "run start");
            // Prepares the looper before building the Handler, so the handler binds to this thread
            // and not to the main one.
            Looper.prepare();
            // Once this assignment lands, screenshotStop posts to the worker instead of setting
            // mStopRequested.
            mScreenshotHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    VLog.d(TAG, "mScreenshotHandler");
                    switch (msg.what) {
                    case MSG_INTERRPUT:
                        Looper.myLooper().quit();
                        interrupt();
                        break;

                    case MSG_CAPTURE:
                        // START and END bracket every capture, so the button is re-enabled after a
                        // failure or when the activity is finishing and saving is skipped.
                        mMainHandler.sendEmptyMessage(MSG_CAPTURE_START);
                        if (!((Activity) mContext).isFinishing()) {
                            if (saveImage(msg.arg1)) {
                                VLog.d(TAG, "capture success");
                            } else {
                                VLog.d(TAG, "capture fail");
                                mMainHandler.sendEmptyMessage(MSG_FAIL);
                            }
                        }
                        mMainHandler.sendEmptyMessage(MSG_CAPTURE_END);
                        if (!hasMessages(0)) {
                            removeMessages(0);
                        }
                        break;

                    default:
                        break;
                    }
                }
            };
            // Covers a stop that arrived before the handler existed: the looper is quit before
            // loop() begins.
            synchronized (this) {
                if (mStopRequested) {
                    loopEnd();
                }
            }
            // Blocks here until MSG_INTERRPUT or loopEnd quits the looper.
            Looper.loop();
            VLog.d(TAG, "run end");
        }

    }

}
