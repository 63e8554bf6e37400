package com.lge.videoplayer.player;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.player.service.playonlockscreen.PlayOnLockScreenService;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;

import java.io.File;

public class MediaView extends PlayerActivity
        implements LgePlayerInterface, MPActionBar.OnMenuVisibilityCallback, ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface, MPSmartShareInterface,
        MPPureSurroundInterface, GestureInterface, VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface, VMediaSession.IMediaSession,
        LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface, PhoneState.PhoneStateChangeInterface,
        LgeDTS.LgeDTSChangeListener, ZoomTouchBehavior.ZoomStateChangeInterface,
        MiniViewChecker.MiniViewStateChange, SoundControlInterface {
    public VideoUri mVideoUri;
    private LGEVideoView mLgeVideoView;
    private LGEMediaControlLayout mMediaControlLayout;
    private LgeAudioEffect mLgeAudioEffect = null;
    private GestureManager mGestureManager;
    private ContentResolver mCr;
    private ContentObserver mContentObserver;
    private boolean bPauseByOptionMenu = false;
    public String mVideoTitle;
    private AudioFocusRequest mAudioFocusRequest;
    private boolean mIsCNASContent;

    private boolean mMediaViewRestart = false;
    private boolean mMediaViewResumeCheck = false;
    private boolean mAutoPlayScenarioExceptionCase = false;
    private int mAutoPlayScenarioExceptionCaseID = -1;
    private boolean mBookmarkScenarioExceptionCase = false;
    private int mBookmarkScenarioExceptionCaseID = -1;
    private int mBookmarkScenarioExceptionPosition = -1;
    private boolean mCheckPlaying = true;

    public int mPauseReason = 0;
    public boolean mResumedByService;
    private IPlayOnLockScreenService mPlayOnLockScreenService;
    private boolean mIsVideoPOLS = false;
    public boolean mPlayOnLockScreen;
    private int mContentType = 1002;
    private boolean mIsDeleted = false;
    private boolean mTryToDelete = false;
    private boolean mIs360SoundMode = false;
    private boolean mQuickCoverClosed;
    public boolean IsCleanViewSoundControl = false;
    public SoundContorlUI mSoundControlUI;
    /**
     * Message 1 resumes playback after the option menu closes and restarts the control fade-out
     * timer. pauseByOptionMenu removes any queued message 1, so a pending resume cannot fire while
     * the menu is open again.
     */
    private final Handler mOptionMenuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int message = msg.what;
            switch (message) {
                case 1:
                    resumeByOptionMenu();
                    if (mMediaControlLayout != null) {
                        mMediaControlLayout.resetFadeoutTimer();
                    }
                    break;
            }
        }
    };
    /**
     * Refreshes the action bar icons when the accessibility touch-area setting changes.
     */
    private ContentObserver mTouchAreaContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange (boolean selfChange){
            VLog.i("MediaView", "onChange");
            super.onChange(selfChange);
            mMPActionBar.refreshActionIcon();
        }
    };


    /**
     * Returns a share type. It returns 2 for locked files, and for URIs that are not MediaStore
     * content and cannot be resolved to a MediaStore entry. It returns 1 when the MediaStore
     * record has protected_type above zero, and 0 otherwise.
     */
    public int isSmartShareSupportedFile() {
        int bRet = 2;

        if (isLockedFileUri()) {
            return bRet;
        }

        Uri uriToBe = null;

        // A current id of -1 means there is no MediaStore id, so no lookup by file path is made.
        if (mVideoUri.getCurrentId() != -1) {
            uriToBe = VideoUtil.getUriFromFilePath(this, mVideoUri.getUri().getPath());
        }

        if (!mVideoUri.getUri().toString().startsWith("content://media") && uriToBe == null) {
            return bRet;
        }

        if (!mVideoUri.getUri().toString().startsWith("content://media") && uriToBe == null) {
            String fullPathUri = mVideoUri.getUri().toString();
            if (fullPathUri == null) {
                return bRet;
            }

            if ("content".equals(mVideoUri.getUri().getScheme())) {
                return bRet;
            }

            int lastSlashIndex = fullPathUri.lastIndexOf('/') + 1;
            if (lastSlashIndex == -1) {
                return bRet;
            }

            try {
                int currentId = Integer.parseInt(fullPathUri.substring(lastSlashIndex));
                VideosDataBase.ContentDetail contentDetail =
                        VideosDataBase.getContentDetail(getContentResolver(), currentId);
                if (contentDetail != null && contentDetail.protected_type > 0) {
                    bRet = 1;
                } else {
                    bRet = 0;
                }
            } catch (NumberFormatException ex) {
               VLog.e("MediaView", ex.getLocalizedMessage());
            }
        } else {
            // A missing content detail is treated as unprotected and gives 0.
            VideosDataBase.ContentDetail contentDetail =
                    VideosDataBase.getContentDetail(getContentResolver(), mVideoUri.getCurrentId());
            if (contentDetail != null && contentDetail.protected_type > 0) {
                bRet = 1;
            } else {
                bRet = 0;
            }
        }

        VLog.d("MediaView", "[isSmartShareSupportedFile] shareType : " + bRet);

        return bRet;
    }

    /**
     * Capture is refused when there is no URI, and for DRM content unless it is CNAS content. It
     * is also refused for non-sharable DRM and while 360 sound mode is on.
     */
    public boolean isScreenCapturePossible() {

        if (mVideoUri == null) {
            VLog.d("MediaView");
            return false;
        }

        if (!mIsCNASContent && mVideoUri.isDrmContent()) {
            VLog.d("MediaView");
            return false;
        }

        if (!mVideoUri.isSharableDRM()) {
            VLog.d("MediaView");
            return false;
        }

        if (mIs360SoundMode) {
            return false;
        }

        VLog.d("MediaView");
        return true;
    }

    /**
     * Adds to isScreenCapturePossible. The menu is hidden for trash-can items, for a reported
     * video width or height of zero or less, for content type 1000, and in multi-window mode. The
     * size check is skipped when no player exists.
     */
    public boolean isVisibleScreenShotMenu() {
        if (!isScreenCapturePossible()) {
            VLog.d("MediaView");
            return false;
        }

        if (mVideoUri.isFromTrashCan()) {
            VLog.d("MediaView");
            return false;
        }

        if (mMediaPlayer != null) {
            int videoWidth = mMediaPlayer.getVideoWidth();
            int videoHeight = mMediaPlayer.getVideoHeight();

            if (videoWidth <= 0 || videoHeight <= 0) {
                VLog.d("MediaView");
                return false;
            }
        }

        if (mContentType == 1000) {
            return false;
        }

        return !isMultiWindowMode();
    }

    public GestureManager getGestureManager() {
        return mGestureManager;
    }

    public void setLgeAudioEffect(LgeAudioEffect audioEffect) {
        this.mLgeAudioEffect = audioEffect;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Pauses only if the video is playing, and records that the menu caused the pause. This lets
     * resumeByOptionMenu restart only what the menu paused.
     */
    public void pauseByOptionMenu() {
        VLog.d("MediaView");

        if (mLgeVideoView != null) {
            // Drop a pending resume so playback does not restart while the option menu is open.
            if (mOptionMenuHandler != null) {
                mOptionMenuHandler.removeMessages(1);
            }

            if (mLgeVideoView.isPlaying()) {
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.doPauseResume();
                }
                bPauseByOptionMenu = true;
            }
        }
    }

    @Override
    public void resumeByOptionMenu() {
        VLog.d("MediaView");

        // A stopped player restarts when the menu paused it or when VideoUtil.sPauseState is
        // false. The flag is cleared only after a resume attempt.
        if (mLgeVideoView != null && !mLgeVideoView.isPlaying()) {
            if (bPauseByOptionMenu || !VideoUtil.sPauseState) {
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.doPauseResume();
                }
                bPauseByOptionMenu = false;
            }
        }
    }

    /**
     * Returns the same flag as getPauseByOptionMenu.
     */
    public boolean getResumeByOptionMenu() {
        return bPauseByOptionMenu;
    }

    public boolean getPauseByOptionMenu() {
        return bPauseByOptionMenu;
    }

    @Override
    public void onChangeDTSState(boolean on) {
        VLog.d("MediaView", "on : " + on);

        if (mMediaControlLayout != null && mMediaControlLayout.mMediaViewLayout != null) {
            mMediaControlLayout.mMediaViewLayout.setEnableDTSButton(on);
        }
    }

    @Override
    public void onZoomStateChanged(boolean isEnable) {
        VLog.d("MediaView", "state : " + isEnable);
        if (mMediaControlLayout != null) {
            // The screenshot icon is disabled while zoom is enabled.
            mMediaControlLayout.setEnableScreenShotIcon(!isEnable);
        }
    }

    @Override
    public void onMiniViewStateChange(boolean isEnable, boolean isLandScreen) {
        VLog.d("MediaView", "on : " + isEnable + " , land : " + isLandScreen);
        if (mMediaControlLayout != null) {
            // The screenshot icon is enabled in landscape, or whenever mini view is off.
            mMediaControlLayout.setEnableScreenShotIcon(isLandScreen || !isEnable);
        }
    }

    @Override
    public void hideSoundControlUI() {
        VLog.d("MediaView", "hideSoundControlUI");
        VLog.d("MediaView", "IsCleanViewSoundControl : "+IsCleanViewSoundControl);
        IsCleanViewSoundControl = false;
    }

    /**
     * Expects mLgeVideoView, mSoundControlUI and mMediaControlLayout to be set. The sound UI stays
     * visible only when paused with the controls showing. Otherwise setVisibleLater is used.
     */
    @Override
    public void completeUpdateSoundControlUI(){
        VLog.d("MediaView", "completeUpdateSoundControlUI");
        if(mLgeVideoView.isPlaying()){
            mSoundControlUI.setVisibleLater();
        }
        else{
            if(mMediaControlLayout.isShowing()){
                mSoundControlUI.keepVisibleUI();
            }
            else{
                mSoundControlUI.setVisibleLater();
            }
        }
    }

    /**
     * When there is no stored id, it falls back to the id resolved from the URI. The title is
     * cleared to null when it is null, equals the unknown-file string, or the intent carries
     * from_mms.
     */
    public void setActionBarTitle() {
        int currentId = mVideoUri.getCurrentId();
        if (currentId == -1) {
            currentId = VideoUtil.getIdFromUri(mContext, mVideoUri.getUri());
        }

        mVideoTitle = VideoUtil.getTitleFromId(mContext, currentId,
                VideoLockUtil.isLockedFile(mVideoUri.getUri()), mVideoUri.isFromTrashCan());

        final String defTitle = mContext.getString(R.string.STR_lgeVideoplayer_FILEINFOUNKNOWNFILE_NORMAL);
        if (mMPActionBar != null) {
            if (defTitle.equals(mVideoTitle) || mVideoTitle == null || getIntent().getBooleanExtra("from_mms", false)) {
                mMPActionBar.setActionBarTitle(null);
            } else {
                mMPActionBar.setActionBarTitle(mVideoTitle);
            }
        }
    }

    /**
     * Watches the whole external video table including descendant URIs. Changes are ignored while
     * mTryToDelete is set.
     */
    private void regContentObserver() {
        mCr = mContext.getContentResolver();
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                VLog.i("MediaView", "onChange");
                super.onChange(selfChange);

                if (!mTryToDelete) {
                    checkContentChanged();
                }
            }
        };
        mCr.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
    }

    /**
     * Clearing the reference makes a repeated call a no-op.
     */
    private void unregContentObserver() {
        if (mContentObserver != null) {
            mCr.unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    private void registerTouchAreaContentObserver() {
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                "accessibility_touch_control_areas_service_enable"), false, mTouchAreaContentObserver);
    }

    private void unregisterTouchAreaContentObserver() {
        getContentResolver().unregisterContentObserver(mTouchAreaContentObserver);
    }

    private void regRotationSettingChangeObserver() {
        VLog.d("MediaView","regRotationSettingChangeObserver start");
        getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"),
                true, mRotationSettingChangeObserver);
    }

    private void unregregRotationSettingChangeObserver() {
        VLog.d("MediaView","unregregRotationSettingChangeObserver");
        getContentResolver().unregisterContentObserver(mRotationSettingChangeObserver);
    }

    private boolean checkStatusBarAutoPlay() {
        return !VideoUtil.sIsLockScreen;
    }

    public boolean isEnableGestureMotionEvent() {
        return !mTouchLocked && !getSubtitleSyncControlShow();
    }

    public boolean getPlayStateBefore() {
        VLog.d("MediaView", "mCheckPlaying : " + mCheckPlaying);
        return mCheckPlaying;
    }

    public boolean getIsDeleted() {
        return mIsDeleted;
    }

    /**
     * The check runs 500 ms later on the calling thread's looper and acts only when the path is
     * known and the file no longer exists. If mDoAfterPlay is 1 and mIsDeleted is set, it moves to
     * the next item, marking auto-play exception case 212, and re-runs onResume, or it finishes
     * when there is no next item. Otherwise it finishes unless the URI authority starts with
     * "mms". mContext must be this MediaView for the cast to hold.
     */
    public void checkContentChanged() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String filePath = mVideoUri.getFilePath();
                Uri tmpUri = mVideoUri.getUri();

                VLog.i("MediaView", "path : " + filePath);
                if (filePath != null) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        if (mDoAfterPlay == 1 && mIsDeleted) {
                            mIsDeleted = false;
                            if (mMediaControlLayout.hasNext()) {
                                VLog.d("MediaView", "Play next");
                                setIsAutoPlayScenarioExceptionCase(true, 212);
                                mMediaControlLayout.setNextUri();
                                ((MediaView)mContext).onResume();
                            } else {
                                finish();
                            }
                        } else if (tmpUri.getAuthority() == null
                                || !tmpUri.getAuthority().startsWith("mms")) {
                            finish();
                        }
                    }
                }
            }
        }, 500);
    }

    public boolean getIsAutoPlayScenarioExceptionCase() {
        return mAutoPlayScenarioExceptionCase;
    }

    public int getIsAutoPlayScenarioExceptionCaseID() {
        return mAutoPlayScenarioExceptionCaseID;
    }

    /**
     * The case ID is kept only while the exception case is on. Turning the case off resets the ID
     * to -1.
     */
    public void setIsAutoPlayScenarioExceptionCase(boolean exceptionCase, int caseID) {
        mAutoPlayScenarioExceptionCase = exceptionCase;
        if (mAutoPlayScenarioExceptionCase) {
            mAutoPlayScenarioExceptionCaseID = caseID;
        } else {
            mAutoPlayScenarioExceptionCaseID = -1;
        }
    }

    public boolean getIsBookmarkExceptionCase() {
        return mBookmarkScenarioExceptionCase;
    }

    public int getIsBookmarkScenarioExceptionCaseID() {
        return mBookmarkScenarioExceptionCaseID;
    }

    public int getIsBookmarkScenarioExceptionPosition() {
        return mBookmarkScenarioExceptionPosition;
    }

    /**
     * Turning the case off resets both the ID and the seek position to -1.
     */
    public void setIsBookmarkScenarioExceptionCase(boolean exceptionCase, int caseID, int seekPosition) {
        VLog.d("MediaView", "exceptioncase : " + exceptionCase + ", caseid : " + caseID + ", position : " + seekPosition);
        mBookmarkScenarioExceptionCase = exceptionCase;
        if (mBookmarkScenarioExceptionCase) {
            mBookmarkScenarioExceptionCaseID = caseID;
            mBookmarkScenarioExceptionPosition = seekPosition;
        } else {
            mBookmarkScenarioExceptionCaseID = -1;
            mBookmarkScenarioExceptionPosition = -1;
        }
    }

    public boolean getMediaViewRestart() {
        return mMediaViewRestart;
    }

    /**
     * Clears the activity flag and the video view's restart flag together.
     */
    public void resetMediaViewRestart() {
        mMediaViewRestart = false;
        mLgeVideoView.setActivityRestart(false);
    }

    public boolean getMediaViewOnlyResume() {
        return mMediaViewResumeCheck;
    }

    public void setMediaViewOnlyResume(boolean flag) {
        mMediaViewResumeCheck = flag;
    }

    private void audioFocusAbandon() {
        VLog.d("MediaView");
        mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
    }

    /**
     * mPauseReason is reset whatever the grant result. When the view is in playing state, any
     * queued message 0 is replaced by one with arg1 = 1, so only one such message is pending.
     * Returns true only when focus is granted.
     */
    protected boolean audioFocusRequest() {
        int result = mAudioManager.requestAudioFocus(mAudioFocusRequest);

        mPauseReason = 0;
        VLog.d("MediaView", "requestAudioFocus : " + result);
        boolean bRet = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? true : false;

        if (mLgeVideoView != null) {
            if (mLgeVideoView.isPlayingState()) {
                mMediaplayerHandler.removeMessages(0);
                Message msg = mMediaplayerHandler.obtainMessage(0);
                msg.arg1 = 1;
                mMediaplayerHandler.sendMessage(msg);
            }
        }

        return bRet;
    }

    private void connectPlayOnLockScreenService() {
        VLog.d("MediaView", "connectService");
        Intent intent = new Intent(this, PlayOnLockScreenService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while a service reference is held, then clears it, so a second call does
     * nothing.
     */
    private void disconnectPlayOnLockScreenService() {
        VLog.d("MediaView", "disconnectService");

        if (mPlayOnLockScreenService != null) {
            unbindService(conn);
            mPlayOnLockScreenService = null;
        }
    }

    /**
     * mIsVideoPOLS is set only when this activity starts a service that was not already running,
     * so the service is started at most once per activity. If the service was already running, the
     * callback is registered but the flag stays false. Screen-on-while-playing is turned off
     * whenever a player exists.
     */
    private void startPlayOnLockScreen() {
        if (mVideoUri != null) {
            VLog.d("MediaView", "startPlayOnLockScreen, mVideoUri.getUri() : " + mVideoUri.getUri());
        }

        if (mPlayOnLockScreenService != null && !mIsVideoPOLS) {
            mPlayOnLockScreenService.registerCallback(mCallback);
            if (!mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStart();
                mSession.setMediaSessionActive(true);
                mIsVideoPOLS = true;
            }
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setScreenOnWhilePlaying(false);
        }
    }

    /**
     * The callback is unregistered only if this activity started lock-screen playback.
     * Screen-on-while-playing is restored only outside desktop mode and when the view has a
     * surface holder.
     */
    private void stopPlayOnLockScreen() {
        VLog.d("MediaView", "stopPlayOnLockScreen");

        if (mPlayOnLockScreenService != null && mIsVideoPOLS) {
            mPlayOnLockScreenService.unregisterCallback(mCallback);

            if (mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStop();
                mIsVideoPOLS = false;
            }
        }

        // end Play On Lock Screen : set screenOnWhilePlaying as true
        if (mLgeVideoView != null && mMediaPlayer != null) {
            if (!VideoUtil.isDesktopModeOn(mContext) && mLgeVideoView.isSetSurfaceHolder()) {
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
        }
    }

    /**
     * True only when the lock-screen setting is on and the connected service reports running.
     */
    @Override
    public boolean isPlayOnLockScreenRunning() {
        if (mPlayOnLockScreen) {
            if (mPlayOnLockScreenService != null && mPlayOnLockScreenService.isRunning()) {
                return true;
            }
        }

        return false;
    }

    public boolean isPlayOnLockScreenOn() {
        // Always off in multi-window mode, whatever mPlayOnLockScreen holds.
        if (isMultiWindowMode()) {
            return false;
        }
        return mPlayOnLockScreen;
    }

    /**
     * Sets the flag only on the lock screen or with the quick cover closed, and only while
     * lock-screen playback runs. It is never cleared here.
     */
    public void setResumedByService() {
        if (VideoUtil.sIsLockScreen || mQuickCoverClosed) {
            if (isPlayOnLockScreenRunning()) {
                mResumedByService = true;
            }
        }
    }
}
