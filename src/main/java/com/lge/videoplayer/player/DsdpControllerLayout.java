/*
 * Builds and drives the playback controller shown by the DSDP activity. setLayout binds views from
 * the activity and wires the play/pause, touch-lock, unlock and screen-ratio buttons to one click
 * listener. Clicks are handled here for lock state and then passed to the ControlLayoutInterface.
 * Callers push state in: time and seek positions in milliseconds, the play/pause icon, live-stream
 * mode, the video-bundle index and three progress dialogs, each in its own field and recreated
 * when not showing. m_iLastDrawTimeMsec remembers the last drawn position so repeated redraws are
 * skipped.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.ui.CommonProgressDialog;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class DsdpControllerLayout extends ControllerLayout {
    private static final String TAG = "DsdpControllLayout";

    private RelativeLayout mIndexContainer;
    private TextView mVideoIndex;
    private CommonProgressDialog mPreparingDialog;
    private CommonProgressDialog mBufferingDialog;
    private CommonProgressDialog mSubtitleDownloadingDialog;
    /**
     * Starts at -1 so the first unforced draw happens for any non-negative position.
     */
    private int m_iLastDrawTimeMsec = -1;

    public DsdpControllerLayout(Context context, ControlLayoutInterface ci) {
        super(context);
        // Must be set before setLayout, which passes it to initializeLayout.
        mControlLayoutInterface = ci;
        setLayout();
    }

    public void setLayout() {
        Activity activity = (Activity) mContext;

        initializeLayout((RelativeLayout) activity.findViewById(R.id.root), mControlLayoutInterface);

        mSeekBar.setVisibility(View.VISIBLE);
        // Initial range only; drawPlaybackProgressBar later sets the maximum to the total time in
        // milliseconds.
        mSeekBar.setMax(1000);

        mButtonScreenRatio = (ImageButton) activity.findViewById(R.id.screen_ratio);

        mExtLayout = (RelativeLayout) activity.findViewById(R.id.extDisplay);
        // Looked up under mRoot rather than the activity, unlike the views around it.
        mExtImgView = (ImageView) mRoot.findViewById(R.id.ex_img_view);
        mIndexContainer = (RelativeLayout) activity.findViewById(R.id.index_container);
        mVideoIndex = (TextView) activity.findViewById(R.id.video_index);
        mLiveStream = (TextView) activity.findViewById(R.id.streaming_live);

        setVisibilityScreenRatioButton(View.VISIBLE);
        setVisibilityTouchLockButton(View.VISIBLE);

        // All four buttons share mIconClickListener, which routes to onClickIcon.
        mPauseButton.setOnClickListener(mIconClickListener);
        mButtonTouchLock.setOnClickListener(mIconClickListener);
        mButtonTouchUnlock.setOnClickListener(mIconClickListener);
        mButtonScreenRatio.setOnClickListener(mIconClickListener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l){
        mSeekBar.setOnSeekBarChangeListener(l);
    }

    public void drawPlaybackProgressBar(
            boolean forceDraw,
            int currentTimeMsec,
            int totalTimeMsec,
            int totalBuffered) {

        int iCurrTimeSec = currentTimeMsec / 1000;
        int iTotalTimeSec = totalTimeMsec / 1000;

        // Redraws only when forced or when the position changed: two calls at 5000 ms, the second
        // unforced, draw once.
        if ((forceDraw == true) || (currentTimeMsec != m_iLastDrawTimeMsec)) {
            mCurrentTime.setText(VideoUtil.getTimeFormat(iCurrTimeSec));

            // A negative total shows 00:00, zero keeps whatever total text is already shown, and a
            // positive total is shown in whole seconds, e.g. 90500 ms as 90 s.
            if (totalTimeMsec < 0) {
                mTotalTime.setText("00:00");
            } else if (totalTimeMsec != 0) {
                mTotalTime.setText(VideoUtil.getTimeFormat(iTotalTimeSec));
            }

            if (TalkbackUtil.isTalkbackOn(mContext)) {
                mCurrentTime.setContentDescription(TalkbackUtil.getAnnouncedTime(iCurrTimeSec, mContext));
                mTotalTime.setContentDescription(TalkbackUtil.getAnnouncedTime(iTotalTimeSec, mContext));
            }

            // The maximum is the total in milliseconds, so progress and the buffered secondary
            // value are read in that unit.
            mSeekBar.setMax(totalTimeMsec);
            mSeekBar.setProgress(currentTimeMsec);
            mSeekBar.setSecondaryProgress(totalBuffered);

            m_iLastDrawTimeMsec = currentTimeMsec;
        }
    }

    /**
     * Unlike drawPlaybackProgressBar it always redraws, sets no talkback descriptions and leaves
     * m_iLastDrawTimeMsec unchanged.
     */
    protected void drawSeekTargetProgressBar(
            int currentTimeMsec,
            int totalTimeMsec,
            int secondaryprogress) {
        mCurrentTime.setText(VideoUtil.getTimeFormat(currentTimeMsec / 1000));

        if (totalTimeMsec < 0) {
            mTotalTime.setText("00:00");
        } else if (totalTimeMsec != 0) {
            mTotalTime.setText(VideoUtil.getTimeFormat(totalTimeMsec / 1000));
        }

        mSeekBar.setMax(totalTimeMsec);
        mSeekBar.setProgress(currentTimeMsec);
        mSeekBar.setSecondaryProgress(secondaryprogress);
    }

    public void setPlayImgView(boolean isplaying, boolean showAnim) {
        // With showAnim the icon animates from the opposite state; in both branches the content
        // description names the action a tap now performs, pause while playing.
        if(showAnim) {
            AnimatedVectorDrawable avd;
            if (isplaying) {
                avd = (AnimatedVectorDrawable) mContext.getDrawable(R.drawable.avd_play_to_pause);
                mPauseButton.setContentDescription(mContext.getString(R.string.pause));
            } else {
                avd = (AnimatedVectorDrawable) mContext.getDrawable(R.drawable.avd_pause_to_play);
                mPauseButton.setContentDescription(mContext.getString(R.string.play));
            }
            mPauseButton.setImageDrawable(avd);
            avd.start();
        } else {
            Drawable img;
            if(isplaying) {
                img = mContext.getDrawable(R.drawable.pause);
                mPauseButton.setContentDescription(mContext.getResources().getString(R.string.pause));
            } else {
                img = mContext.getDrawable(R.drawable.play);
                mPauseButton.setContentDescription(mContext.getResources().getString(R.string.play));
            }
            mPauseButton.setImageDrawable(img);
        }
    }

    public void setLiveBtn(int networkType) {
        // Values 1 and 2 both switch to the live layout: seeking, rewind and fast-forward are
        // disabled and the total time is replaced by the live label; 2 also hides play/pause. Any
        // other value restores the normal controls.
        switch (networkType) {
            case 2:
            case 1: {
                mSeekBar.setEnabled(false);
                mBtnREW.setVisibility(View.INVISIBLE);
                mBtnREW.setEnabled(false);

                if (networkType == 2) {
                    mPauseButton.setVisibility(View.INVISIBLE);
                    mPauseButton.setEnabled(false);
                } else {
                    mPauseButton.setVisibility(View.VISIBLE);
                    mPauseButton.setEnabled(true);
                }

                mBtnFF.setVisibility(View.INVISIBLE);
                mBtnFF.setEnabled(false);
                mTotalTime.setVisibility(View.GONE);
                mLiveStream.setVisibility(View.VISIBLE);
                VideoUtil.setLiveStreamText(mLiveStream, mContext);
                break;
            }
            default: {
                mSeekBar.setEnabled(true);
                mBtnREW.setVisibility(View.VISIBLE);
                mBtnREW.setEnabled(true);
                mPauseButton.setVisibility(View.VISIBLE);
                mPauseButton.setEnabled(true);
                mBtnFF.setVisibility(View.VISIBLE);
                mBtnFF.setEnabled(true);
                mTotalTime.setVisibility(View.VISIBLE);
                mLiveStream.setVisibility(View.GONE);
                break;
            }
        }
    }

    public void setControllerVisibility(int value){
        VLog.d(TAG, "value : " + value);
        // While the subtitle sync control is shown the controller stays hidden whatever value was
        // asked for; mContext must implement LgePlayerInterface or the cast fails.
        if (((LgePlayerInterface) mContext).getSubtitleSyncControlShow()) value = View.GONE;

        // Space weights are set before the views become visible.
        if(value == View.VISIBLE) {
            setWeightOfControllerSpace();
        }

        mControllerRoot.setVisibility(value);
        mMediabuttonLayout.setVisibility(value);
        mBottomButtonRoot.setVisibility(value);
    }

    public void dismissPreparingProgress() {
        VLog.d(TAG);
        if (mPreparingDialog != null) {
            mPreparingDialog.dismissDialog();
            // Cleared so the next showPreparingProgress creates a fresh dialog.
            mPreparingDialog = null;
        }
    }

    public void showPreparingProgress() {
        if (mPreparingDialog != null && mPreparingDialog.isShowing()) {
            return;
        }
        mPreparingDialog = new CommonProgressDialog(mContext);
        // Horizontal dialog with a 0 to 100 range.
        mPreparingDialog.showHorizontalProgressDialog(R.string.preparing_playback, 0, 100);
    }

    public void dismissBufferingProgress() {
        VLog.d(TAG);
        // Dismissed only while showing and while the activity is not finishing; otherwise the
        // reference is kept.
        if (mBufferingDialog != null && mBufferingDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            mBufferingDialog.dismissDialog();
            mBufferingDialog = null;
        }
    }

    public void updateBufferingProgress(int progress) {
        try {
            VLog.d(TAG, "updateBufferingProgress, percent : " + progress);
            // Creates or recreates the dialog when it is absent or hidden, then sets progress; any
            // exception is logged and not rethrown.
            if(mBufferingDialog == null ||
                    (mBufferingDialog != null && !mBufferingDialog.isShowing())) {
                showBufferingProgress();
            }
            mBufferingDialog.progressUpdate(progress);
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }
    }

    public void showBufferingProgress() {
        if (mBufferingDialog != null && mBufferingDialog.isShowing()) {
            return;
        }
        mBufferingDialog = new CommonProgressDialog(mContext);
        mBufferingDialog.showHorizontalProgressDialog(R.string.sp_ssp_buffering_NORMAL, 0, 100);
    }

    public void updateBufferingUpdate(int percent) {
        if (mSeekBar != null) {
            mSeekBar.setSecondaryProgress(percent);
        }
    }

    public void dismissSubtitleDownloadingProgress() {
        VLog.d(TAG, "dismissSubtitleDownloadingProgress");
        // Unlike the other dismiss methods this one keeps the reference;
        // showSubtitleDownloadingProgress replaces it once it is no longer showing.
        if (mSubtitleDownloadingDialog != null) {
            mSubtitleDownloadingDialog.dismissDialog();
        }
    }

    public void showSubtitleDownloadingProgress() {
        VLog.d(TAG, "showSubtitleDownloadingProgress");
        if (mSubtitleDownloadingDialog != null && mSubtitleDownloadingDialog.isShowing()) {
            return;
        }
        mSubtitleDownloadingDialog = new CommonProgressDialog(mContext);
        // Uses a spinner dialog with no progress range.
        mSubtitleDownloadingDialog.showSpinnerProgressDialog(R.string.sp_Subtitle_donwlaod_progress_message);
    }

    public void setVideoBundleIndex(VideoBundle vb) {
        VLog.d(TAG, "vb : " + vb);
        if (vb == null || vb.isVideoBundle() == false) {
            mIndexContainer.setVisibility(View.GONE);
            return;
        }

        // Adds 1 to the bundle's current index for display: index 2 with count 5 shows "3 / 5".
        int index = vb.getCurrentIndex() + 1;
        int count = vb.getTotalCount();

        // If mVideoIndex was not found the container keeps its current visibility.
        if (mVideoIndex != null) {
            // Hidden when the bundle index is -1 (adjusted 0) or the count is -1.
            if (index == 0 || count == -1) {
                mIndexContainer.setVisibility(View.GONE);
            } else {
                mVideoIndex.setText(String.format("%d / %d", index, count));
                mIndexContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared by the buttons wired in setLayout.
     */
    protected View.OnClickListener mIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VLog.d(TAG, "OnClickListener");
            onClickIcon(view);
        }
    };

    protected void onClickIcon(View v) {
        int id = v.getId();
        VLog.d(TAG, "Id of clicked icon : " + id);
        switch (id) {
            // Unlock hides the unlock icon, shows the controller, calls setFocusTouchLock and sets
            // descriptions for the unlocked state.
            case R.id.touchUnlock:
                showTouchUnlockIcon(false);
                setControllerVisibility(View.VISIBLE);
                setFocusTouchLock();
                setBtnDescription(false);
                break;

            // Lock hides the controller before showing the unlock icon.
            case R.id.touchlock:
                setControllerVisibility(View.GONE);
                setBtnDescription(true);
                showTouchUnlockIcon(true);
                break;

            default:
                break;
        }
        // Every click, lock and unlock included, is also passed on to the interface with its view
        // id.
        mControlLayoutInterface.onClickIcon(id);
    }
}
