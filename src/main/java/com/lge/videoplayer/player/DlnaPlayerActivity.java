/*
 * Runs a screen that controls playback of a video on a remote renderer, called a card. Events from
 * mLeccpManager reach mLeccpListener, which updates mSmartShareState, the position fields and
 * mAutoConnection, then posts messages to mDlnaHandler. The handler redraws the DlnaController,
 * ends remote mode through quitSmartShareMode, or handles completion. The connect wizard activity
 * is started with REQ_CONNECT_WIZARD, and its result picks another card, returns playback to the
 * phone, or resumes. Registrations come in pairs: the listener, stop receiver and content observer
 * are set up in onCreate and removed in onDestroy, and the display listener is added in onResume
 * and removed in onPause.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lge.media.MediaPlayerEx;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.helppopup.DualScreenGuidePopup;
import com.lge.videoplayer.gadgets.settings.SettingActivity;
import com.lge.videoplayer.gadgets.subtitle.CommonSubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.volumedialog.DlnaVolumeDialog;
import com.lge.videoplayer.iface.DsdpDlnaInterface;
import com.lge.videoplayer.iface.VMenu;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;
import com.lge.videoplayer.util.observable.MPStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DlnaPlayerActivity extends DlnaPlayerBase implements ActionBarItemSelectedListener, DsdpDlnaInterface {

    private static final String TAG = "DlnaPlayerActivity";

    /**
     * Id of the option item last chosen in onOptionsItemSelected. It stays
     * VMenu.SELECTED_ITEM_NONE until the menu is first used.
     */
    private int mSelectedOptionItem = VMenu.SELECTED_ITEM_NONE;

    //smartshare connect wizard app req code
    private static final int REQ_CONNECT_WIZARD = 1;
    /**
     * True while mDisplayListener is registered. onResume registers it only once, and onPause
     * unregisters only a listener that was registered.
     */
    private boolean mDisplayListenerInit;

    /**
     * Set by regContentObserver. unregContentObserver reads it, so it must run after registration.
     * Both calls sit behind the same sIsSupportLeccp early return in onCreate and onDestroy.
     */
    private ContentResolver mCr = null;

    /**
     * Pairs registerReceiver in onCreate with unregisterReceiver in onDestroy. Android throws if a
     * receiver that was never registered is unregistered.
     */
    private boolean mNotiStopReceiverInit;
    /**
     * Set when the renderer stops because it now plays media that is not this activity's
     * mMediaInfo. onDestroy then skips stop(), so the other app's playback keeps running.
     */
    private boolean mInterruptedByOtherApp;

    /**
     * Registered in onCreate for the stop-play action alone. The action is checked again before
     * the status bar is collapsed and remote mode is left.
     */
    private BroadcastReceiver mNotiStopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.lge.leccp.intent.action.ACTION_STOP_PLAY".equals(intent.getAction())) {
                VLog.d(TAG, "received ACTION_STOP_RENDERER");
                SystemUIUtil.collapseStatusBar(context);
                quitSmartShareMode();
            }
        }
    };

    /**
     * Watches the MediaStore video table and its descendants. After any change, the activity
     * finishes if the current item's file path no longer exists on disk. Items with no file path,
     * such as streams, never trigger this. The Handler is built while the activity's fields are
     * set up, so onChange runs on that thread.
     */
    ContentObserver mCurObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            VLog.d(TAG, "mCurObserver selfChange=" + selfChange);
            // mVideoUri is assigned in onCreate, and the observer is registered after that, but
            // the null check still covers any early change.
            if (mVideoUri != null) {
                String filePath = mVideoUri.getFilePath();
                VLog.i(TAG, "path : " + filePath);
                if (filePath != null) {
                    File file = new File(filePath);

                    if (!file.exists()) {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Registered with mLeccpManager in onCreate and unregistered in onDestroy. Every callback runs
     * on the manager's thread and reaches the UI only through mDlnaHandler.
     */
    public LeccpManager.LeccpListener mLeccpListener = new LeccpManager.LeccpListener() {

        @Override
        public void onStatusChanged(LeccpInfo.Status status) {
            VLog.d(TAG, "mLeccpListener status : " + status);

        }

        @Override
        public void onCardUpdated(LeccpInfo.Card card) {
            VLog.d(TAG, "mLeccpListener card.id : " + card.id);
            VLog.d(TAG, "mLeccpListener card.connectionState : " + card.connectionState);

            if (card != null && card.connectionState != 1) {
                int connectionState = card.connectionState;
            }
        }

        // Turns renderer play states into mSmartShareState and UI messages. Renderer state 3 is
        // paused, 2 playing, 0 stopped and 1 buffering.
        @Override
        public void onCardActionUpdated(String cardId, LeccpInfo.Action action) {
            LeccpInfo.Card card;
            LeccpInfo.MediaInfo info;

            VLog.d(TAG, "mLeccpListener cardId : " + cardId);
            // The handler is null before initSmartShareHandler runs at the end of onCreate and
            // after onDestroy clears it. Events that arrive at those times are dropped.
            if (mDlnaHandler == null) {
                return;
            }

            // Only actions of type 0 are handled, and their playAction carries state, position and
            // stop reason. Other action types are ignored.
            if (action.type == 0) {
                int state = action.playAction.state;
                VLog.d(TAG, "mLeccpListener state : " + state);
                switch (state) {
                    // The play/pause button is redrawn with its second flag set to true.
                    case 3:
                        mSmartShareState = SMARTSHARE_STATE_PLAYBACK_PAUSED;
                        mDlnaHandler.sendEmptyMessage(MSG_UPDATE_PLAYPAUSE_ICON);
                        break;
                    // Clearing mAutoConnection once playback starts changes two later paths. A
                    // device-not-responded failure then quits instead of reopening the wizard, and
                    // a cancelled wizard resumes remote playback instead of falling back to local.
                    case 2:
                        mSmartShareState = SMARTSHARE_STATE_PLAYING;
                        mAutoConnection = false;
                        break;
                    // A nonzero stop reason goes to doActionForStopReason. With reason 0, the
                    // card's current media is compared with mMediaInfo to find out whether another
                    // app took over the renderer.
                    case 0:
                        card = null;
                        info = null;
                        mSmartShareState = SMARTSHARE_STATE_STOPPED;
                        mDlnaHandler.sendEmptyMessage(MSG_STOP_PROGRESS_ANIMATION);
                        mDlnaHandler.removeMessages(MSG_UPDATE_PROGRESS_BAR);
                        VLog.d(TAG, "mLeccpListener action.playAction.stopReason : " + action.playAction.stopReason);
                        if (action.playAction.stopReason != 0) {
                            doActionForStopReason(action.playAction);
                        } else if ((card = mLeccpManager.getCard(cardId)) != null && !card.actions.isEmpty()) {

                            // The loop keeps the media info of the last type 0 action. For actions
                            // [type 0 with A, type 1, type 0 with B], info ends as B. If no type 0
                            // action exists, info stays null and nothing is compared.
                            for (LeccpInfo.Action ac : (List<LeccpInfo.Action>) (List) card.actions) {
                                if (ac.type == 0) {
                                    info = ac.playAction.mediaInfo;
                                }
                            }
                            if (info != null) {
                                VLog.d(TAG, "Current playing mediaInfo id : " + info.getId());
                                VLog.d(TAG, "Video app mMediaInfo id : " + mMediaInfo.getId());
                                // When the ids differ, the flag is set before finishing so that
                                // onDestroy leaves the other app's playback alone. The return also
                                // skips the progress update below.
                                if (!info.getId().equals(mMediaInfo.getId())) {
                                    mInterruptedByOtherApp = true;
                                    //not dlna playing by video app
                                    finishActivity();
                                    return;
                                }
                            }
                        }
                        break;
                    // While buffering, the spinner animation starts and the progress block below
                    // is skipped, because the state is neither playing nor paused.
                    case 1:
                        mSmartShareState = SMARTSHARE_STATE_BUFFERING;
                        mDlnaHandler.sendEmptyMessage(MSG_START_PROGRESS_ANIMATION);
                        break;
                    default:
                        break;
                }
                // Progress is only updated while playing or paused. It is skipped while the user
                // drags the seek bar so the thumb does not jump back.
                if ((mSmartShareState == SMARTSHARE_STATE_PLAYING || mSmartShareState == SMARTSHARE_STATE_PLAYBACK_PAUSED)) {
                    // A playing or paused report always clears a running buffering animation
                    // first.
                    mDlnaHandler.sendEmptyMessage(MSG_STOP_PROGRESS_ANIMATION);
                    if (!mDlnaController.mIsSeeking) {
                        int position = action.playAction.currentPosition;
                        // A position of -1 leaves the last known time and duration unchanged. For
                        // example, a position of 42 with a maxPosition of 120 sets mCurrentTimeSec
                        // to 42 and mDurationSec to 120, and the handler then calls
                        // drawProgressBar(42, 120).
                        if (position != -1) {
                            mCurrentTimeSec = position;
                            mDurationSec = action.playAction.maxPosition;
                            mDlnaHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS_BAR);
                        }
                    }
                }
            }
        }

        @Override
        public void onCardAdded(LeccpInfo.Card card) {
            VLog.d(TAG, "mLeccpListener cardId : " + card.id);
        }

        @Override
        public void onCardRemoved(String cardId) {
            VLog.d(TAG, "mLeccpListener cardId : " + cardId);
            // Only the removal of the renderer in use matters. MSG_ON_CARD_REMOVED shows the
            // disconnect toast and leaves SmartShare mode.
            if (mDlnaHandler != null && sPlayerId != null && cardId.equals(sPlayerId)) {

                mDlnaHandler.sendEmptyMessage(MSG_ON_CARD_REMOVED);
            }
        }

        @Override
        public void onResponseAction(String requestId, String cardId, boolean responseResult, int responseReason) {
            VLog.d(TAG, "mLeccpListener requestId : " + requestId + ", cardId : " + cardId + ", result : " + responseResult + ", reason : " + responseReason);
            // Reason 0 counts as success and only clears mAutoConnection. A failure is acted on
            // only when a card id is given, a renderer is selected, mActionRequest is 0 and the
            // reason is not -8. For example, reason -4 leads through doActionForPlayFail to
            // MSG_STOP_BY_CONNECTION_FAIL, which shows the no-network toast and quits.
            if (responseReason == 0) {
                mAutoConnection = false;
            } else if (cardId != null && sPlayerId != null && mActionRequest == 0 && responseReason != -8) {
                doActionForPlayFail(responseReason);
            }
        }
    };

    /**
     * Active only between onResume and onPause. When a display is added while DSDP is available
     * and the activity is resumed, playback moves to DsdpService through goToDSDP(false). Removed
     * and changed displays are ignored.
     */
    DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            VLog.i(TAG, "onDisplayAdded: displayID= " + displayId);

            if (isDSDPAvailable() && isResumed()) {
                VLog.d(TAG, "DSDP is Available");
                goToDSDP(false);
                finish();
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {

        }

        @Override
        public void onDisplayChanged(int displayId) {

        }
    };

    @Override @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        VLog.d(TAG, "");

        // mContext is assigned before super.onCreate, so it is already set when the base class's
        // onCreate runs.
        mContext = this;
        super.onCreate(savedInstanceState);

        // Without LECCP support the activity closes at once and sets nothing up. onDestroy checks
        // the same flag so that it does not release objects that were never created.
        if (!sIsSupportLeccp) {
            finish();
            return;
        }

        DlnaManager.setTaskId(this, getTaskId());

        mVideoUri = new VideoUri(mContext);
        mMPActionBar = new MPActionBar(this);
        setContentView(R.layout.external_device_controller);
        // The controller is built before the volume dialog because the dialog attaches to the
        // controller's root view.
        mDlnaController = new DlnaController(mContext, mControlInterface);
        mVolumeDialog = new DlnaVolumeDialog(mContext, mDlnaController.getRootView());
        mMediaPlayer = new MediaPlayerEx();
        mDlnaMediaPlayer = new DlnaMediaPlayer(this, mMediaPlayer);
        // The prepared and error listeners are attached before anything can call mpPrepareAsync,
        // such as the subtitle downloadComplete callback.
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);

        if(!mLocalFile) {
            mDlnaMediaPlayer.setMediaPlayerState(MPStatus.MPSTATE_IDLE);
        }

        mSubtitleManager = new SubtitleManager(this, null);
        // The subtitle kind passed in depends only on whether the content is a local file.
        mSubtitleManager.createPlaySubtitle(mLocalFile ? 1 : 2);
        mPlaySubtitle = mSubtitleManager.getPlaySubtitle();

        mPlaySubtitle.mUpdateSubtitleListener = new CommonSubtitle.OnUpdateSubtitleListener() {

            @Override
            public void updateSubtitle() {

            }

            // The download result code is not read. If another URL follows the selected one, the
            // local player is prepared again from mSmartShareProviderUri, and otherwise the
            // activity finishes. With three URLs, position 1 gives 2 < 3 and prepares, while
            // position 2 gives 3 < 3 and finishes.
            @Override
            public void downloadComplete(int ret) {
                if (mDlnaMediaPlayer != null && mUrlList != null && mSelectedPosition + 1 < mUrlList.length) {
                    VLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
                    mDlnaMediaPlayer.mpSetDataSource(mSmartShareProviderUri);
                    mDlnaMediaPlayer.mpPrepareAsync();
                } else {
                    finish();
                }
            }
        };
        mDualScreenGuidePopup = new DualScreenGuidePopup(mContext);

        syncHelpAppValueAndPref();

        refreshSmartShareIcon();

        // On a restore, the "uri" saved in the bundle replaces the intent's data before parsing,
        // so the restored activity uses the saved item instead of the intent's original data.
        if (savedInstanceState == null) {
            VLog.d(TAG, "savedInstanceState is null");
            getIntentInfo(getIntent());
        } else {
            Uri uri = (Uri) savedInstanceState.getParcelable("uri");
            Intent newIntent = getIntent().setData(uri);
            getIntentInfo(newIntent);
        }

        // The listener is registered before initSmartShareHandler creates mDlnaHandler, so
        // onCardActionUpdated and onCardRemoved ignore events until the end of onCreate.
        mLeccpManager.register(mLeccpListener);

        if (mNotiStopReceiver != null && !mNotiStopReceiverInit) {
            registerReceiver(mNotiStopReceiver, new IntentFilter("com.lge.leccp.intent.action.ACTION_STOP_PLAY"));
            mNotiStopReceiverInit = true;
        }

        initSmartShareHandler();
        mMPActionBar.setActionBarVisibility(true);

        regContentObserver();
    }

    private void regContentObserver() {
        mCr = mContext.getContentResolver();
        mCr.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mCurObserver);
    }

    private void unregContentObserver() {
        mCr.unregisterContentObserver(mCurObserver);
    }

    @Override @SuppressWarnings("deprecation")
    protected void onResume() {
        VLog.d(TAG, "");
        super.onResume();

        // The touch lock button is hidden in multi-window mode. onMultiWindowModeChanged shows it
        // again when that mode ends.
        if (isInMultiWindowMode()) {
            mDlnaController.setVisibilityTouchLockButton(View.GONE);
        }

        // The play/pause icon is redrawn from the last known remote state with its second flag
        // false. The paused path in the handler passes true instead.
        mDlnaController.updatePlayPauseBtn(mSmartShareState, false);

        syncHelpAppValueAndPref();

        mUserLeaveHint = false;

        // A touch-locked screen comes back with its controls hidden and only the unlock icon
        // shown. Otherwise the controls are shown, and setLockStatus gets true unless the user
        // chose to stop seeing the dual screen guide in the private preferences file.
        if (mTouchLocked) {
            touchLock();
            mDlnaController.setControllerVisibility(View.GONE);
            mDlnaController.showTouchUnlockIcon(true);
        } else {
            SystemUIUtil.setSystemUILayoutEnable(false, getWindow().getDecorView());
            mDlnaController.setControllerVisibility(View.VISIBLE);
            SharedPreferences settings = getSharedPreferences("com.lge.videoplayer_preferences", 0);
            boolean doNotShowDualScreenGuide = settings.getBoolean("dual_screen_guide_popup_value", false);
            VLog.i(TAG, "setLockStatus doNotShowDualScreenGuide : " + doNotShowDualScreenGuide);
            VideoUtil.setLockStatus(getWindow(), !doNotShowDualScreenGuide, 2);
        }

        // The flag keeps repeated onResume calls from registering the listener more than once.
        if (mDisplayManager != null && !mDisplayListenerInit) {
            mDisplayManager.registerDisplayListener(mDisplayListener, null);
            mDisplayListenerInit = true;
            VLog.i(TAG, "registerDisplayManagerListener");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotchUtils.setDisplayCutoutMode(this);
    }

    @Override @SuppressWarnings("deprecation")
    protected void onPause() {
        VLog.d(TAG, "");
        super.onPause();

        // Clears the lock status that onResume set, whichever branch set it.
        VideoUtil.setLockStatus(getWindow(), false);

        if (mDisplayManager != null && mDisplayListenerInit) {
            mDisplayManager.unregisterDisplayListener(mDisplayListener);
            mDisplayListenerInit = false;
            VLog.i(TAG, "unregisterDisplayManagerListener");
        }

        // Bookmarks are stored in milliseconds, so 75 seconds of playback is saved as 75000.
        if (mLocalFile) {
            mVideoUri.setBookmark(mContext, mCurrentTimeSec * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        VLog.d(TAG, "");
        super.onDestroy();

        // onCreate finished early without LECCP support, so nothing was set up.
        if (!sIsSupportLeccp) {
            return;
        }

        if (mDualScreenGuidePopup != null) {
            mDualScreenGuidePopup.popupDlgDismiss();
        }

        // The local MediaPlayerEx wrapper is released on every destroy, including recreation, and
        // the bookmark is saved once more.
        if (mDlnaMediaPlayer != null) {
            mDlnaMediaPlayer.mpRelease();
        }
        if (mLocalFile) {
            mVideoUri.setBookmark(mContext, mCurrentTimeSec * 1000);
        }

        if (mDetailInfoDlg != null) {
            mDetailInfoDlg.dismiss();
            mDetailInfoDlg = null;
        }

        // The handler is cleared before the listener is unregistered. Callbacks that still arrive
        // in between see null and return early.
        mDlnaHandler = null;

        mLeccpManager.unregister(mLeccpListener);

        if (mNotiStopReceiver != null && mNotiStopReceiverInit) {
            unregisterReceiver(mNotiStopReceiver);
            mNotiStopReceiverInit = false;
        }

        // Remote playback is stopped, the selected card cleared and discovery ended only when the
        // activity is really finishing. A destroy for recreation leaves the renderer playing.
        // stop() is skipped when another app now owns the renderer.
        if (isFinishing()) {
            if(!mInterruptedByOtherApp) {
                stop();
            }
            setSelectedCardId(null);
            if (mLeccpManager != null) {
                mLeccpManager.stopActiveWifiDiscovery();
            }
        }

        // Unregistering needs mCr from regContentObserver, which onCreate runs on the same
        // LECCP-supported path that reaches this line.
        unregContentObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VLog.d(TAG);
        // The media session is turned off whenever the activity stops being visible.
        mSession.setMediaSessionActive(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        VLog.d(TAG, "");
        String cardId = null;

        // Result handling works like this. An OK result whose card is "local" or missing moves
        // playback to the phone and finishes. An OK result with a different card restarts on that
        // card from the current second. An OK result with the same card does nothing. A cancel
        // falls back to local while auto connection is pending, and otherwise resumes remote
        // playback.
        if (requestCode == REQ_CONNECT_WIZARD) {

            if (resultCode == RESULT_OK && data != null) {
                cardId = data.getStringExtra("renderer_card_id");
                VLog.d(TAG, "cardId : " + cardId);
                if ("local".equals(cardId) || cardId == null) {
                    stop();
                    playbackDlnaToLocal();
                    finish();
                } else if (cardId != null && !cardId.equals(sPlayerId)) {
                    // in case another dlna device is selected
                    setSelectedCardId(cardId);
                    // mStartTime takes the current position before the old renderer is stopped and
                    // the new card is started.
                    mStartTime = mCurrentTimeSec;
                    dlnaPlaybackStop();
                    start(false);
                }
            } else {
                if (mAutoConnection) {
                    playbackDlnaToLocal();
                    finish();
                } else {
                    dlnaPlaybackResume();
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VLog.d(TAG, "");
        Uri uri = intent.getData();

        // An intent with no data leaves remote mode. An intent from the notification only fills in
        // a missing URI and title, and keeps the current playback. Any other intent replaces the
        // current one and restarts playback.
        if (uri != null) {
            // The old item's position is bookmarked before its URI may be replaced.
            if (mLocalFile) {
                mVideoUri.setBookmark(mContext, mCurrentTimeSec * 1000);
            }

            if (intent.hasExtra("from_dlna_notification")) {
                if (mVideoUri.getFilePath() == null) {
                    mVideoUri.setUri(intent.getData());
                    setActionBarTitle();
                }
            } else {
                setIntent(intent);
                getIntentInfo(intent);
                start(false);
            }
        } else { // empty intent
            quitSmartShareMode();
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        NotchUtils.setDisplayCutoutMode(this);
        SystemUIUtil.setSystemUIShow(true, getWindow().getDecorView(), isInMultiWindowMode);
        mDlnaController.setVisibilityTouchLockButton(isInMultiWindowMode ? View.GONE : View.VISIBLE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotchUtils.setDisplayCutoutMode(this);
        VLog.d(TAG);

        if (mTouchLocked) {
            mDlnaController.showTouchUnlockIcon(true);
        }

        Configuration config = mContext.getApplicationContext().getResources().getConfiguration();
        // Orientation is read from the application context's configuration instead of newConfig,
        // and it sets the controller's spacing together with the multi-window state.
        mDlnaController.setWeightOfSpace(config.orientation == Configuration.ORIENTATION_LANDSCAPE, ((Activity) mContext).isInMultiWindowMode());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    @Override
    public void changeMultiUser() {
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        VLog.e(TAG, "onUserLeaveHint");
        super.onUserLeaveHint();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        VLog.i(TAG, "onPrepareOptionsMenu");
        // The menu is rebuilt on every prepare. Details appear only for local items whose URI is
        // not a file: URI, because getDetailsDialog looks the item up by its MediaStore id.
        // Settings appear only for list or provider-URI playback. The rotation item is removed
        // from the inflated menu.
        menu.clear();

        String scheme = null;
        Uri uri = mVideoUri.getUri();
        if (uri != null) {
            scheme = uri.getScheme();
        }
        VLog.i(TAG, "scheme : " + scheme);
        if (mLocalFile && !ContentResolver.SCHEME_FILE.equals(scheme)) {
            menu.add(Menu.NONE, VMenu.FILE_INFO, 0, R.string.sp_Details_NORMAL);
        }
        if (mFromList || mSmartShareProviderUri != null) {
            menu.add(Menu.NONE, VMenu.SETTINGS, 0, R.string.sp_settings_SHORT);
        }
        getMenuInflater().inflate(R.menu.menu_mediaview, menu);

        menu.removeItem(R.id.mv_rotation);

        if (mMPActionBar != null) {
            // The action bar gets the fresh menu every time, so its icons follow the current
            // items.
            mMPActionBar.setMenu(menu);
            mMPActionBar.refreshActionIcon();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VLog.i(TAG, "onOptionsItemSelected");
        mSelectedOptionItem = item.getItemId();

        // These ids match the items added in onPrepareOptionsMenu.
        switch (mSelectedOptionItem) {
            case VMenu.SETTINGS:
                settingsOptionItemSelected();
                break;
            case R.id.mv_smartshare:
                mMPActionBar.onClickSmartShare();
                break;
            case VMenu.FILE_INFO:
                showDialogDlnaPlayer(3);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void settingsOptionItemSelected() {
        Intent settings = new Intent(this, SettingActivity.class);

        // Only the current after-play setting is sent. The result comes back under
        // REQ_CODE_SETTING.
        settings.putExtra("after_playing_video", mDoAfterPlay);

        startActivityForResult(settings, REQ_CODE_SETTING);
    }

    protected void initSmartShareHandler() {

        // Built with the no-argument constructor, so it runs on the thread that calls
        // initSmartShareHandler, which is onCreate's thread. All UI work triggered by
        // mLeccpListener arrives here.
        mDlnaHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                VLog.i(TAG, "mDlnaHandler msg: " + msg.what);
                switch (msg.what) {
                    case MSG_UPDATE_PLAYPAUSE_ICON:
                        mDlnaController.updatePlayPauseBtn(mSmartShareState, true);
                        break;
                    case MSG_STOP_PROGRESS_ANIMATION:
                        mDlnaController.clearPushcontrolAnimation();
                        break;
                    case MSG_START_PROGRESS_ANIMATION:
                        mDlnaController.startPushcontrolAnimation();
                        break;
                    case MSG_UPDATE_PROGRESS_BAR:
                        mDlnaController.drawProgressBar(mCurrentTimeSec, mDurationSec);
                        mDlnaController.updatePlayPauseBtn(mSmartShareState, false);
                        break;
                    case MSG_ON_CARD_REMOVED:
                        // Formatting errors are caught so that quitSmartShareMode still runs.
                        try {
                            if (mCardName != null) {
                                Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.sp_smartshare_devicedisconnect_NORMAL), mCardName), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            VLog.i(TAG, "catch  : " + e.toString());
                        }
                        quitSmartShareMode();
                        break;
                    case MSG_STOP_BY_INTERRUPT:
                        try {
                            if (mCardName != null) {
                                Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.sp_smartshare_devicedisconnect_NORMAL), mCardName), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            VLog.i(TAG, "catch  : " + e.toString());
                        }
                        quitSmartShareMode();
                        break;
                    case MSG_ONCOMPLETION:

                        // Animated popout content starts again from scratch and skips the
                        // after-play setting and the bookmark.
                        if (mAnimatedPopoutContent) {
                            start(true);
                            break;
                        }

                        int todo = PlayUtil.getToDoAfterPlay(pref);
                        VLog.d(TAG, "to do after play : " + todo);
                        // The position is forced to the end before bookmarking. A 300 second video
                        // is saved at 300000 milliseconds.
                        mCurrentTimeSec = mDurationSec;
                        if (mLocalFile) {
                            mVideoUri.setBookmark(mContext, mDurationSec * 1000);
                        }
                        doOnCompletion(todo);
                        break;
                    case MSG_STOP_UNKNOWN_REASON:
                        quitSmartShareMode();
                        break;
                    case MSG_STOP_BY_CONNECTION_FAIL:
                        popupToastFailMsg(MSG_STOP_BY_CONNECTION_FAIL);
                        quitSmartShareMode();
                        break;
                    case MSG_STOP_BY_DEVICE_NOT_RESPONDED:
                        // With auto connection still pending, the failed card is stopped and
                        // cleared, and the wizard opens again with auto_connect false. Its result
                        // then goes through onActivityResult. If the wizard cannot be found, the
                        // activity stays where it is with remote playback stopped.
                        if (mAutoConnection) {
                            mSmartShareState = SMARTSHARE_STATE_STOPPED;

                            if (mLocalFile) {
                                mVideoUri.setBookmark(mContext, mCurrentTimeSec * 1000);
                            }
                            stop();
                            setSelectedCardId(null);

                            Intent intent = new Intent("com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE");
                            intent.putExtra("auto_connect", false);
                            try {
                                VLog.d(TAG, "call smartshare push app with auto connect extra");
                                startActivityForResult(intent, REQ_CONNECT_WIZARD);
                            } catch (ActivityNotFoundException ac) {
                                VLog.e(TAG, "ActivityNotFoundException");
                            }
                        } else {
                            quitSmartShareMode();
                        }
                        break;
                    case MSG_STOP_BY_NOT_SUPPORTED:
                        popupToastFailMsg(MSG_STOP_BY_NOT_SUPPORTED);
                        quitSmartShareMode();
                        break;
                    case MSG_STOP_BY_ERROR:
                        popupToastFailMsg(MSG_STOP_BY_ERROR);
                        quitSmartShareMode();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void itemSelected(int itemId) {
        // Only action bar item 1 is handled, and it opens the device picker. Any other id does
        // nothing.
        Intent intent = null;

        switch (itemId) {
            case 1:
                // Remote playback is paused while the device picker is shown, unless
                // it is already paused.
                if (mDlnaController != null && mSmartShareState != SMARTSHARE_STATE_PLAYBACK_PAUSED) {
                    dlnaPlaybackPause();
                }

                intent = new Intent("com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE");
                ArrayList<String> files = new ArrayList<>();
                if (mFilePath != null) {
                    files.add(mFilePath);
                    intent.putExtra("path_for_fileshare", files);
                }
                // The wizard gets the current card id, or "local" when no renderer is selected,
                // which is the same value onActivityResult reads back.
                intent.putExtra("renderer_card_id", sPlayerId != null ? sPlayerId : "local");
                try {
                    startActivityForResult(intent, REQ_CONNECT_WIZARD);
                } catch (ActivityNotFoundException ac) {
                    VLog.e(TAG, "ActivityNotFoundException");
                }
                break;
        }
    }

    /**
     * Builds one intent for DsdpService and reuses it, with its class changed, to bring
     * DsdpControllerActivity to the front before this activity finishes. Local items carry the
     * cursor position, the position in milliseconds, the title, the subtitle path and the list
     * extras copied from the launch intent. Streams get their extras from IntentUtil.
     */
    @Override
    public synchronized void goToDSDP(boolean isAutoStartPlay) {
        Intent intentActivity = getIntent();
        Intent intentService = new Intent(this, DsdpService.class);

        intentService.setData(mVideoUri.getUri());
        if (mLocalFile) {
            // The live cursor position is used when a cursor exists, and otherwise the stored
            // mCursorPos.
            intentService.putExtra("cursor_position", mCursor == null ? mCursorPos : mCursor.getPosition());
            intentService.putExtra("position", mCurrentTimeSec * 1000);
            intentService.putExtra("title", mTitle);
            if (intentActivity.hasExtra("bucketid")) {
                intentService.putExtra("bucketid", intentActivity.getIntExtra("bucketid", -1));
            }
            if (intentActivity.hasExtra("sort")) {
                intentService.putExtra("sort", intentActivity.getStringExtra("sort"));
            }
            if (intentActivity.hasExtra("is_favorite")) {
                intentService.putExtra("is_favorite", intentActivity.getBooleanExtra("is_favorite", false));
            }

            if (mVideoUri.getSubtitlePath() != null) {
                intentService.putExtra("subtitlepath", mVideoUri.getSubtitlePath());
            }
            if (intentActivity.hasExtra("playlist")) {
                intentService.putStringArrayListExtra("playlist", intentActivity.getStringArrayListExtra("playlist"));
            }
        } else {
            // Streaming extras are layered in order: common ones first, then provider URI extras,
            // then cloud hub extras. Each IntentUtil call returns the intent that is used from
            // then on.
            intentService = IntentUtil.setDsdpIntentStreamingCommon(intentService, intentActivity, mCurrentTimeSec * 1000, getSubtitleSyncTimeVal());

            if (mSmartShareProviderUri != null) {
                intentService = IntentUtil.setDsdpIntentSmartShareUri(mPlaySubtitle, intentService, intentActivity, mSmartShareProviderUri, mSelectedPosition);
            }
            if (intentActivity.hasExtra(CloudHubUtil.EXTRA_URI)) {
                intentService = IntentUtil.setDsdpIntentCloudHub(mPlaySubtitle, intentService, intentActivity);
            }
        }
        startService(intentService);

        // setClass keeps the data and every extra already added, so the controller activity sees
        // the same values as the service.
        intentService.setClass(this, DsdpControllerActivity.class);
        intentService.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intentService);

        // MLT
        MltUtil.sendIntent(this, "Video_DSDP");

        finish();
    }

    private void  doOnCompletion(int todo) {

        if (mLocalFile && mVideoBundle != null && mVideoBundle.isVideoBundle() && mVideoBundle.hasNextBundleItem()) {
            mVideoBundle.playNextBundleProc(false);
            return;
        }
        if (mAbbaList.hasList()) {
            playNext(false);
        } else {
            if (todo == 0) {
                finish();
            } else if (todo == 1) {
                if (mFromList || mSmartShareProviderUri != null) {
                    playNext(false);
                } else {
                    finish();
                }
            } else if (todo == 2) {
                if (mLocalFile && mVideoBundle != null && mVideoBundle.isVideoBundle() && !mVideoBundle.hasNextBundleItem()) {
                    mVideoBundle.playNextBundleProc(true);
                    return;
                }

                if (mFromList || mSmartShareProviderUri != null) {
                    start(true);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Only the not-supported, connection-fail and error codes have a message, and every other
     * code shows nothing. The toast is posted through mDlnaHandler, so nothing is shown once
     * onDestroy has set it to null.
     */
    protected void popupToastFailMsg(final int error) {

        int strID = -1;
        switch (error) {
            case MSG_STOP_BY_NOT_SUPPORTED:
                strID = R.string.sp_cannot_play_not_supported_file_PrDdefault;
                break;
            case MSG_STOP_BY_CONNECTION_FAIL:
                strID = R.string.sp_no_network_connection_available_NORMAL;
                break;
            case MSG_STOP_BY_ERROR:
                strID = R.string.cannot_play_content_message;
                break;
            default:
                break;
        }
        if (strID != -1) {
            if (mDlnaHandler != null) {
                // strID is reassigned in the switch, so it is copied to a final local for the
                // Runnable.
                final int stringId = strID;
                mDlnaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures while showing the toast are logged so they cannot break the
                        // handler's thread.
                        try {
                            VToast.show(mContext, stringId, Toast.LENGTH_SHORT, true);
                        } catch (Exception e) {
                            VLog.e(TAG, "catch  : " + e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * A stop with reason 1 runs the completion path. Reason 3 shows the disconnect toast and
     * quits.
     */
    private void doActionForStopReason(LeccpInfo.Action.PlayAction playAction) {
        int stopReason = playAction.stopReason;
        VLog.i(TAG, "stopReason  : " + stopReason);
        switch (stopReason) {
            case 1:
                mDlnaHandler.sendEmptyMessage(MSG_ONCOMPLETION);
                break;
            case 3:
                mDlnaHandler.sendEmptyMessage(MSG_STOP_BY_INTERRUPT);
                break;
            // Reasons 2 and 4 show the cannot-play toast and quit. Any other reason sends nothing
            // and leaves the state at stopped.
            case 2:
            case 4:
                mDlnaHandler.sendEmptyMessage(MSG_STOP_BY_ERROR);
                break;
            default:
                break;
        }
    }

    /**
     * Play failures map to messages as follows: -9 and -4 mean no network, -11 reopens the
     * wizard, -7 and -5 mean the file is not supported. Any other reason just quits.
     */
    private void doActionForPlayFail(int responseReason) {
        VLog.i(TAG, "stopReason  : " + responseReason);
        switch (responseReason) {
            case -9:
            case -4:
                mDlnaHandler.sendEmptyMessage(MSG_STOP_BY_CONNECTION_FAIL);
                break;
            case -11:
                mDlnaHandler.sendEmptyMessage(MSG_STOP_BY_DEVICE_NOT_RESPONDED);
                break;
            case -7:
            case -5:
                mDlnaHandler.sendEmptyMessage(MSG_STOP_BY_NOT_SUPPORTED);
                break;
            default:
                mDlnaHandler.sendEmptyMessage(MSG_STOP_UNKNOWN_REASON);
                break;
        }
    }

    /**
     * Returns the state of the last type 0 action on the card named by the "renderer_card_id"
     * extra. It returns 0 when the card is unknown or has no such action.
     */
    private int getCardState(Intent data) {
        String cardId = data.getStringExtra("renderer_card_id");
        int mCardState = 0;
        LeccpInfo.Card card = mLeccpManager.getCard(cardId);
        if (card != null && !card.actions.isEmpty()) {

            for (LeccpInfo.Action ac : (List<LeccpInfo.Action>) (List) card.actions) {
                if (ac.type == 0) {
                    mCardState = ac.playAction.state;
                }
            }
        }
        VLog.d(TAG, "state : " + mCardState);

        return mCardState;
    }

    /**
     * Fills the details adapter from the MediaStore row of the current URI. Locked files are
     * looked up in VideoLockUtil's table. When there is no row the adapter stays empty, so
     * prepareInfoDialog does not show the dialog. Rows use keys 1 to 6 and 12.
     */
    private void getDetailsDialog() {

        String defaultUnknown = getString(R.string.sp_unknown_NORMAL);
        String path = mVideoUri.getFilePath();
        mDetailsArrayAdapter.clear();

        Uri targetUri = VideoLockUtil.isLockedFile(mVideoUri.getUri())
                ? VideoLockUtil.LOCKLOCAL_VIDEO_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        VideosDataBase.ContentDetail detail = VideosDataBase.getContentDetail(this.getContentResolver(), VideoUtil.getIdFromUri(mContext, mVideoUri.getUri()), targetUri);
        mDetailsArrayAdapter.setDetailData(detail);
        if (detail == null) {
            VLog.d(TAG, "detail is null");
            return;
        }
        mDetailsArrayAdapter.addItem(1, getString(R.string.title) + " : " + detail.mTitle);
        mDetailsArrayAdapter.addItem(2, PlayUtil.getDate(mContext, new Date(detail.mDate)));
        String mime = detail.mMime != null ? detail.mMime : defaultUnknown;
        mDetailsArrayAdapter.addItem(3, getString(R.string.type) + " : " + mime);
        mDetailsArrayAdapter.addItem(4, getString(R.string.duration) + " : " + PlayUtil.getDurFormat(String.valueOf(detail.mDuration)));
        // A missing resolution, or one stored as "nullxnull", is shown as unknown.
        String resolution = (detail.mVideoResolution != null && !"nullxnull".equals(detail.mVideoResolution)) ? detail.mVideoResolution : defaultUnknown;
        mDetailsArrayAdapter.addItem(5, getString(R.string.resolution) + " : " + resolution);
        mDetailsArrayAdapter.addItem(6, getString(R.string.sp_size_detail_title_SHORT) + " : "
                + Formatter.formatFileSize(this, detail.mFileSize));

        // Only the folder is shown, with a trailing slash. /storage/emulated/0/Movies/a.mp4
        // becomes /storage/emulated/0/Movies/. The U+202A left-to-right embedding mark keeps the
        // path in order under right-to-left locales.
        String absolutePath = new File(path).getAbsolutePath();
        String pathWithoutFilename = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));

        mDetailsArrayAdapter.addItem(12,
                getString(R.string.sp_path_detail_title_SHORT) + " : " + '\u202A' + pathWithoutFilename + "/");
    }

    /**
     * Only id 3, the details dialog, is handled. The dialog is created fresh and then filled.
     */
    private void showDialogDlnaPlayer(int id) {
        switch (id) {
            case 3:
                createInfoDialog();
                prepareInfoDialog();
                break;
            default:
                break;
        }
    }

    private void prepareInfoDialog() {
        getDetailsDialog();
        // The dialog is shown only when at least one detail row was added.
        if (mDetailInfoDlg != null && mDetailsArrayAdapter.getCount() > 0) {
            mDetailInfoDlg.show();
        }
    }

    /**
     * A new adapter and dialog are built on each request. A previous dialog that is still showing
     * has its dismiss listener cleared first, and is then dismissed.
     */
    private void createInfoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        mDetailsArrayAdapter = new DetailsArrayAdapter(this);
        ListView lv = (ListView) LayoutInflater.from(mContext).inflate(R.layout.details_list, null, false);
        lv.setAdapter(mDetailsArrayAdapter);

        builder.setTitle(R.string.sp_Details_NORMAL);
        builder.setView(lv);
        builder.setCancelable(true);
        builder.setNegativeButton(mContext.getString(R.string.sp_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling, which includes the close button, dismisses the dialog.
                // mDetailInfoDlg keeps the reference until the next create or onDestroy.
                dialog.dismiss();
            }
        });

        if (mDetailInfoDlg != null && mDetailInfoDlg.isShowing()) {
            mDetailInfoDlg.setOnDismissListener(null);
            mDetailInfoDlg.dismiss();
            mDetailInfoDlg = null;
        }

        mDetailInfoDlg = builder.create();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, assigned in onCreate.
        return mContext;
    }

    @Override
    public void finishActivity() {
        // Finishes the activity. onDestroy then sees isFinishing() true and runs the stop and
        // cleanup path.
        finish();
    }
}
