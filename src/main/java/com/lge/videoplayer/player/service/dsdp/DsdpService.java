/*
 * Runs video playback on a secondary presentation display through one DsdpPresentation and lets
 * bound clients control it through LocalBinder and the public methods. onStartCommand picks the
 * last presentation display, builds full-size overlay window parameters, then creates or reuses
 * the presentation before registering broadcast receivers and a display listener; onDestroy
 * unregisters them. Messages posted to mHander (PAUSE, PLAY, SHOW_CONTROLLER) and most public
 * methods forward to mDsdpPt, doing nothing or returning a default when it is null. A client
 * callback only reaches the presentation after one exists, so registerCallback must follow a start
 * that created it.
 */
package com.lge.videoplayer.player.service.dsdp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.IDisplayManagerEx;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ServiceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.iface.DsdpDlnaInterface;
import com.lge.videoplayer.util.HLSUtil;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MPStatus;

/**
 * Bound and started service; all playback state lives in mDsdpPt, and the boolean flags below keep
 * each receiver and listener registered at most once.
 */
public class DsdpService extends Service {

    private static final String TAG = "DsdpService";

    /**
     * One binder instance is returned to every client that binds, so all clients share the same
     * service and presentation.
     */
    private final IBinder mBinder = new LocalBinder();

    public static final int HTML5_CURRENT_POSITION = 1;

    /**
     * Message codes for mHander; handleMessage acts on PAUSE, PLAY and SHOW_CONTROLLER.
     */
    public static final int PAUSE = 2;

    public static final int PLAY = 3;

    public static final int SHOW_CONTROLLER = 4;

    /**
     * Kept on the service so createDSDPPresentation can hand the last registered callback to a
     * newly created presentation.
     */
    private IDsdpCallback mCallback;

    /**
     * The single presentation; it is replaced only when the display changes or showing fails, and
     * is nulled in onDestroy once it is marked finished.
     */
    private DsdpPresentation mDsdpPt = null;

    private Display mDisplay = null;

    private boolean mIsMirrorModeReceiverInit = false;

    protected boolean mIsPausedByCall = false;

    protected IDisplayManagerEx mDisplayManagerEx;

    private DisplayManager mDisplayManager;

    private WindowManager.LayoutParams mParams;

    /**
     * Set on the first registerCallback that finds a display; later registrations then only report
     * onPrepared. Cleared by setIsFinished, onDestroy and the no-display branch of
     * registerCallback.
     */
    protected boolean mIsConnected = false;

    private boolean mCloudHubReceiverInit = false;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service. Both play and pause are ignored while the presentation shows its
     * error dialog.
     */
    protected Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PAUSE:
                    if (mDsdpPt != null && !mDsdpPt.isShowingErrorDialog()) {

                        // The intent is sent before the state change, for both pause and play.
                        MltUtil.sendIntent(getApplicationContext(), "Video_UIBC", "Pause");

                        // Passes true as fromPlayerActivity, unlike the public doPause(), which
                        // passes false.
                        doPause(true);
                    }
                    break;

                case PLAY:
                    if (mDsdpPt != null && !mDsdpPt.isShowingErrorDialog()) {

                        MltUtil.sendIntent(getApplicationContext(), "Video_UIBC", "Play");

                        // A completed player is restarted with start() and the subtitles are
                        // quick-started at the current sync offset; any other state goes through
                        // doResume.
                        if (isInPlayCompleted()) {
                            mDsdpPt.start();
                            mDsdpPt.setControllerView(false);
                            mDsdpPt.mSubtitleManager.subtitleQuickStart(mDsdpPt.mMediaPlayer,
                                    mSubtitleSyncControl.getSubtitleSyncTimeVal());
                        } else if (mDsdpPt != null) {
                            doResume();
                            mDsdpPt.setControllerView(false);
                        }
                    }
                    break;

                case SHOW_CONTROLLER:

                    if (mDsdpPt != null) {
                        // Toggles the controller: if it is visible, it is hidden, otherwise it is
                        // shown.
                        setControllerView(mDsdpPt.getDsdpControlVisiblility() == View.VISIBLE ? false
                                : true);
                    }
                    break;
            }
        }
    };

    /**
     * Set by LocalBinder.onStart and cleared by onStop; onDisplayChanged uses it to pick how to
     * shut down.
     */
    private boolean mIsRunning;

    /**
     * Ends the session when the camera-start or UIBC-end broadcast arrives.
     */
    private BroadcastReceiver mCameraReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            VLog.d(TAG, "action : " + action);

            if ("com.lge.camera.action.START_CAMERA_APP".equals(action)
                    || "com.lge.videoplayer.dsdp.uibc_action_end".equals(action)) {

                // With a null argument registerCallback skips its first branch and finishes the
                // activity through mDsdpDlnaIface when one is set.
                registerCallback(null);
                stopSelf();
            }
        }
    };

    private SubtitleSyncControl mSubtitleSyncControl;

    private DsdpDlnaInterface mDsdpDlnaIface;

    /**
     * Stops the service only when the removed account matches the id from the start intent. If
     * neither intent carries an id, both values are -1 and the service still stops.
     */
    private BroadcastReceiver mCloudHubReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CloudHubUtil.CLOUDHUB_INTENT_REMOVE_ACCOUNT)) {
                if (mCloudHubAccountID == intent.getLongExtra("account.id", -1)) {
                    registerCallback(null);
                    stopSelf();
                }
            }
        }
    };

    /**
     * Read from the start intent at the end of each onStartCommand; -1 when the extra is absent.
     */
    private long mCloudHubAccountID;

    /**
     * Only display changes are acted on; add and remove events are just logged.
     */
    DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {

        @Override
        public void onDisplayRemoved(int displayID) {
            VLog.i(TAG, "onDisplayRemoved: displayID= " + displayID);
        }

        @Override
        public void onDisplayChanged(int displayID) {
            VLog.i(TAG, "onDisplayChanged: displayID= " + displayID);

            VLog.d(TAG,
                    "isDesktopModeOn : " + VideoUtil.isDesktopModeOn(getApplicationContext()));

            // The global setting counts as on for any non-zero value and as off when it is
            // missing.
            boolean forceDesktopMode = Settings.Global.getInt(getApplicationContext()
                    .getContentResolver(), "force_desktop_mode_on_external_displays",
                    0) == 0 ? false : true;

            VLog.d(TAG, "forceDesktopMode : " + forceDesktopMode);

            // Reacts only when the changed display has id 2 and the setting is on.
            if (displayID == 2 && forceDesktopMode) {
                VLog.d(TAG, "DesktopMode is on");

                // With the notification running, the activity is finished at once. Otherwise the
                // user is first returned to the streaming player or media view, and the media
                // player is released before the service stops.
                if (mIsRunning) {
                    mDsdpDlnaIface.finishActivity();
                    stopSelf();
                } else if (mDsdpPt != null) {

                    if (mDsdpPt.mIsFromStreaming) {
                        mDsdpPt.goBackToStreamingPlayer();
                    } else {
                        mDsdpPt.goBackToMediaView();
                    }
                    mDsdpPt.releaseMediaPlayer();
                    if (mDsdpDlnaIface != null) {
                        mDsdpDlnaIface.finishActivity();
                    }
                    stopSelf();

                }

            }
        }

        @Override
        public void onDisplayAdded(int displayID) {
            VLog.i(TAG, "onDisplayAdded: displayID= " + displayID);
        }
    };

    /**
     * Set once the extended display manager is considered registered; no listener is actually
     * attached on it here.
     */
    private boolean mDisplayManagerExInit;

    private boolean mDisplayManagerInit;

    /**
     * Created lazily by LocalBinder.onStart and dropped by onStop.
     */
    private DsdpNotification mNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        VLog.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VLog.d(TAG, "onStartCommand");

        // A null intent carries no video to play, so the service stops without touching any state.
        if (intent == null) {
            VLog.e(TAG, "onStartCommand: intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Both display managers are looked up again on every start command.
        mDisplayManager = ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE));
        mDisplayManagerEx = IDisplayManagerEx.Stub.asInterface(ServiceManager
                .getService(Context.DISPLAY_SERVICE));
        Display[] displays = mDisplayManager
                .getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

        // The last presentation display wins. With an empty list mDisplay keeps the value from an
        // earlier start, so the null check below fires only when none was ever found or the last
        // show attempt failed.
        if (displays.length > 0) {
            mDisplay = displays[displays.length - 1];
        }

        if (mDisplay == null) {
            VLog.e(TAG, "mDisplay is null");
            stopSelf();
            if (mDsdpDlnaIface != null) {
                mDsdpDlnaIface.finishActivity();
            }
            return START_NOT_STICKY;
        }

        // A reused presentation has its error dialog closed, its finished flag cleared and any
        // client error popup dismissed before the new video is handled.
        dismissErrorDialog();

        if (mDsdpPt != null) {
            mDsdpPt.mIsFinished = false;
            if (mDsdpPt.mCallback != null) {
                mDsdpPt.mCallback.dismissErrorPopup();
            }
        }

        // Overlay window that takes no focus and lets touches outside it pass through; width and
        // height are then set to the full display size.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.OPAQUE);

        mParams.width = mDisplay.getWidth();
        mParams.height = mDisplay.getHeight();

        // The presentation is created before any receiver or listener is registered.
        createDSDPPresentation(intent);

        // Each registration is guarded by its init flag so repeated start commands do not register
        // the same receiver twice.
        if (mMirrorModeRequestReceiver != null && !mIsMirrorModeReceiverInit) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lge.mhl.action.MIRROR_MODE");
            registerReceiver(mMirrorModeRequestReceiver, intentFilter);
            mIsMirrorModeReceiverInit = true;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lge.camera.action.START_CAMERA_APP");
        filter.addAction("com.lge.videoplayer.dsdp.uibc_action_end");

        // The filter is rebuilt on every start, but the camera receiver is registered only on the
        // first one.
        if (!mCameraReceiverInit) {
            registerReceiver(mCameraReceiver, filter);
            mCameraReceiverInit = true;
        }

        registerCloudHub();

        registerDisplayManagerListener();
        // Overwritten on every start, so the cloud receiver always compares against the latest
        // request.
        mCloudHubAccountID = intent.getLongExtra(CloudHubUtil.EXTRA_ACCOUNT_ID, -1);

        return START_NOT_STICKY;
    }

    private void registerCloudHub() {
        VLog.d(TAG);
        // onDestroy nulls mCloudHubReceiver, so this guard also skips registration after it has
        // been torn down.
        if (mCloudHubReceiver != null && !mCloudHubReceiverInit) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CloudHubUtil.CLOUDHUB_INTENT_REMOVE_ACCOUNT);
            registerReceiver(mCloudHubReceiver, intentFilter);
            mCloudHubReceiverInit = true;
            VLog.i(TAG, "mCloudHubReceiverInit registerBroadCastReceiver");
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        VLog.d(TAG, "onBind");
        return mBinder;
    }

    /**
     * Returning true asks the system to call onRebind for later binds. The service stops here only
     * if the presentation was marked finished through setIsFinished.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        VLog.d(TAG, "onUnbind");
        VLog.d(TAG, "mDsdpPt : " + mDsdpPt);
        if (mDsdpPt != null) {
            VLog.d(TAG, "mDsdpPt.mIsFinished : " + mDsdpPt.mIsFinished);
            if (mDsdpPt.mIsFinished) {
                registerCallback(null);
                stopSelf(); // Service close
            }
        }
        return true;
    }

    public void registerDisplayManagerListener() {

        VLog.d(TAG, "[EJ] registerDisplayManagerListener");
        // A null handler delivers display callbacks on the looper of the calling thread.
        if (mDisplayManager != null && !mDisplayManagerInit) {
            mDisplayManager.registerDisplayListener(mDisplayListener, null);
            mDisplayManagerInit = true;
            VLog.i(TAG, "registerDisplayManagerListener");
        }

        // This only sets the init flag; nothing inside the try can throw.
        if (mDisplayManagerEx != null && !mDisplayManagerExInit) {
            try {
                mDisplayManagerExInit = true;

            } catch (Exception e) {
                VLog.e(TAG, e.getMessage());
            }
        }

    }

    public void unregisterDisplayManagerListener() {
        // Mirrors registerDisplayManagerListener, so calling it when nothing is registered does
        // nothing.
        if (mDisplayManager != null && mDisplayManagerInit) {
            mDisplayManager.unregisterDisplayListener(mDisplayListener);
            mDisplayManagerInit = false;
            VLog.i(TAG, "unregisterDisplayManagerListener");
        }

        if (mDisplayManagerEx != null && mDisplayManagerExInit) {
            try {
                mDisplayManagerExInit = false;
                VLog.i(TAG, "unregisterDisplayManagerListener");
            } catch (Exception e) {
                VLog.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * Client handle: gives direct access to the service and controls the playback notification.
     */
    public class LocalBinder extends Binder implements IDsdpService {

        public DsdpService getService() {
            return DsdpService.this;
        }

        public void onStart() {
            VLog.d(TAG, "onStart, mIsRunning : " + mIsRunning);
            // The notification is built once with the current video URI and the DLNA interface; a
            // second onStart reuses it and calls createNotification again.
            if (mNotification == null) {
                mNotification = new DsdpNotification(DsdpService.this, mDsdpDlnaIface,
                        getVideoURI());
            }
            mNotification.createNotification();
            mIsRunning = true;
        }

        public void onStop() {
            VLog.d(TAG, "onStop, mIsRunning : " + mIsRunning);
            // Guard makes onStop safe to call twice; without it the second call would dereference
            // the nulled notification.
            if (!mIsRunning)
                return;

            mIsRunning = false;

            VLog.d(TAG, "onStop");
            mNotification.removeNotification();
            mNotification = null;
        }

        public boolean isRunning() {
            VLog.d(TAG, "isRunning, mIsRunning : " + mIsRunning);
            return mIsRunning;
        }

    }

    /**
     * Sets DSDP call back listener to the module
     */
    public void registerCallback(IDsdpCallback cb) {
        VLog.d(TAG, "registerCallback");
        // Needs both a presentation and a non-null callback. The first registration with a display
        // either shows subtitle download progress for a streaming video that is still in its first
        // download, or runs surface setup if the surface already exists. Later registrations only
        // call onPrepared.
        if (mDsdpPt != null && cb != null) {
            mCallback = cb;
            mDsdpPt.setCallback(mCallback);
            VLog.d(TAG, "registerCallback cb=" + cb.toString());

            if (mDisplay != null) {

                if (!mIsConnected) {
                    mIsConnected = true;
                    if (mDsdpPt.mIsFromStreaming && mDsdpPt.mIsfirstdownload) { // HLS is downloading
                        mDsdpPt.mCallback.showSubtitleDownloadingProgress();

                        mDsdpPt.mDsdpLayout.showSubtitleDownloadingProgress();
                    } else {
                        if (mDsdpPt.mIsSurfaceCreated) {
                            mDsdpPt.doAtSurfaceCreated();
                        }

                    }
                } else {
                    mDsdpPt.mCallback.onPrepared();

                }
            } else if (mDsdpPt != null) {
                VLog.d(TAG, "mDsdpPt != null");
                if (mDsdpPt.mIsFromStreaming) {
                    mDsdpPt.goBackToStreamingPlayer();
                } else {
                    mDsdpPt.goBackToMediaView();
                }
                mIsConnected = false;
            } else {
                VLog.e(TAG, "mDsdpPt == null && mDisplay == null");
                mDsdpPt.mCallback.onCompletion();
                mIsConnected = false;
            }
        } else if (mDsdpDlnaIface != null) {
            VLog.d(TAG, "presentation is not available");
            mDsdpDlnaIface.finishActivity();
        }
    }

    /**
     * Marks the presentation finished so onUnbind stops the service and onDestroy dismisses it.
     */
    public void setIsFinished() {
        VLog.d(TAG, "setIsFinished");
        if (mDsdpPt != null) {
            mDsdpPt.mIsFinished = true;
            if (mDsdpPt.mIsFromStreaming) {
                // For streaming, the audio-only background is set to black and the stored HLS
                // bitmap is released.
                mDsdpPt.setAudioOnlysetBackgroundColor(Color.BLACK);
                HLSUtil.removeHLSBitmap();
            }
        }
        mIsConnected = false;
    }

    /**
     * Also kept on the service because the PLAY message reads the sync time from it.
     */
    public void setSubtitleSyncControl(SubtitleSyncControl syncControl) {
        mSubtitleSyncControl = syncControl;
        if (mDsdpPt != null) {
            mDsdpPt.setSubtitleSyncControl(mSubtitleSyncControl);
        }
    }

    @Override
    public void onDestroy() {
        VLog.d(TAG, "onDestroy");
        super.onDestroy();
        // Every receiver is unregistered only when its init flag shows it was registered, and the
        // flags are reset afterwards.
        mIsPausedByCall = false;
        mIsConnected = false;
        if (mMirrorModeRequestReceiver != null && mIsMirrorModeReceiverInit) {
            unregisterReceiver(mMirrorModeRequestReceiver);
            mMirrorModeRequestReceiver = null;
            mIsMirrorModeReceiverInit = false;
        }

        if (mCameraReceiverInit) {
            unregisterReceiver(mCameraReceiver);
            mCameraReceiverInit = false;
        }
        unregisterDisplayManagerListener();
        if (mCloudHubReceiver != null && mCloudHubReceiverInit) {
            unregisterReceiver(mCloudHubReceiver);
            mCloudHubReceiver = null;
            mCloudHubReceiverInit = false;
        }

        // The callback is always detached and the dialogs closed, but the presentation is
        // dismissed and dropped only when it was marked finished.
        if (mDsdpPt != null) {
            mDsdpPt.setCallback(null);
            if (mDsdpPt.mDsdpLayout != null) {
                mDsdpPt.mDsdpLayout.dismissVolumeDailog();
                mDsdpPt.mDsdpLayout.dismissSubtitleDownloadingProgress();
                mDsdpPt.mDsdpLayout.dismissPreparingProgress();
                mDsdpPt.mDsdpLayout.dismissBufferingProgress();
                mDsdpPt.mDsdpLayout.dismissSubtitleDownloadingProgress();

            }
            dismissErrorDialog();

            if (mDsdpPt.mIsFinished) {
                mDsdpPt.dismiss();
                mDsdpPt = null;
            }

        }

    }

    public void setControllerView(boolean isVisible) {
        if (mDsdpPt != null) {
            // The volume dialog is closed before the controller visibility changes.
            mDsdpPt.mDsdpLayout.dismissVolumeDailog();
            mDsdpPt.setControllerView(isVisible);
        }
    }

    public void changeScreenRatio(int action) {
        if (mDsdpPt != null) {
            // The view mode must be stored before setScreenSize recomputes the layout from it.
            mDsdpPt.mViewMode = action;
            mDsdpPt.setScreenSize();
        }
    }

    public int getCurrentPosition() {
        if (mDsdpPt != null) {
            return mDsdpPt.getCurrentPosition();
        }
        // Returns 0 when there is no presentation.
        return 0;

    }

    public boolean isInStartState() {
        return mDsdpPt != null ? mDsdpPt.isInStartState() : false;
    }

    public boolean isInPlayCompleted() {
        // Checks the status the presentation reports for its player rather than querying the
        // player itself.
        return mDsdpPt != null ? mDsdpPt.mpStatObsrv.getStatus() == MPStatus.MPSTATE_PLAYBACKCOMPLETED
                : false;
    }

    public boolean isPlaying() {
        return mDsdpPt != null ? mDsdpPt.isPlaying() : false;
    }

    public void doPauseResume() {
        // A playing presentation is paused through doPause(false); in any other state the
        // presentation is asked to resume.
        if (mDsdpPt != null && mDsdpPt.isPlaying()) {
            doPause();
        } else {
            if (mDsdpPt != null) {
                mDsdpPt.doResume();
            }
        }
    }

    public void doPause() {
        doPause(false);
    }

    public void doResume() {
        if (mDsdpPt != null) {
            mDsdpPt.doResume();
        }
    }

    public void doPause(boolean fromPlayerActivity) {
        // Does nothing unless the player is playing, and RTSP live streams are never paused. When
        // it does pause, the controller is shown and the client is told to stop progress updates
        // and refresh its play/pause button.
        if (mDsdpPt != null && mDsdpPt.isPlaying()) {

            if (!mDsdpPt.isRTSPLiveStream()) {
                VLog.d(TAG, "doPauseResume: pause");
                mDsdpPt.setControllerView(true);
                mDsdpPt.pause(fromPlayerActivity);

                if (mDsdpPt.mCallback != null) {
                    mDsdpPt.mCallback.onProgressStop();
                    mDsdpPt.mCallback.changePlayPauseButton();
                }
            }

        }
    }

    public void seekVideoPlayback(int msec, int progress) {
        if (mDsdpPt != null) {
            // The controller is shown before seeking in both overloads.
            mDsdpPt.setControllerView(true);
            mDsdpPt.seekTo(msec, progress);
        }
    }

    public void seekVideoPlayback(int progress) {
        if (mDsdpPt != null) {
            mDsdpPt.setControllerView(true);
            // Passes the single value as the first argument, with a fixed second argument of 2.
            mDsdpPt.seekTo(progress, 2);
        }

    }

    public void replay() {
        if (mDsdpPt != null) {
            mDsdpPt.setControllerView(false);
            // A plain video or missing bundle reloads the current video; a video bundle is
            // replayed through replayVideoBundle.
            if (mDsdpPt.mVideoBundle == null || !mDsdpPt.mVideoBundle.isVideoBundle()) {
                mDsdpPt.loadNewVideo();
            } else {
                mDsdpPt.replayVideoBundle();
            }
        }
    }

    public void playNewVideo(Intent intent) {

        if (mDsdpPt != null) {

            // The steps run in order: the new intent is stored and playback stopped, the subtitle
            // name and path are cleared, a bookmark is saved, track info is reset, and only then
            // is the intent read and the new video loaded.
            mDsdpPt.setIntent(intent);
            mDsdpPt.stop();
            mDsdpPt.mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
            setSubtitlePath(null);
            mDsdpPt.mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            mDsdpPt.setBookmarkCurrent();
            mDsdpPt.initTrackInfo();
            mDsdpPt.getIntentInfo();
            mDsdpPt.loadNewVideo();
        }

    }

    public void playVideo(boolean isNext) {
        if (mDsdpPt != null) {
            // Playback stops and a bookmark is saved before moving to the next or previous video.
            mDsdpPt.stop();
            mDsdpPt.mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            mDsdpPt.setBookmarkCurrent();
            if (isNext) {
                mDsdpPt.playNextVideo(true);
            } else {
                mDsdpPt.playPrevVideo(true);
            }

        }
    }

    public void playCompletion() {
        if (mDsdpPt != null) {
            // mStopTime is set before playComplete runs.
            mDsdpPt.mStopTime = 1;
            mDsdpPt.playComplete();
        }

    }

    public void createDSDPPresentation(Intent intent) {
        VLog.d(TAG, "createDSDPPresentation");

        // Three cases: a presentation on a different display is torn down without a replacement,
        // an existing one on the same display gets the new video, and otherwise a new one is
        // built. The presentation is then shown and given the stored callback.
        if (mDisplay == null) {
            VLog.e(TAG, "mDisplay is null");
            stopSelf();
            return;
        }

        // Dismiss the current presentation if the display has changed.
        if (mDsdpPt != null && mDsdpPt.getDisplay() != mDisplay) {
            VLog.i(TAG, "Dismissing presentation because the current display "
                    + "no longer matches a presentation.");
            // Returns here without creating a presentation for the new display.
            stopSelf();
            mDsdpPt.dismiss();
            mDsdpPt = null;

            return;
        }

        // Show a new presentation if needed.
        try {
            if (mDsdpPt != null) {
                playNewVideo(intent);
            }

            if ((mDsdpPt == null) && (mDisplay != null)) {
                mDsdpPt = new DsdpPresentation(this, mDisplay, intent, mParams);
            }
            // mDsdpPt is non-null here because the display check above guarantees the constructor
            // branch runs when none existed.
            mDsdpPt.show();

            // Reapplies the stored callback, which may still be null before any client has
            // registered.
            mDsdpPt.setCallback(mCallback);
        } catch (Exception ex) {
            // The display may have been removed in the meantime.
            VLog.e(TAG, "Couldn't show presentation!  Display was removed in "
                    + "the meantime.", ex);
            // On failure the service stops, the user goes back to the source player, the
            // presentation is dropped and the activity is finished.
            stopSelf();

            if (mDsdpPt != null) {
                if (mDsdpPt.mIsFromStreaming) {
                    mDsdpPt.goBackToStreamingPlayer();
                } else {
                    mDsdpPt.goBackToMediaView();
                }
                mDsdpPt.dismiss();
                mDsdpPt = null;
            }
            if (mDsdpDlnaIface != null) {
                mDsdpDlnaIface.finishActivity();
            }
            // Cleared so a later start command must find a display again before it can show
            // anything.
            mDisplay = null;
        }
    }

    public void showVolumeDialog() {
        VLog.d(TAG, "showVolumeDialog");
        if (mDsdpPt != null) {
            mDsdpPt.mDsdpLayout.showVolumeDialog();
        }

    }

    public void setVolume(int volume) {
        if (mDsdpPt != null) {
            mDsdpPt.mDsdpLayout.setVolume(volume);
        }
    }

    public void dismissErrorDialog() {
        if (mDsdpPt != null && mDsdpPt.mErrorDialog != null) {
            mDsdpPt.mErrorDialog.dismiss();
            // The field is nulled so PAUSE and PLAY no longer see an error dialog.
            mDsdpPt.mErrorDialog = null;
        }

    }

    public int getLaunchMode() {
        // Returns 3 when there is no presentation.
        return mDsdpPt != null ? mDsdpPt.mLaunchMode : 3;
    }

    public boolean getIsFromStreaming() {
        return mDsdpPt == null ? false : mDsdpPt.mIsFromStreaming;
    }

    public void changeSubtitleSetting() {
        if (mDsdpPt == null) {
            VLog.d(TAG, "mDsdpPt is null");
            return;
        }
        mDsdpPt.changeSubtitleSetting();

    }

    public void setSubtitlePath(String path) {
        VLog.i(TAG, "setSubtitlePath: " + path);
        if (mDsdpPt != null) {
            mDsdpPt.mVideoUri.setSubtitlePath(path);
        }
    }

    public VideoUri getVideoURI() {
        return mDsdpPt != null ? mDsdpPt.mVideoUri : null;
    }

    public Uri getUri() {
        return mDsdpPt != null ? mDsdpPt.getUri() : null;
    }

    public String getTitle() {

        String title = null;
        // A title is looked up only for non-streaming content whose ID parses successfully and is
        // not -1. Whether the URI is a locked file selects the lookup, and null is returned
        // otherwise.
        if (mDsdpPt != null && mDsdpPt.parseID() && mDsdpPt.mId != -1 && !mDsdpPt.mIsFromStreaming) {
            title = VideoUtil.getTitleFromId(this, mDsdpPt.mId,
                    VideoLockUtil.isLockedFile(mDsdpPt.getUri()));
        }
        return title;
    }

    public boolean hasPlayableContent(boolean checkTotalTime, boolean checkVideo) {
        return mDsdpPt != null ? mDsdpPt.availableContent(checkTotalTime, checkVideo) : false;
    }

    public SubtitleManager getSubtitleManager() {
        return mDsdpPt != null ? mDsdpPt.mSubtitleManager : null;
    }

    public boolean isAudioOnly() {
        // Treated as audio-only when either video dimension is 0; for example, a reported size of
        // 1920 by 0 counts.
        return mDsdpPt != null
                && mDsdpPt.mMediaPlayer != null
                && (mDsdpPt.mMediaPlayer.getVideoWidth() == 0 || mDsdpPt.mMediaPlayer
                        .getVideoHeight() == 0);
    }

    public DsdpPresentation getDsdpPresentation() {
        return mDsdpPt;
    }

    public void setDsdpDlnaInterface(DsdpDlnaInterface iface) {
        // Kept on the service for the finishActivity calls and forwarded to the current
        // presentation if there is one.
        mDsdpDlnaIface = iface;
        if (mDsdpPt != null) {
            mDsdpPt.setDsdpDlnaInterface(iface);
        }
    }

    /**
     * Guards the camera receiver registration in onStartCommand and its unregistration in
     * onDestroy.
     */
    private boolean mCameraReceiverInit = false;

    public void setDualAudioOnOff() {
        if (mDsdpPt != null) {
            mDsdpPt.setDualAudioMode();
        }
    }

    public boolean isDualAudioOn() {
        if (mDsdpPt != null) {
            // Returns false when there is no presentation.
            return mDsdpPt.ismIsDualAudioOn();
        }

        return false;
    }

    private BroadcastReceiver mMirrorModeRequestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            VLog.d(TAG, "mhl.action.MIRROR_MODE intent received");

            // A mirror-mode broadcast reports completion to the client, but only when a
            // presentation with a callback exists.
            if (action.equals("com.lge.mhl.action.MIRROR_MODE") && mDsdpPt != null
                    && mDsdpPt.mCallback != null) {
                mDsdpPt.mCallback.onCompletion();
            }
        }

    };

}
