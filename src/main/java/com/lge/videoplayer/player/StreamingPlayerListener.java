/*
 * Connects system events to streaming playback by registering broadcast receivers, content
 * observers, a cover callback, a card listener, a phone state listener, a display callback and a
 * bound lock-screen playback service on the activity inherited from StreamingPlayerBase.
 * Registrations come in two tiers. The ones made in onCreate last until onDestroy. The ones made
 * in register() and onResume are removed by unRegister() in onPause. A boolean Init flag guards
 * each registration, so repeated register() calls from onResume and onMultiWindowModeChanged never
 * register twice, and unregister runs only for what is registered. The handlers share the flags
 * mIsLockScreen and mQuickCoverClosed with the inherited player state, and choose between pause,
 * start, player recreation and starting or stopping lock-screen playback.
 */
package com.lge.videoplayer.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.display.IHBMCallback;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.systemservice.core.SmartCoverManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.player.service.playonlockscreen.PlayOnLockScreenService;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.observable.MPStatus;

/**
 * Implements ActionBarItemSelectedListener so that itemSelected receives the ids of action-bar
 * items; only id 1 is acted on.
 */
public class StreamingPlayerListener extends StreamingPlayerBase implements ActionBarItemSelectedListener {
    private static final String TAG = "StreamingPlayerInterface";

    /**
     * Each Init flag mirrors whether its receiver or listener is registered right now. It is set
     * true just after registering and false just after unregistering, so register and unregister
     * calls stay paired however often the lifecycle methods run.
     */
    private boolean mLockScreenReceiverInit = false;
    private boolean mBluetoothReceiverInit = false;
    private boolean mDeviceReceiverInit = false;
    /**
     * Rebuilt by setPhoneStateListener whenever it starts listening. unRegister passes the same
     * instance with LISTEN_NONE to stop its callbacks.
     */
    private PhoneStateListener mPhoneStateListener = null;

    private boolean mDisplayManagerInit = false;
    private boolean mDisplayManagerExInit = false;
    private boolean mMSGReceiverInit = false;
    private boolean mStatusBarReceiverInit = false;
    private boolean mPhoneStateListnerInit = false;
    private boolean mRotationSettingChangeObserverInit = false;
    private boolean mCallAlertingReceiverInit = false;
    private boolean mDreamingServiceReceiverInit = false;
    private boolean mImeReceiverInit = false;
    private boolean mCameraReceiverInit = false;

    /**
     * Registered through mDisplayManagerEx in onResume and removed in unRegister. It passes the
     * on/off flag it receives straight to mBrightness.setHBMstate.
     */
    private final IHBMCallback.Stub mHBMCallback = new IHBMCallback.Stub() {
        @Override
        public void onHBMChangedCallback(boolean on) {
            VLog.d(TAG, "mHBMCallback = " + on);
            mBrightness.setHBMstate(on);
        }
    };

    /**
     * Class name checked against the top activity after ACTION_USER_PRESENT. When lock-screen
     * playback is handed back but this activity is not on top, playback is paused.
     */
    protected static final String STREAMING_ACTIVITY = "com.lge.videoplayer.player.StreamingPlayer";

    /**
     * Recreated by every registerTouchAreaContentObserver call and set to null on unregister, so a
     * non-null value means an observer is registered.
     */
    private ContentObserver mTouchAreaContentObserver;

    // to handle call alerting silence
    private BroadcastReceiver mCallAlertingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "Call alerting silence action intent received, action : " + action);
            if (action.equals("com.lge.action.CALLALERTING_SILENCE")) {
                // Unmutes only when m_isLiveStreaming is 1 or 2. A value of 0 or any other value
                // leaves the player's mute state as it is.
                if (m_isLiveStreaming == 2 || m_isLiveStreaming == 1) {
                    VideoUtil.mediaPlayerMute(mMediaPlayer, false);
                }
            }
        }
    };
    /**
     * Registered once in onCreate with priority 100 for screen off, screen on and user present,
     * and unregistered only in onDestroy. It keeps mIsLockScreen up to date and moves playback
     * between the activity and the lock-screen playback service.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignore while the quick cover is closed
            if (mQuickCoverClosed) {
                return;
            }
            String action = intent.getAction();
            VLog.i(TAG, "mLockScreenReceiver : " + action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // While mIsLockScreen is true, mBluetoothReceiver ignores every broadcast,
                // including noisy-audio events.
                mIsLockScreen = true;
                // 멀티윈도우 모드 구분
                if (!isInMultiWindowMode()) {
                    VLog.i(TAG, "mpStatObsrv.getStatus() : " + mpStatObsrv.getStatus());
                    // PlayOnLockScreen 가 실행중이 아니고 상태 정보를 체크하고, PlayOnLockScreen 이 실행가능한 Mode 일 경우
                    if (mPlayOnLockScreen && mPlayOnLockScreenService != null &&
                            !mToBackground && !isPlayOnLockScreenRunning() &&
                            (mpStatObsrv.getStatus() == MPStatus.MPSTATE_PREPARED ||
                            mpStatObsrv.getStatus() == MPStatus.MPSTATE_STARTED ||
                            mpStatObsrv.getStatus() == MPStatus.MPSTATE_PAUSED)) {
                        startPlayOnLockScreen();
                    }
                }
                // Cleared on every screen-off, including in multi-window mode and when lock-screen
                // playback is not started.
                misPressed = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Logs the keyguard state, or false when mKeyguardManager is null.
                VLog.d(TAG, "ACTION_SCREEN_ON" + (mKeyguardManager == null ? false : mKeyguardManager.isKeyguardLocked()));
                // Screen-on counts as unlocked only when a keyguard manager exists, the keyguard
                // is not locked and the cover is open. Otherwise the screen came on over the lock
                // screen, and setScreenOnWhilePlaying(false) stops the player from holding the
                // screen on.
                if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked() && !mQuickCoverClosed) {
                    mIsLockScreen = false;
                    // 멀티윈도우 인 경우 예외처리
                    if (!isInMultiWindowMode() && isPlayOnLockScreenRunning()) {
                        // Lock-screen playback is stopped before start() resumes playback in the
                        // activity.
                        stopPlayOnLockScreen();
                        start();
                    } else {
                        // Recreates the player only if doCreatePlayer's conditions hold, for
                        // example after the player was released while the screen was off.
                        doCreatePlayer();
                    }
                } else {
                    if (mMediaPlayer != null) {
                        VLog.d(TAG, "ACTION_SCREEN_ON setScreenOnWhilePlaying:false");
                        mMediaPlayer.setScreenOnWhilePlaying(false);
                    }
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                VLog.d(TAG, "ACTION_USER_PRESENT");
                // Clears the lock flag and tries to recreate the player even when the cover is
                // closed. The hand-back from lock-screen playback below is skipped in multi-window
                // mode or with the cover closed.
                mIsLockScreen = false;
                doCreatePlayer();
                if (!isInMultiWindowMode() && !mQuickCoverClosed) {
                    if (isPlayOnLockScreenRunning()) {
                        // The surface is resized before the service stops so that the activity's
                        // surface fits the video again once playback returns to it.
                        changeSurfaceSize();

                        stopPlayOnLockScreen();

                        if (!VideoUtil.isTopActivity(mContext, STREAMING_ACTIVITY)) {
                            pause();
                        }
                    }

                    // Keeps the screen on while playing after unlock, except in desktop mode,
                    // where the flag is left unchanged.
                    if (mMediaPlayer != null && !VideoUtil.isDesktopModeOn(mContext)) {
                        mMediaPlayer.setScreenOnWhilePlaying(true);
                    }
                }
            }
        }

        // Builds a new player only when the activity is resumed or in multi-window mode, no player
        // exists, no error popup is shown and the surface holder's surface is valid. It then
        // creates the player, attaches the surface holder and opens it, in that order.
        private void doCreatePlayer() {
            if ((isResumed() || isInMultiWindowMode()) && mMediaPlayer == null && !isErrorPopup() && mSurfHolder
                    .getSurface().isValid()) {
                createPlayer();
                setDisplay(mSurfHolder);
                openPlayer();
            }
        }
    };
    /**
     * Registered in register() for the status-bar expanded and collapsed actions. Broadcasts for
     * another display are dropped; because display_id defaults to 0, a broadcast without it is
     * handled only when this activity is on display 0.
     */
    private BroadcastReceiver mStatusBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "StatusBar action intent received");
            int displayID = intent.getIntExtra("display_id", 0);
            if (displayID != getDisplay().getDisplayId()) {
                return;
            }

            if (action.equals("com.lge.statusbar.expanded")) {

                // Pauses only for m_isLiveStreaming 0 or 1 and records mPauseReason 3, so the
                // collapsed branch can tell that this receiver caused the pause. The control-panel
                // timeout is cleared in every case.
                if ((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1)) {
                    pause();
                    mPauseReason = 3;
                }
                clearTimeOutControlPanel();
            } else if (action.equals("com.lge.statusbar.collapsed")) {
                // With auto-rotate on, the orientation lock is released and the rotate control's
                // degree is reset when the panel closes.
                if (!SensorUtil.getIsAutoRotateOff(mContext)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mMPActionBar.getMPRotate().rotationDegreeInit();
                }

                // Resumes only if the user had not already paused and the last pause reason is
                // still 3, with the same live-streaming check as the pause. The outer if has no
                // braces, so resetTimeOutControlPanel runs in every collapsed case.
                if (!mAlreadyPaused && mPauseReason == 3)
                    if ((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1)) {
                        start();
                        updatePlayPauseBtn(true);
                    }
                resetTimeOutControlPanel();

            } else {
                VLog.d(TAG, "StatusBar action null");
            }
        }
    };

    /**
     * Registered in onCreate and cleared in onDestroy by passing null. The logs name state 0 as
     * cover opened and state 1 as cover closed; other states are ignored.
     */
    SmartCoverManager.CoverCallback mSmartCoverCallback = new SmartCoverManager.CoverCallback() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 0:
                    VLog.i(TAG, "COVER_OPENED: mQuickCoverClosed = " + mQuickCoverClosed);
                    // PlayOnLockScreen이 실행중이지 않거나 & activity가 paused일 때는 smartcover ignore 하도록 함
                    if ((!isPlayOnLockScreenRunning() ||
                            (isPlayOnLockScreenRunning() && !mIsStreamingPOLS)) &&
                            !isResumed() && !isInMultiWindowMode()) {
                        VLog.i(TAG, "SmartCover ignore");
                        mQuickCoverClosed = false;
                        break;
                    }

                    // mQuickCoverClosed is cleared inside the posted runnable, so it stays true,
                    // and mLockScreenReceiver keeps ignoring broadcasts, until the UI thread runs
                    // this work.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayOnLockScreen && !isInMultiWindowMode()) {
                                // PlayOnLockScreen 종료
                                if (isPlayOnLockScreenRunning()) {
                                    changeSurfaceSize();
                                    stopPlayOnLockScreen();
                                    start();
                                }
                                mQuickCoverClosed = false;
                            } else {
                                // Without lock-screen playback, or in multi-window mode, the
                                // activity resumes through callResume.
                                callResume();
                                mQuickCoverClosed = false;
                            }
                        }
                    });
                    break;
                case 1:
                    VLog.i(TAG, "COVER_CLOSED: mQuickCoverClosed = " + mQuickCoverClosed);
                    // The flag is set before the ignore check, so mLockScreenReceiver ignores
                    // screen events even when this close event itself is ignored.
                    mQuickCoverClosed = true;

                    // PlayOnLockScreen이 실행중이지 않거나 & activity가 paused일때는 smartcover ignore 하도록 함
                    if ((!isPlayOnLockScreenRunning() ||
                            (isPlayOnLockScreenRunning() && !mIsStreamingPOLS)) &&
                            !isResumed() && !isInMultiWindowMode()) {
                        VLog.i(TAG, "SmartCover ignore");
                        break;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The surface is sized and centred before playback is handed to the
                            // service or stopped.
                            mVideoControl.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);
                            mVideoControl.alignSurfaceCenter();
                            // PlayOnLockScreen 실행
                            if (mPlayOnLockScreen && !isInMultiWindowMode()) {
                                // Unlike the screen-off path, the allowed player states are
                                // checked through mpStatObsrv.isPolsAvailableStatus().
                                if (mPlayOnLockScreen && mPlayOnLockScreenService != null && !mToBackground
                                        && !isPlayOnLockScreenRunning() && mpStatObsrv.isPolsAvailableStatus()) {
                                    VLog.d(TAG, "mLockScreenReceiver -  startPlayOnLockScreen");
                                    startPlayOnLockScreen();
                                }
                            }
                            // player pause
                            else {
                                // Without lock-screen playback the player is paused and then
                                // stopped while covered; opening the cover later goes through
                                // callResume.
                                callPause(false);
                                callStop();
                            }

                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in register() for media button and becoming-noisy broadcasts, and removed in
     * unRegister() on pause.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignore while the screen is locked
            if (mIsLockScreen) {
                return;
            }

            String action = intent.getAction();
            VLog.d(TAG, "BLUETOOTH_intent_action : " + action);
            if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                VLog.d(TAG, "ACTION_AUDIO_BECOMING_NOISY");
                // Acts only while playing. The play button shows paused and the current position
                // is saved before pausing, but the pause itself runs only for m_isLiveStreaming 0
                // or 1. The UI updates below happen either way.
                if (isPlaying()) {
                    mLayout.updatePlayPauseBtn(false, true);
                    mCurrentPlayTime = getCurrentPosition();
                    VLog.v(TAG, "[mBluetoothReceiver - onReceive()]paused time  is "
                            + mCurrentPlayTime);
                    if ((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1)) {
                        pause();
                    }
                    mLayout.dismissPreparingDialog(mContext);
                    refreshControlPanel();
                    setActionBarVisible(true);

                    // show the system UI on devices without hard keys
                    if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                        showSystemUI();
                    }
                }
            } else if (action.equals(Intent.ACTION_MEDIA_BUTTON) && isOrderedBroadcast()) {
                // intent not to be propagated to other application
                abortBroadcast();
            }
        }
    };
    /**
     * Registered in register(). When dreaming stops, the surface size is recomputed.
     */
    private BroadcastReceiver mDreamingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.DREAMING_STOPPED")) {
                changeSurfaceSize();
            }
        }
    };
    /**
     * Registered in onCreate for device removal. The server id extra defaults to -1, so a
     * broadcast without it never matches. A match sets result 1 and finishes the activity.
     */
    private BroadcastReceiver mDeviceReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("com.lge.smartshare.intent.action.remove")) {
                    long serverId = intent.getLongExtra("com.lge.smartshare.intent.extra.server.id", -1);
                    if ((serverId != -1) && (serverId == mServerId)) {
                        StreamingPlayerListener.this.setResult(1);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Registered in onCreate on the accelerometer_rotation setting with notifyForDescendants true.
     * Its Handler is bound to the looper of the thread that constructs the activity. Changes to
     * any other URI are dropped before the options menu is invalidated.
     */
    private final ContentObserver mRotationSettingChangeObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange, Uri uri) {
            VLog.d(TAG, "RotationSettingChangeObserver change");
            if (!Settings.System.getUriFor("accelerometer_rotation").equals(uri)) {
                VLog.d(TAG, "check uri");
                return;
            }
            invalidateOptionsMenu();
            // With auto-rotate off, the rotation icon is shown and the rotate control switches to
            // auto-rotate-off mode, except in multi-window mode, where the icon is hidden. With
            // auto-rotate on, the icon is hidden, the orientation lock is released and the degree
            // is reset.
            if (SensorUtil.getIsAutoRotateOff(mContext)) {
                if (isInMultiWindowMode()) {
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarIconVisibility(false, R.id.mv_rotation);
                    }
                }
                else {
                    VLog.d(TAG, "RotationSettingChangeObserver setVisibility true");
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarIconVisibility(true, R.id.mv_rotation);
                        if (mMPActionBar.getMPRotate() != null) {
                            mMPActionBar.getMPRotate().setAutoRotateOff();
                        }
                    }
                }

            } else {
                VLog.d(TAG, "RotationSettingChangeObserver setVisibility false");
                if (mMPActionBar != null) {
                    mMPActionBar.setActionBarIconVisibility(false, R.id.mv_rotation);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                //restore rotateDegree value
                if (mMPActionBar != null) {
                    if (mMPActionBar.getMPRotate() != null) {
                        mMPActionBar.getMPRotate().rotationDegreeInit();
                    }
                }
            }
        }
    };
    /**
     * Registered only while in the foreground through register(). It shows a short toast when the
     * message-received action arrives.
     */
    private final BroadcastReceiver mMSGReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lge.message.MSG_RECEIVED_ACTION")) {
                VLog.d(TAG, "SMS Received");

                Toast.makeText(mContext, R.string.sp_msg_received_NORMAL, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Holds the result of bindService, so that unbindService is called only after a successful
     * bind.
     */
    private boolean mPlayOnLockScreenServiceBound = false;

    /**
     * The binder is cast directly to IPlayOnLockScreenService, so the cast works only if the
     * service returns an object of that type. The receivers check mPlayOnLockScreenService for
     * null before starting lock-screen playback, so a disconnect blocks new hand-offs.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayOnLockScreenService = (IPlayOnLockScreenService) service;
            VLog.d(TAG, "onServiceConnected PlayOnLockScreen");
        }

        public void onServiceDisconnected(ComponentName name) {
            VLog.d(TAG, "onServiceDisconnected PlayOnLockScreen");
            mPlayOnLockScreenService = null;
        }
    };

    /**
     * Registered in onCreate. When the extra reports the input method on, the system UI, action
     * bar and control panel are hidden; an off report changes nothing.
     */
    private BroadcastReceiver mImeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "Ime Receiver" + action);
            if (action.equals("com.lge.widget.action.NOTIFICATION_IME_NOTIFY")) {
                boolean isImeOn = intent.getBooleanExtra("NOTI_IME_ON", false);
                VLog.d(TAG, "isImeOn is" + isImeOn);
                if (isImeOn) {
                    hideSystemUI();
                    setActionBarVisible(false);
                    hideControlPanel();
                }
            }
        }
    };

    /**
     * Registered in onCreate when mLeccpManager exists and removed in onDestroy. Card added or
     * removed events refresh the options menu on the UI thread, but only while isShowing() is
     * true.
     */
    private LeccpManager.LeccpListener mLeccpListener = new LeccpManager.LeccpListener() {
        @Override
        public void onCardAdded(LeccpInfo.Card card) {
            VLog.d(TAG, "mLeccpListener cardId : " + card.id);
            if (isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
            }
        }

        @Override
        public void onCardRemoved(String cardId) {
            VLog.d(TAG, "mLeccpListener cardId : " + cardId);
            if (isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
            }
        }

        @Override
        public void onCardActionUpdated(String cardId, LeccpInfo.Action action) {
            VLog.d(TAG, "mLeccpListener cardId : " + cardId + " action type = " + action.type);
            if (action.type == 2) {
                VLog.d(TAG, "mLeccpListener onCardActionUpdated : " + action.connectAction.state);
                // Only action type 2 with connect state 2 and DSDP available leads to
                // goToDSDP(false); other values are only logged.
                if (action.connectAction.state == 2 && isDSDPAvailable()) {
                    goToDSDP(false);
                }
            }
        }
    };

    /**
     * Registered in onCreate for camera start and stop actions, but only the start action with
     * lock-screen playback running is handled. Playback is paused if playing, then lock-screen
     * playback stops.
     */
    private BroadcastReceiver mCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "mCameraReceiver : "+action);

            if ("com.lge.camera.action.START_CAMERA_APP".equals(action) && isPlayOnLockScreenRunning()) {
                if (isPlaying()) { pause(); }
                stopPlayOnLockScreen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any registration when the base class is already finishing. The Init flags
        // then stay false, so onDestroy skips those unregister calls.
        if (isFinishing()) {
            VLog.d(TAG, "is finishing");
            return;
        }

        if (null != mLeccpManager) {
            mLeccpManager.register(mLeccpListener);
        }

        IntentFilter lockScreenIntent = new IntentFilter(Intent.ACTION_USER_PRESENT);
        lockScreenIntent.addAction(Intent.ACTION_SCREEN_OFF);
        lockScreenIntent.addAction(Intent.ACTION_SCREEN_ON);
        // Priority affects only ordered delivery of these broadcasts.
        lockScreenIntent.setPriority(100);
        if (mLockScreenReceiver != null && !mLockScreenReceiverInit) {
            registerReceiver(mLockScreenReceiver, lockScreenIntent);
            mLockScreenReceiverInit = true;
        }
        if (mSmartCover != null) {
            mSmartCover.registerCallback(mSmartCoverCallback);
        }

        IntentFilter removeDeviceIntent = new IntentFilter("com.lge.smartshare.intent.action.remove");
        if (mDeviceReceiver != null && !mDeviceReceiverInit) {
            registerReceiver(mDeviceReceiver, removeDeviceIntent);
            mDeviceReceiverInit = true;
        }

        IntentFilter imeIntent = new IntentFilter();
        imeIntent.addAction("com.lge.widget.action.NOTIFICATION_IME_NOTIFY");
        if (mImeReceiver != null && !mImeReceiverInit) {
            registerReceiver(mImeReceiver, imeIntent);
            mImeReceiverInit = true;
        }

        if (mRotationSettingChangeObserver != null && !mRotationSettingChangeObserverInit) {
            getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("accelerometer_rotation"), true,
                    mRotationSettingChangeObserver);
            mRotationSettingChangeObserverInit = true;
        }

        IntentFilter cameraIntent = new IntentFilter();
        cameraIntent.addAction("com.lge.camera.action.START_CAMERA_APP");
        cameraIntent.addAction("com.lge.camera.action.STOP_CAMERA_APP");
        if (mCameraReceiver != null && !mCameraReceiverInit) {
            registerReceiver(mCameraReceiver, cameraIntent);
            mCameraReceiverInit = true;
        }

        // Binds the lock-screen playback service last. The reference is filled in later by
        // mConnection.onServiceConnected, so it can still be null right after onCreate.
        connectPlayOnLockScreenService();
    }

    /**
     * Wi-Fi discovery starts here and again in onResume with the same arguments, and stops in
     * onStop unless mIsTransitioningToDlna is set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != mLeccpManager) {
            mLeccpManager.startActiveWifiDiscovery(new int[] {
                8, 10
            });
        }
    }

    /**
     * Entering multi-window mode calls register() again; the Init flags make this a no-op for
     * anything already registered. Leaving multi-window mode unregisters nothing here.
     */
    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(inMultiWindowMode, newConfig);
        VLog.d(TAG, "isInMultiWindowMode : " +inMultiWindowMode);
        if (inMultiWindowMode) {
            register();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mLeccpManager) {
            mLeccpManager.startActiveWifiDiscovery(new int[] {
                8, 10
            });
        }

        // The display listener and the callback below are paired with unRegister on pause, so they
        // are active only between onResume and onPause.
        if (mDisplayManager != null && !mDisplayManagerInit) {
            mDisplayManager.registerDisplayListener(mDisplayListener, null);
            mDisplayManagerInit = true;
        }
        if (mDisplayManagerEx != null && !mDisplayManagerExInit) {
            try {
                mDisplayManagerEx.registerHBMCallback(mHBMCallback);
                mDisplayManagerExInit = true;
            } catch (RemoteException e) {
                VLog.e(TAG, e.getMessage());
            } catch (NoClassDefFoundError nde) {
                VLog.e(TAG, nde.getMessage());
            }
        }
        register();
    }

    /**
     * Undoes everything register() and onResume added, so background activity receives none of
     * those events.
     */
    @Override
    public void onPause() {
        super.onPause();
        unRegister();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (null != mLeccpManager && !mIsTransitioningToDlna) {
            mLeccpManager.stopActiveWifiDiscovery();
        }
    }

    /**
     * Tears down the onCreate registrations. mImeReceiver and mCameraReceiver are set to null, so
     * their registration checks fail if onCreate registration is ever reached again. The bluetooth
     * receiver is unregistered again only if unRegister left it flagged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLockScreenReceiver != null && mLockScreenReceiverInit) {
            unregisterReceiver(mLockScreenReceiver);
            mLockScreenReceiverInit = false;
        }
        if (mSmartCover != null) {
            mSmartCover.registerCallback(null);
        }
        if (mDeviceReceiver != null && mDeviceReceiverInit) {
            unregisterReceiver(mDeviceReceiver);
            mDeviceReceiverInit = false;
        }
        if (mImeReceiver != null && mImeReceiverInit) {
            unregisterReceiver(mImeReceiver);
            mImeReceiver = null;
            mImeReceiverInit = false;
        }
        if (mBluetoothReceiver != null && mBluetoothReceiverInit) {
            unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiverInit = false;
        }
        if (mRotationSettingChangeObserver != null && mRotationSettingChangeObserverInit) {
            getContentResolver().unregisterContentObserver(mRotationSettingChangeObserver);
            mRotationSettingChangeObserverInit = false;
        }

        // Lock-screen playback is stopped and the service unbound only when mIsWineSmart is false.
        if (!mIsWineSmart) {
            stopPlayOnLockScreen();
            disconnectPlayOnLockScreenService();
        }

        if (mLeccpManager != null) {
            mLeccpManager.unregister(mLeccpListener);
        }

        if (mCameraReceiver != null && mCameraReceiverInit) {
            unregisterReceiver(mCameraReceiver);
            mCameraReceiver = null;
            mCameraReceiverInit = false;
        }
    }

    /**
     * Each step runs only if its flag shows the item registered, so calling this twice is
     * harmless. If unregisterHBMCallback throws, mDisplayManagerExInit stays true and the next
     * call tries again.
     */
    public void unRegister() {
        VLog.d(TAG);
        if (mBluetoothReceiver != null && mBluetoothReceiverInit) {
            VLog.d(TAG, "[EJ] unregisterReceiver");
            unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiverInit = false;
        }
        if (mStatusBarReceiver != null && mStatusBarReceiverInit) {
            unregisterReceiver(mStatusBarReceiver);
            mStatusBarReceiverInit = false;
        }
        if (mMSGReceiver != null && mMSGReceiverInit) {
            unregisterReceiver(mMSGReceiver);
            mMSGReceiverInit = false;
        }
        if (mCallAlertingReceiver != null && mCallAlertingReceiverInit) {
            unregisterReceiver(mCallAlertingReceiver);
            mCallAlertingReceiverInit = false;
        }
        // Passing LISTEN_NONE stops all callbacks for this listener; a new listener object is
        // built on the next register().
        if (mPhoneStateListnerInit) {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListnerInit = false;
        }
        if (mDisplayManager != null && mDisplayManagerInit) {
            mDisplayManager.unregisterDisplayListener(mDisplayListener);
            mDisplayManagerInit = false;
        }
        if (mDisplayManagerEx != null && mDisplayManagerExInit) {
            try {
                mDisplayManagerEx.unregisterHBMCallback(mHBMCallback);
                mDisplayManagerExInit = false;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mDreamingReceiver != null && mDreamingServiceReceiverInit) {
            unregisterReceiver(mDreamingReceiver);
            mDreamingServiceReceiverInit = false;
        }
        unregisterTouchAreaContentObserver();
    }

    /**
     * Safe to call repeatedly because each receiver is registered only while its flag is false.
     * The touch-area observer is replaced on every call, and the phone listener is set up only if
     * not already listening.
     */
    public void register() {
        VLog.d(TAG);
        if (mBluetoothReceiver != null && !mBluetoothReceiverInit) {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
            iFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(mBluetoothReceiver, iFilter);
            mBluetoothReceiverInit = true;
        }
        if (mStatusBarReceiver != null && !mStatusBarReceiverInit) {
            IntentFilter updateIntent = new IntentFilter();
            updateIntent.addAction("com.lge.statusbar.expanded");
            updateIntent.addAction("com.lge.statusbar.collapsed");
            registerReceiver(mStatusBarReceiver, updateIntent);
            mStatusBarReceiverInit = true;
        }

        if (mMSGReceiver != null && !mMSGReceiverInit) {
            IntentFilter smsfilter = new IntentFilter("com.lge.message.MSG_RECEIVED_ACTION");
            registerReceiver(mMSGReceiver, smsfilter);
            mMSGReceiverInit = true;
        }
        if (mCallAlertingReceiver != null && !mCallAlertingReceiverInit) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.lge.action.CALLALERTING_SILENCE");
            registerReceiver(mCallAlertingReceiver, iFilter);
            mCallAlertingReceiverInit = true;
        }
        if (mDreamingReceiver != null && !mDreamingServiceReceiverInit) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("android.intent.action.DREAMING_STOPPED");
            registerReceiver(mDreamingReceiver, iFilter);
            mDreamingServiceReceiverInit = true;
        }
        registerTouchAreaContentObserver();
        setPhoneStateListener(this);
    }

    /**
     * Returns early while already listening. Otherwise it builds a new listener and asks for data
     * connection, call state and signal strength events; signal strength has no override here, so
     * those events reach the default handler.
     */
    private void setPhoneStateListener(final Context context) {
        if (mPhoneStateListnerInit) return;

        mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onDataConnectionStateChanged(int state, int networkType) {
                VLog.i(TAG, "data connection state changed!!");
            }

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        VLog.d(TAG, "CALL_STATE_RINGING ");
                        mCallState = true;
                        // On ringing, playback pauses only when isMuted is true and the player is
                        // playing. Only m_isLiveStreaming 0 or 1 actually pauses, but mPauseReason
                        // is set to 1 either way.
                        if (isMuted && isPlaying()) {
                            mPauseReason = 1;
                            if ((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1)) {
                                pause();
                            }
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        VLog.d(TAG, "CALL_STATE_IDLE ");
                        // Idle only clears mCallState; playback is not resumed here.
                        mCallState = false;
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        VLog.d(TAG, "CALL_STATE_OFFHOOK ");
                        mCallState = true;
                        // Off-hook pauses only when the activity is resumed and playing, with the
                        // same live-streaming rule as ringing.
                        if (isResumed() && isPlaying()) {
                            mPauseReason = 1;
                            if ((m_isLiveStreaming == 0) || (m_isLiveStreaming == 1)) {
                                pause();
                            }
                        }
                        break;
                }
            }
        };
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
                PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        mPhoneStateListnerInit = true;
    }

    /**
     * Unbinds only after a successful bind. The reference is cleared here because
     * onServiceConnection's disconnect callback does not run for an unbind the app makes itself.
     */
    private void disconnectPlayOnLockScreenService() {
        VLog.d(TAG, "disconnectService PlayOnLockScreen");
        if (mPlayOnLockScreenServiceBound) {
            unbindService(mConnection);
            mPlayOnLockScreenServiceBound = false;
        }
        mPlayOnLockScreenService = null;
    }
    /**
     * BIND_AUTO_CREATE creates the service if it is not running. A false return means no
     * connection will come and disconnect will skip unbinding.
     */
    private void connectPlayOnLockScreenService() {
        VLog.d(TAG, "connectService");
        mPlayOnLockScreenServiceBound = bindService(new Intent(this, PlayOnLockScreenService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only item 1 is handled, and only when smart share push is supported: playback is paused
     * first, then startSmartShareManagerActivity(true) runs.
     */
    @Override
    public void itemSelected(int actionItem) {
        switch (actionItem) {
            case 1:
                if (VideoPlayerSettings.isSmartSharePushSupported(this)) {
                        pause();
                        startSmartShareManagerActivity(true);
                    }
                break;
            default:
                break;
        }
    }

    /**
     * Adds extras only when mSmartShareProviderUri is set. The subtitle name is added only when a
     * subtitle file is loaded, and the sync time is read by casting mContext to
     * LgePlayerInterface.
     */
    private void setSPSmartshareIntent(Intent intent) {
        if (mSmartShareProviderUri != null) {
            intent.putExtra("smartshare_uri", mSmartShareProviderUri);
            intent.putExtra("server_id", mServerId);
            intent.putExtra("sort", mSortStr);
            if (mSubtitleManager.getPlaySubtitle().getSubtitleFileName() != null) {
                intent.putExtra("currentSubtitle", mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
                VLog.d(TAG, "put mSubtitlefilename : " + mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
            }
            intent.putExtra("currentSyncTimeVal", ((LgePlayerInterface) mContext).getSubtitleSyncTimeVal());

        }

    }

    /**
     * Same pattern as setSPSmartshareIntent, keyed on mCloudHubManager, with the account id and
     * cloud URI string added under the CloudHubUtil keys.
     */
    private void setSPCloudIntent(Intent intent) {
        if (mCloudHubManager != null) {
            intent.putExtra(CloudHubUtil.EXTRA_ACCOUNT_ID, mAccountID);
            intent.putExtra(CloudHubUtil.EXTRA_URI, mCloudUri.toString());
            if (mSubtitleManager.getPlaySubtitle().getSubtitleFileName() != null) {
                intent.putExtra("currentSubtitle", mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
                VLog.d(TAG, "put mSubtitlefilename : " + mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
            }
            intent.putExtra("currentSyncTimeVal", ((LgePlayerInterface) mContext).getSubtitleSyncTimeVal());

        }
    }

    /**
     * Unregisters any previous observer first, so repeated register() calls leave exactly one
     * observer. It watches the secure touch-control-areas setting without descendants and
     * refreshes the action bar icons on each change.
     */
    private void registerTouchAreaContentObserver() {
        unregisterTouchAreaContentObserver();
        mTouchAreaContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                VLog.i(TAG, "onChange");
                super.onChange(selfChange);
                mMPActionBar.refreshActionIcon();
            }
        };
        if (mTouchAreaContentObserver != null) {
            mContext.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("accessibility_touch_control_areas_service_enable"), false,
                    mTouchAreaContentObserver);
        }
    }
    /**
     * Clearing the field after unregistering marks the observer as gone, so a second call does
     * nothing.
     */
    private void unregisterTouchAreaContentObserver() {
        if (mTouchAreaContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mTouchAreaContentObserver);
            mTouchAreaContentObserver = null;
        }
    }
}
