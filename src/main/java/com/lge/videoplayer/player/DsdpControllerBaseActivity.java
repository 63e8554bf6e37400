package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.helppopup.DualScreenGuidePopup;
import com.lge.videoplayer.gadgets.settings.SettingActivity;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.iface.VMenu;
import com.lge.videoplayer.player.service.dsdp.DsdpPresentation;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

import java.io.File;

/**
 * Phone-side controller for a video that DsdpService shows on a second display. It owns the
 * controller layout and the state the subclasses share: the bound service, the playback times in
 * milliseconds and the seek target. Message 1 of mHandler redraws the progress from the service
 * and repeats every 100 ms while the service plays.
 */
public class DsdpControllerBaseActivity extends PlayerActivity {
    private static final String TAG = "DsdpControllerBaseActivity";

    protected DsdpService mDsdpService;
    protected DsdpService.LocalBinder mServiceBinder;
    protected DsdpControllerLayout mDsdpControl;
    protected Intent mIntent;
    protected AlertDialog mErrorDialog;
    protected DualScreenGuidePopup mDualScreenGuidePopup;
    protected boolean mIsCNASContent;
    protected boolean mIsFromStreaming;
    /**
     * Set while a seek target is being chosen (FF/REW held, seek bar dragged); the refresh then
     * leaves the drawn target alone.
     */
    protected boolean m_bRepeatREWFF_State = false;
    /**
     * The file the settings screen was opened for; null when it is not open.
     */
    protected String mSettingFilePath;
    protected int m_iCurrTimeMsec = 0;
    protected int m_iTotalTimeMsec = 0;
    protected int m_iTotalTimeSec = 0;
    protected int m_iTargetTimeMsec = 0;

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mDsdpService == null) {
                        break;
                    }
                    m_iCurrTimeMsec = mDsdpService.getCurrentPosition();
                    if (!m_bRepeatREWFF_State) {
                        m_iTargetTimeMsec = m_iCurrTimeMsec;
                        mDsdpControl.drawPlaybackProgressBar(false, m_iCurrTimeMsec,
                                m_iTotalTimeMsec, getDownloadTime());
                    }
                    // One chain at a time, however often message 1 is sent.
                    removeMessages(1);
                    if (mDsdpService.isPlaying()) {
                        sendEmptyMessageDelayed(1, 100);
                    }
                    break;
            }
        }
    };

    /**
     * Icon clicks of the controller; the repeat, subtitle and audio-focus callbacks are not used
     * here (FF and REW have their own repeat listener).
     */
    protected ControllerLayout.ControlLayoutInterface mControlInterface = new ControllerLayout.ControlLayoutInterface() {
        @Override
        public void onClickIcon(int resId) {
            switch (resId) {
                case R.id.touchlock:
                    mTouchLocked = true;
                    mMPActionBar.setActionBarVisibility(false);
                    VideoUtil.setLockStatus(getWindow(), true);
                    break;
                case R.id.touchUnlock:
                    mTouchLocked = false;
                    mMPActionBar.setActionBarVisibility(true);
                    VideoUtil.setLockStatus(getWindow(), false);
                    break;
                case R.id.screen_ratio:
                    mLgeScreenRatio.updateMode();
                    break;
                case R.id.pause:
                    if (mDsdpService != null) {
                        if (mDsdpService.isInPlayCompleted()) {
                            mDsdpService.replay();
                        } else {
                            mDsdpService.doPauseResume();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Holding FF or REW moves the target by VideoUtil.getRepeatDelta(count) per repeat, and the
     * release seeks there. A tap plays the next or previous item of a local list, or jumps 10
     * steps.
     */
    private RepeatingImageButton.RepeatListener mFFRewRepeatListener = new RepeatingImageButton.RepeatListener() {
        @Override
        public void onRepeat(View v, long duration, int repeatCount) {
            if (mDsdpService == null) {
                return;
            }
            m_bRepeatREWFF_State = true;
            if (v.getId() == R.id.ffwd) {
                setFFTargetPosition(repeatCount);
            } else {
                setREWTargetPosition(repeatCount);
            }
            mDsdpControl.drawSeekTargetProgressBar(m_iTargetTimeMsec, m_iTotalTimeMsec, getDownloadTime());
        }

        @Override
        public void onRepeatKeyDown(View v) {
        }

        @Override
        public void onRepeatKeyUp(View v) {
            if (mDsdpService == null) {
                return;
            }
            boolean isFF = v.getId() == R.id.ffwd;
            if (m_bRepeatREWFF_State) {
                m_bRepeatREWFF_State = false;
            } else if (!mIsFromStreaming && mDsdpService.hasPlayableContent(isFF, true)) {
                mDsdpService.setSubtitlePath(null);
                mDsdpService.playVideo(isFF);
                return;
            } else if (isFF) {
                setFFTargetPosition(10);
            } else {
                setREWTargetPosition(10);
            }
            mDsdpControl.drawSeekTargetProgressBar(m_iTargetTimeMsec, m_iTotalTimeMsec, getDownloadTime());
            mDsdpService.seekVideoPlayback(m_iTargetTimeMsec);
        }

        @Override
        public void onRepeatKeyCancel(View v) {
            m_bRepeatREWFF_State = false;
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            m_bRepeatREWFF_State = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The bar runs in milliseconds (its max is the total time).
            if (fromUser) {
                m_iTargetTimeMsec = progress;
                mDsdpControl.drawSeekTargetProgressBar(progress, m_iTotalTimeMsec, getDownloadTime());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            m_bRepeatREWFF_State = false;
            if (mDsdpService != null) {
                mDsdpService.seekVideoPlayback(m_iTargetTimeMsec);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so mContext is already set during it.
        mContext = this;
        super.onCreate(savedInstanceState);
        VLog.d(TAG, "onCreate");

        mMPActionBar = new MPActionBar(this);
        setContentView(R.layout.external_device_controller);
        mDsdpControl = new DsdpControllerLayout(this, mControlInterface);
        mDsdpControl.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mDsdpControl.setFFRepeatListener(mFFRewRepeatListener);
        mDsdpControl.setREWRepeatListener(mFFRewRepeatListener);
        // Applies the saved ratio at once, through changeScreenRatio.
        mLgeScreenRatio = new LgeScreenRatio(mContext, getRootView());
        mDualScreenGuidePopup = new DualScreenGuidePopup(mContext);

        mMPActionBar.setActionBarVisibility(true);
        setControllerView(true);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        // Settings needs the service for the file and its subtitles.
        if (mDsdpService != null) {
            menu.add(Menu.NONE, VMenu.SETTINGS, 0, R.string.sp_settings_SHORT);
        }
        mMPActionBar.setMenu(menu);
        mMPActionBar.refreshActionIcon();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This id matches the item added in onPrepareOptionsMenu.
        if (item.getItemId() == VMenu.SETTINGS) {
            settingsOptionItemSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The chosen subtitle goes to the service; onResume then applies it through
     * changeSubtitleSetting. The dual audio setting is applied by the service if it changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SETTING) {
            mSettingFilePath = null;
            if (mDsdpService != null) {
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("subtitle_path") != null) {
                    mDsdpService.setSubtitlePath(data.getStringExtra("subtitle_path"));
                }
                mDsdpService.setDualAudioOnOff();
            }
            // Result code 1: the user chose the subtitle sync in the settings.
            if (resultCode == 1 && mSubtitleSyncControl != null) {
                mSubtitleSyncControl.subtitleSyncControlShow();
            }
        }
    }

    /**
     * Opens the settings screen for the file playing on the second display and records its path
     * in mSettingFilePath.
     */
    public void settingsOptionItemSelected() {
        Intent intent = new Intent(this, SettingActivity.class);
        if (mDsdpService != null) {
            VideoUri videoUri = mDsdpService.getVideoURI();
            SubtitleManager subtitleManager = mDsdpService.getSubtitleManager();
            mSettingFilePath = VideoUtil.getFilePath(mContext, mDsdpService.getUri());
            if (mIsFromStreaming) {
                intent.putExtra("subtitle", true);
                intent.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
                if (subtitleManager != null) {
                    subtitleManager.subtitleItemSelected(intent);
                }
            } else if (videoUri != null) {
                // Subtitle extras only for media-store items; the subtitle path falls back to the
                // file path.
                if (VideoUtil.getIdFromUri(mContext, videoUri.getUri()) != -1) {
                    if (videoUri.getSubtitlePath() != null) {
                        intent.putExtra("subtitle_path", videoUri.getSubtitlePath());
                    } else if (mSettingFilePath != null) {
                        intent.putExtra("subtitle_path", new File(mSettingFilePath).getPath());
                    }
                    if (subtitleManager != null) {
                        subtitleManager.subtitleItemSelected(intent, videoUri);
                    }
                    intent.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
                }
                if (videoUri.getSortOrBucketId()) {
                    intent.putExtra("after_playing_video", mDoAfterPlay);
                }
            }
        }
        if (VideoPlayerSettings.IS_SUPPORT_DUAL_AUDIO && VideoUtil.isAvailableDualAudio()) {
            intent.putExtra("dualaudio", true);
        }
        startActivityForResult(intent, REQ_CODE_SETTING);
    }

    /**
     * Shows or hides the controller on this screen; the second display is not affected.
     */
    public void setControllerView(boolean isVisible) {
        mDsdpControl.setControllerVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Downloaded part of the content as the presentation reports it; 0 without one.
     */
    public int getDownloadTime() {
        DsdpPresentation dp = (mDsdpService != null) ? mDsdpService.getDsdpPresentation() : null;
        return (dp != null) ? dp.getDownloadTime() : 0;
    }

    /**
     * Moves the seek target forward by VideoUtil.getRepeatDelta(repeatCount), up to the total
     * time.
     */
    public void setFFTargetPosition(int repeatCount) {
        m_iTargetTimeMsec += VideoUtil.getRepeatDelta(repeatCount);
        if (m_iTargetTimeMsec > m_iTotalTimeMsec) {
            m_iTargetTimeMsec = m_iTotalTimeMsec;
        }
    }

    /**
     * Moves the seek target back by VideoUtil.getRepeatDelta(repeatCount), down to 0.
     */
    public void setREWTargetPosition(int repeatCount) {
        m_iTargetTimeMsec -= VideoUtil.getRepeatDelta(repeatCount);
        if (m_iTargetTimeMsec < 0) {
            m_iTargetTimeMsec = 0;
        }
    }
}
