package com.lge.videoplayer.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.Display;
import android.view.IWindowManager;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.lge.display.DisplayManagerHelper;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubManager;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.HLSUtil;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;
import java.util.HashMap;

public class StreamingPlayerBase extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface, MPPureSurroundInterface, GestureInterface,
        StreamingLayout.StreamingLayoutInterface, VMediaSession.IMediaSession {

    protected long mAccountID;
    protected CloudHubManager mCloudHubManager;
    protected Uri mCloudUri;
    protected View mDecorView;
    private DisplayManagerHelper mDisplayManagerHelper;
    protected StreamingLayout mLayout;
    private AlertDialog mPermissionDlg;
    protected boolean mPlayOnLockScreen;
    protected boolean mQuickCoverClosed;
    protected boolean mResumedByService;
    protected int mSelectedPosition;
    protected SubtitleManager mSubtitleManager;
    private boolean mTalkbackOn;
    protected boolean mToBackground;
    protected String[] mUrlList;
    private PowerManager.WakeLock mWakeLock;
    protected SurfaceHolder mSurfHolder = null;
    protected int m_isLiveStreaming = -1;
    protected Uri mUri = null;
    private String m_strPath = null;
    private String m_strMimeType = null;
    protected int m_iLaunchMode = 0;
    protected boolean mIsLockScreen = false;
    private Toast mHoldMsgToast = null;
    public int mCurrentPlayTime = -1;
    private boolean mDisableHDMI = false;
    protected HashMap<String, String> mHeaders = null;
    private int mStopTime = 0;
    private boolean mStopStatus = false;
    protected MediaPlayerStatusObservable mpStatObsrv = null;
    protected GestureManager mGestureManager = null;
    protected boolean mFlagForActivityDestory = false;
    protected boolean mFlagForActivityOnNewIntent = false;
    protected boolean mIsHttpLiveStreaming = false;
    protected boolean mIsAlbumartUpdated = false;
    protected boolean mCallState = false;
    public boolean mBHomeKey = false;
    private boolean m_bIsSelectTrack = false;
    private VersionCheckTask mVersionCheckTask = null;
    private boolean mIsSubtitleDownloaded = false;

    private void setUriPath() {
        if (mUri == null) {
            VLog.w("StreamingPlayer","mUri is null");
            return;
        }
        if (-1 != mSelectedPosition && (mUrlList != null) && (mUrlList.length > mSelectedPosition)) {
            m_strPath = mUrlList[mSelectedPosition];
        } else {
            String scheme = mUri.getScheme();
            if (scheme == null) {
                VLog.w("StreamingPlayer","m_scheme is null");
                return;
            }
            if ("file".equals(scheme)) {
                m_strPath = mUri.getPath();
            } else {
                m_strPath = mUri.toString();
            }
        }
        VLog.p("StreamingPlayer", "mPath : " + m_strPath);
    }

    /**
     * Maps the scheme to a launch mode: rtsp gives 0, http/https gives 1 (or 2 with an
     * "application/sdp" MIME type), and file gives 2. Other schemes and a null scheme leave
     * m_iLaunchMode unchanged. This must run after setUriPath, because the HLS check reads
     * m_strPath.
     */
    private void setLaunchMode() {
        if (mUri == null) {
            VLog.w("StreamingPlayer", "mUri is null");
            return;
        }
        String scheme = mUri.getScheme();
        if (scheme != null) {
            if (scheme.equals("rtsp")) {
                m_iLaunchMode = 0;
            } else if ((scheme.equals("http") || scheme.equals("https"))) {
                m_iLaunchMode = 1;
                if ((m_strMimeType != null) && m_strMimeType.equals("application/sdp")) {
                    m_iLaunchMode = 2;
                }
                mIsHttpLiveStreaming = (m_strPath != null) &&
                        (m_strPath.endsWith(".m3u8") || (m_strPath.indexOf(".m3u8") >= 0));
            } else if (scheme.equals("file")) {
                m_iLaunchMode = 2;
            }
        }
    }

    @Override
    public void onDestroy() {
        VLog.e("SPflow", "onDestroy this=" + this);
        if (null != mBrightness) {
            mBrightness.setBrightnessOnDestroy();
        }
        // The player is stopped, closed and released before audio focus is abandoned.
        stopVideoPlayback();
        closePlayer();
        destroyPlayer();
        audioFocusAbandon();
        mGestureManager = null;
        mIsSubtitleDownloaded = false;
        if (mCloudHubManager != null) {
            mCloudHubManager.dismissProgressDialog();
            mCloudHubManager.unregisterListener();
            mCloudHubManager = null;
        }
        m_bIsSelectTrack = false;
        // Another instance may have registered since, so the static reference is cleared only if
        // it still points here.
        if (StreamingPlayer.getStreamingPlayer() == this) {
            StreamingPlayer.setStreamingPlayer(null);
        }
        if (mLayout != null) {
            mLayout.setOnlyAudioBGView(true, null);
        }
        HLSUtil.removeHLSBitmap();
        dismissBufferingDialog();
        if (mLayout != null) {
            // Dismiss the network and contents error popups.
            mLayout.dismissNetworkError();
            mLayout.dimissContentsError();
        }
        // Dismiss the permission popup.
        if (mPermissionDlg != null) {
            mPermissionDlg.dismiss();
            mPermissionDlg = null;
        }
        if (mDisplayManagerHelper != null) {
            mDisplayManagerHelper.unregisterCoverDisplayEnabledCallback(mCoverDisplayCallback);
        }
        // The superclass teardown runs last, after every listener and dialog owned here is gone.
        super.onDestroy();
        VLog.d("StreamingPlayer", "onDestroy end");
    }

    public void callResume() {
        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }
        // If the DSDP hand-off happens and the overlay permission is granted, local resume stops
        // here. Without the permission, playback resumes here as well.
        if (isDSDPAvailable()) {
            goToDSDP(false);
            if (PermissionUtil.isAllowedSystemAlertWindow(this)) {
                return;
            }
        }

        if (PlayUtil.isBlockEnter(mContext)) {
            VToast.show(getApplicationContext(), R.string.sp_Unable_to_play_videos_during_call_NORMAL);
            finish();
            return;
        }

        if (isInStartState()) {
            // Restarts only when no call is active, lock-screen playback is not running, and the
            // keyguard is unlocked or the screen was not launched over the lock screen.
            if (!mCallState && !isPlayOnLockScreenRunning() && (
                    (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) || !mIsLockScreen)) {
                // A saved position of 0 needs no seek.
                if (mCurrentPlayTime != 0) {
                    seekTo(mCurrentPlayTime);
                }
                // When the service name contains "miracast", playback is not started locally.
                if (mServiceName == null || !mServiceName.contains("miracast")) {
                    start();
                    if (m_isLiveStreaming == 0 || m_isLiveStreaming == 1) {
                        // set to play state
                        mLayout.updatePlayPauseBtn(true, false);
                    }
                }
            }
            PlaySubtitle playSubtitle = mSubtitleManager.getPlaySubtitle();
            playSubtitle.setPreparedMediaPlayer();
            VLog.i("StreamingPlayer", "Restart to play since the activity has been resumed");
        } else {
            if ((mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) || !mIsLockScreen) {
                VLog.d("StreamingPlayer", "mCurrentPlayTime:" + mCurrentPlayTime);
                // The player is rebuilt only when none exists, no error popup is up, and the
                // surface is already valid.
                if (mMediaPlayer == null && !isErrorPopup()) {
                    if (mSurfHolder.getSurface().isValid()) {
                        createPlayer();
                        openPlayer();
                    }
                }
            }
        }

        if (getDisplay().getDisplayId() == 0) {
            // This activity is registered as the static player only while it is on the default
            // display. onMovedToDisplay and onDestroy keep this in step.
            StreamingPlayer.setStreamingPlayer(this);
        }

        mToBackground = false;

        if(mDisableHDMI){
            hdmiBlockingSendIntent();
        }

        // A new partial wake lock is taken on every resume. callPause releases it.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mBHomeKey = false;

        PlaySubtitle playSubtitle = mSubtitleManager.getPlaySubtitle();
        playSubtitle.setPreferSubtitle();
        playSubtitle.init(mMediaPlayer, getSubtitleSyncTimeVal());
        playSubtitle.start();

        update_subtitlePadding();

        if (isInMultiWindowMode()) {
            changeSurfaceSize();
            if (null != mLayout) {
                mLayout.setVisibilityTouchLockButton(View.GONE);
            }
        }

        // With auto-rotate off, the rotation saved by the action bar is restored, except in
        // multi-window mode. With auto-rotate on, orientation is left to the sensor.
        if (SensorUtil.getIsAutoRotateOff(this)) {
            if (!isInMultiWindowMode()) {
                mMPActionBar.getMPRotate().restoreScreenRotate();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            mMPActionBar.getMPRotate().rotationDegreeInit();
        }
        if (mTouchLocked && getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            VideoUtil.setLockStatus(getWindow(), true);
        }
        // Check if talkback status has been changed.
        if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
            mTalkbackOn = TalkbackUtil.isTalkbackOn(this);
            VLog.d("StreamingPlayer", "mTalkbackOn=" + mTalkbackOn);
        }

        VideoUtil.sendIntent(mContext, "com.lge.videoplayer.intent.action.PLAYING_STARTED");
    }

    @Override
    protected void onResume() {
        VLog.e("SPflow", "onResume this=" + this);
        VLog.d("StreamingPlayer", "resume time :" + mCurrentPlayTime);
        // When mIsWineSmart is set, the preference is not read and the existing value is kept.
        if (!mIsWineSmart){
            mPlayOnLockScreen = pref.getBoolean("set_play_on_lockscreen", false);
        }
        // Resumes only when the quick cover is open or lock-screen playback is enabled. In
        // multi-window mode it resumes only after onNewIntent.
        if (((mPlayOnLockScreen || !mQuickCoverClosed)) &&
                !(isInMultiWindowMode() && !mFlagForActivityOnNewIntent)) {
            callResume();
        } else {
            VLog.d("SPflow", "onResume mQuickCoverClosed = " + mQuickCoverClosed);
        }

        super.onResume();
        VLog.d("StreamingPlayer", "onResume end");

    }

    @Override
    public void onMovedToDisplay(int displayId, Configuration configuration) {
        super.onMovedToDisplay(displayId, configuration);
        VLog.d("StreamingPlayer", "displayId : " + displayId);
        // Moving displays while playing muted re-requests audio focus.
        if (isPlaying() && isMuted) {
            audioFocusRequest();
        }
        // Touch lock disables the status bar and navigation icons on the default display. On
        // display 1 they are enabled again.
        if (mTouchLocked && displayId == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());
        } else if (mTouchLocked && displayId == 1) {
            SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
            SystemUIUtil.setNaviagtionIconEnable(true, mDecorView);
        }
        if (displayId == Display.DEFAULT_DISPLAY) {
            StreamingPlayer.setStreamingPlayer(this);
        } else if (StreamingPlayer.getStreamingPlayer() == this) {
            StreamingPlayer.setStreamingPlayer(null);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The task is created at most once per activity instance. Later resumes see the non-null
        // field and skip it.
        if (mVersionCheckTask == null) {
            mVersionCheckTask = new VersionCheckTask();

            mVersionCheckTask.execute(new Context[] { mContext });
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VLog.e("SPflow", "onNewIntent this=" + this);
        VLog.d("StreamingPlayer", "onNewIntent m_strPath :" + m_strPath);

        // Set before the finishing check, so the following onResume still runs callResume in
        // multi-window mode.
        mFlagForActivityOnNewIntent = true;
        if (isFinishing()) {
            VLog.e("StreamingPlayer", "is finishing");
            return;
        }
        if (m_strPath == null) {
            popupContentsError(mContext.getString(R.string.cannot_play_popup));
            return;
        }
        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);

        // Captured before getIntentInfo, so it holds the old path for the same-file comparison
        // below.
        String pathString = m_strPath;    // Set for path compare
        if (mIsAlbumartUpdated && HLSUtil.isHLSBitmapSetted()) {
            mLayout.setOnlyAudioBGView(true, null);
            HLSUtil.removeHLSBitmap();
        }
        mLayout.setOnlyAudioBGView(false, null);
        mIsAlbumartUpdated = false;

        getIntentInfo(intent);
        if (mUri != null) {
            String scheme = mUri.getScheme();
            if (scheme != null) {
                if (pathString.compareTo(m_strPath) == 0) {
                    VLog.i("StreamingPlayer", "[onNewIntent]same file Play");
                } else {
                    VLog.i("StreamingPlayer", "[onNewIntent]defferent file Play");
                    // A different file restarts from 0. The same file keeps mCurrentPlayTime,
                    // which callResume seeks to.
                    mCurrentPlayTime = 0;
                }
                playNewIntentUri(m_strPath, mUri, mHeaders);
            }
            VLog.i("StreamingPlayer", "[onNewIntent] mUri: " + mUri.toString());
        }
    }

    @Override
    public void onUserLeaveHint() {
        VLog.e("SPflow", "onUserLeaveHint");
        // callPause uses this flag to stop lock-screen playback. callResume clears it.
        mBHomeKey = true;
        mToBackground = true;
        mResumedByService = false;
    }

    public void callPause(boolean checkKeyguard) {
        VLog.e("SPflow", "callPause this=" + this);
        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }
        if ((this.mWakeLock != null) && this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
        }

        setHomeKeyLockStatus(false);
        if (mHoldMsgToast != null) {
            mHoldMsgToast.cancel();
        }

        // For live-stream values 1 and 2, the player is torn down rather than paused, unless
        // lock-screen playback is on outside multi-window mode. After teardown the current live
        // value is set again.
        if (m_isLiveStreaming == 2 || (m_isLiveStreaming == 1)) {
            VLog.d("StreamingPlayer", "onPause() : Stoped");
            if (!mPlayOnLockScreen || isInMultiWindowMode()) {
                stopVideoPlayback();
                closePlayer();
                destroyPlayer();
                setLiveStreaming(m_isLiveStreaming);
            }
        } else {
            // With checkKeyguard set and the keyguard locked, playback is left running.
            if ((mKeyguardManager != null && mKeyguardManager.isKeyguardLocked()) && checkKeyguard) {
                VLog.d("StreamingPlayer", "onPause() : start isKeyguardLocked");
            } else {
                mStopStatus = isPlaying();
                // A stored stop time of 1 is kept and not overwritten by the current position.
                if (mStopTime != 1) {
                    mStopTime = getCurrentPosition();
                }
                VLog.d("StreamingPlayer", "mStopTime = "+ mStopTime + " mStopStatus = " + mStopStatus);
                // Pauses only when the status observer reports 2001005, no call is active, and
                // lock-screen playback does not apply.
                if (!mCallState && !(!isInMultiWindowMode() && mPlayOnLockScreen)
                        && mpStatObsrv.getStatus() == 2001005) {
                    pause();
                    // set to stop state.
                    mLayout.updatePlayPauseBtn(false, true);
                }
                VLog.d("StreamingPlayer", "onPause() : Paused " + mCurrentPlayTime);
            }
        }

        dismissBufferingDialog();

        Intent intent = new Intent();
        intent.setAction("com.lge.systemui.cleanview.show");
        this.sendBroadcast(intent);

        if(mGestureManager != null)
            mGestureManager.resetGestureCtrl();

        if(mSubtitleSyncControl != null)
            mSubtitleSyncControl.subtitleSyncControlOnPause();

        if (mSubtitleManager.getPlaySubtitle() != null) {
            mSubtitleManager.getPlaySubtitle().pauseSubtitle();
            mSubtitleManager.getPlaySubtitle().hideSubtitle();
        }

        if (mBHomeKey && isPlayOnLockScreenRunning()) {
            stopPlayOnLockScreen();
        }

        VideoUtil.sendIntent(mContext, "com.lge.videoplayer.intent.action.PLAYING_STOPPED");
    }

    @Override
    public void onPause() {
        VLog.e("SPflow", "onPause this=" + this);

        // In multi-window mode, pausing is deferred to onStop, which calls callPause(false) so the
        // keyguard cannot keep playback running.
        if (((!mPlayOnLockScreen && mQuickCoverClosed)) || isInMultiWindowMode()) {
            VLog.d("SPflow", "onPause mQuickCoverClosed = " + mQuickCoverClosed);
        } else {
            callPause(true);
        }
        super.onPause();
        VLog.d("StreamingPlayer", "onPause end");
    }

    public void callStop() {
        if (!isPlayOnLockScreenRunning()) {
            mSession.setMediaSessionActive(false);
        }
        // The buffering listeners are detached before the early return, so they are cleared even
        // when the activity is finishing.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnBufferingProgressListener(null);
        }

        if (mFlagForActivityDestory && isFinishing()) {
            return;
        }

        hideControlPanel();
        hideSystemUI();
        setActionBarVisible(false);
        // Lock-screen playback continues only while StreamingPlayer is the top activity of its
        // task, outside multi-window mode.
        if (!isInMultiWindowMode() && mPlayOnLockScreen && VideoUtil.isTopActivityWithTaskID(this, "StreamingPlayer")) {
            //continue to play
        } else {
            // The position is saved only for statuses 2001005 and 2001006. callResume seeks back
            // to it.
            if (mpStatObsrv.getStatus() == 2001005
                    || mpStatObsrv.getStatus() == 2001006) {
                mCurrentPlayTime = getCurrentPosition();
            }

            stopVideoPlayback();
            closePlayer();
            destroyPlayer();
            VLog.d("StreamingPlayer", "onStop end");
        }
    }

    @Override
    protected void onStop() {
        VLog.e("SPflow", "onStop this=" + this);
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.checkService(Context.WINDOW_SERVICE));
        try {
            // A RemoteException while removing the watcher is only logged, and the stop sequence
            // continues.
            if (windowManager != null) {
                windowManager.removeRotationWatcher(mRotationWatcher);
            }
        } catch (RemoteException r){
            VLog.e(r.toString());
        }
        // With the cover closed and lock-screen playback off, the player is not paused or stopped
        // here.
        if (((!mPlayOnLockScreen && mQuickCoverClosed))) {
            VLog.d("SPflow", "onStop mQuickCoverClosed = " + mQuickCoverClosed);
        } else {
            if (isInMultiWindowMode()) {
                callPause(false);
            }
            callStop();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VLog.d("StreamingPlayer", "requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : " + data);
        if (requestCode == 1000) {
            activityResultForSettings(resultCode, data);
        } else if (requestCode == 1001) {
            String card_id = null;
            if ((resultCode == Activity.RESULT_OK) && data != null) {
                card_id = data.getStringExtra("renderer_card_id");
            }
            // A cancelled picker, a missing card id, or "local" keeps local playback and restores
            // the UI. Any other card id hands off to DLNA.
            if (null == card_id || "local".equals(card_id)) {
                showSystemUI();
                setActionBarVisible(true);
                refreshControlPanel();
            } else {
                goToDLNA(card_id);
            }
        }
    }

    private void activityResultForSettings(int resultCode, Intent data) {
        // Defaults to true when the settings result does not carry the extra.
        boolean isSubTitleSelected = true;
        if (data != null) {
            String key = "external_subtitle_selected";
            if (data.hasExtra(key)) {
                isSubTitleSelected = data.getBooleanExtra(key, true);
                mIsSubtitleDownloaded = isSubTitleSelected;
                if (mSubtitleManager != null) {
                    mSubtitleManager.setExternalSubtitleSelected(isSubTitleSelected);
                }
            }
            key = "timedtext_setting_updated";
            if (data.hasExtra(key)) {
                if (data.getBooleanExtra(key, false) && (mSubtitleManager != null)) {
                    mSubtitleManager.changedTimeText(data);
                    // The track-selection flag is the inverse of the subtitle selection, and is
                    // set only when timed text was updated.
                    m_bIsSelectTrack = !isSubTitleSelected;
                }
            }
        }
        // A result code of 1 also refreshes timed text, even when data is null.
        if (resultCode == 1) {
            if (mSubtitleSyncControl != null) {
                mSubtitleSyncControl.subtitleSyncControlShow();
            }
            if (mSubtitleManager != null) {
                mSubtitleManager.changedTimeText(data);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu optionsMenu) {
        // Cleared first, so the menu rebuilt on every call holds no duplicate items.
        optionsMenu.clear();
        // The custom items are added before the XML menu is inflated.
        addMenuList(optionsMenu);
        getMenuInflater().inflate(R.menu.menu_mediaview, optionsMenu);
        if (mMPActionBar != null) {
            mMPActionBar.setMenu(optionsMenu);
            mMPActionBar.refreshActionIcon();
        }

        return super.onPrepareOptionsMenu(optionsMenu);
    }

    private void addMenuList(Menu optionsMenu) {
        if (mIsWineSmart && SensorUtil.getIsAutoRotateOff(this)) {
            optionsMenu.add(0, R.id.mv_rotation , 0, R.string.sp_Rotation_NORMAL);
        }

        VLog.d("StreamingPlayer", "mCloudUri is " + mCloudUri);
        if (mCloudUri != null) {
            VLog.d("StreamingPlayer", "onPrepareOptionsMenu mCloudUri is " + mCloudUri.toSafeString());
            // The share item appears only for a cloud URI whose account supports sharing.
            if (CloudHubUtil.isSupportShareFeature(this, mAccountID)) {
                optionsMenu.add(0, 11, 0, R.string.sp_share_link_NORMAL);
            }
        }

        if (isSmartShareSupport()
                && !isScreenSharableCard()) {
            optionsMenu.add(0, 12, 0,
                    R.string.play_on_other_device);
        }

        // Items 11, 12 and 5 are matched by these numeric ids when selected.
        optionsMenu.add(0, 5, 0,
                R.string.sp_settings_SHORT);
    }
}
