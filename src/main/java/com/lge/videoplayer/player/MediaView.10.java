package com.lge.videoplayer.player;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lge.display.DisplayManagerHelper;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import java.util.ArrayList;

/**
 * Player activity. It routes hardware keys to the video view, control layout and focus handler,
 * and applies results returned by activities it starts.
 */
public class MediaView extends PlayerActivity implements
        LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback,
        ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface,
        GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface,
        MPPureSurroundInterface,
        GestureInterface,
        VideoSpeedCtrl.SpeedCtrlInterface,
        FineTuneInterface,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        VMediaSession.IMediaSession,
        LgeAudioEffect.LgeAudioEffectInterface,
        LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface,
        LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface,
        MiniViewChecker.MiniViewStateChange,
        SoundControlInterface {
    private static final String TAG = "MediaView";
    /**
     * Request codes, each matched by a case in onActivityResult.
     */
    private static final int DELETE_REQUEST_CODE = 106;
    private static final int SMART_SHARE_CODE = 103;
    private static final int SUBTITLE_REQUEST_CODE = 100;
    private static final int EXIT_FS_CODE = 107;
    private static final int MTV_3D_VIEW_CODE = 105;

    private int mSelectedOptionItem = 0;
    /**
     * -1 until a subtitle result carries an audio track index.
     */
    private int mAudioLangIdx = -1;
    public int mPauseReason = 0;
    /**
     * Starts as 1002 and is set back to 1002 after a 3D view result.
     */
    private int mContentType = 1002;

    private boolean mIsDeleted = false;
    private boolean mNeedToCallResume = false;
    private DisplayManagerHelper mDisplayManagerHelper;
    private boolean mTryToDelete = false;
    public VideoBundle mVideoBundle;
    
    public VideoUri mVideoUri;
    
    private GestureManager mGestureManager;
    private LGEVideoView mLgeVideoView;
    private LGEMediaControlLayout mMediaControlLayout;
    private PhoneState mPhoneState;
    public boolean mPlayOnLockScreen;
    private PlayerFocus mPlayerFocus;
    private boolean mScreenOff;
    SubtitleManager mSubtitleManager;

    private boolean mIs360SoundMode = false;

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // While a video view exists but is not in a playback state, every key is consumed here,
        // including BACK and media keys, unless the content is CNAS. With no video view at all,
        // keys go through the switch as usual.
        if (mLgeVideoView != null && !mLgeVideoView.isInPlaybackState() && !isCNASContent()) {
            VLog.d(TAG, "skip dispatchKeyEvent");
            return true;
        }

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        VLog.d(TAG, "keyCode" + keyCode + ":" + "KeyEvent" + action);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // While zoomed, both BACK down and up are consumed, so zoom is left before any
                // other BACK handling runs. The gesture manager sees the key only when touch is
                // not locked.
                if (mGestureManager != null) {
                    boolean zoomed = mGestureManager.getIsZoomed();
                    if (!mTouchLocked) {
                        mGestureManager.setKeyEvent(event);
                    }
                    if (zoomed) {
                        return true;
                    }
                }

                if (action == KeyEvent.ACTION_UP) {
                    if (mIs360SoundMode) {
                        mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(true);
                        TurnOffSoundControl(true);
                        return true;
                    }
                    if (mMediaControlLayout != null) {
                        if (mTouchLocked) {
                            mMediaControlLayout.showTouchUnlockIconDuration();
                            return true;
                        } else if (mLgeVideoView != null && mMediaControlLayout.isShowing()) {
                            mLgeVideoView.hideLayout(true, true, true);
                            if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                                break;
                            } else {
                                return true;
                            }
                        }
                    }
                } else if (action == KeyEvent.ACTION_DOWN) {
                    resetVolBrtGesture();
                    if (getSubtitleSyncControlShow()) {
                        subtitleSyncControlHide();
                        if (mMediaControlLayout != null) {
                            mMediaControlLayout.setVisibilityGradationTop(View.GONE);
                        }
                        return true;
                    }
                    // This runs on BACK down, so the background is changed before super receives
                    // the key. In secure mode the window background is left as it is, but the root
                    // view background is still cleared.
                    if (mIsSecureMode != true) {
                        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    }
                    if (mRootView != null) {
                        mRootView.setBackground(null);
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_HOME: {
                if (action == KeyEvent.ACTION_UP) {
                    if (mTouchLocked && mMediaControlLayout != null) {
                        mMediaControlLayout.showTouchUnlockIconDuration();
                        return true;
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_EJECT: {
                finish();
                return true;
            }
            case KeyEvent.KEYCODE_APP_SWITCH: {
                if (1 == action && mTouchLocked && mMediaControlLayout != null) {
                    mMediaControlLayout.showTouchUnlockIconDuration();
                    return true;
                }
                break;
            }
            // These keys never reach super. The result is whatever the control layout returns, or
            // false when it is null.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                return mMediaControlLayout != null
                        && mMediaControlLayout.dispatchKeyEvent(event);
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                return mMediaControlLayout != null
                        && mMediaControlLayout.dispatchKeyEvent(event);
            }
            case KeyEvent.KEYCODE_SEARCH: {
                if (mTouchLocked) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (mMediaControlLayout != null && mMediaControlLayout.hasSeekBarFocus()) {
                    return mMediaControlLayout.dispatchKeyEvent(event);
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                if (mSubtitleSyncControl != null
                        && mSubtitleSyncControl.getSubtitleSyncControlShow()) {
                    return true;
                }
                if (action == KeyEvent.ACTION_UP && event.isCanceled()) {
                    return true;
                }
                if (mTouchLocked && mMediaControlLayout != null) {
                    mMediaControlLayout.showTouchUnlockIconDuration();
                    return true;
                }
                // Closing the menu here does not consume the key; it still falls through to super.
                if (mLgeVideoView != null
                        && mLgeVideoView.errorDlg != null
                        && mLgeVideoView.errorDlg.isShowing()) {
                    closeOptionsMenu();
                }
                break;
            }
            case KeyEvent.KEYCODE_POWER: {
                VLog.d(TAG, "KEYCODE_POWER");
                if (!VideoUtil.getTouchControlAreasOn(this)) {
                    if (mPlayOnLockScreen && !isInMultiWindowMode()) {
                        VLog.d(TAG, "KEYCODE_POWER on mScreenOff=" + mScreenOff + ", VideoUtil.sIsLockScreen=" + VideoUtil.sIsLockScreen);
                        // Only the up event puts the device to sleep. mScreenOff is set first, so
                        // further power presses do not call goToSleep again while it stays true.
                        // It is skipped entirely with touch control areas on, without
                        // play-on-lock-screen, in multi-window, or while the lock screen is shown.
                        if (KeyEvent.ACTION_UP == action && !mScreenOff && !VideoUtil.sIsLockScreen) {
                            mScreenOff = true;
                            mPowerManager.goToSleep(SystemClock.uptimeMillis());
                        }
                    }
                }
                break;
            }
            default:
                break;
        } // end switch(keycode)

        boolean handled = super.dispatchKeyEvent(event);
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VLog.i(TAG, "onActivityResult(): requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);

        switch (requestCode) {
            case DELETE_REQUEST_CODE: {
                // This is marked deleted whatever the result code is. mTryToDelete is cleared on
                // every path below.
                mIsDeleted = true;
                if (resultCode == Activity.RESULT_OK) {
                    MltUtil.sendIntent(mContext, "Video_Delete");
                    // Do-after-play mode 1 with a next item moves on instead of finishing.
                    // onResume is then called directly, with mNeedToCallResume set so the resume
                    // path can tell this call apart.
                    if (mDoAfterPlay == 1
                            && mMediaControlLayout.hasNext()) {
                        setIsAutoPlayScenarioExceptionCase(true, 212);
                        mMediaControlLayout.setNextUri();
                        mNeedToCallResume = true;
                        ((MediaView) mContext).onResume();
                    } else {
                        finish();
                    }
                } else {
                    resumeByOptionMenu();
                }
                // This is skipped when finish() was just called, so the lock-file finish flag is
                // cleared only when playback continues.
                if (!isFinishing() && VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                    VideoLockUtil.setFinishWhilePlayingLockFile(false);
                }
                mTryToDelete = false;
                break;
            }
            case SMART_SHARE_CODE: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String cardId = data.getStringExtra("renderer_card_id");
                    VLog.i(TAG, "cardId : " + cardId);
                    // A null card id or "local" keeps playback on this device. This matches the
                    // "local" id that startSmartShareManagerActivity sends when Wi-Fi is on. Any
                    // other id switches to DLNA, with auto_connect defaulting to false.
                    if (!("local".equals(cardId)) && (cardId != null)) {
                        boolean autoConnect = data.getBooleanExtra("auto_connect", false);
                        goToDLNA(cardId, autoConnect);
                    }
                } else {
                    mSelectedOptionItem = 0;
                }
                // In multi-window mode, playback is resumed whatever the share result was.
                if (isInMultiWindowMode()) {
                        callResume();
                }
                break;
            }
            case SUBTITLE_REQUEST_CODE: {
                // This flag is applied before the result code is checked, so it also takes effect
                // on cancel.
                if (mSubtitleManager != null && data != null &&
                        data.hasExtra("external_subtitle_selected")) {
                    mSubtitleManager.setExternalSubtitleSelected(
                            data.getBooleanExtra("external_subtitle_selected", true));
                }
                // Do-after-play is re-read here with a default of 0, since the settings screen may
                // have changed it.
                mDoAfterPlay = pref.getInt("set_do_after_play", 0);
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String strSubtPath = data.getStringExtra("subtitle_path");
                        if (strSubtPath != null) {
                            VLog.i(TAG, mVideoUri + " subtitle path is " + strSubtPath);

                            mVideoUri.setSubtitlePath(strSubtPath);
                            if (mSubtitleManager != null) {
                                mSubtitleManager.setExternalSubtitleSelected(true);
                            }

                            // A newly chosen subtitle file starts with its sync offset reset to 0.
                            if (mSubtitleSyncControl != null) {
                                mSubtitleSyncControl.setSubtitleSyncTimeVal(0.0F);
                            }
                        }
                        // set audio track index.
                        int audioLangIdx = data.getIntExtra(
                                "audiotrack_menu_idx", -1);
                        VLog.i(TAG, " audioLangIdx is " + audioLangIdx);
                        // -1 means the result carried no audio track choice, and the previous
                        // index is kept.
                        if (audioLangIdx != -1) {
                            VLog.i(TAG, " mSubtitleManager is " + mSubtitleManager);
                            mAudioLangIdx = audioLangIdx;
                        }
                        if (data.hasExtra("timedtext_setting_updated")) {
                            if (data.getBooleanExtra("timedtext_setting_updated", false)
                                    && mSubtitleManager != null) {
                                mSubtitleManager.changedTimeText(data);
                            }
                        }
                    }
                } else if (resultCode == 1) {
                    if (mSubtitleSyncControl != null) {
                        mSubtitleSyncControl.subtitleSyncControlShow();
                    }
                    if (mSubtitleManager != null) {
                        mSubtitleManager.changedTimeText(data);
                    }
                }
                if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                    // When data is null or lacks the extra, viewing is allowed (default true).
                    boolean allowView = data != null ? data.getBooleanExtra(
                            "allow-locked-album", true) : true;
                    VLog.i(TAG, "after setting subtitle --> allowView: " + allowView);
                    if (allowView) {
                        VideoLockUtil.setFinishWhilePlayingLockFile(false);
                    } else {
                        VideoLockUtil.setFinishWhilePlayingLockFile(true);
                    }
                }
                break;
            }
            case EXIT_FS_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // This is the same next-or-finish rule as for delete, but no onResume call
                    // follows. Any other result code does nothing.
                    if (mDoAfterPlay == 1
                            && mMediaControlLayout.hasNext()) {
                        setIsAutoPlayScenarioExceptionCase(true, 212);
                        mMediaControlLayout.setNextUri();
                    } else {
                        finish();
                    }
                }
                break;
            }
            case MTV_3D_VIEW_CODE: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The old bundle is dropped before checkVideoBundle looks at the new intent.
                    // setIntent makes later getIntent calls see the returned data.
                    mVideoBundle = null; //invalidate the existing bundle
                    setIntent(data);
                    Uri uri = data.getData();
                    if (mSubtitleManager != null) {
                        mSubtitleManager.initTrackInfo();
                    }
                    if (uri != null) {
                        // The URI goes to the live video view when there is one, otherwise it is
                        // only stored in mVideoUri.
                        if (mLgeVideoView != null) {
                            mLgeVideoView.setVideoURI(uri);
                        } else {
                            mVideoUri.setUri(uri);
                        }
                        setDirctBeamUri(uri);
                        // report the new uri as the activity's result
                        setResult(RESULT_OK, new Intent().setData(uri));
                        setActionBarTitle();
                        if (mMediaControlLayout != null){
                            mMediaControlLayout.reQueryStart(uri);
                        }
                        checkVideoBundle(data);
                    }

                    // Speed and content type are reset even when the returned data has no URI.
                    if (mVideoSpeedCtrl != null) {
                        mVideoSpeedCtrl.setCurrentPlaySpeed(1.0F);
                    }

                    mContentType = 1002;
                    if (mMediaControlLayout != null){
                        mMediaControlLayout.onInfo(mContentType, 0);
                    }
                    if (mVideoSpeedCtrl != null) {
                        mVideoSpeedCtrl.onInfo(mContentType, 0);
                    }
                } else {
                    // On cancel or missing data, playback restarts only when pause reason is 2.
                    if (mPauseReason == 2) {
                        mLgeVideoView.start(true);
                    }
                }
                break;
            }
            default:
                break;

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyUp : keyCode : " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_DVR:
            case KeyEvent.KEYCODE_STB_POWER:
            case KeyEvent.KEYCODE_CONTACTS: {
                // These keys are swallowed unless the device has a 12-key keyboard, in which case
                // super handles them.
                if (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
                    break;
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                resetVolBrtGesture();
                /* check subtitle sync control show or not */
                if (!isShowing() && !getSubtitleSyncControlShow()) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                        if (!mTouchLocked && mPlayerFocus != null) {
                            mPlayerFocus.onKeyUp(keyCode, event);
                        }
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (isShowing() && mPlayerFocus != null) {
                    mPlayerFocus.onKeyUp(keyCode, event);
                }
                // On key up the fade-out timer is restarted. For up and down it pairs with
                // removeFadeOutTime in onKeyDown, so controls stay while the key is held.
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.resetFadeoutTimer();
                }
                break;
            }
            // Raw key codes 165 and 166 are consumed while touch is locked, showing the unlock
            // icon instead.
            case 165:
            case 166: {
                if (mTouchLocked && mMediaControlLayout != null) {
                    mMediaControlLayout.showTouchUnlockIconDuration();
                    return true;
                }
                break;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyDown : keyCode : " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER: {
                if (isShowing()) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.hideLayout(false, true, true);
                    }
                } else {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Left and right reach the focus handler even when the controls are hidden. Up and
                // down below need controls or sync control shown.
                if (mPlayerFocus != null) {
                    mPlayerFocus.onKeyDown(keyCode, event, getSubtitleSyncControlShow(),
                            mVideoSpeedCtrl.getSpeedDownBtnEnable(),
                            mVideoSpeedCtrl.getSpeedUpBtnEnable());
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (isShowing() || getSubtitleSyncControlShow()) {
                    if (mPlayerFocus != null) {
                        mPlayerFocus.onKeyDown(keyCode, event, getSubtitleSyncControlShow(),
                                mVideoSpeedCtrl.getSpeedDownBtnEnable(),
                                mVideoSpeedCtrl.getSpeedUpBtnEnable());
                    }
                }
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.removeFadeOutTime();
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // During a call, volume keys skip the gesture reset and control hiding. super
                // still receives them.
                if (mPhoneState != null && mPhoneState.getCallState()) {
                    break;
                }
                resetVolBrtGesture();
                if (isShowing() && mLgeVideoView != null) {
                    mLgeVideoView.hideLayout(true, true, true);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if (isShowing()) {
                    if (mLgeVideoView != null && mPlayerFocus != null) {
                        // The video view takes focus before the focus handler sees the center key.
                        mLgeVideoView.requestFocus();
                        mPlayerFocus.onKeyDown(keyCode, event, getSubtitleSyncControlShow(),
                                mVideoSpeedCtrl.getSpeedDownBtnEnable(),
                                mVideoSpeedCtrl.getSpeedUpBtnEnable());
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                if (!isShowing()) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                    }
                }
                break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void setHomeKeyLockStatus(boolean isLocked) {
        // Any failure is only logged, so the lock status may stay unchanged without the caller
        // knowing.
        try {
            VLog.d(TAG, "setHomekeyLockStatus = " + isLocked);
            VideoUtil.setLockStatus(getWindow(), isLocked);
        } catch (Exception e) {
            VLog.e(TAG, "Exception!!!", e);
        }
    }
    
    private boolean isCoverDisplayEnabled() {
        // Enabled only when the cover display state is 3 and the cover state is 0 at the same
        // time.
        boolean isOn = mDisplayManagerHelper.getCoverDisplayState() == 3;
        return isOn && mDisplayManagerHelper.getCoverState() == 0;
    }
    
    public void startSmartShareManagerActivity(boolean isWifiEnabled) {
        VLog.i(TAG, "isWifiEnabled : " + isWifiEnabled);
        Intent intentLaunchSmartshareManager = new Intent("com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE");
        ArrayList<String> arrayInputPath = new ArrayList<String>();
        String filepath = VideoUtil.getFilePath(mContext, mVideoUri.getUri());
        // The path extra is added only when the URI resolves to a file path; otherwise the list is
        // never sent.
        if (filepath != null) {
            arrayInputPath.add(filepath);
            intentLaunchSmartshareManager.putExtra("path_for_fileshare", arrayInputPath);
        }

        if (isWifiEnabled) {
            intentLaunchSmartshareManager.putExtra("renderer_card_id", "local");
        } else {
            // no device case
            intentLaunchSmartshareManager.putExtra("no_device", true);
        }

        // If no activity handles the intent, the error is only logged and no SMART_SHARE_CODE
        // result follows.
        try {
            startActivityForResult(intentLaunchSmartshareManager, SMART_SHARE_CODE);
        } catch (ActivityNotFoundException e) {
            VLog.e(TAG, "ActivityNotFoundException");
        }
    }
}
