package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.settings.SettingActivity;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleTextView;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.SmartShareMediaStore;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import java.util.HashMap;

public class StreamingPlayerBase extends PlayerActivity implements LgePlayerInterface,
        MPActionBar.OnMenuVisibilityCallback, MPSmartShareInterface,
        MPPureSurroundInterface, GestureInterface, StreamingLayout.StreamingLayoutInterface,
        VMediaSession.IMediaSession {
    protected StreamingLayout mLayout;
    protected SurfaceHolder mSurfHolder = null;
    protected boolean mPlayOnLockScreen;
    protected IPlayOnLockScreenService mPlayOnLockScreenService;
    protected boolean mQuickCoverClosed;
    /**
     * Stays -1 until set elsewhere, and is passed on as the "livestrem" extra.
     */
    protected int m_isLiveStreaming = -1;
    protected Uri mUri = null;
    private String m_scheme = null;
    private String m_strMimeType = null;

    protected int m_iLaunchMode = 0;
    public int mCurrentPlayTime = -1;
    protected boolean mNavigationBarShow;

    protected HashMap<String, String> mHeaders = null;
    protected String mSortStr;
    private int mStopTime = 0;
    protected int mServerId;
    protected String mSmartShareProviderUri;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Shared index into mUrlList, mPushId, mSublist and mSubExtList.
     */
    protected int mSelectedPosition;
    protected String[] mUrlList;
    protected String[] mPushId;

    protected GestureManager mGestureManager = null;
    protected SubtitleManager mSubtitleManager;
    private int mSubtitleTextViewGap;
    boolean needSubtitleAnimation = false;

    protected long mAccountID;
    protected Uri mCloudUri;
    private boolean mGoDsdp;
    private AlertDialog mPermissionDlg;
    private boolean mIsfirstdownload = false;
    private boolean mPrevContentFinding = false;
    private boolean mIsSubtitleDownloaded = false;

    protected String[] mSublist;
    protected String[] mSubExtList;
    private boolean mTalkbackOn;
    protected View mDecorView;

    /**
     * Picks one controller height in priority order: subtitle sync bar, then mini controller, then
     * full controller. Returns 0 when none is showing, plus the navigation bar where it applies.
     */
    private int getControllerHeightWhenSubtitle() {
        RelativeLayout mControllerMini = (RelativeLayout) mRootView.findViewById(R.id.control_layer_mini);
        LinearLayout mControllerFullbg = null;
        int controllerHeight = 0;

        if (getSubtitleSyncControlShow()) {
            controllerHeight = getSubtitleSyncBottomHeight();
        } else if (mControllerMini != null && mControllerMini.getVisibility() == View.VISIBLE) {
            controllerHeight = mControllerMini.getHeight();
        } else if (isShowing()) {
            mControllerFullbg = (LinearLayout) mRootView.findViewById(R.id.bottom_button_root);

            if (mControllerFullbg != null && mControllerFullbg.getVisibility() == View.VISIBLE) {
                controllerHeight = mControllerFullbg.getHeight();
            }

            // Outside multi-window the bottom background height is returned directly, so the
            // navigation bar height below is never added on this path.
            if (isInMultiWindowMode() == false) {
                return ((RelativeLayout) findViewById(R.id.controller_bg_bottom)).getHeight();
            }
            controllerHeight += mLayout.getControllerHeight(mContext);
        }
        // On hard-keyless devices, add the navigation bar height when it is shown
        if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED
                && (VideoUtil.isLandScape(mContext) == false || VideoPlayerSettings.IS_DEVICE_TABLET)
                && isInMultiWindowMode() == false
                && (mNavigationBarShow || mTalkbackOn)) {
            controllerHeight += VideoUtil.getNavigationBarHeight(this);
        }
        return controllerHeight;
    }

    public void update_subtitlePadding() {
        if (mSubtitleManager.getPlaySubtitle() == null || mLayout == null
                || mSubtitleManager.getPlaySubtitle().getSubtitleView() == null) {
            VLog.d("StreamingPlayer", "mSubtitleManager.getPlaySubtitle() == null ");
            return;
        }

        int subtitlePadding = 0;
        boolean isControlLayerMiniVisible = false;

        SubtitleTextView mSubtitleView = mSubtitleManager.getPlaySubtitle().getSubtitleView();
        RelativeLayout mControllerMini = (RelativeLayout) mRootView.findViewById(R.id.control_layer_mini);

        if (mControllerMini != null && mControllerMini.getVisibility() == View.VISIBLE) {
            isControlLayerMiniVisible = true;
        }

        boolean controlsShown = getSubtitleSyncControlShow() || isControlLayerMiniVisible || isShowing();
        int controllerHeight = getControllerHeightWhenSubtitle();
        Configuration config = getResources().getConfiguration();

        // A view with no laid-out lines yet still counts as one line, so the height never shrinks
        // to padding only.
        int lineCount = (mSubtitleView.getLineCount() == 0) ? 1 : mSubtitleView.getLineCount();
        int subtitleHeight = mSubtitleView.getCompoundPaddingTop() + mSubtitleView.getCompoundPaddingBottom();
        if (mSubtitleView.getMinLines() == 0) {
            // Example: padding 10, line height 40, 2 lines gives 90. With a view height of 120,
            // the 30 gap is under one line and is absorbed, giving 120.
            subtitleHeight += mSubtitleView.getLineHeight() * lineCount;
            // Absorb a leftover gap smaller than one line into the subtitle height
            if (subtitleHeight < mSubtitleView.getHeight()) {
                if (mSubtitleView.getHeight() - subtitleHeight < mSubtitleView.getLineHeight()) {
                    // The absorbed gap is kept in a field as well as added to the height.
                    mSubtitleTextViewGap = mSubtitleView.getHeight() - subtitleHeight;
                    subtitleHeight += mSubtitleTextViewGap;
                }
            }
        } else {
            // With a minimum line count set, the fixed line count is used instead of the laid-out
            // lines.
            subtitleHeight = mSubtitleView.getLineHeight() * mSubtitleView.getLines() + subtitleHeight;
        }

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            subtitlePadding = update_subtitlePaddingLand(
                    controllerHeight, subtitleHeight, isControlLayerMiniVisible, controlsShown);
        } else {
            subtitlePadding = update_subtitlePaddingPort(
                    controllerHeight, subtitleHeight, isControlLayerMiniVisible, controlsShown);
        }

        // When the area outside the surface is taller than the surface, Y is set directly here.
        // Otherwise only the animation flag is set and Y is left alone. Example: screen 2000,
        // surface 800 gives 1200 > 800, so no animation.
        if ((getScreenHeight() - getSurfaceHeight()) > getSurfaceHeight()) {
            needSubtitleAnimation = false;
        } else {
            needSubtitleAnimation = true;
        }

        // Negative padding is clamped so the subtitle is never placed above the top of the view.
        if (subtitlePadding < 0) {
            subtitlePadding = 0;
        }

        if (needSubtitleAnimation == false) {
            mSubtitleView.setY(subtitlePadding);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The menu key is consumed while the subtitle sync control is showing.
        if (keyCode == KeyEvent.KEYCODE_MENU && getSubtitleSyncControlShow()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void settingsOptionItemSelected() {
        Intent i = new Intent(mContext, SettingActivity.class);
        i.putExtra("subtitle", true);
        i.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
        mSubtitleManager.subtitleItemSelected(i);

        i.putExtra("play_on_lockscreen", true);
        // The after-playing option is only offered when a playlist is present.
        if (mUrlList != null) {
            i.putExtra("after_playing_video", mDoAfterPlay);
        }
        // Request code 1000 identifies the settings result.
        startActivityForResult(i, 1000);
    }

    private void doAtSurfaceCreated(SurfaceHolder holder) {
        VLog.i("StreamingPlayer", "doAtSurfaceCreated() holder : " + holder);
        if (mMediaPlayer == null) {
            setDisplaySize();
            // && binds tighter than ||, so lock-screen playback alone is enough. With no keyguard
            // manager and no lock-screen playback, no player is created.
            if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked() || mPlayOnLockScreen) {
                VLog.i("StreamingPlayer", "surfaceCreated() mCurrentPlayTime : " + mCurrentPlayTime);
                createPlayer();
                setDisplay(holder);
                try {
                    openPlayer();
                } catch (Exception e) {
                    VLog.d("StreamingPlayer", "surfaceCreated()_openPlayer()");
                }
            }

        } else { // don't create a new mplayer, only for set a new surface
            VLog.i("StreamingPlayer", "surfaceCreated() setDisplay()...");
            setDisplay(holder);
        }
    }

    public void doRepeatPlay() {
        VLog.d("StreamingPlayer", "doRepeatPlay mSelectedPosition = " + mSelectedPosition);

        seekTo(0);
        start();
        // Screen-on is not forced during lock-screen playback or desktop mode.
        if (!isPlayOnLockScreenRunning() && !VideoUtil.isDesktopModeOn(mContext)) {
            mMediaPlayer.setScreenOnWhilePlaying(true);
        }
        // Subtitles are re-initialized with the current sync offset so they restart from the
        // beginning with the video.
        mSubtitleManager.getPlaySubtitle().init(mMediaPlayer, getSubtitleSyncTimeVal());
        mSubtitleManager.getPlaySubtitle().setPreparedMediaPlayer();
        mSubtitleManager.getPlaySubtitle().start();
    }

    private void doNextPlay(boolean isRepeat) {
        VLog.d("StreamingPlayer", "doNextPlay");
        mSubtitleManager.getVideoTrack().initTrackInfo();
        mPrevContentFinding = false;
        if (mUrlList == null || mPushId == null) {
            finish();
            return;
        }

        // At the last item this finishes unless repeat is on; with repeat it wraps to the first
        // item.
        if ((mSelectedPosition + 1 >= mUrlList.length) && (isRepeat == false)) {
            finish();
            return;
        }

        if (mLayout != null) {
            mLayout.setOnlyAudioBGView(false, null);
        }

        if (mSelectedPosition + 1 == mUrlList.length) {
            mSelectedPosition = 0;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        } else {
            mSelectedPosition++;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        }

        // mPushId is indexed with the same position as mUrlList, so it must be at least as long.
        String pushId = mPushId[mSelectedPosition];

        Uri uri = Uri.withAppendedPath(SmartShareMediaStore.FILES_URI, pushId);
        mSmartShareProviderUri = uri.toString();

        VLog.d("StreamingPlayer", "uri : " + uri);
        VLog.i("StreamingPlayer", "mCurrentPlayTime set 0");
        // The next item starts from the beginning rather than the previous resume time.
        mCurrentPlayTime = 0;
        // The player is stopped and reset before the new source is set, and the surface is
        // attached again after the reset.
        stop();
        reset();
        if (setDataSource(mUri.toString(), null, null)) {
            setDisplay(mSurfHolder);
            showPreparingDialog();
            prepareAsync();
        }
    }

    private void doPrevPlay() {
        VLog.d("StreamingPlayer", "doPrevPlay");
        mSubtitleManager.getVideoTrack().initTrackInfo();
        mPrevContentFinding = false;
        if (mUrlList == null || mPushId == null) {
            finish();
            return;
        }
        if (mLayout != null) {
            mLayout.setOnlyAudioBGView(false, null);
        }

        // Going back from the first item always wraps to the last, whether or not repeat is on.
        if (mSelectedPosition <= 0) {
            mSelectedPosition = mUrlList.length - 1;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        } else {
            mSelectedPosition--;
            mUri = Uri.parse(mUrlList[mSelectedPosition]);
        }

        String pushId = mPushId[mSelectedPosition];

        Uri uri = Uri.withAppendedPath(SmartShareMediaStore.FILES_URI, pushId);
        mSmartShareProviderUri = uri.toString();

        VLog.d("StreamingPlayer", "uri : " + uri);
        VLog.i("StreamingPlayer", "mCurrentPlayTime set 0");
        mCurrentPlayTime = 0;
        stop();
        reset();
        if (setDataSource(mUri.toString(), null, null)) {
            showPreparingDialog();
            prepareAsync();
        }
    }

    protected boolean isLandscapeMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void goToDLNA(String deviceId) {
        goToDLNA(deviceId, false);
    }

    public void goToDLNA(String deviceId, boolean autoConnect) {
        VLog.p("StreamingPlayer", "mUri is " + mUri);
        mIsTransitioningToDlna = true;
        Intent dlnaFromStreaming = new Intent(this, DlnaPlayerActivity.class);

        dlnaFromStreaming.setData(mUri);
        dlnaFromStreaming.putExtra("smartshare_uri", mSmartShareProviderUri);
        dlnaFromStreaming.putExtra("renderer_card_id", deviceId);
        // Positions are sent in seconds. Example: 90500 ms becomes 90.
        dlnaFromStreaming.putExtra("position", mStopTime / 1000);
        dlnaFromStreaming.putExtra("DurationTime", getDuration() / 1000);
        dlnaFromStreaming.putExtra("player_type", false);
        dlnaFromStreaming.putExtra("MimeType", m_strMimeType);

        // The sort order is only sent with a SmartShare content URI.
        if (mSmartShareProviderUri != null) {
            dlnaFromStreaming.putExtra("sort", mSortStr);
        }
        dlnaFromStreaming.putExtra("server_id", mServerId);

        dlnaFromStreaming.putExtra("video_width", mVideoWidth);
        dlnaFromStreaming.putExtra("video_height", mVideoHeight);
        dlnaFromStreaming.putExtra("currentSubtitle",
                mSubtitleManager.getPlaySubtitle().getSubtitleFileName());

        if (autoConnect) {
            dlnaFromStreaming.putExtra("auto_connect", true);
        }

        startActivity(dlnaFromStreaming);
        finish();
    }

    @Override
    public void goToDSDP(boolean forceDsdp) {
        VLog.d("StreamingPlayer", "goToDSDP");
        // Without overlay permission only one permission dialog is shown at a time. Its positive
        // button opens this package's overlay settings and closes the player.
        if (PermissionUtil.isAllowedSystemAlertWindow(this) == false) {
            if (mPermissionDlg != null && mPermissionDlg.isShowing()) {
                VLog.d("StreamingPlayer", "isShowing");
                return;
            }
            mPermissionDlg = new AlertDialog.Builder(this).setTitle(R.string.sp_dualplay_NORMAL)
                    .setMessage(R.string.sp_permission_reason_Dualplay)
                    .setPositiveButton(getText(R.string.sp_settings_SHORT),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();

            mPermissionDlg.show();

            return;
        }
        Intent streamingService = getIntent();
        Intent dsdpService = new Intent(this, DsdpService.class);
        // A forced switch uses the launch intent's URI and MIME type. Otherwise it uses the
        // current URI plus live playback state.
        Uri mMovieUri = (forceDsdp ? streamingService.getData() : mUri);
        if (mMovieUri == null) {
            VLog.d("StreamingPlayer", "uri is null");
            return;
        }
        mGoDsdp = true;
        dsdpService.setData(mMovieUri);
        mSmartShareProviderUri = streamingService.getStringExtra("smartshare_uri");

        if (mSmartShareProviderUri != null) {
            IntentUtil.setDsdpIntentSmartShareUri(mSubtitleManager.getPlaySubtitle(), dsdpService, streamingService,
                    mSmartShareProviderUri, mSelectedPosition);
        }

        if (streamingService.hasExtra(CloudHubUtil.EXTRA_URI)) {
            dsdpService.putExtra(CloudHubUtil.EXTRA_ACCOUNT_ID, mAccountID);
            // mCloudUri must be non-null whenever the launch intent carries the cloud URI extra.
            dsdpService.putExtra(CloudHubUtil.EXTRA_URI, mCloudUri.toString());
        }

        if (forceDsdp) {
            dsdpService.putExtra("MimeType", streamingService.getType());
        } else {
            dsdpService.putExtra("IsPlaying", isPlaying());
            dsdpService.putExtra("position", getCurrentPosition());
            dsdpService.putExtra("launchmode", m_iLaunchMode);
            dsdpService.putExtra("livestrem", m_isLiveStreaming);
        }
        dsdpService.putExtra("Header", mHeaders);

        if (streamingService.hasExtra(CloudHubUtil.EXTRA_URI)) {
            dsdpService = IntentUtil.setDsdpIntentCloudHub(mSubtitleManager.getPlaySubtitle(), dsdpService, streamingService);
        }

        dsdpService.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
        // The subtitle file and external-selection flag are forwarded only when a downloaded
        // subtitle is flagged.
        if (mIsSubtitleDownloaded) {
            dsdpService.putExtra("currentSubtitle",
                    mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
            dsdpService.putExtra("external_subtitle_selected",
                    mSubtitleManager.isExternalSubtitleSelected());
        }
        dsdpService.putExtra("IsFromStreaming", true);
        dsdpService.putExtra("screen_ratio_mode", LgeScreenRatio.getScreenRatioMode(mContext));

        // The same intent starts the service and is then retargeted to the controller activity, so
        // both get identical extras.
        startService(dsdpService);
        dsdpService.setClass(this, DsdpControllerActivity.class);
        dsdpService.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(dsdpService);
        MltUtil.sendIntent(this, "Video_DSDP");
        finish();
    }

    /**
     * True only for a plain "http" scheme, exact and case-sensitive, in launch mode 1. It also
     * needs no SmartShare or cloud URI and a positive duration.
     */
    public boolean isStreamingPushControlOn() {
        return mSmartShareProviderUri == null && null != m_scheme && "http".equals(m_scheme) && m_iLaunchMode == 1
                && mCloudUri == null && getDuration() > 0;
    }

    @Override
    public boolean isPlayOnLockScreenRunning() {
        // Needs the flag, a bound service and a running service; a null service counts as not
        // running.
        return mPlayOnLockScreen && (mPlayOnLockScreenService != null) && mPlayOnLockScreenService.isRunning();
    }

    private boolean isPlayOnLockScreenAvailable() {
        // Lock-screen playback is never offered in multi-window or when mIsWineSmart is set.
        return !isInMultiWindowMode() && !mIsWineSmart;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        VLog.d("StreamingPlayer", "onWindowFocusChanged hasFocus=" + hasFocus);
        if (hasFocus) {
            mSession.setMediaSessionActive(true);
        } else if ((isResumed() == false || isInMultiWindowMode() || mQuickCoverClosed) && isPlayOnLockScreenRunning() == false) {
            mSession.setMediaSessionActive(false);
        }

        if (isInMultiWindowMode()) {
            // While the preparing or subtitle download dialog is showing in multi-window, super is
            // skipped entirely.
            if (mLayout.isShowingPreparingDialog() || mLayout.isShowingSubtitleDownloadingDialog()) {
                VLog.d("StreamingPlayer", "onWindowFocusChanged popup return");
                return;
            }
        } else {
            if (!isShowing()) {
                hideSystemUI();
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Unlike next/previous playback this does not wrap. At either end of the list it returns
     * false.
     */
    public boolean hasSubtitleOfNextContent(boolean isNext) {
        boolean hasSubtitle = false;
        VLog.i("StreamingPlayer", "isNext : " + isNext);
        if (mSublist != null) {
            if (isNext) {
                if ((mSelectedPosition + 1) < mSublist.length) {
                    if (mSublist[mSelectedPosition + 1] != null) {
                        hasSubtitle = true;
                    }
                }
            } else {
                if (mSelectedPosition > 0) {
                    if (mSublist[mSelectedPosition - 1] != null) {
                        hasSubtitle = true;
                    }
                }
            }
        }
        VLog.i("StreamingPlayer", "hasSubtitle : " + hasSubtitle);
        return hasSubtitle;
    }

    public void downloadSubtitleOfNextContentFromDMS(boolean isNext) {
        // The downloaded flag is cleared before a new download starts.
        mIsSubtitleDownloaded = false;
        if (mSubtitleManager.getPlaySubtitle() != null) {
            // Indexes mSelectedPosition plus or minus one without bounds checks, so the
            // neighbouring entry must exist in both mSublist and mSubExtList.
            mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload,
                    mSublist[mSelectedPosition + (isNext ? 1 : -1)],
                    mSubExtList[mSelectedPosition + (isNext ? 1 : -1)]);
        }
    }

    @Override
    public void onMenuVisiblilityChanged(boolean isVisible) {
        VLog.d("StreamingPlayer", "actionBar menu isVisible = " + isVisible);
        if (!isVisible) {
            // While the menu is open the controller auto-hide timeout is cleared and gesture
            // controls are reset. Closing the menu restarts the timeout.
            resetTimeOutControlPanel();
        } else {
            resetVolBrtGesture();
            clearTimeOutControlPanel();
        }
    }

    public void resetVolBrtGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetVolGestureCtrl();
            mGestureManager.resetBrtGestureCtrl();
        }
    }

    public void touchLock() {
        setActionBarVisible(false);
        setVideoControlMenuVisible(false);

        // System bars are disabled only with gestures on and on the default display. Unlock
        // re-enables them unconditionally.
        if (VideoUtil.isGestureOn(mContext) && getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, mDecorView);
        }

        VideoUtil.setLockStatus(getWindow(), true);
        mLayout.showTouchUnlockIconDuration();
        // The locked flag is set last here and cleared first on unlock.
        mTouchLocked = true;
    }

    public void touchUnlock() {
        mTouchLocked = false;
        mLayout.showTouchUnlockIcon(false);
        setActionBarVisible(true);
        setVideoControlMenuVisible(true);

        SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
        SystemUIUtil.setNaviagtionIconEnable(true, mDecorView);
        VideoUtil.setLockStatus(getWindow(), false);
        mLayout.setFocusTouchLock();
    }
}
