package com.lge.videoplayer.player;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;

public class MediaView extends PlayerActivity implements
        LgePlayerInterface, MiniViewChecker.MiniViewStateChange,
        MPActionBar.OnMenuVisibilityCallback,
        ActionBarItemSelectedListener,
        GestureManager.GesturePopupInterface,
        GestureGuidePopup.GestureGuidePopupInterface,
        MPSmartShareInterface, MPPureSurroundInterface,
        GestureInterface,
        VideoSpeedCtrl.SpeedCtrlInterface,
        FineTuneInterface,
        TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        VMediaSession.IMediaSession,
        LgeAudioEffect.LgeAudioEffectInterface,
        LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface,
        LgeDTS.LgeDTSChangeListener,
        ZoomTouchBehavior.ZoomStateChangeInterface, SoundControlInterface {

    private int gestActResult;

    private LgeAudioEffect mLgeAudioEffect = null;

    private LGEMediaControlLayout mMediaControlLayout;

    private LGEVideoView mLgeVideoView;

    public VideoUri mVideoUri;
    public String mVideoTitle;
    private Toast mSmartShareMsgToast;
    private boolean mIsCNASContent;
    public boolean mAnimatedPopoutContent;
    public AbbaListManager mAbbaList;
    TextView mTimeTextView;
    SubtitleManager mSubtitleManager;

    public void popupSmartSharePush(boolean hasNibias) {
        int result;
        VLog.i("MediaView", "goSmartShare");

        // Smart share is ignored while fast-forward or rewind is in progress.
        if (VideoUtil.sFFRewinding) {
            return;
        }

        // Result 1 shows the DRM notice, 2 shows the not-supported toast, and any other value
        // starts smart share.
        result = isSmartShareSupportedFile();
        switch (result) {
            case 1:
                // The toast is built on the first call that needs it and reused by every later
                // call, whichever case built it.
                if (null == mSmartShareMsgToast) {
                    mSmartShareMsgToast = Toast.makeText(mContext, R.string.sp_ssp_drmNoti_NORMAL, Toast.LENGTH_SHORT);
                }
                mSmartShareMsgToast.show();
                break;
            case 2:
                if (null == mSmartShareMsgToast) {
                    mSmartShareMsgToast = Toast.makeText(mContext, R.string.toast_not_support, Toast.LENGTH_SHORT);
                }
                mSmartShareMsgToast.show();
                break;
            default:
                try {
                    startSmartShareManagerActivity(hasNibias);
                } catch (NullPointerException e) {
                    VLog.e("MediaView", "already removed");
                }
                break;
        }
    }

    @Override
    public void goToDLNA(String uuid) {
        goToDLNA(uuid, false);
    }

    public void goToDLNA(String uuid, boolean isAutoDlna) {
        VLog.d("MediaView", "uuid : " + uuid);
        // Secure mode or any non-zero support code blocks DLNA. DSDP is tried instead only when
        // available and the file is not from the trash can.
        if(mIsSecureMode || isSmartShareSupportedFile() != 0) {
            VLog.d("MediaView", "this file is not supported smartshare");
            if (this.isDSDPAvailable() && !this.mVideoUri.isFromTrashCan()) {
                goToDSDP(false);
            }
            return;
        }

        // Any running DLNA activity is removed and the transition flag set before the new one is
        // started.
        DlnaManager.removeActivity();
        mIsTransitioningToDlna = true;
        Intent intent = new Intent(this, DlnaPlayerActivity.class);


        // The bookmark is in milliseconds and the DLNA player gets seconds, so 90500 becomes 90.
        Integer position = mVideoUri.getBookmark(mContext);
        int startTime = 0;
        if (position != null) {
            startTime = position / 1000;
        }
        // A start time passed in the intent overrides the bookmark. The value -1 is passed on as
        // -1 instead of being divided, which would turn it into 0.
        if (getIntent().hasExtra("lge_start_video_time")) {
            int time = getIntent().getIntExtra("lge_start_video_time", 0);
            if (time != -1) {
                startTime = time / 1000;
            } else {
                startTime = time;
            }
        }
        VLog.d("MediaView", "startTime :" + startTime);
        // The view's duration is passed as returned. Only the database fallback, used when the
        // view is missing or reports 0 or less, is divided by 1000.
        int duration = 0;
        if (mLgeVideoView != null) {
            duration = mLgeVideoView.getDuration();
        }
        if(duration <=0){
            Integer tempDuration = mVideoUri.getDuration(mContext);
            if(tempDuration != null) {
                duration = tempDuration / 1000;
            }
        }
        String filePath = mVideoUri.getFilePath();
        intent.setData(mVideoUri.getUri());

        intent.putExtra("file-path", filePath);
        intent.putExtra("renderer_card_id", uuid);
        intent.putExtra("position", startTime);
        intent.putExtra("DurationTime", duration);
        intent.putExtra("player_type", true);
        intent.putExtra("title", mVideoTitle);

        if (getIntent().hasExtra("playlist")) {
            intent.putStringArrayListExtra("playlist", getIntent().getStringArrayListExtra("playlist"));
            intent.putExtra("bundle_continuous", true);
        }
        if (getIntent().hasExtra("camera_mode")) {
            intent.putExtra("camera_mode", getIntent().getIntExtra("camera_mode", 0));
        }
        if(mLgeVideoView != null) {
            intent.getIntExtra("video_width", mLgeVideoView.getVideoWidth());
            intent.getIntExtra("video_height", mLgeVideoView.getVideoHeight());
        }
        Uri video_uri;
        // Locked files are looked up under the lock-local URI, others in external MediaStore. Size
        // is added only when a row is found.
        if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
            video_uri = VideoLockUtil.LOCKLOCAL_VIDEO_URI;
        } else {
            video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        VideosDataBase.ContentDetail contentData = VideosDataBase.getContentDetail(getContentResolver(), mVideoUri.getCurrentId(), video_uri);
        if (contentData != null) {
            intent.putExtra("size", contentData.mFileSize);
        }
        if (getIntent().hasExtra("bucketid")){
            intent.putExtra("bucketid", getIntent().getIntExtra("bucketid", -1));
        }
        if (getIntent().hasExtra("sort")){
            intent.putExtra("sort", getIntent().getStringExtra("sort"));
        }
        if (isAutoDlna) {
            intent.putExtra("auto_connect", true);
        }
        intent.putExtra("animated_popout", mAnimatedPopoutContent);
        // setFlags replaces all flags on the new intent, so only the read grant is forwarded.
        if ((getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // This must run before startActivity so the list data travels in the intent.
        mAbbaList.setIntent(intent, getIntent());
        startActivity(intent);
        MltUtil.sendIntent(this, "Video_SmartShare");
        // This player closes once playback is handed to the DLNA player.
        finish();
    }

    public PlaySubtitle getPlaySubtitle(){
        return mSubtitleManager.getPlaySubtitle();
    }

    @Override
    public void refreshSmartShareIcon() {
        // The icon is left as is in secure mode or when launched to finish on completion.
        if (getMPActionBar() != null
                && !mIsSecureMode
                && !getIntent().getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false)) {
            // Code 2 keeps the icon hidden. For code 1, isDRMType sets a dimmed, disabled icon and
            // returns early so the "off" icon does not overwrite it.
            if (mIsSmartSharePushSupport && isScreenSharableCard()
                    && (isSmartShareSupportedFile() != 2)) {
                getMPActionBar().setActionBarIconVisibility(true, R.id.mv_smartshare);

                if (isDRMType()) {
                    return;
                }

                getMPActionBar().setActionBarIcon(
                        R.drawable.ab_screenshare_off, R.id.mv_smartshare);
            } else {
                getMPActionBar().setActionBarIconVisibility(false,
                        R.id.mv_smartshare);
            }
        }
    }

    @Override
    public void refreshPureSurroundIcon() {
        if (null == mMPActionBar) return;

        if (null == mLgeAudioEffect) {
            mMPActionBar.setActionBarIconVisibility(false, R.id.mv_puresurround);
        }

        if (null != mMPActionBar && null != mLgeAudioEffect) {
            // The icon is hidden when the feature is off, the content is video-only, there is
            // neither dual speaker nor headset, or DTS is supported alongside multichannel
            // surround.
            if (!VideoPlayerSettings.IS_SUPPORT_MULTICHANNEL_PURE_SURROUND
                    || (null != this.mLgeVideoView && this.mLgeVideoView.isVideoOnlyContent())
                    || (!VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER
                    && !mLgeAudioEffect.checkHeadSetStatus())
                    || (VideoPlayerSettings.IS_SUPPORT_MULTICHANNEL_PURE_SURROUND
                    && VideoPlayerSettings.IS_SUPPORT_DTS)) {
                mMPActionBar.setActionBarIconVisibility(false, R.id.mv_puresurround);
            } else {
                mMPActionBar.setActionBarIconEnable(R.id.mv_puresurround, true);

                // The icon shows the current effect state, while the menu title names the opposite
                // action.
                mMPActionBar.setActionBarIcon(
                        mLgeAudioEffect.getAudioEffectStatus()
                                ? R.drawable.ab_surround_on
                                : R.drawable.ab_surround_off,
                        R.id.mv_puresurround);

                mMPActionBar.setMenuTitle(
                        mLgeAudioEffect.getAudioEffectStatus() ? R.string.multi_channel_pure_surround_off
                                : R.string.multi_channel_pure_surround_on,
                        R.id.mv_puresurround);

                mMPActionBar.setActionBarIconVisibility(true, R.id.mv_puresurround);
            }
        }
    }

    @Override
    public boolean isSupportPureSurroundContent() {
        return !(null != mLgeVideoView && mLgeVideoView.isVideoOnlyContent());
    }

    /**
     * This is not a pure query: it also changes the smart share icon for codes 1 and 2.
     */
    private boolean isDRMType(){
        switch(isSmartShareSupportedFile()){
            case 1:
                ((PlayerActivity)mContext).getMPActionBar().setActionBarIcon(R.drawable.ab_screenshare_dim, R.id.mv_smartshare);
                ((PlayerActivity)mContext).getMPActionBar().setActionBarIconEnable(R.id.mv_smartshare, false);
                return true;
            case 2:
                ((PlayerActivity)mContext).getMPActionBar().setActionBarIconVisibility(false, R.id.mv_smartshare);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void resetTimeOutControlPanel() {
        if(mMediaControlLayout != null)
            mMediaControlLayout.resetFadeoutTimer();
    }

    /** SpeedControl **/
    @Override
    public void speedChanged() {
        if(mMediaControlLayout != null)
            mMediaControlLayout.speedChanged();
    }

    @Override
    public boolean requestAudioFocus() {
        return audioFocusRequest();
    }

    @Override
    public void clearTimeOutControlPanel() {
        if(mMediaControlLayout != null)
            mMediaControlLayout.removeFadeOutTime();
    }

    @Override
    public void showControlButtons(boolean isLock, boolean isFromCaptureMode) {
        if(mMediaControlLayout != null)
            mMediaControlLayout.showControlButtons(isLock, isFromCaptureMode);
    }

    @Override
    public boolean isMultiWindowMode() {
        return isInMultiWindowMode();
    }

    @Override
    public VideoControlAdap getVideoControl() {
        return mLgeVideoView != null ? mLgeVideoView.getVideoControl() : null;
    }

    @Override
    public int getScreenWidth() {
        VLog.d("MediaView", "mScreenWidth : " + mScreenWidth);
        return mScreenWidth;
    }

    @Override
    public int getScreenHeight() {
        VLog.d("MediaView", "mScreenHeight : " + mScreenHeight);
        return mScreenHeight;
    }

    @Override
    public int getSurfaceWidth() {
        return mLgeVideoView != null ? mLgeVideoView.getSurfaceWidth() : 0;
    }

    @Override
    public int getSurfaceHeight() {
        return mLgeVideoView != null ? mLgeVideoView.getSurfaceHeight() : 0;
    }

    @Override
    public void hideController() {
        // A null layout or video view ends here as a logged exception instead of a crash.
        try {
            if (mMediaControlLayout.isShowing()) {
                mLgeVideoView.hideLayout(true, true, true);
            }
            if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                SystemUIUtil.setStatusbarSearchEnable(false, mStatusBarService);
            }
        } catch (NullPointerException e) {
            VLog.e("MediaView", e.getLocalizedMessage());
        }
    }

    private void touchSingTapConfirmed() {
        if(mMediaControlLayout == null)
            return;
        // A zero gesture result allows both; otherwise bit 2 allows hiding and bit 1 allows showing.
        boolean canHide = gestActResult == 0 || (gestActResult & 2) == 2;
        boolean canShow = gestActResult == 0 || (gestActResult & 1) == 1;
        // Taps do nothing while the subtitle sync control is shown.
        if (getSubtitleSyncControlShow())
            return;
        if (mMediaControlLayout.isShowing() && canHide) {
            TalkbackUtil.announceViewState(mRootView, true, mContext);
            mLgeVideoView.hideLayout(true, true, true);
            // Focus goes back to the surface after hiding so it can receive key events.
            SurfaceView surfaceView = getSurfaceView();
            if (surfaceView != null) {
                surfaceView.setFocusable(true);
                surfaceView.setFocusableInTouchMode(true);
                surfaceView.requestFocus();
            }
            resetVolBrtGesture();
        } else if (!mMediaControlLayout.isShowing() && canShow
                && mLgeVideoView.getMediaPlayerStatusObservable().isDurationStatus()) {
            // The controls are shown only once the player reports its duration status.
            TalkbackUtil.announceViewState(mRootView, false, mContext);
            mLgeVideoView.showLayout(true, true, true);
            resetVolBrtGesture();
        }
    }

    @Override
    public void onTouchSingTapConfirmed() {
        touchSingTapConfirmed();
    }

    @Override
    public void disableSubtitle() {
        PlaySubtitle playSubtitle = mSubtitleManager.getPlaySubtitle();
        if (playSubtitle != null) {
            playSubtitle.setSubtitleText("");
        }
    }

    @Override
    public void actionUpSeek(int position) {
        // For CNAS content the seek happens only on release, and moves just redraw the bar. Other
        // content seeks on every move and does nothing on release.
        if (mIsCNASContent) {
            mMediaPlayer.seekTo(position);
            mMediaControlLayout.setProgressBarPosition();
        }
    }

    @Override
    public void actionMoveSeek(int position) {
        if (mIsCNASContent) {
            mMediaControlLayout.stopProgressBarUpdate();
            mMediaControlLayout.drawSeekBar(position);
        } else {
            mMediaPlayer.seekTo(position);
        }
    }

    public boolean isFineTuneMsgShow() {
        boolean ret = (mTimeTextView != null && mTimeTextView.getVisibility() == View.VISIBLE);
        VLog.d("MediaView", "show : " + ret);
        return ret;
    }

    public void setFineTuneMsgShow(boolean isShow) {
        if(mTimeTextView != null)
            mTimeTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateOnProgressBarMini(boolean set) {
        RelativeLayout progressBarMiniLayout = (RelativeLayout) mRootView.findViewById(R.id.control_layer_mini);

        LinearLayout bottom_layer = (LinearLayout) mRootView.findViewById(R.id.bottom_layer_mini);
        if(progressBarMiniLayout == null)
            return;
        if (set) {
            // Notch padding applies only in landscape, outside multi-window, with cutout mode 1.
            // At ROTATION_90 the left side is padded, otherwise the right.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !isMultiWindowMode()
                    && 1 == getWindow().getAttributes().layoutInDisplayCutoutMode) {
                if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                    bottom_layer.setPadding(NotchUtils.getPaddingforNotch(mContext), 0, 0, 0);
                } else {
                    bottom_layer.setPadding(0, 0, NotchUtils.getPaddingforNotch(mContext), 0);
                }
            } else {
                bottom_layer.setPadding(0, 0, 0, 0);
            }

            progressBarMiniLayout.setVisibility(View.VISIBLE);
        } else {
            progressBarMiniLayout.setVisibility(View.GONE);
            if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                SystemUIUtil.setStatusbarSearchEnable(false, mStatusBarService);
            }
        }
        // Subtitle padding is refreshed after every show or hide of the mini bar.
        if (mMediaControlLayout != null)
            mMediaControlLayout.update_subtitlePadding();
    }

    @Override
    public void updateTimeText(boolean set) {
        if (mTimeTextView == null) {
            return;
        }
        if (set) {
            int paddingID = R.dimen.finetune_msg_padding_top;
            // The minimized freeform window uses the action bar height as top padding instead.
            if (VideoUtil.isMinimizedFreeform(this)) {
                paddingID = R.dimen.action_bar_height;
            }
            int padding = (int) mContext.getResources().getDimension(paddingID);
            mTimeTextView.setPaddingRelative(0, padding, 0, 0);
            mTimeTextView.setVisibility(View.VISIBLE);
        } else {
            mTimeTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTimeText(int pos) {
        if(mTimeTextView == null)
            return;
        // The shown time is scaled by play speed. At 0.125 it shows milliseconds, so pos 1000
        // shows 8000 ms. Other speeds show seconds, so pos 10000 at 0.25 shows 40 s. At 1.0 the
        // raw position is used.
        float playSpeed = getPlaySpeed();
        if (Float.compare(playSpeed, 1.0F) != 0) {
            if (Float.compare(playSpeed, 0.125F) == 0) {
                pos = (int) (pos / playSpeed);
                mTimeTextView.setText(VideoUtil.getTimeFormatMsec(pos));
            } else {
                pos = (int) (pos / playSpeed / 1000);
                mTimeTextView.setText(VideoUtil.getTimeFormat(pos));
            }
        } else {
            mTimeTextView.setText(VideoUtil.getTimeFormat(pos / 1000));
        }
    }

    @Override
    public void setProgressBarCommon(int currentPosition) {
        if(mMediaControlLayout == null) {
            return;
        }
        // CNAS content is drawn from the given position. Other content reads progress itself.
        if (mIsCNASContent) {
            mMediaControlLayout.drawSeekBar(currentPosition);
        } else {
            mMediaControlLayout.setProgress();
        }
    }

    @Override
    public void setProgressBarMini(int currentposition) {
        SeekBar progressBar = (SeekBar) mRootView.findViewById(R.id.mediacontroller_progress_mini);
        // Max 1000 makes progress per-mille. Both values are cut to whole seconds first: position
        // 30000 and duration 120000 give 30 * 1000 / 120 = 250. Durations under one second leave
        // the bar untouched, which also avoids dividing by zero.
        progressBar.setMax(1000);
        int fixedWidth = 0;
        TextView time_total = (TextView) mRootView.findViewById(R.id.time_total_mini);
        TextView time_current = (TextView) mRootView.findViewById(R.id.time_current_mini);
        try {
            long position = 0;
            int duration = 0;
            if (mLgeVideoView != null) {
                if(!mIsCNASContent)
                {
                    position = mLgeVideoView.getCurrentPosition();
                } else {
                    position = currentposition;
                }
                duration = mLgeVideoView.getDuration();
            }
            if (progressBar != null) {
                if(duration/1000 > 0)
                    progressBar.setProgress((int) (position/1000 * 1000 / (duration / 1000)));
            }
            if (time_total != null) {
                if(duration > 0){
                    // Total time is shown at play speed, so 60000 ms at 0.5 reads as 120 s.
                    time_total.setText(VideoUtil.getTimeFormat((int)(duration/getPlaySpeed())/1000));
                    fixedWidth = time_total.getWidth();
                }
            }
            if (time_current != null) {
                position = (int) (position/getPlaySpeed());
                // The current-time width follows the total-time width plus 10. It stays at 10 when
                // the duration is unknown.
                time_current.setMinWidth(fixedWidth + 10);
                time_current.setText(VideoUtil.getTimeFormat((int)position/1000));
            }
        } catch (NullPointerException e) {
            VLog.e("MediaView", e.getMessage());
        }
    }

    @Override
    public float getPlaySpeed () {
        // Speed scaling applies only to 120fps content. Everything else reports 1.0, so callers
        // that divide by it leave times unchanged.
        return mLgeVideoView != null && mLgeVideoView.is120fpsContent() ? getCurrentSpeed() : 1.0F;
    }

    @Override
    public boolean isCNASContent() {
        return mIsCNASContent;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event){
        // A long press of the camera key is consumed here and never reaches the parent.
        if(keyCode == KeyEvent.KEYCODE_CAMERA){
            VLog.d("MediaView","return true");
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
}
