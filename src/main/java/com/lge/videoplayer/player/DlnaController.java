/*
 * Binds the shared controller layout inside the hosting activity to a player reached through that
 * same context, which must be both an Activity and a DlnaPlayerInterface. Input flows one way:
 * seek bar drags, held or tapped fast-forward and rewind buttons, and icon taps become seekTo,
 * playNext/playPrev or video bundle calls on that interface. The player reports back through
 * drawProgressBar, updatePlayPauseBtn and the dialog methods. mIsSeeking is shared by the seek bar
 * listener, both repeat listeners and clearPushcontrolAnimation, and marks a bar position the user
 * chose that has not yet been sent. The constructor calls setLayout, so the activity's layout must
 * already contain R.id.root.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.iface.DlnaPlayerInterface;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class DlnaController extends ControllerLayout {
    private static final String TAG = "DlnaController";
    protected VideoBundle mVideoBundle;
    private Activity mActivity = null;
    /**
     * Recreated by each showConnectionProgress and set back to null only when a showing dialog is
     * dismissed.
     */
    private ProgressDialog m_dlgConnectionProgress;
    /**
     * Created once in setLayout and reused by every show and dismiss of the subtitle dialog.
     */
    private ProgressDialog m_dlgSubtitleDownloadingProgress;
    /**
     * Non-null while an error dialog exists, so popupContentsError shows at most one at a time.
     */
    private AlertDialog m_dlgContentError = null;
    /**
     * Looked up by startPushcontrolAnimation and dropped to null by clearPushcontrolAnimation.
     */
    private ProgressBar mRollingImg;
    /**
     * True while the bar holds a user-chosen position not yet sent to the player; set on touch
     * start or on each repeat tick.
     */
    public boolean mIsSeeking;
    /**
     * Set by the touch-lock icon and cleared by the unlock icon; while true,
     * clearPushcontrolAnimation keeps the media buttons hidden.
     */
    private boolean mIsLock;

    private Context mContext;
    /**
     * Divisor that turns the millisecond repeat delta into the whole seconds the seek bar uses.
     */
    private static final int MSEC_TO_SEC = 1000;

    protected View.OnClickListener mIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VLog.d(TAG, "OnClickListener");
            onClickIcon(v);
        }
    };

    /**
     * Seek bar units are whole seconds. The player is told only when the finger lifts; while
     * dragging, only the current-time label follows the thumb.
     */
    protected SeekBar.OnSeekBarChangeListener m_listenerTimeSeekbarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int targetTimeSec = seekBar.getProgress();
            int totalTimeSec = seekBar.getMax();
            smartshareSeek(targetTimeSec, totalTimeSec);
            mIsSeeking = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            VLog.d(TAG, "fromUser : " + fromUser);
            VLog.d(TAG, "progress : " + progress);
            // Only user drags update the label here, because drawProgressBar already sets the
            // label before its own setProgress call.
            if (fromUser) {
                setCurrentTimeTextView(progress);
            }
        }
    };

    /**
     * A hold steps the bar forward on each repeat tick, and the release then seeks there. A tap
     * with no hold skips to the next item instead.
     */
    protected RepeatingImageButton.RepeatListener mFfwdRepeatListener = new RepeatingImageButton.RepeatListener() {

        public void onRepeatKeyUp(View v) {
            VLog.d(TAG, "onRepeatKeyUp");
            // mIsSeeking is true after at least one onRepeat tick, or after a seek bar touch, so
            // the position already on the bar is sent.
            if (mIsSeeking) {
                smartshareSeek(mSeekBar.getProgress(), mSeekBar.getMax());
            } else {
                // Tap path: the player is first marked stopped. Then the next bundle item is
                // preferred over the next content item, and a 10-second jump is used only outside
                // a bundle. An active bundle with neither a next item nor next content gets
                // nothing beyond the stopped state.
                DlnaPlayerInterface iface = (DlnaPlayerInterface)mContext;
                iface.setPlayerState(FileType.SMARTSHARE_STATE_STOPPED);
                if (mVideoBundle != null && mVideoBundle.isVideoBundle() && mVideoBundle.hasNextBundleItem()) {
                    mVideoBundle.playNextBundleProc(false);
                    return;
                } else if (iface.prevNextPossibleContent()) {
                    iface.playNext(true);
                } else if (mVideoBundle == null || (mVideoBundle != null && !mVideoBundle.isVideoBundle())) {
                    // For example, progress 95 with max 100 gives 105, which smartshareSeek clamps
                    // to 100.
                    smartshareSeek(mSeekBar.getProgress()+10, mSeekBar.getMax());
                }
            }
            mIsSeeking = false;
        }

        public void onRepeatKeyDown(View v) {
            VLog.d(TAG, "onRepeatKeyDown");
        }

        public void onRepeatKeyCancel(View v) {
        }

        // Each tick moves only the bar, by a step from VideoUtil.getRepeatDelta; nothing reaches
        // the player until key up.
        public void onRepeat(View v, long duration, int repeatcount) {
            VLog.i(TAG, "onRepeat ffwd");
            mIsSeeking = true;
            setTargetProgressPosition(repeatcount, true);
        }
    };

    /**
     * Mirror of the fast-forward listener: a hold steps the bar back and seeks on release, and a
     * tap goes to the previous item or jumps 10 seconds back.
     */
    protected RepeatingImageButton.RepeatListener mRewRepeatListener = new RepeatingImageButton.RepeatListener() {
        public void onRepeatKeyUp(View v) {
            VLog.d(TAG, "onRepeatKeyUp");
            if (mIsSeeking) {
                smartshareSeek(mSeekBar.getProgress(), mSeekBar.getMax());
                mIsSeeking = false;
            } else {
                DlnaPlayerInterface iface = (DlnaPlayerInterface) mContext;
                iface.setPlayerState(FileType.SMARTSHARE_STATE_STOPPED);
                if (mVideoBundle != null && mVideoBundle.isVideoBundle()
                    && mVideoBundle.hasPreviousBundleItem()) {
                    mVideoBundle.playPreviousBundleProc();
                } else if (iface.prevNextPossibleContent()) {
                    iface.playPrev(true);
                } else if (mVideoBundle == null || (mVideoBundle != null && !mVideoBundle.isVideoBundle())) {
                    // For example, progress 4 gives -6, which smartshareSeek raises to 0.
                    smartshareSeek(mSeekBar.getProgress() - 10, mSeekBar.getMax());
                }
            }
        }

        public void onRepeatKeyDown(View v) {
            VLog.d(TAG, "onRepeatKeyDown");
        }

        public void onRepeatKeyCancel(View v) {
        }

        public void onRepeat(View v, long duration, int repeatcount) {
            VLog.i(TAG, "onRepeat ffwd");
            mIsSeeking = true;
            setTargetProgressPosition(repeatcount, false);
        }
    };

    /**
     * The casts here and in the listeners throw ClassCastException if context is not both an
     * Activity and a DlnaPlayerInterface.
     */
    public DlnaController(Context context, ControlLayoutInterface controlLayoutInterface) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        // Assigned before setLayout, because setLayout passes it on to initializeLayout.
        this.mControlLayoutInterface = controlLayoutInterface;

        setLayout();
    }

    /**
     * Hands the root view to initializeLayout, then looks up the extra views this controller uses
     * and attaches its listeners to them.
     */
    public void setLayout() {
        RelativeLayout rootView = (RelativeLayout) mActivity.findViewById(R.id.root);

        initializeLayout(rootView, mControlLayoutInterface);

        mButtonVolume = (ImageButton) mRoot.findViewById(R.id.volume);
        mSpaceVolume = (LinearLayout) mRoot.findViewById(R.id.space_volume);

        mCurrentTime.setText("00:00");
        mTotalTime.setText("00:00");

        mSeekBar.setVisibility(View.VISIBLE);
        // Max 0 pins the bar at 0 until the first drawProgressBar supplies the real duration in
        // seconds.
        mSeekBar.setMax(0);

        mExtLayout = (RelativeLayout)mRoot.findViewById(R.id.extDisplay);
        mExtImgView = (ImageView)mRoot.findViewById(R.id.ex_img_view);
        mIndexContainer = (RelativeLayout) mRoot.findViewById(R.id.index_container);
        mVideoIndex = (TextView) mRoot.findViewById(R.id.video_index);

        // Built once here, unlike the connection dialog, which is rebuilt on every show.
        m_dlgSubtitleDownloadingProgress = new ProgressDialog(mContext);

        setOnSeekBarChangeListener(m_listenerTimeSeekbarChange);
        setFFRepeatListener(mFfwdRepeatListener);
        setREWRepeatListener(mRewRepeatListener);
        // The play button shares mIconClickListener until setPlayClickListener replaces it.
        mPauseButton.setOnClickListener(mIconClickListener);
        mButtonVolume.setOnClickListener(mIconClickListener);
        mButtonTouchLock.setOnClickListener(mIconClickListener);
        mButtonTouchUnlock.setOnClickListener(mIconClickListener);

        // set visibility
        setVisibilityVolumeButton(View.VISIBLE);
        setVisibilityTouchLockButton(View.VISIBLE);
    }

    public void setVideoBundle(VideoBundle vb) {
        mVideoBundle = vb;
    }

    public void setPlayClickListener(View.OnClickListener listener) {
        mPauseButton.setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Values are in seconds. A negative total shows 00:00, while a zero total leaves the previous
     * total label unchanged. The bar max is always set to the total as given.
     */
    public void drawProgressBar(int targetTimeSec, int totalTimeSec) {
        VLog.i(TAG, "drawProgressBar target: " + targetTimeSec + ", total : " + totalTimeSec);
        mCurrentTime.setText(VideoUtil.getTimeFormat(targetTimeSec));
        if (totalTimeSec < 0) {
            mTotalTime.setText("00:00");
        } else if (totalTimeSec != 0) {
            mTotalTime.setText(VideoUtil.getTimeFormat(totalTimeSec));
        }
        if(TalkbackUtil.isTalkbackOn(mContext)) {
            mCurrentTime.setContentDescription(TalkbackUtil.getAnnouncedTime(targetTimeSec, mContext));
            mTotalTime.setContentDescription(TalkbackUtil.getAnnouncedTime(totalTimeSec, mContext));
        }
        // Max is set before progress so the new position is not clamped to an older, smaller max.
        // For example, with max 0 from setLayout, calling setProgress(30) first would leave the
        // bar at 0.
        mSeekBar.setMax(totalTimeSec);
        mSeekBar.setProgress(targetTimeSec);
    }

    /**
     * Showing recomputes spacing for the current orientation and multi-window state before the
     * three controller groups become visible; hiding skips that step.
     */
    public void setControllerVisibility(int visible) {
        if (visible == View.VISIBLE) {
            Resources rsrc = mContext.getApplicationContext().getResources();
            boolean isLandscape = (rsrc.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            setWeightOfSpace(isLandscape,((Activity)mContext).isInMultiWindowMode());
        }
        mControllerRoot.setVisibility(visible);
        mMediabuttonLayout.setVisibility(visible);
        mBottomButtonRoot.setVisibility(visible);
    }

    /**
     * Spacing comes from setWeightOfControllerSpace alone; neither flag is read here.
     */
    public void setWeightOfSpace(boolean isLandscape, boolean isMultiWindow) {
        setWeightOfControllerSpace();
    }

    /**
     * Any previous dialog is dismissed first. The new dialog cannot be cancelled with back; its
     * Cancel button dismisses it and finishes the activity.
     */
    public void showConnectionProgress() {
        VLog.d(TAG, "showConnectionProgress");
        dismissConnectionProgress();

        m_dlgConnectionProgress = new ProgressDialog(mContext);
        m_dlgConnectionProgress.setCancelable(false);
        m_dlgConnectionProgress.setIndeterminate(true);
        m_dlgConnectionProgress.setMessage(mContext.getString(R.string.sp_connecting_NORMAL));
        m_dlgConnectionProgress.setButton(DialogInterface.BUTTON_NEUTRAL, mContext.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissConnectionProgress();
                ((Activity) mContext).finish();
            }
        });
        // Skips showing while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!((Activity) mContext).isFinishing()) {
            m_dlgConnectionProgress.show();
        }
    }

    public void dismissConnectionProgress() {
        // Only a dialog that is showing gets dismissed and nulled; a created but unshown one stays
        // referenced until the next showConnectionProgress replaces it.
        if (m_dlgConnectionProgress != null && m_dlgConnectionProgress.isShowing()) {
            VLog.d(TAG, "m_dlgConnetionProgress.dismiss");
            m_dlgConnectionProgress.dismiss();
            m_dlgConnectionProgress = null;
        }
    }

    public void dismissSubtitleDownloadingProgress() {
        VLog.d(TAG, "dismissSubtitleDownloadingProgress");
        m_dlgSubtitleDownloadingProgress.dismiss();
    }

    public void showSubtitleDownloadingProgress() {
        VLog.d(TAG, "showSubtitleDownloadingProgress");
        m_dlgSubtitleDownloadingProgress.setMessage(mContext.getString(R.string.sp_Subtitle_donwlaod_progress_message));
        m_dlgSubtitleDownloadingProgress.show();
    }

    /**
     * Does nothing while an earlier error dialog is still referenced, so repeated errors keep the
     * first message. OK dismisses the dialog and finishes the activity.
     */
    public void popupContentsError(String msg) {
        if (m_dlgContentError == null) {
            m_dlgContentError = new AlertDialog.Builder(mActivity).
                    setTitle(mContext.getString(R.string.warning_lgeVideoplayer)).
                    setCancelable(false).
                    setMessage(msg).
                    setPositiveButton(mContext.getString(R.string.sp_popupconfirmok_SHORT),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dimissContentsError();
                                    mActivity.finish();
                                }
                            }).
                    create();
            m_dlgContentError.show();
        }
    }

    public void dimissContentsError() {
        if (m_dlgContentError != null) {
            m_dlgContentError.dismiss();
            m_dlgContentError = null;
        }
    }

    /**
     * Shows a 1-based "index / total" label during bundle playback; a null or non-bundle vb hides
     * the container.
     */
    public void setVideoBundleIndex(VideoBundle vb) {
        VLog.d(TAG, "vb = " + vb);
        if (vb == null || (vb != null && !vb.isVideoBundle())) {
            mIndexContainer.setVisibility(View.GONE);
            return;
        }

        // getCurrentIndex is 0-based, so a value of -1 becomes 0 here and hides the label, as does
        // a count of -1. For example, current index 2 of 5 shows "3 / 5".
        int index = vb.getCurrentIndex() + 1;
        int count = vb.getTotalCount();
        // When mVideoIndex was not found, the container's visibility is left as it was.
        if (mVideoIndex != null) {
            if (index == 0 || count == -1) {
                mIndexContainer.setVisibility(View.GONE);
            } else {
                mVideoIndex.setText(String.format("%d / %d", index, count));
                mIndexContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCurrentTimeTextView(int time) {
        mCurrentTime.setText(VideoUtil.getTimeFormat(time));
    }

    /**
     * Buffering or playing shows the pause icon and the pause description. Any other status shows
     * play.
     * With animation, the matching transition drawable is started.
     */
    public void updatePlayPauseBtn(int status, boolean isAnimation) {
        Drawable drawable = null;
        // The description names the action the button will perform, so playing or buffering gets
        // the pause text.
        String playButtonDescription = mContext.getResources().getString(R.string.play);
        String pauseButtonDescription = mContext.getResources().getString(R.string.pause);
        if (isAnimation) {
            if (status == FileType.SMARTSHARE_STATE_BUFFERING || status == FileType.SMARTSHARE_STATE_PLAYING) {
                drawable = mContext.getDrawable(R.drawable.avd_play_to_pause);
                mPauseButton.setContentDescription(pauseButtonDescription);
            } else {
                drawable = mContext.getDrawable(R.drawable.avd_pause_to_play);
                mPauseButton.setContentDescription(playButtonDescription);
            }
            mPauseButton.setImageDrawable(drawable);
            ((AnimatedVectorDrawable)drawable).start();
        } else {
            if (status == FileType.SMARTSHARE_STATE_BUFFERING || status == FileType.SMARTSHARE_STATE_PLAYING) {
                drawable = mContext.getResources().getDrawable(R.drawable.pause, null);
                mPauseButton.setContentDescription(pauseButtonDescription);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.play, null);
                mPauseButton.setContentDescription(playButtonDescription);
            }
            mPauseButton.setImageDrawable(drawable);
        }
    }

    /**
     * Moves the bar by the repeat delta converted to seconds, clamped to the range 0 to max. Only
     * the label is updated; nothing is sent to the player.
     */
    public void setTargetProgressPosition(int repeatCount, boolean isForward) {
        int currentProgressPosition = mSeekBar.getProgress();
        int progressPosition = currentProgressPosition;
        int maxProgressPosition = mSeekBar.getMax();
        // Integer division drops the remainder: a 1500 ms delta moves 1 second, and any delta
        // under 1000 ms moves nothing.
        int repeatTime = VideoUtil.getRepeatDelta(repeatCount) / MSEC_TO_SEC;
        if (isForward) {
            progressPosition += repeatTime;
            if (progressPosition > maxProgressPosition) {
                progressPosition = maxProgressPosition;
            }
        } else {
            progressPosition -= repeatTime;
            if (progressPosition < 0) {
                progressPosition = 0;
            }
        }
        mSeekBar.setProgress(progressPosition);
        mCurrentTime.setText(VideoUtil.getTimeFormat(progressPosition));
        VLog.i(TAG, "[setFFTargetPosition] curTime is " + progressPosition);
    }

    public int getProgressPosition() {
        return mSeekBar.getProgress();
    }

    /**
     * Clamps the target to the range 0 to totalTimeSec before sending it. For example, -6 becomes
     * 0, and 110 with a total of 100 becomes 100.
     */
    public void smartshareSeek(int targetTimeSec, int totalTimeSec) {
        if (targetTimeSec < 0) {
            targetTimeSec = 0;
        } else if (targetTimeSec > totalTimeSec) {
            targetTimeSec = totalTimeSec;
        }
        VLog.d(TAG, "targetTimeSec : " + targetTimeSec);
        ((DlnaPlayerInterface)mContext).seekTo(targetTimeSec);
    }

    /**
     * Lock hides the controller and shows only the unlock icon; unlock reverses that and moves
     * focus to the lock button. Every click, including play and volume, is then forwarded by id to
     * mControlLayoutInterface.
     */
    protected void onClickIcon(View v) {
        int id = v.getId();
        VLog.d(TAG, "Id of clicked icon : " + id);
        switch(id) {
            case R.id.touchlock:
                setControllerVisibility(View.GONE);
                setBtnDescription(true);
                showTouchUnlockIcon(true);
                mIsLock = true;
                break;
            case R.id.touchUnlock:
                showTouchUnlockIcon(false);
                setControllerVisibility(View.VISIBLE);
                setFocusTouchLock();
                setBtnDescription(false);
                mIsLock = false;
                break;
        }

        mControlLayoutInterface.onClickIcon(id);
    }

    /**
     * Hides the rolling indicator. The media buttons come back only when the controller is
     * showing, no seek is pending and touch lock is off, so lock and seeking keep them hidden.
     */
    public void clearPushcontrolAnimation() {
        VLog.d(TAG, "clearpushcontrolAnimation");
        if (mRollingImg != null) {
            mRollingImg.setVisibility(View.GONE);
            mRollingImg = null;
        }
        if(isControllerShowing() && !mIsSeeking && !mIsLock)
            mMediabuttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * While the controller is showing, the media buttons are hidden and the rolling indicator
     * takes their place until clearPushcontrolAnimation.
     */
    public void startPushcontrolAnimation() {
        VLog.d(TAG, "startPushcontrolAnimation");
        if(isControllerShowing())
            mMediabuttonLayout.setVisibility(View.GONE);
        mRollingImg = (ProgressBar) mRoot.findViewById(R.id.pushcontrolRolling);
        if (mRollingImg != null) {
            mRollingImg.setVisibility(View.VISIBLE);
        }
    }
}
