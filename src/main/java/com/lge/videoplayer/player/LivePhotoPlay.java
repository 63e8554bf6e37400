/*
 * Plays a video stored in the trailing bytes of a file opened from the "uri" intent extra, on a
 * TextureView with an overlay of play/pause, screenshot, delete and save-copy controls that each
 * tap shows or hides. onCreate opens the file descriptor and works out where the video starts.
 * onSurfaceTextureAvailable wraps the texture in a Surface and starts an asynchronous prepare.
 * onPrepared then sizes and rotates the view, seeks and starts playback. onStop saves the position
 * and releases the player, and onStart builds a new one and reloads it when a Surface still
 * exists. mCurrentPosition and mNeedToPause are shared by the lock-screen receiver, onStop and
 * onPrepared to decide where playback restarts and whether it does.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.IRotationWatcher;
import android.view.IWindowManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.gesturectrl.FineTuneGestureCtrl;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.gesturectrl.GestureType;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.appchecker.GalleryAppChecker;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The activity is its own prepared, completion and surface-texture listener, so the player and the
 * TextureView both report back into the methods below.
 */
public class LivePhotoPlay extends PlayerActivity implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        FineTuneInterface, TextureView.SurfaceTextureListener {

    private static final String TAG = "LivePhotoPlay";
    private static final String TAG_ACTIVITY_LIFECYCLE = "LivePhotoActivity";
    /**
     * Set on screen-off and in onStop; while it is true, onPrepared seeks to the saved position
     * but leaves the player paused.
     */
    private boolean mNeedToPause = false;
    /**
     * Position in milliseconds that onPrepared seeks to; it stays 0 for the first load, so
     * playback starts at the beginning.
     */
    private int mCurrentPosition = 0;

    /**
     * Both flags record a successful registerReceiver, so unregisterListener only unregisters
     * receivers that were actually registered.
     */
    private boolean mStatusBarReceiverInit = false;
    private boolean mLockScreenReceiverInit = false;
    /**
     * Becomes true in onStop; a later onStart then shows the controls and bars again and puts the
     * play icon on the button if the player is not running.
     */
    private boolean mIsOnStop = false;
    private GestureManager mGestureManager;
    private TextureView mTextureView;
    private FileDescriptor fileDescriptor;
    private ParcelFileDescriptor mParcelFileDescriptor;
    private Surface mSurface;
    private View mController;
    private String filepath;
    private LgeScreenShot mLgeScreenShot;
    private Uri tempUri;
    private int imageRotate = 0;
    protected ImageButton mPauseButton, mButtonScreenShot, mDeleteButton;
    protected Button mSaveButton;
    private VideoUri mVideoUri;
    private LinearLayout mBottomButtonRoot;
    private LinearLayout mButtonLayout;
    /**
     * Length in bytes of the embedded video, taken from the "negative_offset" extra; it is also
     * the length passed to setDataSource.
     */
    private long offset;
    /**
     * Byte position where the embedded video begins, computed in onCreate as file size minus
     * offset.
     */
    private long startoffset;
    private RelativeLayout mSaveButtonLayout;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Rotation from the "rotation" extra, -1 when absent; setScreenSize rotates the TextureView by
     * it, and the screenshot and save paths receive it too.
     */
    private int mRotationValue;
    private int mCameraType;
    protected RelativeLayout mActionBarBG, mBottomBarBG;
    private View decorView;

    private MediaPlayerStatusObservable mpStatObsrv;
    /**
     * True only when loadVideoSource had to create the player itself; onStart reads it to decide
     * whether to rebuild, then clears it.
     */
    private boolean mDoneLoadVideo = false;

    /**
     * Request code that onActivityResult matches to recognise the result of the trash-can screen
     * opened by the delete button.
     */
    private static final int GALLERY_TRASHCAN_REQUEST_CODE = 100;

    /**
     * Pauses playback when the screen turns off and keeps the position for the next prepare.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "lockscreen : " + action);
            // The filter also delivers screen-on and user-present, but only screen-off is handled;
            // the others fall through with no effect.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
                }
                // Set whether or not the player was running, so a player prepared after this point
                // stays paused.
                mNeedToPause = true;
                // The position is read only in the started status, which the code treats as the
                // state where the player holds a valid position.
                if (mMediaPlayer != null && mpStatObsrv != null && mpStatObsrv.isStartStatus()) {
                    mCurrentPosition = mMediaPlayer.getCurrentPosition();
                }
            }
        }
    };

    /**
     * Pauses while the status bar is pulled down and resumes on collapse only if playback was
     * running before.
     */
    private BroadcastReceiver mStatusBarReceiver = new BroadcastReceiver() {
        // whether playback was running when the status bar was expanded
        boolean wasPlaying = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "StatusBar action intent received : " + action);
            // Broadcasts without a "display_id" extra count as display 0, and broadcasts for any
            // other display are ignored.
            if (intent.getIntExtra("display_id", 0) != getDisplay().getDisplayId()) {
                return;
            }
            if (action.equals("com.lge.statusbar.expanded")) {
                // Captured before pausing, because after pauseVideo isPlaying is always false.
                wasPlaying = mMediaPlayer != null && mMediaPlayer.isPlaying();
                pauseVideo();
            } else if (action.equals("com.lge.statusbar.collapsed")) {
                if (wasPlaying) {
                    resumeVideo();
                }
            } else {
                VLog.d(TAG, "StatusBar action null");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        VLog.e(TAG_ACTIVITY_LIFECYCLE, "start : " + this);

        // When permission is blocked, onCreate returns early and none of the views, extras,
        // descriptor or receivers below are set up.
        if (PermissionUtil.isBlockPermission(this, getIntent().getData())) {
            return;
        }

        mMPActionBar = new MPActionBar(this);
        setContentView(R.layout.root_livephoto);
        mRootView = findViewById(R.id.fast_root);
        mTextureView = (TextureView) findViewById(R.id.surface_view);
        mTextureView.setSurfaceTextureListener(this);
        mGestureManager = new GestureManager(this);

        // The controller overlay is added to the root frame hidden; the first tap in onTouchEvent
        // makes it visible.
        mController = mLayoutInflater.inflate(R.layout.livephoto_controller_button, null);
        ((FrameLayout) mRootView).addView(mController);
        mController.setVisibility(View.GONE);
        mVideoUri = new VideoUri(mContext);

        mPauseButton = (ImageButton) mRootView.findViewById(R.id.pause);
        mButtonScreenShot = (ImageButton) mRootView.findViewById(R.id.btn_screenshot);
        mDeleteButton = (ImageButton) mRootView.findViewById(R.id.delete);
        mSaveButton = (Button) mRootView.findViewById(R.id.save_as_copy);
        mSaveButtonLayout = (RelativeLayout) mRootView.findViewById(R.id.save_button_layout);
        mActionBarBG = (RelativeLayout) mRootView.findViewById(R.id.actionbar_bg);
        mButtonLayout = (LinearLayout) mRootView.findViewById(R.id.controller_button_sub_root);
        mBottomBarBG = (RelativeLayout) mRootView.findViewById(R.id.buttombar_bg);

        tempUri = (Uri) getIntent().getParcelableExtra("uri");
        // Moves the "uri" extra into the intent data while keeping the original type, so later
        // code reading getIntent().getData() sees this file.
        getIntent().setDataAndType(tempUri, getIntent().getType());
        filepath = VideoUtil.getFilePath(mContext, tempUri);
        // A missing extra gives offset 0, which makes startoffset the full file size and the data
        // range empty.
        offset = getIntent().getLongExtra("negative_offset", 0);
        mVideoWidth = getIntent().getIntExtra("width", 0);
        mVideoHeight = getIntent().getIntExtra("height", 0);
        mRotationValue = getIntent().getIntExtra("rotation", -1);
        mCameraType = getIntent().getIntExtra("camera_type", -1);

        // If the file cannot be opened, the exception is only printed and fileDescriptor stays
        // null, so the later setDataSource calls fail inside their own catch blocks.
        try {
            mParcelFileDescriptor = getContentResolver().openFileDescriptor(tempUri, "r");
            fileDescriptor = mParcelFileDescriptor.getFileDescriptor();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The video is the last offset bytes of the file. For example, a 5,000,000-byte file with
        // offset 1,200,000 gives startoffset 3,800,000, so the player reads bytes 3,800,000
        // through 4,999,999.
        startoffset = VideoUri.getFileSizeFromFileProvier(mContext, tempUri) - offset;
        VLog.d(TAG, "offset: " + offset);
        VLog.d(TAG, "startoffset: " + startoffset);
        VLog.d(TAG, "mVideoWidth : " + mVideoWidth);
        VLog.d(TAG, "mVideoHeight : " + mVideoHeight);
        VLog.d(TAG, "mRotationValue : " + mRotationValue);

        // Content opened from the trash can, or opened in secure mode, gets no screenshot, delete
        // or save controls; only play/pause remains.
        if (mVideoUri.isFromTrashCan(tempUri) || mIsSecureMode) {
            VLog.d(TAG, "From Trash can!");
            mButtonScreenShot.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.GONE);
            mSaveButtonLayout.setVisibility(View.GONE);
        }

        mBottomButtonRoot = (LinearLayout) findViewById(R.id.livephoto_layout);
        // Needs the bar background views found above, since it changes their layout heights.
        setPaddingForNaviBar();

        decorView = getWindow().getDecorView();
        // Immersive sticky full screen is applied only outside multi-window; in multi-window the
        // system bars stay as they are.
        if (!isInMultiWindowMode()) {
            int visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(visibility
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        Window window = getWindow();

        if (window != null) {
            // black status bar in multiWindow mode
            window.setStatusBarColor(isInMultiWindowMode() ? Color.BLACK : 
                getResources().getColor(R.color.tp, null));
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The status bar receiver pauses and resumes playback around status bar expansion; its
        // actions are listed in this filter.
        IntentFilter plugged_intent = new IntentFilter();
        plugged_intent.addAction("com.lge.statusbar.expanded");
        plugged_intent.addAction("com.lge.statusbar.collapsed");

        if (mStatusBarReceiver != null) {
            registerReceiver(mStatusBarReceiver, plugged_intent);
            mStatusBarReceiverInit = true;
        }

        // Screen-off from this filter drives the lock-screen receiver; priority 100 is set on the
        // filter.
        IntentFilter lockscreen_intent = new IntentFilter(Intent.ACTION_USER_PRESENT);
        lockscreen_intent.addAction(Intent.ACTION_SCREEN_OFF);
        lockscreen_intent.addAction(Intent.ACTION_SCREEN_ON);
        lockscreen_intent.setPriority(100);
        if (mLockScreenReceiver != null) {
            registerReceiver(mLockScreenReceiver, lockscreen_intent);
            mLockScreenReceiverInit = true;
        }

        // Has to run after the descriptor and startoffset are set, because it reads metadata from
        // the same byte range the player will use.
        checkVideoRotation();

        VLog.e(TAG_ACTIVITY_LIFECYCLE, "end");
    }

    /**
    * define Video rotation
    */
    private void checkVideoRotation() {
        // Reads rotation metadata from the embedded video range and the EXIF orientation of the
        // whole file; only imageRotate is kept, for the save task.
        MediaMetadataRetriever mediaRetriever = null;
        try {
            mediaRetriever = new MediaMetadataRetriever();
            mediaRetriever.setDataSource(fileDescriptor, startoffset, offset);

            String rotation = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            String cameraMode = mediaRetriever.extractMetadata(2000);

            // The retriever is released before parsing; a missing or non-numeric value then
            // throws, the outer catch logs it, and the EXIF step is skipped, leaving imageRotate
            // at 0.
            mediaRetriever.release();

            int degree = Integer.parseInt(rotation);
            int camMode = Integer.valueOf(cameraMode);
            VLog.d(TAG, "METADATA_KEY_VIDEO_ROTATION : " + degree);

            try {
                ExifInterface exif = new ExifInterface(filepath);
                int tagOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotations change imageRotate; normal, flipped or undefined
                // orientations leave it at 0.
                switch (tagOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        imageRotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        imageRotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        imageRotate = 270;
                        break;
                }
                VLog.d(TAG, "ExifInterface.TAG_ORIENTATION : " + imageRotate);
            } catch (Exception e) {
                VLog.d(TAG, e.getLocalizedMessage());
            }
            VLog.d(TAG, "mCameraType : " + mCameraType);
        } catch (Exception e) {
            VLog.w(TAG, e.getLocalizedMessage() + "Unable to setDataSource: ");
        }
    }

    /**
     * Does nothing when no player exists or it is already paused, so the button icon and the
     * reported state only change on a real pause.
     */
    public void pauseVideo() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            VLog.d(TAG, "pauseVideo");
            mMediaPlayer.pause();

            mPauseButton.setImageResource(R.drawable.video_player_play_nor);
            mPauseButton.setContentDescription(
                    mContext.getResources().getString(R.string.play));

            setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
        }
    }

    /**
     * Starts the player if one exists but always switches the button to the pause icon; it does
     * not report a new state to the observer.
     */
    public void resumeVideo() {
        VLog.d(TAG, "resumeVideo");
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }

        mPauseButton.setImageResource(R.drawable.video_player_pause_nor);
        mPauseButton.setContentDescription(
                mContext.getResources().getString(R.string.pause));
    }

    /**
     * The time-text and progress-bar hooks are empty here, so calls to them have no effect on this
     * screen.
     */
    @Override
    public void setTimeText(int msec) {
    }

    @Override
    public void updateTimeText(boolean enable) {
    }

    @Override
    public void setProgressBarCommon(int msec) {
    }

    @Override
    public void setProgressBarMini(int msec) {
    }

    @Override
    public void updateOnProgressBarMini(boolean visiable) {
    }

    @Override
    public boolean isCNASContent() {
        return false;
    }

    /**
     * Feeds the embedded byte range and the Surface to the player and starts an asynchronous
     * prepare; onPrepared continues once preparation is done.
     */
    public void loadVideoSource(String filepath, Surface surface) {
        try {
            // A descriptor that is no longer valid is closed and opened again from tempUri before
            // the player uses it.
            if (!fileDescriptor.valid()) {
                try {
                    closeParcelFileDescriptor();
                    mParcelFileDescriptor = getContentResolver().openFileDescriptor(tempUri, "r");
                    fileDescriptor = mParcelFileDescriptor.getFileDescriptor();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            VLog.d(TAG, "loadVideoSource");
            // A player made here sets mDoneLoadVideo, so the following onStart keeps this player
            // instead of rebuilding it.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayerEx();
                mDoneLoadVideo = true;
            }

            // setDataSource(fd, offset, length) limits the player to the embedded video, using the
            // same startoffset and offset as the metadata read.
            mMediaPlayer.setDataSource(fileDescriptor, startoffset, offset);
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);

            // A fresh status observable is built on every load and then put into the preparing
            // state, so status from an earlier player is not carried over.
            initMediaPlayerObserver(mGestureManager);
            setMediaPlayerState(MPStatus.MPSTATE_PREPARING);
        } catch (IOException ex) {
            VLog.e(TAG, "Unable to setDataSource: " + ex.getLocalizedMessage());
            finish();
        } catch (Exception ex) {
            VLog.d(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * The fine-tune gesture controller is subscribed to player status changes; if the lookup or
     * cast fails, the observable simply has no observer.
     */
    public void initMediaPlayerObserver(GestureManager gMgr) {
        mpStatObsrv = new MediaPlayerStatusObservable();

        if (gMgr != null) {
            try {
                mpStatObsrv.addObserver(
                        (FineTuneGestureCtrl) gMgr.
                        getGestureCtrl(GestureType.GEST_TYPE_FINETUNE));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Sizes the action-bar and bottom-bar backgrounds and pads the buttons to keep clear of the
     * navigation bar and the display cutout, depending on orientation, tablet layout and
     * multi-window.
     */
    public void setPaddingForNaviBar() {
        Configuration config = mContext.getResources().getConfiguration();

        // Bottom bar height plus navigation bar height; for example a 126 px navigation bar and a
        // 144 px button row give 270 px.
        int navBarHeight = VideoUtil.getNavigationBarHeight(mContext) +
                ((int) mContext.getResources().
                        getDimension(R.dimen.bottom_btn_height));
        int bottomButtonHeight = ((int) mContext.getResources().
                getDimension(R.dimen.bottom_btn_height));

        boolean isLandscape =
                (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The action-bar background covers the action bar and, outside multi-window, the status
        // bar too, since there the content is drawn behind it.
        mActionBarBG.getLayoutParams().height = VideoUtil.getActionBarHeight(mContext);
        if (!isInMultiWindowMode()) {
            mActionBarBG.getLayoutParams().height += VideoUtil.getStatusBarHeight(mContext);
        }

        // Phone in landscape at full screen: the bar keeps only the button height and the
        // navigation bar becomes transparent, so side padding takes the place of bottom padding.
        if (!VideoUtil.isTabletLayout(mContext) && isLandscape && !isInMultiWindowMode()) {
            mBottomBarBG.getLayoutParams().height = bottomButtonHeight;
            getWindow().setNavigationBarColor(mContext.getResources().getColor(
                    R.color.tp, null));

            // At rotation 270 the navigation-bar inset goes on the left of the button row, with
            // any notch padding on the right of the save button; other landscape rotations mirror
            // this.
            if (((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getRotation() == Surface.ROTATION_270) {
                int btnSideMargin = (int) mContext.getResources().getDimension(
                        R.dimen.livephoto_side_margin_land);
                mButtonLayout.setPadding(
                        btnSideMargin - VideoUtil.getNavigationBarHeight(mContext),
                        0, btnSideMargin, 0);
                mBottomButtonRoot.setPadding(VideoUtil.getNavigationBarHeight(mContext), 0, 0, 0);
                if (getWindow().getAttributes().layoutInDisplayCutoutMode ==
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    mSaveButtonLayout.setPadding(0, 0,
                            NotchUtils.getPaddingforNotch(mContext), 0);
                }
            } else {
                int btnSideMargin = (int) mContext.getResources().getDimension(
                        R.dimen.livephoto_side_margin_land);
                int paddingRight = VideoUtil.getNavigationBarHeight(mContext);
                mButtonLayout.setPadding(btnSideMargin - NotchUtils.getPaddingforNotch(mContext), 0,
                        btnSideMargin - VideoUtil.getNavigationBarHeight(mContext),
                        0);
                mBottomButtonRoot.setPadding(0, 0, paddingRight, 0);
                if (getWindow().getAttributes().layoutInDisplayCutoutMode ==
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    mSaveButtonLayout.setPadding(NotchUtils.getPaddingforNotch(mContext), 0, 0, 0);
                }
            }
        } else { // tablet, portrait or multi-window layout
            // Tablet, portrait or multi-window: equal side margins; at full screen the bottom bar
            // grows by the navigation bar height and the buttons are lifted above it.
            int btnSideMargin = (int) mContext.getResources().getDimension(
                    R.dimen.livephoto_side_margin);
            mButtonLayout.setPadding(btnSideMargin, 0, btnSideMargin, 0);

            if (!isInMultiWindowMode()) {
                mBottomBarBG.getLayoutParams().height = navBarHeight;
                mBottomButtonRoot.setPadding(0, 0, 0, VideoUtil.getNavigationBarHeight(mContext));
                getWindow().setNavigationBarColor(
                        mContext.getResources().getColor(
                        R.color.navigation_bar_color, null));
            } else {
                mBottomBarBG.getLayoutParams().height = bottomButtonHeight;
                mBottomButtonRoot.setPadding(0, 0, 0, 0);
            }

            mSaveButtonLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Called once asynchronous preparation has finished; sizes the view first, so the frame is
     * laid out before playback starts.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        VLog.d(TAG, "onprepared");

        setScreenSize();

        // Continues from the position saved by onStop or the screen-off receiver; it is 0 on the
        // first load.
        mMediaPlayer.seekTo(mCurrentPosition);

        // After a stop or screen-off the player is prepared and positioned but left paused until
        // the user taps.
        if (!mNeedToPause) {
            resumeVideo();
        }

        // The observer is set to started even when playback stays paused, which is also the state
        // that lets onStop read the position later.
        setMediaPlayerState(MPStatus.MPSTATE_STARTED);
    }

    /**
     * Toggles playback, then sets the button icon, its accessibility text and the observer state
     * to match; it does nothing when no player exists.
     */
    public void doPauseResume() {
        VLog.d("[doPauseResume]", "Local Play Mode");
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPauseButton.setImageResource(R.drawable.video_player_play_nor);
                mPauseButton.setContentDescription(mContext.getResources().getString(R.string.play));
                setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
            } else {
                mMediaPlayer.start();
                mPauseButton.setImageResource(R.drawable.video_player_pause_nor);
                mPauseButton.setContentDescription(mContext.getResources().getString(R.string.pause));
                setMediaPlayerState(MPStatus.MPSTATE_STARTED);
            }
        }
    }

    /**
     * reset then release frees the native player; the field is cleared so the null checks
     * elsewhere see that no player exists.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Close errors are only logged, and the reference is cleared in every case so a closed
     * descriptor is never closed a second time.
     */
    private void closeParcelFileDescriptor() {
        if (mParcelFileDescriptor != null) {
            try {
                mParcelFileDescriptor.close();
            } catch (IOException e) {
                VLog.d(TAG, e.getLocalizedMessage());
            }
            mParcelFileDescriptor = null;
        }
    }

    @Override
    protected void onRestart() {
        VLog.e(TAG_ACTIVITY_LIFECYCLE, "" + this);
        super.onRestart();
        // After returning from the background the system bars are shown again, except in
        // multi-window mode.
        if (!isInMultiWindowMode()) {
            SystemUIUtil.setSystemUIShow(true, decorView, false);
        }
        VLog.d(TAG, "onRestart end");
    }

    /*
     * Define IRotationWatcher member variable.
     */
    private int mRotation = -1;

    /**
     * A turn straight between 90 and 270 degrees keeps the orientation landscape, so
     * onConfigurationChanged does not handle it; this watcher redoes the layout for that case.
     */
    IRotationWatcher mRotationWatcher = new IRotationWatcher.Stub() {
        @Override
        public void onRotationChanged(int rotation) {
            // The values 1 and 3 are Surface.ROTATION_90 and Surface.ROTATION_270, so only a
            // direct flip between the two landscape rotations triggers the relayout.
            if (rotation == 3 && mRotation == 1 ||
                    rotation == 1 && mRotation == 3) {
                // The watcher is called on a binder thread, so the view changes are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            setPaddingForNaviBar();
                            setDisplaySize();
                            setScreenSize();
                        } catch (Exception e) {
                            VLog.d(TAG, e.getLocalizedMessage());
                        }
                    }
                });
            }
            // Recorded on every callback so the next callback can compare against the previous
            // rotation.
            mRotation = rotation;
            VLog.d(TAG, "rotation : " + rotation);
        }
    };

    /**
     * Rebuilds the player when needed, registers the rotation watcher and wires the button
     * listeners each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        VLog.e(TAG_ACTIVITY_LIFECYCLE, "" + this);
        super.onStart();
        NotchUtils.setDisplayCutoutMode(this);
        // A player kept from loadVideoSource is left alone; otherwise, including after onStop
        // nulled it, a new one is created and loaded if the Surface still exists.
        if (!mDoneLoadVideo || mMediaPlayer == null) {
            release();
            mMediaPlayer = new MediaPlayerEx();

            // On the first start the texture is usually not ready yet, so loading waits for
            // onSurfaceTextureAvailable.
            if(mSurface != null) {
                loadVideoSource(filepath, mSurface);
            }
        }

        /* Get rotation value in Livephoto */
        mRotation = getWindowManager().getDefaultDisplay().getRotation();

        // The watcher added here is removed again in onStop, so registration follows the visible
        // lifetime of the activity.
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.checkService(Context.WINDOW_SERVICE));
        if (windowManager != null) {
            try {
                windowManager.watchRotation(mRotationWatcher, 0);
            } catch (RemoteException e) {
                VLog.e(TAG, "RemoteException...", e);
            }
        }

        // Cleared so that the next onStart, after an onStop, creates a new player.
        mDoneLoadVideo = false;

        // The screenshot helper is kept across starts; only its player reference is refreshed,
        // since a new player may have been created above.
        if (mLgeScreenShot == null) {
            mLgeScreenShot = new LgeScreenShot(mContext, mMediaPlayer,
                    mRootView);
        } else
            mLgeScreenShot.setMediaPlayer(mMediaPlayer);

        mButtonScreenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLgeScreenShot.setMediaPlayer(mMediaPlayer);
                MltUtil.sendIntent(mContext, "Livephoto_ScreenShot");
                // Adding 360 before the modulo keeps the angle non-negative: -90 becomes 270 and
                // 90 stays 90.
                mLgeScreenShot.screenshotStart(mTextureView, (mRotationValue + 360) % 360);
            }
        });

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLog.d(TAG, "OnClickListener");
                doPauseResume();
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLog.d(TAG, "OnClickListener");
                pauseVideo();
                // The trash-can result comes back to onActivityResult with
                // GALLERY_TRASHCAN_REQUEST_CODE.
                GalleryAppChecker.goToTrashcan((Activity) mContext, tempUri, GALLERY_TRASHCAN_REQUEST_CODE);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLog.d(TAG, "OnClickListener");
                // Clicks that arrive while the activity is finishing are ignored, so no save task
                // starts then.
                if (isFinishing()) {
                    return;
                }

                pauseVideo();
                MltUtil.sendIntent(mContext, "Livephoto_Save");
                mVideoUri.setUri(tempUri);
                // Copies the embedded range with the orientation data; when checkCameraMode
                // returns 201 the length passed is one byte shorter than offset.
                SaveAsAsyncTask livephotoSaveAsync =
                        new SaveAsAsyncTask(mContext, startoffset,
                        (mVideoUri.checkCameraMode(mContext) == 201 ?
                        (offset - 1) : offset),
                        imageRotate, mCameraType, mRotationValue);
                livephotoSaveAsync.execute(filepath);
            }
        });

        // After a stop the controls are shown again rather than restored to how they were before.
        if (mIsOnStop) {
            mController.setVisibility(View.VISIBLE);
            mActionBarBG.setVisibility(View.VISIBLE);
            mBottomBarBG.setVisibility(View.VISIBLE);
            if (mMPActionBar != null) {
                mMPActionBar.setActionBarVisibility(true);
            }
            // The new player has not started yet, so the button shows the play icon to match.
            if (!mMediaPlayer.isPlaying()) {
                mPauseButton.setImageResource(R.drawable.video_player_play_nor);
                mPauseButton.setContentDescription(mContext.getResources().getString(R.string.play));
            }
        }
        VLog.e(TAG, "onStart end");
    }

    @Override
    public void onDestroy() {
        VLog.e(TAG_ACTIVITY_LIFECYCLE, "" + this);
        // Receivers are unregistered before the fields are nulled below, because
        // unregisterListener skips null receivers.
        unregisterListener();
        closeParcelFileDescriptor();

        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }

        if (mStatusBarReceiver != null) {
            mStatusBarReceiver = null;
        }
        if (mLockScreenReceiver != null) {
            mLockScreenReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Redoes cutout mode, bar padding, view size and status-bar colour for the new window mode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        NotchUtils.setDisplayCutoutMode(this);
        setPaddingForNaviBar();

        // keep the video inside the TextureView in multiwindow mode
        NotchUtils.setDisplayCutoutMode(this);
        setDisplaySize();
        setScreenSize();
        Window window = getWindow();
        if (window != null) {
            // black status bar in multiWindow mode
            window.setStatusBarColor(isInMultiWindowMode() ? Color.BLACK : 
                getResources().getColor(R.color.tp, null));
        }

        if (!isInMultiWindowMode()) {
            int visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(visibility
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // when returning to full screen from multi window, restore system UI visibility
            if (mController.getVisibility() == View.VISIBLE) {
                SystemUIUtil.setSystemUIShow(true, decorView, false);
            }
        } else {
            // In multi-window every system UI flag is cleared, so the bars stay visible.
            decorView.setSystemUiVisibility(0);
        }

        VLog.d(TAG, "isInMultiWindowMode : " + isInMultiWindowMode);
    }

    /**
     * Orientation and size changes are handled here, without recreating the activity, by
     * recomputing padding and the TextureView size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLog.d(TAG, "newConfig.orientation : " + newConfig.orientation);
        NotchUtils.setDisplayCutoutMode(this);
        setPaddingForNaviBar();

        setDisplaySize();
        setScreenSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VLog.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Every item reports itself as handled; only the home item closes the screen.
        return true;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void actionMoveSeek(int msec) {
        // Fine-tune seeks go straight to the player as the gesture moves, and nothing more happens
        // on release.
        mMediaPlayer.seekTo(msec);
    }

    @Override
    public void actionUpSeek(int msec) {
    }

    @Override
    public float getPlaySpeed() {
        // Playback speed is fixed at normal speed here.
        return 1.0f;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        VLog.d(TAG);
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture. The Surface is
        // released here.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        VLog.d(TAG);
        mSurface = new Surface(surface);
        loadVideoSource(filepath, mSurface);

        setDisplaySize();
        setPaddingForNaviBar();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Updates the status observable and forwards only started and paused to mSession; any
     * exception is logged and the caller continues.
     */
    private void setMediaPlayerState(int state) {
        try {
            // Before the first load the observable is null, so states set then are dropped.
            if (mpStatObsrv != null) {
                mpStatObsrv.setStatus(state);
                switch (state) {
                    case MPStatus.MPSTATE_STARTED:
                        mSession.setPlaybackState(state, mMediaPlayer);
                        break;
                    case MPStatus.MPSTATE_PAUSED:
                        mSession.setPlaybackState(state, mMediaPlayer);
                        break;
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }
    }

    /**
     * On every finger lift, shows or hides the controller, both bar backgrounds, the action bar
     * and the system bars together.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventFlag = mGestureManager.setMotionEvent(event);

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A flag of 0 from the gesture manager toggles playback, so the same tap both toggles
            // play and flips the overlay.
            if (eventFlag == 0) {
                doPauseResume();
            }
            if (mController != null && mMPActionBar != null) {
                if (mController.getVisibility() == View.VISIBLE) {
                    VLog.d(TAG, "GONE");
                    mController.setVisibility(View.GONE);
                    mActionBarBG.setVisibility(View.GONE);
                    mBottomBarBG.setVisibility(View.GONE);

                    // hide action bar and enter immersive mode
                    if (!isInMultiWindowMode()) {
                        SystemUIUtil.setSystemUIShow(false, decorView, false);
                    }
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarVisibility(false);
                    }
                } else {
                    VLog.d(TAG, "VISIBLE");

                    // show action bar and system UI
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarVisibility(true);
                    }
                    if (!isInMultiWindowMode()) {
                        SystemUIUtil.setSystemUIShow(true, decorView, false);
                    }

                    mController.setVisibility(View.VISIBLE);
                    mActionBarBG.setVisibility(View.VISIBLE);
                    mBottomBarBG.setVisibility(View.VISIBLE);

                }
            }
        }
        // The base handler still receives the event after the overlay has changed.
        return super.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        VLog.e(TAG_ACTIVITY_LIFECYCLE, "" + this);

        super.onPause();
        VLog.d(TAG, "onPause End");
    }

    @Override
    public void onStop() {
        VLog.e(TAG_ACTIVITY_LIFECYCLE, "" + this);
        mIsOnStop = true;
        mNeedToPause = true;

        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.checkService(Context.WINDOW_SERVICE));
        if (windowManager != null) {
            try {
                windowManager.removeRotationWatcher(mRotationWatcher);
            } catch (RemoteException e) {
                VLog.e(e.toString());
            }
        }

        // The position is read only while the observer reports started, before the player is
        // paused and released below.
        if (mMediaPlayer != null && mpStatObsrv != null && mpStatObsrv.isStartStatus()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        }

        // The states go paused, stopped, end, in the same order as the player calls, so observers
        // see each step.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                setMediaPlayerState(MPStatus.MPSTATE_PAUSED);
            }
            mMediaPlayer.stop();
            setMediaPlayerState(MPStatus.MPSTATE_STOPPED);
            mMediaPlayer.release();
            setMediaPlayerState(MPStatus.MPSTATE_END);
            mMediaPlayer = null;
        }
        super.onStop();
    }

    /**
     * Each receiver is unregistered only if onCreate registered it, which covers an early return
     * from the permission check.
     */
    private void unregisterListener() {
        if (mStatusBarReceiver != null && mStatusBarReceiverInit == true) {
            unregisterReceiver(mStatusBarReceiver);
        }
        if (mLockScreenReceiver != null && mLockScreenReceiverInit == true) {
            unregisterReceiver(mLockScreenReceiver);
        }
    }

    @Override
    public void onResume() {
        VLog.d(TAG_ACTIVITY_LIFECYCLE, "" + this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VLog.i(TAG, "onActivityResult(): requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);

        // Only a successful trash-can result closes the screen; cancelling leaves it open.
        if (requestCode == GALLERY_TRASHCAN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                MltUtil.sendIntent(mContext, "Livephoto_Delete");
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom exit animation replaces the default one for every way this screen closes.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Fills mScreenWidth and mScreenHeight, which setScreenSize scales against, so it has to run
     * before setScreenSize.
     */
    @Override
    public void setDisplaySize() {
        DisplayMetrics metrics = new DisplayMetrics();

        /*
         * In multiwindow mode use the window size, otherwise the real display size
         */
        if (isInMultiWindowMode()) {
            // In multi-window the app window metrics are used; at full screen the real display
            // size, including system bars, is used.
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
        } else {
            mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        }

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        VLog.d(TAG, "mScreenWidth : " + mScreenWidth);
        VLog.d(TAG, "mScreenHeight : " + mScreenHeight);
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio, then swaps the sides for 90
     * or 270 rotation and rotates the TextureView.
     */
    public void setScreenSize() {
        FrameLayout.LayoutParams mLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        float width = mVideoWidth;
        float height = mVideoHeight;
        // Width and height default to 0 from the intent extras; the division is done in float, so
        // it does not throw.
        float videoRatio = height / width;
        float screenRatio = (float) mScreenHeight / mScreenWidth;

        // A video that exactly matches the screen is used at full size without scaling.
        if (mVideoWidth == mScreenWidth && mVideoHeight == mScreenHeight) {
            mLP.width = mScreenWidth;
            mLP.height = mScreenHeight;
        } else {
            // Video 1920x1080 (ratio 0.5625) on a 2340x1080 screen (ratio 0.46): the height is the
            // limit, so the width becomes 1080 / 0.5625 = 1920 and the height stays 1080.
            if (videoRatio > screenRatio) {
                mLP.width = (int) (mScreenHeight / videoRatio);
                float widthDiff = mScreenHeight - mLP.width;
                mLP.height = mScreenHeight;
            } else {
                mLP.height = (int) (mScreenWidth * videoRatio);
                float heightDiff = mScreenWidth - mLP.height;
                mLP.width = mScreenWidth;
            }
        }

        // swap width and height for portrait video
        // mRotationValue: 90, 270
        if (mRotationValue % 180 != 0) {
            // For a 90 or 270 rotation the sides are swapped, so 1080x607 becomes 607x1080 before
            // the view is rotated.
            int temp = mLP.width;
            mLP.width = mLP.height;
            mLP.height = temp;
        }

        VLog.d(TAG, "mLP.width[" + mLP.width + "] height[" + mLP.height + "]");

        // Sets the computed size first, then rotates the view about its centre by mRotationValue.
        mTextureView.setLayoutParams(mLP);
        // apply rotation
        mTextureView.setRotation(mRotationValue);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public void disableSubtitle() {
    }
}
