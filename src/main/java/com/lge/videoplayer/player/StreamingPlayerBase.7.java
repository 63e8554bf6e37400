package com.lge.videoplayer.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleTextView;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

/**
 * Activity base for streaming playback. Key handling splits each seek into two steps: key down
 * only computes and draws a target in m_iTargetTimeMsec, and key up commits it.
 */
public class StreamingPlayerBase extends PlayerActivity implements
        LgePlayerInterface, MPActionBar.OnMenuVisibilityCallback,
        MPSmartShareInterface, MPPureSurroundInterface, GestureInterface, StreamingLayout.StreamingLayoutInterface, VMediaSession.IMediaSession{

    private boolean m_onCraeteCheck = false;

    protected StreamingLayout mLayout;
    protected VideoView mSurface = null;
    protected View mDecorView;
    protected String[] mUrlList;

    public GestureManager getGestureManager() {
        return mGestureManager;
    }

    protected int mSurfaceWidth;
    protected int mSurfaceHeight;

    @Override
    public void hideController() {
        if (isShowing()) {
            hideControlPanel();
            hideSystemUI();
        }
        if (mMPActionBar != null) {
            mMPActionBar.setActionBarVisibility(false);
        }
    }
    private void hdmiBlockingSendIntent() {
        // The broadcast carries this process id as the target pid. It is ordered, so receivers get
        // it one at a time.
        Intent intent = new Intent("intent.extra.externalvideo.DISABLE_HDMI");
        intent.putExtra("intent.extra.externalvideo.DISABLE_HDMI", true);
        intent.putExtra("intent.extra.externalvideo.target_pid", android.os.Process.myPid());
        getApplicationContext().sendOrderedBroadcast(intent, null);
        VLog.d("StreamingPlayer", "intent.extra.externalvideo.DISABLE_HDMI");
    }

    @Override
    public void changeScreenRatio(final int screenRatio) {
        VLog.i("StreamingPlayer", "chagneScreenRatio() : " + screenRatio);
        changeSurfaceSize();
        if (mLayout != null) {
            mLayout.updateScreenRatioIcon(screenRatio);
        }
    }

    @Override
    public void resetGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
    }

    /**
     * Starts at -1. Seek keys act only when this is 0, and play/pause keys only when it is 0 or 1,
     * so every media key is ignored until a value is set.
     */
    protected int m_isLiveStreaming = -1;

    /**
     * The layout is given the same value so that its buttons match the key rules here.
     */
    private void setLiveStreaming(final int isLiveStreaming) {
        m_isLiveStreaming = isLiveStreaming;

        if (mLayout != null) {
            mLayout.setLiveStreaming(isLiveStreaming);
        }
    }

    private int m_iWidth = 0;
    private int m_iHeight = 0;

    private int m_iTotalTimeMsec = -1;
    private int m_iTotalTimeSec = 0;
    private int m_iDownloadTimeSec = 0;
    private int m_iTargetTimeMsec = 0;

    protected boolean misPressed = false;
    protected boolean mIsSeeking = false;

    /**
     * All four sizes must be zero: both the stored size and the size the player reports.
     */
    private boolean isAudioOnlyStreaming() {
        // audio only streaming
        return m_iWidth == 0 && m_iHeight == 0 && getVideoHeight() == 0 && getVideoWidth() == 0;
    }

    private void popupNetworkError(String url) {
        VLog.i("StreamingPlayer", "popupNetworkError :" + url);

        // Controls and action bar are hidden before the layout shows the error. mLayout is used
        // without a null check, so it must already exist.
        hideControlPanel();
        setActionBarVisible(false);

        mLayout.popupNetworkErrorInLayout(this, url);
    }

    private void popupContentsError(String url) {
        VLog.d("StreamingPlayer", "popupContentsError()");

        hideControlPanel();
        setActionBarVisible(false);

        mLayout.popupContentsErrorInLayout(this, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VLog.d("StreamingPlayer", "onKeyDown :" + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Without a URL list (a single content), NEXT is a 10 s forward seek. Only the
                // target is drawn here, and key up does the seek. With a list, key up switches
                // content instead.
                if (m_isLiveStreaming != 0) {
                    break;
                }

                if (mUrlList == null) {
                    stopPlaybackProgressUpdate();
                    startPlaybackProgressUpdate();

                    // Example: at 95000 ms with a total of 100000 ms, the target 105000 is clamped
                    // to 100000.
                    m_iTargetTimeMsec = getCurrentPosition() + 10 * 1000;

                    if (m_iTargetTimeMsec > m_iTotalTimeMsec) {
                        m_iTargetTimeMsec = m_iTotalTimeMsec;
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                            m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                if (mUrlList == null) {
                    stopPlaybackProgressUpdate();
                    startPlaybackProgressUpdate();

                    // Example: at 4000 ms the target -6000 is clamped to 0.
                    m_iTargetTimeMsec = getCurrentPosition() - 10 * 1000;

                    if (m_iTargetTimeMsec < 0) {
                        m_iTargetTimeMsec = 0;
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                            m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                }
                break;

            // Unlike NEXT, this always seeks, even when a URL list exists.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: // ff
                if (m_isLiveStreaming != 0) {
                    break;
                }

                    stopPlaybackProgressUpdate();
                    startPlaybackProgressUpdate();

                    m_iTargetTimeMsec = getCurrentPosition() + 10 * 1000;

                    if (m_iTargetTimeMsec > m_iTotalTimeMsec) {
                        m_iTargetTimeMsec = m_iTotalTimeMsec;
                    }
                    mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                            m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                break;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                stopPlaybackProgressUpdate();
                startPlaybackProgressUpdate();
                m_iTargetTimeMsec = getCurrentPosition() - 10 * 1000;

                if (m_iTargetTimeMsec < 0) {
                    m_iTargetTimeMsec = 0;
                }
                mLayout.drawSeekTargetProgressBar(m_iTotalTimeMsec,
                        m_iTotalTimeSec, m_iTargetTimeMsec, m_iDownloadTimeSec, getDuration());
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // getRepeatCount() == 0 limits a held key to one toggle.
                if ((m_isLiveStreaming == 0 || m_isLiveStreaming == 1) && event.getRepeatCount() == 0) {
                    if (!isPlaying()) {
                        start();
                        updatePlayPauseBtn(true);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if ((m_isLiveStreaming == 0 || m_isLiveStreaming == 1) && event.getRepeatCount() == 0) {
                    if (isPlaying()) {
                        pause();
                        updatePlayPauseBtn(true);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_SPACE:
                if ((m_isLiveStreaming == 0 || m_isLiveStreaming == 1) && event.getRepeatCount() == 0) {
                    doPauseResume();
                    // the headset hook key is toggled but not consumed
                    return keyCode != KeyEvent.KEYCODE_HEADSETHOOK;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // It shows up the focused item directly when the control panel
                // is shown.
                if (isShowing()) {
                    // While the panel is showing, arrows move focus among the controls and never
                    // seek.
                    mPlayerFocus.onKeyDown(keyCode, event);
                } else {
                    // if the contoller is hidden, move [seek target]
                    // When touch screen is locked, you cannot move [seek target]
                    if (!isShowing() && !mTouchLocked && m_isLiveStreaming == 0) {
                        VLog.d("StreamingPlayer", "onKeyDown");
                        // Arrow seeks step 3 s with no clamp. Key up commits them through
                        // seekVideoPlayback, and mIsSeeking stays set until then.
                        int e = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -3000
                                : 3000);

                        m_iTargetTimeMsec = getCurrentPosition() + e;
                        mIsSeeking = true;
                    }
                }
                clearTimeOutControlPanel();
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isShowing()) {
                    mPlayerFocus.onKeyDown(keyCode, event);
                }

                clearTimeOutControlPanel();
                break;

            case KeyEvent.KEYCODE_MEDIA_STOP:
                // The order is stop, then close, then finish.
                stopVideoPlayback();
                closePlayer();
                finish();
                break;

            case KeyEvent.KEYCODE_SEARCH:
                if (mTouchLocked) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                resetVolBrtGesture();
                if (mGestureManager != null) {
                    // While zoomed, BACK is consumed after the gesture manager sees it, so it does
                    // not close the player. A touch lock keeps the event from the gesture manager
                    // but still consumes it.
                    boolean isZoomed = mGestureManager.getIsZoomed();
                    if (!mTouchLocked) {
                        mGestureManager.setKeyEvent(event);
                    }
                    if (isZoomed) {
                        return true;
                    }
                }

                // The first BACK only hides the controls. On hardkeyless builds it falls through
                // to the lock and subtitle checks and then to super.
                if (isShowing()) {
                    hideControlPanel();
                    setActionBarVisible(false);
                    if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                        return true;
                    }
                }

                // Under a touch lock BACK never reaches super. It only brings back the panel and
                // action bar.
                if (mTouchLocked) {
                    refreshControlPanel();
                    setActionBarVisible(true);
                    return true;
                }

                if (getSubtitleSyncControlShow()) {
                    subtitleSyncControlHide();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (mTouchLocked) {
                    VLog.i("StreamingPlayer", "KEYCODE_MENU: HoldLock");
                    // Under a touch lock MENU shows the panel (which shows the unlock icon), but
                    // the action bar stays hidden.
                    refreshControlPanel();
                    setActionBarVisible(false);
                    return true;
                } else {
                    if (!isShowing()) {
                        refreshControlPanel();
                        setActionBarVisible(true);
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VLog.d("StreamingPlayer", "onKeyUp :" + keyCode);

        // Under a touch lock, HOME key up is consumed and the panel is shown.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            VLog.i("StreamingPlayer", "[KEYUP]Key Blocking.." + keyCode);
            if (mTouchLocked) {
                refreshControlPanel();
                setActionBarVisible(true);
                return true;
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (m_isLiveStreaming != 0) {
                    break;
                }
                if (mUrlList != null) {
                    // The current subtitle is paused and its file name cleared before switching
                    // content. mPrevContentFinding records the direction before the subtitle
                    // lookup runs.
                    setSubtitleSyncControlWhenPlayNext();
                    if (mSubtitleManager.getPlaySubtitle() != null) {
                        mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                    }
                    mPrevContentFinding = false;
                    if (hasSubtitleOfNextContent(true)) {
                        downloadSubtitleOfNextContentFromDMS(true);
                    } else {
                        doNextPlay(true);
                    }
                } else {
                    // Commits the target computed on key down.
                    seekTo(m_iTargetTimeMsec);
                    start();
                }

                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                if (mUrlList != null) {
                    setSubtitleSyncControlWhenPlayNext();
                    if (mSubtitleManager.getPlaySubtitle() != null) {
                        mSubtitleManager.getPlaySubtitle().pauseSubtitle();
                        mSubtitleManager.getPlaySubtitle().setSubtitleFileName(null);
                    }
                    mPrevContentFinding = true;
                    if (hasSubtitleOfNextContent(false)) {
                        downloadSubtitleOfNextContentFromDMS(false);
                    } else {
                        doPrevPlay();
                    }
                } else {
                    seekTo(m_iTargetTimeMsec);
                    start();
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                // FF and REWIND commit the key-down target whether or not a URL list exists.
                seekTo(m_iTargetTimeMsec);
                start();
                break;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (m_isLiveStreaming != 0) {
                    break;
                }

                seekTo(m_iTargetTimeMsec);
                start();
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isShowing()) {
                    mPlayerFocus.onKeyUp(keyCode, event);
                } else {
                    // if the contoller is hidden, move [seek target]
                    // When touch screen is locked, you cannot move [seek target]
                    if (!isShowing() && !mTouchLocked && m_isLiveStreaming == 0) {
                        VLog.d("StreamingPlayer", "onKeyUp");
                        mLayout.setProgressFocus();
                        seekVideoPlayback();
                        mIsSeeking = false;
                    }
                }

                // Once the controls are hidden, focus goes back to the surface so later arrow keys
                // reach this activity's seek path.
                if (!isShowing()) {
                    mSurface.setFocusable(true);
                    mSurface.requestFocus();
                }
                resetTimeOutControlPanel();
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isShowing()) {
                    mPlayerFocus.onKeyUp(keyCode, event);
                }
                resetTimeOutControlPanel();
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!isShowing()) {
                    resetVolBrtGesture();
                    showSystemUI();
                    setActionBarVisible(true);
                    refreshControlPanel();

                    if (!mTouchLocked) {
                        mPlayerFocus.onKeyUp(keyCode, event);
                    }
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                resetVolBrtGesture();
                hideControlPanel();
                hideSystemUI();
                setActionBarVisible(false);
                break;

            case KeyEvent.KEYCODE_HEADSETHOOK:
                // Consumed on key up, although key down passes it on to super.
                return true;

            case KeyEvent.KEYCODE_SEARCH:
                if (mTouchLocked) {
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_HOME:
                break;

            default:
                if (isProcessedUnlockIcon(keyCode)) {
                    refreshControlPanel();
                    setActionBarVisible(true);
                    return true;
                }
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true only under a touch lock. The caller then shows the panel and action bar and
     * consumes the key.
     */
    private boolean isProcessedUnlockIcon(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_INFO:
            case KeyEvent.KEYCODE_APP_SWITCH:
                VLog.i("StreamingPlayer", "[KEYUP]Key Blocking.." + keyCode);
                if (mTouchLocked) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_DVR:
            case KeyEvent.KEYCODE_STB_POWER:
            case KeyEvent.KEYCODE_CONTACTS:
                // these keys only count on a 12-key keypad
                if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_12KEY) {
                    return false;
                }
                if (mTouchLocked) {
                    return true;
                }
                break;
            default:
                // do nothing
                break;
        }
        return false;
    }

    protected void setHomeKeyLockStatus(boolean enable) {
        // Any exception from the lock call is logged and swallowed, so the lock state may stay
        // unchanged.
        try {
            VLog.d("StreamingPlayer", "setHomekeyLockStatus = " + enable);
            VideoUtil.setLockStatus(getWindow(), enable);
        } catch (Exception e) {
            VLog.d("StreamingPlayer", "Exception!!!", e);
        }
    }

    public void setActionBarVisible(boolean visible) {
        if (mMPActionBar != null) {
            // Showing the action bar is refused under a touch lock, but hiding it is always
            // allowed. Nothing happens when there is no action bar.
            if (visible && mTouchLocked) {
                VLog.d("StreamingPlayer", "TouchLocked");
                return;
            }
            mMPActionBar.setActionBarVisibility(visible);
        }
    }

    /**
     * 0 after the controls are shown, 1 after they are hidden.
     */
    private int mMenuStatus;

    public void setVideoControlMenuVisible(boolean enable) {
        VLog.d("StreamingPlayer", "setVideoControlMenuVisible : " + enable);

        // Ignored while pressed, before m_onCraeteCheck is set, or without a layout.
        if (misPressed || m_onCraeteCheck == false || mLayout == null) {
            return;
        }
        // Under a touch lock only the unlock icon is shown, and mShowing is left unchanged.
        if (mTouchLocked) {
            if (enable) {
                mLayout.showTouchUnlockIconDuration();
            }
            return;
        }

        update_subtitlePadding();
        SubtitleTextView subtitle = null;
        // The subtitle view is passed to the layout only when needSubtitleAnimation is set.
        // Otherwise null is passed.
        if (mSubtitleManager.getPlaySubtitle() != null && needSubtitleAnimation) {
            subtitle = mSubtitleManager.getPlaySubtitle().getSubtitleView();
        }

        if (enable) {
            mLayout.setWeightOfControllerSpace();
            mLayout.setControllerBackground();
            mLayout.enableControllerBtn(m_isLiveStreaming);
            mLayout.setControllerRootVisibility(true, subtitle);

            startPlaybackProgressUpdate();

            // The seek bar is enabled only when m_isLiveStreaming is 0, but it is disabled on
            // every hide.
            if (m_isLiveStreaming == 0) {
                mLayout.setSeekBarEnable(true);
            }

            if (SensorUtil.getIsAutoRotateOff(this) && mMPActionBar != null) {
                mMPActionBar.setActionBarIconVisibility(!isInMultiWindowMode(), R.id.mv_rotation);
            }
            mMenuStatus = 0;

        } else {
            resetVolBrtGesture();

            mLayout.enableControllerBtn(m_isLiveStreaming);
            mLayout.setControllerRootVisibility(false, subtitle);

            // Focus moves to the surface so it does not stay on a hidden control.
            mSurface.setFocusable(true);
            mSurface.setFocusableInTouchMode(true);
            mSurface.requestFocus();

            stopPlaybackProgressUpdate();

            mLayout.setSeekBarEnable(false);
            mMenuStatus = 1;

        }
        SystemUIUtil.setSystemUIShow(enable, mDecorView, isInMultiWindowMode());
        // Set last, after every early return, so it reflects only completed show and hide calls.
        mShowing = enable;

    }

    boolean mShowing = false;
    protected boolean mIsHttpLiveStreaming = false;

    /**
     * Sizes the surface for the current ratio mode. lp starts as MATCH_PARENT, and a skipped
     * branch leaves it that way.
     */
    public void changeSurfaceSize() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        int newScreenRatioMode = 0;

        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        // height-to-width ratios of the video and of the screen
        float videoAspect = (float) videoHeight / videoWidth;
        float screenAspect = (float) mScreenHeight / mScreenWidth;

        VLog.d("StreamingPlayer", "mSurfaceWidth :" + mSurfaceWidth + "mSurfaceHeight" + mSurfaceHeight);
        if (mLgeScreenRatio != null) {
            newScreenRatioMode = mLgeScreenRatio.getScreenRatioMode();
        }

        switch (newScreenRatioMode) {
            case 1:/* View Mode ZOOM */
                if (mIsHttpLiveStreaming && videoWidth == 0 && videoHeight == 0) {
                    VLog.d("StreamingPlayer", "skip for ORG HLS + VIEW_MODE_ZOOM");
                    break;
                }

                // Zoom fills the screen and crops only when video and screen have the same
                // orientation. Otherwise it letterboxes. Example on a 1920x1080 landscape screen
                // (aspect 0.5625) with 640x480 video (0.75): lp is 1920x1440 while mSurfaceHeight
                // stays 1080, so the excess height is cropped.
                if (mScreenHeight > mScreenWidth) {
                    /* VERTICAL_PORTRAIT_PLANE */
                    if (videoHeight > videoWidth) {
                        mSurfaceHeight = mScreenHeight;
                        mSurfaceWidth = mScreenWidth;

                        if (videoAspect > screenAspect) {
                            lp.width = mScreenWidth;
                            lp.height = (int) (mSurfaceWidth * videoAspect);
                        } else {
                            lp.width = (int) (mScreenHeight / videoAspect);
                            lp.height = mSurfaceHeight;
                        }
                        /* VERTICAL_LANDSCAPE_LETTER_BOX */
                    } else {
                        lp.height = (int) (mScreenWidth * videoAspect);
                        mSurfaceWidth = mScreenWidth;
                        mSurfaceHeight = lp.height;
                        lp.width = mSurfaceWidth;
                    }
                } else {
                    /* HORIZONTAL_PORTRAIT_LETTER_BOX */
                    if (videoHeight > videoWidth) {
                        lp.width = (int) (mScreenHeight / videoAspect);
                        mSurfaceWidth = lp.width;
                        mSurfaceHeight = mScreenHeight;
                        lp.height = mSurfaceHeight;
                        /* HORIZONTAL_LANDSCAPE_PLANE */
                    } else {

                        if (videoAspect > screenAspect) {

                            mSurfaceHeight = mScreenHeight;
                            lp.height = (int) (mScreenWidth * videoAspect);
                            mSurfaceWidth = mScreenWidth;
                            lp.width = mSurfaceWidth;
                        } else {
                            mSurfaceWidth = mScreenWidth;
                            lp.width = (int) (mScreenHeight / videoAspect);
                            mSurfaceHeight = mScreenHeight;
                            lp.height = mSurfaceHeight;
                        }
                    }
                }
                break;
            case 2:/* View Mode Full Scale */

                if (mIsHttpLiveStreaming && videoWidth == 0 && videoHeight == 0) {
                    VLog.d("StreamingPlayer", "skip for ORG HLS + VIEW_MODE_FILL");
                    break;
                }

                mSurfaceWidth = mScreenWidth;
                lp.width = mSurfaceWidth;
                // Full scale uses mLCDHeight rather than mScreenHeight for the height.
                mSurfaceHeight = mLCDHeight;
                lp.height = mSurfaceHeight;
                break;
            default:/* View Mode Original */
                if (mIsHttpLiveStreaming && videoWidth == 0 && videoHeight == 0) {
                    VLog.d("StreamingPlayer", "skip for ORG HLS + VIEW_MODE_FIT");
                    break;
                }

                // Video whose size already equals the screen is shown at screen size with no ratio
                // math.
                if (videoWidth == mScreenWidth && videoHeight == mScreenHeight) {
                    /* for supporting [Full Scale] */
                    lp.width = mScreenWidth;
                    lp.height = mScreenHeight;
                    mSurfaceHeight = mScreenHeight;
                    mSurfaceWidth = mScreenWidth;
                    break;
                }

                // Fit inside the screen. Example on 1920x1080: 640x480 video (0.75 > 0.5625) gives
                // 1440x1080 with side bars, and 1280x720 (0.5625) gives 1920x1080.
                if (videoAspect > screenAspect) {
                    lp.width = (int) (mScreenHeight / videoAspect);
                    mSurfaceHeight = mScreenHeight;
                    mSurfaceWidth = lp.width;
                    lp.height = mSurfaceHeight;
                } else {
                    lp.height = (int) (mScreenWidth * videoAspect);
                    mSurfaceWidth = mScreenWidth;
                    mSurfaceHeight = lp.height;
                    lp.width = mSurfaceWidth;
                }
                break;
        }
        // By this point mSurfaceWidth and mSurfaceHeight may already have changed even though the
        // layout is not applied.
        if (isAudioOnlyStreaming() || mSurface == null) {
            return;
        }
        if (NotchUtils.isNotchDisplay()) {
            // Shifts down by half the notch padding only at multi-window position 1 and not in
            // full scale mode. Otherwise the shift is reset to 0.
            if (VideoUtil.getPositionOnMultiWindow(this) == 1
                    && newScreenRatioMode != 2) {
                mSurface.setTranslationY(NotchUtils.getPaddingforNotch(mContext) / 2);
            } else {
                mSurface.setTranslationY(0);
            }
        }
        mSurface.setLayoutParams(lp);

        if (mVideoControl != null) {
            mVideoControl.setScreenRatio(newScreenRatioMode);
            mVideoControl.setSurfaceView(mSurface);
            mVideoControl.setScreenSize(mScreenWidth, mScreenHeight);
            int width = lp.width;
            int height = lp.height;

            // MATCH_PARENT is a negative constant, so it is swapped for the screen size before
            // being passed as a pixel size.
            if (width == FrameLayout.LayoutParams.MATCH_PARENT) {
                width = mScreenWidth;
            }
            if (height == FrameLayout.LayoutParams.MATCH_PARENT) {
                height = mScreenHeight;
            }

            mVideoControl.setSurfaceSize(width, height);
            mVideoControl.alignSurfaceCenter();
        }

    }

    protected VideoControlAdap mVideoControl = null;
    protected GestureManager mGestureManager = null;
    private PlayerFocus mPlayerFocus;
    protected SubtitleManager mSubtitleManager;

    private boolean mPrevContentFinding = false;

    /**
     * When false, setVideoControlMenuVisible passes no subtitle view to the layout.
     */
    boolean needSubtitleAnimation= false;

}
