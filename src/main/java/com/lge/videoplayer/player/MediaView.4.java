package com.lge.videoplayer.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.lge.display.DisplayManagerHelper;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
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
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class MediaView extends PlayerActivity implements LgePlayerInterface, MPActionBar.OnMenuVisibilityCallback, ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface, GestureGuidePopup.GestureGuidePopupInterface, MPSmartShareInterface, MPPureSurroundInterface,
        GestureInterface, VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface, TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        VMediaSession.IMediaSession, LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener, ZoomTouchBehavior.ZoomStateChangeInterface,
        MiniViewChecker.MiniViewStateChange, SoundControlInterface {

    public VideoUri mVideoUri;
    public Intent mmsIntent = null;
    private LGEVideoView mLgeVideoView;
    private LGEMediaControlLayout mMediaControlLayout;
    private PhoneState mPhoneState;
    private IPlayOnLockScreenService mPlayOnLockScreenService;

    public int mPauseReason = 0;

    private DisplayManagerHelper mDisplayManagerHelper;

    DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {

        @Override
        public void onDisplayRemoved(int displayID) {
            VLog.i("MediaView", "onDisplayRemoved: displayID= " + displayID);
        }

        @Override
        public void onDisplayChanged(int displayID) {
            VLog.i("MediaView", "onDisplayChanged: displayID= " + displayID);
            VLog.d("MediaView", "isDesktopModeOn : " + VideoUtil.isDesktopModeOn(mContext));
            // A missing setting counts as 0, meaning forced desktop mode is off.
            int forceDesktopModeOn = Settings.Global.getInt(getApplicationContext().getContentResolver(),
                "force_desktop_mode_on_external_displays", 0);
            boolean isForceDesktopModeOn = false;
            if (forceDesktopModeOn != 0) {
                isForceDesktopModeOn = true;
            }

            VLog.d("MediaView", "isDSDPAvailable() : " + isDSDPAvailable());
            VLog.d("MediaView", "forceDesktopMode : " + isForceDesktopModeOn);
            // On a change, only display 2 moves playback, and only when forced desktop mode is off
            // and the video is not from the trash can. onDisplayAdded below reacts to any display
            // ID.
            if (isDSDPAvailable() && (displayID == 2) &&
                    !isForceDesktopModeOn && !mVideoUri.isFromTrashCan()) {
                VLog.d("MediaView", "Desktop mode is off");
                goToDSDP(false);
            }
        }

        @Override
        public void onDisplayAdded(int displayID) {
            VLog.i("MediaView", "onDisplayAdded: displayID= " + displayID);
            if (isDSDPAvailable() && !mVideoUri.isFromTrashCan()) {
                VLog.d("MediaView", "DSDP is Available");
                goToDSDP(false);
            }
        }
    };

    private BroadcastReceiver mDreamingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver can fire before the video view exists.
            if (mLgeVideoView == null)
                return;

            if (intent.getAction().equals("android.intent.action.DREAMING_STOPPED")) {
                // set screen size for when playback is stopped from screen saver
                mLgeVideoView.setScreenSize(mLgeScreenRatio.getScreenRatioMode());
            }
        }
    };

    private BroadcastReceiver mPowerOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
                // A position of -1 writes no bookmark. The exception-case report below still runs
                // and receives that -1.
                int position = mLgeVideoView.getCurrentPosition();
                VLog.i("MediaView", "position = " + position);
                if (position != -1) {
                    // Positions within 1000 ms of the end, or the player status 2001008, store a
                    // bookmark of 0 instead. For example, with a 60000 ms duration, 59500 is saved
                    // as 0 and 58000 is kept.
                    if ((position <= mLgeVideoView.getDuration() - 1000) &&
                            (mLgeVideoView.getMediaPlayerStatusObservable() == null || mLgeVideoView.getMediaPlayerStatusObservable().getStatus() != 2001008)) {
                        mVideoUri.setBookmark(mContext, position);
                    } else {
                        mVideoUri.setBookmark(mContext, 0);
                        VLog.i("MediaView", "set bookmark as duration");
                    }
                }

                // Bookmarks are written first, then these URIs are flagged as exception cases
                // along with the position: USB storage paths, "mms" authorities, and URIs that do
                // not support bookmarks.
                if (mVideoUri.getUri() != null) {
                    Uri uri = mVideoUri.getUri();
                    if (uri.toString().startsWith("file:///storage/USBstorage")) {
                        setIsBookmarkScenarioExceptionCase(true, 201, position);
                    } else if (uri.getAuthority() !=null && uri.getAuthority().startsWith("mms")) {
                        setIsBookmarkScenarioExceptionCase(true, 202, position);
                    } else {
                        if (!mVideoUri.supportsBookmarks()) {
                            setIsBookmarkScenarioExceptionCase(true, 208, position);
                        }
                    }
                }
                // This runs after the bookmark writes because those read the current position and
                // duration from the view.
                mLgeVideoView.unregisterAll();
                LGDrm.pauseConsumeInfo();
            }
        }
    };

    private BroadcastReceiver mQMemoOverlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("lge.quickmemo.intent.action.QMEMO_OVERLAY_CLOSED".equals(intent.getAction())) {
    			VLog.d("MediaView", "mQMemoOverlayReceiver onReceive");
            }
        }
    };

    /**
     * The isPlaying field outlives a single broadcast. It records on "expanded" whether playback
     * was running, so "collapsed" resumes only what this receiver itself paused.
     */
    private BroadcastReceiver mStatusBarReceiver = new BroadcastReceiver() {

        boolean isPlaying = false;

        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	VLog.d("MediaView", "StatusBar action intent received : " + action);

            if (mTouchLocked) {
                // Don't do anything if touch is locked.
                return;
            }

            // A broadcast without a display_id extra is treated as display 0, so it is ignored on
            // any other display.
            if (intent.getIntExtra("display_id", 0) != getDisplay().getDisplayId()) {
                // Don't do anything if it isn't intended for this display.
                return;
            }

            if (action.equals("com.lge.statusbar.expanded")) {
                if (checkStatusBarAutoPlay() && mLgeVideoView != null) {
                    isPlaying = mLgeVideoView.isPlaying();
                    if (isPlaying) {
                        mLgeVideoView.pause();
                        // Pause reason 3 marks a pause made by the status bar. A transient focus
                        // loss may later turn it into 1.
                        mPauseReason = 3;
                    }
                }

                if (mMediaControlLayout != null) {
                    mMediaControlLayout.removeFadeOutTime();
                    mMediaControlLayout.updatePausePlay(true);
                    mMediaControlLayout.updatePausePlaySoundControlBtn(true);
                }
            } else if (action.equals("com.lge.statusbar.collapsed")) {
                if (checkStatusBarAutoPlay()) {
                    if (!SensorUtil.getIsAutoRotateOff(mContext)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        if (mMPActionBar != null) {
                            if (mMPActionBar.getMPRotate() != null) {
                                mMPActionBar.getMPRotate().rotationDegreeInit();
                            }
                        }
                    }

                    if (mMediaControlLayout != null) {
                        // Resume only if it was playing on expand, the user has not paused since,
                        // and the pause reason is still 3, meaning nothing else took over the
                        // pause.
                        if (isPlaying && !VideoUtil.sPauseState && mPauseReason == 3) {
                            mMediaControlLayout.doPauseResume();
                        }
                        mMediaControlLayout.resetFadeoutTimer();
                    }
                }
                // This is cleared even when auto-play is off, so a stale 3 is not carried into the
                // next audio focus event.
                if(mPauseReason == 3)
                    mPauseReason = 0;
            } else {
            	VLog.d("MediaView", "StatusBar action null");
            }
        }
    };

    private LeccpManager.LeccpListener mLeccpListener = new LeccpManager.LeccpListener() {
        public void onCardAdded(LeccpInfo.Card card) {
           VLog.d("MediaView", "mLeccpListener cardId : " + card.id);
           if (isShowing()) {
                // invalidateOptionsMenu is posted to the UI thread. It is skipped entirely while
                // the controls are not showing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
           }
        }

        public void onCardRemoved(String cardId) {
           VLog.d("MediaView", "mLeccpListener cardId : " + cardId);
           if (isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
           }
        }

        public void onCardActionUpdated(String cardId, LeccpInfo.Action action) {
           VLog.d("MediaView", "mLeccpListener cardId : " + cardId + " action type = " + action.type);
           // Only action type 2 with connect state 2 moves playback, and only when
           // isDSDPAvailable() allows it.
           if (action.type == 2) {
              VLog.d("MediaView", "mLeccpListener onCardActionUpdated : " + action.connectAction.state);
              if (action.connectAction.state == 2 &&
                    isDSDPAvailable()) {
                  goToDSDP(false);
              }
           }
        }
    };

    private BroadcastReceiver mCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d("MediaView", "mCameraReceiver : " + action);

            if ("com.lge.camera.action.START_CAMERA_APP".equals(action)) {
                // Camera launch is handled only while lock-screen playback runs. An active
                // playback is paused and the controls shown before that mode is stopped.
                if (isPlayOnLockScreenRunning()) {
                    if((mLgeVideoView != null) && (mLgeVideoView.isInPlaybackState()) && (mMediaPlayer.isPlaying())) {
                        mLgeVideoView.pause();
                        mLgeVideoView.showLayout(true,true,true);
                    }
                    stopPlayOnLockScreen();
                }
            }
        }
    };

    private BroadcastReceiver mSDCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d("MediaView", "SDCard Receiver" + action);

            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_EJECT)
                    || action.equals("com.lge.android.intent.action.LGMEDIA_EJECT")) {
                VLog.d("MediaView", "SDCard Unmounted");
                String mountPoint = mVideoUri.getFilePath();
                if (mountPoint == null) {
                    mountPoint = mVideoUri.getUri().getPath();
                }
                // Playback stops only if the video's path lies under the path of the volume being
                // removed. When there is no file path, the URI's path is compared instead.
                if (mountPoint != null && mountPoint.startsWith(intent.getData().getPath())) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.stopPlayback();
                    }
                    // A running GIF maker service is stopped and unbound before the activity
                    // finishes.
                    if (VideoUtil.isServiceRunning(mContext, "com.lge.videoplayer.player.service.gifmaker.GifMakerService")) {
                        stopGifService();
                        disconnectGifMakerService();
                    }
                    finish();
                }
            }
        }
    };

    private BroadcastReceiver mImeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d("MediaView", "Ime Receiver" + action);

            boolean isImeOn = false;
            if (action.equals("com.lge.widget.action.NOTIFICATION_IME_NOTIFY")) {
                isImeOn = false;
                VLog.d("MediaView", "isImeOn is"+isImeOn);
                if (mLgeVideoView != null) {
                    // The layout is hidden only when the extra reports the IME as on. A missing
                    // extra counts as off and changes nothing.
                    if (intent.getBooleanExtra("NOTI_IME_ON", false)) {
                        mLgeVideoView.hideLayout(true, true, true);
                    }
                }
            }
        }
    };

    public final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VLog.i("MediaView", "AudioFocus: received onAudioFocusChange focusChange : " + focusChange);
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_GAIN");
                // A focus gain with these cover display and cover states, while the view is in the
                // playing state, posts message 0 to the player handler.
                if (mDisplayManagerHelper.getCoverDisplayState() == 3 &&
                    mDisplayManagerHelper.getCoverState() == 0 &&
                    mLgeVideoView != null && mLgeVideoView.isPlayingState()) {
                   mMediaplayerHandler.sendEmptyMessage(0);
                }

                // Pause reason 1 is set only by a transient focus loss, so a gain auto-resumes
                // just those pauses. It skips them if the user has paused since.
                if (!VideoUtil.sPauseState && mPauseReason == 1) {
                    mPauseReason = 0;
                    // Playback restarts only while this activity is on top. The reason is still
                    // cleared, so a later gain will not resume it.
                    if (mLgeVideoView != null && VideoUtil.isTopActivity(mContext, "MediaView")) {
                        mLgeVideoView.start(true);
                    }

                    if (mMediaControlLayout != null && mMediaControlLayout.isShowing()) {
                        mMediaControlLayout.updatePausePlay(true);
                        mMediaControlLayout.updatePausePlaySoundControlBtn(true);
                    }
                } else {
                    // Each gain removes any pending message 1 and sends 2. The duck case does the
                    // reverse, so the most recent focus event is the one that gets handled.
                    mMediaplayerHandler.removeMessages(1);
                    mMediaplayerHandler.sendEmptyMessage(2);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_LOSS");
                // With the cover display enabled and no multi-window mode, a permanent loss leaves
                // playback running.
                if (!isCoverDisplayEnabled() || isMultiWindowMode()) {
                    if (mLgeVideoView != null) {
                        if (mLgeVideoView.isPlayingState()) {
                           mMediaplayerHandler.sendEmptyMessage(0);
                        }
                        if (mLgeVideoView.isInPlaybackState() && mMediaPlayer.isPlaying()) {
                            mLgeVideoView.pause();
                            mLgeVideoView.showLayout(true, true, true);
                        }
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                // A call in progress, or no PhoneState at all, forces the pause even when the
                // cover display is enabled.
                if (!isCoverDisplayEnabled() || isMultiWindowMode()
                        || mPhoneState == null || mPhoneState.getCallState()) {
                    if ((mLgeVideoView != null) && mLgeVideoView.isInPlaybackState() && mMediaPlayer.isPlaying()) {
                        mLgeVideoView.pause();
                        mLgeVideoView.showLayout(true,true,true);
                        mPauseReason = 1;
                    } else if (mPauseReason == 3) { // resume after pause temporarily by status bar
                        mPauseReason = 1;
                    } else {
                        mPauseReason = 0;
                    }
                    // In multi-window mode the view's "was playing before pause" flag is cleared.
                    if (isInMultiWindowMode() && mLgeVideoView != null) {
                        mLgeVideoView.setIsPlayingBeforeOnPause(false);
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mMediaplayerHandler.removeMessages(2);
                    mMediaplayerHandler.sendEmptyMessage(1);
                    break;

                default:
                    VLog.d("MediaView", "Unknown audio focus change code");
            }
        }
    };

    private final Handler mOptionMenuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 resumes playback held for the option menu and restarts the controls'
            // fade-out timer.
            if (msg.what == 1) {
                resumeByOptionMenu();
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.resetFadeoutTimer();
                }
            }
        }
    };

    private ContentObserver mTouchAreaContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            VLog.i("MediaView", "onChange");
            super.onChange(selfChange);
            // Update the action icons because an action item could be changed.
            mMPActionBar.refreshActionIcon();
        }
    };

    private ContentObserver mRotationSettingChangeObserver = new ContentObserver(new Handler()) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
            VLog.d("MediaView", "RotationSettingChangeObserver change");
            // Only the auto-rotate setting is handled, and never in multi-window mode.
            if (Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION).equals(uri) &&
                     !isInMultiWindowMode()) {
                invalidateOptionsMenu();
                // With auto-rotate off, the rotation icon is shown so orientation can be changed
                // by hand. With it on, the icon is hidden, the requested orientation is released,
                // and the rotation degree is reset.
                if (SensorUtil.getIsAutoRotateOff(mContext)) {
                    VLog.d("MediaView", "RotationSettingChangeObserver setVisibility true");
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarIconVisibility(true, R.id.mv_rotation);
                        if (mMPActionBar.getMPRotate() != null) {
                            mMPActionBar.getMPRotate().setAutoRotateOff();
                        }
                    }
                } else {
                    VLog.d("MediaView", "RotationSettingChangeObserver setVisibility false");
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarIconVisibility(false, R.id.mv_rotation);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    if (mMPActionBar != null) {
                        if (mMPActionBar.getMPRotate() != null) {
                            mMPActionBar.getMPRotate().rotationDegreeInit();
                        }
                    }
                }
            } else {
                VLog.d("MediaView", "return");
            }
        }
    };

    private ServiceConnection conn = new ServiceConnection() {

		@Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The field is set to null on disconnect, so users of it must check for null.
            mPlayOnLockScreenService = (IPlayOnLockScreenService) service;
			VLog.d("MediaView", "onServiceConnected");
		}

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.d("MediaView", "onServiceDisconnected");
            mPlayOnLockScreenService = null;
		}
	};
}
