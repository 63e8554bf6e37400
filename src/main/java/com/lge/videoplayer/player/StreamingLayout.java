/*
 * Builds the streaming playback controller on top of ControllerLayout. The constructor looks up
 * extra views from the hosting Activity and wires touch, click and repeat listeners. Later calls
 * update the seek bar, the time labels and the play/pause icon from millisecond positions. Showing
 * and hiding the controller runs one of two 300 ms ValueAnimators that slide the bottom bar and
 * action bar and fade the media buttons, and each direction cancels the other first. Progress
 * dialogs (preparing, buffering, subtitle download) and error alerts (network, content) live in
 * fields; showing a progress dialog keeps the screen on, and dismissing it clears that flag.
 */
package com.lge.videoplayer.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.ui.CommonProgressDialog;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class StreamingLayout extends ControllerLayout {
	private static final String TAG = "StreamingLayout";

	/**
	 * When true, the HDR10 container slides with the action bar in both animations and is shown or
	 * hidden at the end of setControllerRootVisibility; setContentType sets it to false.
	 */
	private boolean mIsHDR10;

	/**
	 * Each dialog field holds its dialog while it is up and is reset to null on dismissal; the
	 * isShowing checks treat null and not-showing alike, so a new dialog is built only when none
	 * is visible.
	 */
	protected CommonProgressDialog mPreparingDialog = null;
	protected CommonProgressDialog mBufferingDialog = null;
	protected CommonProgressDialog mSubtitleDownloadingDialog;
	/**
	 * A non-null error field blocks a second popup of the same kind until a button, a cancel or
	 * the matching dismiss method sets it back to null.
	 */
	protected AlertDialog m_dlgNetworkError = null;
	protected AlertDialog m_dlgContentError = null;

	/**
	 * Kept as fields so the opposite direction can cancel a running animation and
	 * isRunningHideAnimation can query the hide one.
	 */
	ValueAnimator showAnimator, hideAnimator;

	/**
	 * The Activity passed to popupNetworkErrorInLayout is cast to this interface, so it must
	 * implement it for the retry button to work.
	 */
	public interface StreamingLayoutInterface {
		public void openPlayer();

	};

	/**
	 * context must be an Activity whose layout contains R.id.root, screen_ratio, hdr10_container
	 * and streaming_live, since it is cast and searched directly; initializeLayout receives the
	 * root layout and interface before the view lookups and listener setters below.
	 */
	public StreamingLayout(Context context, ControllerLayout.ControlLayoutInterface CIF) {
		super(context);

		Activity sPlayer = (Activity) context;

		mControlLayoutInterface = CIF;

		RelativeLayout rootLayout = (RelativeLayout) sPlayer.findViewById(R.id.root);
		initializeLayout(rootLayout, mControlLayoutInterface);

		mButtonScreenRatio = (ImageButton) sPlayer.findViewById(R.id.screen_ratio);
		mHDR10Container = (RelativeLayout) sPlayer.findViewById(R.id.hdr10_container);
		mLiveStream = (TextView) sPlayer.findViewById(R.id.streaming_live);

		setVisibilityScreenRatioButton(View.VISIBLE);
		setVisibilityTouchLockButton(View.VISIBLE);

		// The background listener consumes every touch. Play, screen ratio and touch lock share
		// mIconClickListener, which routes by view id in onClickIcon, and REW and FF share one
		// repeat listener.
		setControlBGListener(mTouchListener);
		setPlayIconClickListener(mIconClickListener);
		setREWRepeatListener(mRepeatListener);
		setFFRepeatListener(mRepeatListener);
		setScreenRatioClickListener(mIconClickListener);
		setTouchLockClickListener(mIconClickListener);

		mSeekBar.setVisibility(View.VISIBLE);
	}

	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mSeekBar.setOnSeekBarChangeListener(listener);
	}

	/**
	 * Applies only on 12-key keyboard devices: it sets a thumb offset from resources and points
	 * left and right focus at the seek bar itself, so D-pad left/right keeps focus on it.
	 */
	public void setSeekBarMargin() {
		if (mContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
			float size = mContext.getResources().getDimension(R.dimen.wimesmart_thumboffset);
			mSeekBar.setThumbOffset((int) size);
			mSeekBar.setNextFocusLeftId(mSeekBar.getId());
			mSeekBar.setNextFocusRightId(mSeekBar.getId());
		}
	}
	
	@Override
	public void setPlayIconClickListener(View.OnClickListener listener) {
		mPauseButton.setOnClickListener(listener);
	}

	/**
	 * The max is written only when iSeek is not negative, and progress only when iMax is positive;
	 * primary progress comes from buffer and secondary progress from drag.
	 * drawSeekTargetProgressBar passes the live-stream type as iSeek.
	 */
	public void setSeekBar(int iSeek, int buffer, int drag, int iMax) {
		if (iSeek > -1)
			mSeekBar.setMax(iMax);

		if (iMax > 0) {
			mSeekBar.setProgress(buffer);
			mSeekBar.setSecondaryProgress(drag);
		}
	}

	public void setProgressFocus() {
		mSeekBar.setFocusable(true);
		mSeekBar.setClickable(true);
		mSeekBar.requestFocus();
	}

	public void setSeekBarEnable(boolean b) {
		mSeekBar.setEnabled(b);
		mSeekBar.setClickable(b);

	}

	/**
	 * Positions arrive in milliseconds. The seek bar is scaled in milliseconds, while the labels
	 * show whole seconds: currentSec 65500, iDurSec 120000 and buffer -1 give labels for 65 and
	 * 120 seconds and progress 65500. Returns the value that was used as the progress source.
	 */
	public int setProgressBar(int buffer, int currentSec, int iDurSec) {
		int currentTime = currentSec / 1000;
		int totalTime = iDurSec / 1000;
		VLog.d("[setProgress]", "position : " + currentSec + ", duration : " + iDurSec);

		// To update the seekbar progress, based on preview buffer value.
		if (-1 == buffer) {
			buffer = currentSec;
		}

		int progress = 0;

		// With a zero or unknown duration, progress stays 0, so the thumb sits at the start.
		if (iDurSec > 0) {
			progress = buffer;
		}

		mSeekBar.setMax(iDurSec);
		mSeekBar.setProgress(progress);
		mTotalTime.setText(VideoUtil.getTimeFormat(totalTime));
		mCurrentTime.setText(VideoUtil.getTimeFormat(currentTime));

		// Spoken descriptions are refreshed only while TalkBack is on; otherwise the previous
		// descriptions stay as they were.
		if (TalkbackUtil.isTalkbackOn(mContext)) {
			mCurrentTime.setContentDescription(TalkbackUtil.getAnnouncedTime(currentTime, mContext));
			mTotalTime.setContentDescription(TalkbackUtil.getAnnouncedTime(totalTime, mContext));
		}

		return buffer;
	}

	/**
	 * seconds is already in whole seconds, unlike setProgressBar, which divides milliseconds
	 * itself.
	 */
	public void setRunTime(int seconds) {
		mCurrentTime.setText(VideoUtil.getTimeFormat(seconds));

		if (TalkbackUtil.isTalkbackOn(mContext)) {
			mCurrentTime.setContentDescription(TalkbackUtil.getAnnouncedTime(seconds, mContext));
		}
	}

	/**
	 * With a cover drawable, the layout shows it as its background and hides the default icon;
	 * without one, the default icon is shown. Hiding sets both views to GONE.
	 */
	public void setOnlyAudioBGView(boolean bShow, BitmapDrawable drawable) {
		if (bShow) {
			mAudioOnlyLayout.setVisibility(View.VISIBLE);
			if (null != drawable) {
				mAudioOnlyLayout.setBackground(drawable);
				mAudioOnlyImage.setVisibility(View.INVISIBLE);
			} else {
				mAudioOnlyImage.setVisibility(View.VISIBLE);
			}
		} else {
			mAudioOnlyLayout.setVisibility(View.GONE);
			mAudioOnlyImage.setVisibility(View.GONE);
		}
	}

	public boolean isAudioOnlyIconShow() {
		return mAudioOnlyLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * b true slides the controls in and false slides them out. A running animation in the other
	 * direction is cancelled first, so two animators never write translations at once.
	 * subtitleView may be null; when given, it is lifted by the bottom bar height while the
	 * controller is visible.
	 */
	public void setControllerRootVisibility(boolean b, View subtitleView) {
		if (b) {
			if (hideAnimator != null && hideAnimator.isRunning())
				hideAnimator.cancel();

			// offset is read once from layout params, and each frame maps value 0..1 to a
			// translation of offset..0. With a 200 px bar, value 0.25 places it 150 px below its
			// resting position.
			final int offset = mBottomBG.getLayoutParams().height;
			showAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
			showAnimator.setDuration(300);
			showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();

					mBottomLayout.setTranslationY(offset - offset * value);
					mBottomBG.setTranslationY(offset - offset * value);
					// The action bar mirrors this from above, moving from minus its height to 0.
					mActionBarBG.setTranslationY(-mActionBarBG.getLayoutParams().height + mActionBarBG.getLayoutParams().height * value);
					if(mIsHDR10) {
						mHDR10Container.setTranslationY(mActionBarBG.getLayoutParams().height * value);
					}
					if(subtitleView != null)
						subtitleView.setTranslationY(-offset * value);
					mMediabuttonLayout.setAlpha(value);
				}
			});

			showAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// Start places every piece at its hidden position with alpha 0 before making
					// it visible, so the first frame does not flash the controller in its final
					// place.
					mBottomLayout.setTranslationY(mBottomLayout.getLayoutParams().height);
					mBottomBG.setTranslationY(mBottomBG.getLayoutParams().height);
					mActionBarBG.setTranslationY(-mActionBarBG.getLayoutParams().height);
					if(mIsHDR10) {
						mHDR10Container.setTranslationY(-mActionBarBG.getLayoutParams().height);
					}
					if(subtitleView != null)
						subtitleView.setTranslationY(0);
					mMediabuttonLayout.setAlpha(0);
					// refresh background and make the controller elements visible
					setControllerBackground();
					mBottomLayout.setVisibility(View.VISIBLE);
					mActionBarBG.setVisibility(View.VISIBLE);
					mBottomBG.setVisibility(View.VISIBLE);
					mMediabuttonLayout.setVisibility(View.VISIBLE);
					mBottomButtonRoot.setVisibility(View.VISIBLE);

					mControllerRoot.setVisibility(View.VISIBLE);
					// Subtitles are repositioned once the controller root is visible.
					mControlLayoutInterface.onUpdateSubtitle();

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// End and cancel both snap the translations back to 0, so the controls come to
					// rest in place even if a hide cancels this animation midway.
					mBottomButtonRoot.setTranslationY(0);
					mBottomBG.setTranslationY(0);
					mActionBarBG.setTranslationY(0);
					mMediabuttonLayout.setAlpha(1.0f);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					mBottomButtonRoot.setTranslationY(0);
					mBottomBG.setTranslationY(0);
					mActionBarBG.setTranslationY(0);
					if(subtitleView != null)
						subtitleView.setTranslationY(0);

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});

			showAnimator.start();
		} else {
			if (showAnimator != null && showAnimator.isRunning())
				showAnimator.cancel();

			hideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
			hideAnimator.setDuration(300);
			hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					// Hide uses measured heights from getHeight rather than layout params: the
					// bottom parts move down and the action bar up by their full height as value
					// goes 0 to 1, while the subtitles move from minus the bar height back to 0.
					mBottomLayout.setTranslationY(mBottomBG.getHeight() * value);
					mBottomBG.setTranslationY(mBottomBG.getHeight() * value);
					if(mIsHDR10) {
						mHDR10Container.setTranslationY(mActionBarBG.getLayoutParams().height - mActionBarBG.getLayoutParams().height * value);
					}
					mActionBarBG.setTranslationY(-mActionBarBG.getHeight() * value);
					if(subtitleView != null)
						subtitleView.setTranslationY(-mBottomBG.getHeight() + mBottomBG.getHeight() * value);
					mMediabuttonLayout.setAlpha(1.0f - value);
				}
			});

			hideAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					mMediabuttonLayout.setAlpha(1.0f);
					VLog.d(TAG);

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Views are set GONE and translations reset only when the hide ends, so a
					// cancelled hide leaves them visible for the show animation to take over.
					mBottomLayout.setVisibility(View.GONE);
					mBottomLayout.setTranslationY(0);
					mBottomBG.setVisibility(View.GONE);
					mBottomBG.setTranslationY(0);
					mActionBarBG.setVisibility(View.GONE);
					mActionBarBG.setTranslationY(0);
					if(subtitleView != null)
						subtitleView.setTranslationY(0);
					mMediabuttonLayout.setAlpha(1.0f);
					mMediabuttonLayout.setVisibility(View.GONE);
					VLog.d(TAG, "hide animation");

					// Subtitles are repositioned after the bars are gone.
					mControlLayoutInterface.onUpdateSubtitle();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					if(subtitleView != null)
						subtitleView.setTranslationY(0);

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});

			hideAnimator.start();
		}

		// HDR10 visibility changes immediately rather than when the animation ends.
		if(mIsHDR10) {
			mHDR10Container.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * While this is true, REW/FF repeat presses are rejected in mRepeatListener.
	 */
	public boolean isRunningHideAnimation() {
		return (hideAnimator != null) && hideAnimator.isRunning();
	}

	/**
	 * Type 0 is regular playback with full controls. Types 1 and 2 are live: seeking and REW/FF
	 * are turned off, and pause stays usable only for type 1. For example, type 2 hides and
	 * disables pause and swaps the total time for the live label. Other values only log and leave
	 * the controls unchanged.
	 */
	public void setLiveStreaming(int liveStreamingType) {
		switch (liveStreamingType) {
		case 1:
		case 2:
			// live stream: seeking is disabled, pause is available only for type 1
			mSeekBar.setEnabled(false);
			mSeekBar.setFocusable(false);
			mSeekBar.setClickable(false);
			mBtnREW.setVisibility(View.INVISIBLE);

			mPauseButton.setVisibility(
					liveStreamingType == 1 ? View.VISIBLE : View.INVISIBLE);
			mBtnFF.setVisibility(View.INVISIBLE);
			mBtnREW.setEnabled(false);
			mPauseButton.setEnabled(
					liveStreamingType == 1 ? true : false);
			mBtnFF.setEnabled(false);

			mTotalTime.setVisibility(View.GONE);
			mLiveStream.setVisibility(View.VISIBLE);
			VideoUtil.setLiveStreamText(mLiveStream, mContext);
			break;
		case 0:
			mBtnREW.setVisibility(View.VISIBLE);
			mPauseButton.setVisibility(View.VISIBLE);
			mBtnFF.setVisibility(View.VISIBLE);

			mSeekBar.setEnabled(true);
			mSeekBar.setFocusable(true);
			mSeekBar.setClickable(true);
			mBtnREW.setEnabled(true);
			mPauseButton.setEnabled(true);
			mBtnFF.setEnabled(true);

			mTotalTime.setVisibility(View.VISIBLE);
			mLiveStream.setVisibility(View.GONE);
			break;
		default:
			VLog.i(TAG, "live type unknown");
		}
	}

	/**
	 * Live types only hide buttons here and do not touch their enabled state; every other value,
	 * including unknown ones, re-enables all three buttons without changing their visibility.
	 */
	public void enableControllerBtn(int liveStreamingType) {
		switch (liveStreamingType) {
		case 1:
		case 2:
			mBtnREW.setVisibility(View.INVISIBLE);
			mPauseButton.setVisibility(
					liveStreamingType == 1 ? View.VISIBLE : View.INVISIBLE);
			mBtnFF.setVisibility(View.INVISIBLE);
			break;
		default:
			mBtnREW.setEnabled(true);
			mPauseButton.setEnabled(true);
			mBtnFF.setEnabled(true);
			break;
		}

	}

	/**
	 * updateDescription chooses between an animated transition, started at once, and a static
	 * icon. Either way, the content description follows playing and names the action the button
	 * performs, so it reads pause while playing.
	 */
	public void updatePlayPauseBtn(boolean playing, boolean updateDescription) {
		Drawable pl_pause;
		if (updateDescription) {
			if (playing) {
				pl_pause = (AnimatedVectorDrawable)mContext.getResources().getDrawable(R.drawable.avd_play_to_pause, null);
			} else {
				pl_pause = (AnimatedVectorDrawable)mContext.getResources().getDrawable(R.drawable.avd_pause_to_play, null);
			}
			mPauseButton.setImageDrawable(pl_pause);
			((AnimatedVectorDrawable) pl_pause).start();
		} else {
			if (playing) {
				pl_pause = mContext.getResources().getDrawable(R.drawable.pause, null);
			} else {
				pl_pause = mContext.getResources().getDrawable(R.drawable.play, null);
			}
			mPauseButton.setImageDrawable(pl_pause);
		}
		mPauseButton.setContentDescription(playing ? mContext.getResources().getString(R.string.pause) : mContext.getResources().getString(R.string.play));
	}

	/**
	 * Unlike setLiveStreaming, type 2 uses GONE here, so the button takes no space.
	 */
	public void setPlayBtnVisibility(int liveStreamingType) {
		switch (liveStreamingType) {
		case 1:
			mPauseButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			mPauseButton.setVisibility(View.GONE);
			break;
		case 0:
			mPauseButton.setVisibility(View.VISIBLE);
			break;
		default:
			VLog.i(TAG, "live type unknown");
		}
	}

	/**
	 * bufferSec is in milliseconds and becomes the displayed run time in seconds, so 90500 shows
	 * 90 seconds. The total time and seek bar are then updated, with liveStreamingType passed to
	 * setSeekBar as its iSeek gate.
	 */
	public void drawSeekTargetProgressBar(int liveStreamingType, int totalSec, int bufferSec, int runtimeSec,
			int duration) {
		VLog.i(TAG, "drawSeekTargetProgressBar()");

		int iSec = bufferSec / 1000;
		setRunTime(iSec);

		drawPlaybackProgressBar(liveStreamingType, totalSec);
		setSeekBar(liveStreamingType, bufferSec, runtimeSec, duration);
	}

	/**
	 * Negative types show 00:00, type 0 writes the live label, and positive types show totalSec,
	 * which is already in seconds here.
	 */
	public void drawPlaybackProgressBar(int liveStreamingType, int totalSec) {
		if (liveStreamingType < 0) {
			mTotalTime.setText("00:00");
		} else if (liveStreamingType == 0) {
			VideoUtil.setLiveStreamText(mLiveStream, mContext);
		} else {
			mTotalTime.setText(VideoUtil.getTimeFormat(totalSec));
			if (TalkbackUtil.isTalkbackOn(mContext)) {
				mTotalTime.setContentDescription(TalkbackUtil.getAnnouncedTime(totalSec, mContext));
			}
		}
	}

	/**
	 * Returns early if a buffering dialog is already showing, so repeated calls never stack
	 * dialogs. The 0..100 range is advanced by updateBufferingDialog, and the window stays on
	 * until dismissBufferingDialog.
	 */
	public void showBufferingDialog(Context context) {
		if (isShowingBufferingDialog())
			return;

		VLog.d(TAG);

		mBufferingDialog = new CommonProgressDialog(context);
		mBufferingDialog.showHorizontalProgressDialog(R.string.sp_ssp_buffering_NORMAL, 0, 100);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Same pattern as the buffering dialog: one at a time, a 0..100 range, and the screen kept on
	 * until dismissPreparingDialog.
	 */
	void showPreparingDialog(Context context) {
		if (isShowingPreparingDialog()) {
			return;
		}

		VLog.d(TAG);

		mPreparingDialog = new CommonProgressDialog(context);
		mPreparingDialog.showHorizontalProgressDialog(R.string.preparing_playback, 0, 100);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void showHDR10Icon(boolean toShow) {
		if (toShow) {
			mHDR10Container.setVisibility(View.VISIBLE);
		} else {
			mHDR10Container.setVisibility(View.INVISIBLE);
		}
		mHDR10Container.setVisibility(View.INVISIBLE);
	}

	public void setContentType(int type) {
		mIsHDR10 = false;
	}

	/**
	 * Shows a spinner with no percentage and also keeps the screen on.
	 */
	void showSubtitleDownloadingDialog(Context context) {
		if (isShowingSubtitleDownloadingDialog())
			return;

		mSubtitleDownloadingDialog = new CommonProgressDialog(context);
		mSubtitleDownloadingDialog.showSpinnerProgressDialog(R.string.sp_Subtitle_donwlaod_progress_message);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Does nothing when no preparing dialog is showing, so the screen-on flag is cleared only
	 * together with a visible dialog.
	 */
	protected void dismissPreparingDialog(Context context) {
		if (isShowingPreparingDialog()) {
			mPreparingDialog.setProgress(0);
			VLog.d(TAG, "mPreparingUpdateDialog.dismiss");
			mPreparingDialog.dismissDialog();
			mPreparingDialog = null;
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	protected void dismissBufferingDialog(Context context) {
		if (isShowingBufferingDialog()) {
			mBufferingDialog.setProgress(0);
			// The dialog is dismissed and its field released only while the Activity is not
			// finishing; the screen-on flag is cleared in both cases.
			if (mBufferingDialog != null && mBufferingDialog.isShowing() && !((Activity) context).isFinishing()) {
				VLog.d(TAG, "mBufferingUpdateDialog.dismiss");
				mBufferingDialog.dismissDialog();
				mBufferingDialog = null;
			}
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	protected void dismissSubtitleDownloadingDialog(Context context) {
		if (isShowingSubtitleDownloadingDialog()) {
			mSubtitleDownloadingDialog.setProgress(0);
			if (mSubtitleDownloadingDialog != null && mSubtitleDownloadingDialog.isShowing() && !((Activity) context).isFinishing()) {
				VLog.d(TAG, "mBufferingUpdateDialog.dismiss");
				mSubtitleDownloadingDialog.dismissDialog();
				mSubtitleDownloadingDialog = null;
			}
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	protected boolean isShowingPreparingDialog() {
		return mPreparingDialog != null && mPreparingDialog.isShowing();
	}

	protected boolean isShowingBufferingDialog() {
		return mBufferingDialog != null && mBufferingDialog.isShowing();
	}

	protected boolean isShowingSubtitleDownloadingDialog() {
		return mSubtitleDownloadingDialog != null && mSubtitleDownloadingDialog.isShowing();
	}

	/**
	 * Opens the preparing dialog on the first call, then applies the percentage in the same call.
	 */
	protected void updatePreparingDialog(Context context, int iPercentage) {
		if (!isShowingPreparingDialog())
			showPreparingDialog(context);

		VLog.d(TAG, "iPercentage : " + iPercentage);
		if (mPreparingDialog != null)
			mPreparingDialog.progressUpdate(iPercentage);
	}

	/**
	 * While preparing, buffering percentages go to the preparing dialog. Otherwise the first call
	 * only opens the buffering dialog, and percentages are applied from the next call on.
	 */
	protected void updateBufferingDialog(Context context, int iPercentage) {
		if (isShowingPreparingDialog()) {
			VLog.d(TAG, "iPercentage : " + iPercentage);
			mPreparingDialog.progressUpdate(iPercentage);
		} else if (isShowingBufferingDialog()) {
			mBufferingDialog.progressUpdate(iPercentage);
		} else {
			showBufferingDialog(context);
		}
	}

	protected void dismissNetworkError() {
		if (m_dlgNetworkError != null) {
			m_dlgNetworkError.dismiss();
			m_dlgNetworkError = null;
		}
	}

	/**
	 * Only one network alert exists at a time. OK clears the field and asks the Activity to reopen
	 * the player, while Cancel or back clears it and finishes the Activity. The field is set only
	 * when the dialog is actually shown, so a finishing Activity leaves it null.
	 */
	protected void popupNetworkErrorInLayout(final Activity sPlayer, String strDesc) {
		if (m_dlgNetworkError == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(sPlayer)
					.setTitle(sPlayer.getString(R.string.warning_lgeVideoplayer)).setMessage(strDesc)
					.setPositiveButton(sPlayer.getString(R.string.sp_popupconfirmok_SHORT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									m_dlgNetworkError = null;
									((StreamingLayoutInterface) sPlayer).openPlayer();
								}
							});

			builder.setNegativeButton(sPlayer.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_dlgNetworkError = null;
					sPlayer.finish();
				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					m_dlgNetworkError = null;
					sPlayer.finish();
				}
			});

			if (!sPlayer.isFinishing())
				m_dlgNetworkError = builder.show();
		}
	}

	protected void dimissContentsError() {
		if (m_dlgContentError != null) {
			m_dlgContentError.dismiss();
			m_dlgContentError = null;
		}
	}

	/**
	 * Every exit from this alert finishes the Activity. The dialog is stored before the finishing
	 * check, so the field stays set even when the dialog is never shown, and later calls then
	 * return without a popup.
	 */
	protected void popupContentsErrorInLayout(final Activity sPlayer, String strDesc) {
		if (m_dlgContentError == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(sPlayer)
					.setTitle(sPlayer.getString(R.string.warning_lgeVideoplayer)).setMessage(strDesc)
					.setPositiveButton(sPlayer.getString(R.string.sp_popupconfirmok_SHORT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									m_dlgContentError = null;
									sPlayer.finish();
								}
							});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					m_dlgContentError = null;
					sPlayer.finish();
				}
			});

			m_dlgContentError = builder.create();
			if (!sPlayer.isFinishing())
				m_dlgContentError.show();
		}
	}

	/**
	 * Calculates the controller height from the screen size and the extra
	 * screen ratio of the current orientation.
	 */
	public int getControllerHeight(Context context) {
		// A null context yields 0.
		if (context == null) {
			return 0;
		}

		int bigSide = 0;
		int ratioScale = 0;
		int controllerHeight = 0;

		if (VideoUtil.isLandScape(context)) {
			bigSide = context.getResources().getInteger(R.integer.screen_height);
			ratioScale = context.getResources().getInteger(R.integer.extrascreen_ratio_landscape);
		} else {
			bigSide = context.getResources().getInteger(R.integer.screen_width);
			ratioScale = context.getResources().getInteger(R.integer.extrascreen_ratio_portrait);
		}

		// Divides the long side by 1 plus the ratio percentage: bigSide 1920 with ratio 50 gives
		// 1920 / 1.5 = 1280. Dividing by 100f keeps small percentages from truncating to 0.
		controllerHeight = (int) (bigSide / (1 + (ratioScale / 100f)));

		return controllerHeight;
	}

	/**
	 * Returning true consumes every background touch, so it never reaches the views beneath.
	 */
	protected View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			VLog.d(TAG, "BG area. Touch skip");
			return true;
		}
	};

	protected View.OnClickListener mIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VLog.d(TAG,"OnClickListener");
			StreamingLayout.this.onClickIcon(v);
		}
	};

	/**
	 * Unlock restores the controller, focus and button descriptions; lock hides the controller.
	 * Every click, including these two, is then forwarded to ControlLayoutInterface by id.
	 */
	protected void onClickIcon(View view) {
		int index = view.getId();
		VLog.d(TAG, "Id of clicked icon : " + index);

		switch (index) {
		case R.id.touchUnlock:
			showTouchUnlockIcon(false);
			setControllerRootVisibility(true,null);
			setFocusTouchLock();
			setBtnDescription(false);
			break;
		case R.id.touchlock:
			setControllerRootVisibility(false,null);
			setBtnDescription(true);
			break;
		default:
			break;
		}

		mControlLayoutInterface.onClickIcon(index);
	}

	/**
	 * Key-down is forwarded only when no hide animation is running; otherwise the button's repeat
	 * is cancelled, so seeking never starts while the controller slides away. Repeat, key-up and
	 * cancel are forwarded unconditionally.
	 */
	protected RepeatingImageButton.RepeatListener mRepeatListener = new RepeatingImageButton.RepeatListener() {

		@Override
		public void onRepeatKeyDown(View view) {
			if(!isRunningHideAnimation()) {
				mControlLayoutInterface.onRepeatKeyDown(view.getId());
			} else {
				((RepeatingImageButton)view).cancel();
				VLog.d(TAG,"call cancel");
			}
		}

		@Override
		public void onRepeat(View view, long duration, int repeatCount) {
			mControlLayoutInterface.onRepeat(view.getId(), duration, repeatCount);
		}

		@Override
		public void onRepeatKeyUp(View view) {
			mControlLayoutInterface.onRepeatKeyUp(view.getId());
		}

		@Override
		public void onRepeatKeyCancel(View view) {
			mControlLayoutInterface.onRepeatKeyCancel(view.getId());
		}
	};
}
