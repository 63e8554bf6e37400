/*
 * Builds and drives the player controls shown on a secondary display through an Android
 * Presentation. The constructor binds the views from the presentation's layout, and a caller then
 * pushes time, progress, live-stream state, play/pause state, bundle index and volume into it
 * through the setters and update methods. Player info events enter through onInfo, which maps them
 * onto the preparing and buffering dialogs and onto an audio-only background that is inflated on
 * demand. Dialogs are created lazily and nulled on dismissal, so each show after a dismiss builds
 * a new one. showController runs a show and a hide animator that cancel each other, and reads the
 * bundle flag set by setVideoBundleIndex.
 */
package com.lge.videoplayer.player.service.dsdp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Presentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleTextView;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.wfd.WFDAdap;
import com.lge.videoplayer.player.ProgressDialogPresentation;
import com.lge.videoplayer.player.VolumeDialogPresentation;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.util.HLSUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoSeekBar;
import com.lge.videoplayer.util.VideoUtil;

public class DsdpPresentationLayout {
  private static final String TAG = "DsdpPresentationLayout";
  private static final int THOUSAND = 1000;
  /**
   * Passed to both repeating seek buttons in setOnUIBCListener.
   */
  private static final int REPEATED_BTN_INTERVAL =
      500; // 500 milli sec : limit for repeated button pressing
  ValueAnimator hideAnimator;
  ValueAnimator showAnimator;
  /**
   * Starts at 3. Both setOnlyAudioBGView (album-art branch) and dismissBufferingProgress (progress
   * reset) compare against it, so set it before either runs.
   */
  private int mLaunchMode = 3;

  private TextView mTvRunTime;
  private TextView mTvTotalTime;
  /**
   * Holds the total length in milliseconds and also serves as the seek bar maximum, so seek bar
   * progress is in milliseconds.
   */
  protected int m_iTotalTimeMsec = 0;
  protected int m_iTotalTimeSec = 0;
  private int m_iCurrTimeSec = 0;
  private RepeatingImageButton mBtnFF;
  private RepeatingImageButton mBtnREW;
  private ImageButton mBtnPlayPause;
  private ImageButton mBtnStop;
  private VideoSeekBar mSbProgress;
  private RelativeLayout mIndexContainer;
  private TextView mVideoIndex;
  protected RelativeLayout mAudioOnlyLayout;
  protected LinearLayout mDsdpControl;
  protected RelativeLayout mControllerButtonRoot;

  private ProgressDialogPresentation mPreparingDialog = null;
  private ProgressDialogPresentation mBufferingDialog = null;
  private ProgressDialogPresentation mSubtitleDownloadingDialog = null;
  private TextView mLiveStream;
  private ImageView mAudioOnlyImage;
  private RelativeLayout mDsdpPlayerLayout = null;
  private View mAudioLayout = null;
  protected SubtitleTextView mSubTitleView;
  private PlaySubtitle mPlaySubtitle;
  private boolean mIsBundleVideo;
  private VideoBundle mVideoBundle;
  private VolumeDialogPresentation mVolumeDialog;

  private Presentation mPresentation;
  private Context mContext;
  private IDsdpCallback mCallback;
  private Display mDisplay;
  private WindowManager.LayoutParams mParams;

  /**
   * The presentation must already hold a layout with these ids, because setLayout runs at once. A
   * missing control bar or button root makes the chained findViewById calls throw a
   * NullPointerException.
   */
  public DsdpPresentationLayout(
      Context context,
      Presentation presentation,
      Display display,
      WindowManager.LayoutParams params) {
    mContext = context;
    mPresentation = presentation;
    mDisplay = display;
    mParams = params;

    setLayout();
  }

  /**
   * The time labels and seek bar are looked up inside the control bar, and the seek buttons inside
   * the button root. The stop button is bound only when WFDAdap.getWiFiDisplayStatus is true, so
   * mBtnStop stays null otherwise and every later use checks for that.
   */
  protected void setLayout() {
    mDsdpPlayerLayout = (RelativeLayout) mPresentation.findViewById(R.id.root);
    mControllerButtonRoot =
        (RelativeLayout) mPresentation.findViewById(R.id.controller_button_root);
    mDsdpControl = (LinearLayout) mPresentation.findViewById(R.id.mediacontrol);
    mTvRunTime = (TextView) mDsdpControl.findViewById(R.id.time_current);
    mTvTotalTime = (TextView) mDsdpControl.findViewById(R.id.time_duration);
    mLiveStream = (TextView) mDsdpControl.findViewById(R.id.streaming_live);

    mBtnPlayPause = (ImageButton) mControllerButtonRoot.findViewById(R.id.pause);
    mBtnFF = (RepeatingImageButton) mControllerButtonRoot.findViewById(R.id.ffwd);
    mBtnREW = (RepeatingImageButton) mControllerButtonRoot.findViewById(R.id.rew);
    mBtnPlayPause.setVisibility(View.VISIBLE);
    mBtnFF.setVisibility(View.VISIBLE);
    mBtnREW.setVisibility(View.VISIBLE);
    if (WFDAdap.getWiFiDisplayStatus(mContext)) {
      mBtnStop = (ImageButton) mDsdpPlayerLayout.findViewById(R.id.stop);
      mBtnStop.setVisibility(View.VISIBLE);
    }
    mSbProgress = (VideoSeekBar) mDsdpControl.findViewById(R.id.mediacontroller_progress);
    // This maximum holds only until the first updateProgressbarTimeLayout or
    // updateProgressbarInitTime, which replace it with the total length in milliseconds.
    mSbProgress.setMax(THOUSAND);

    mSubTitleView = (SubtitleTextView) mPresentation.findViewById(R.id.subtitle_text);
    mIndexContainer = (RelativeLayout) mPresentation.findViewById(R.id.index_container);
    mVideoIndex = (TextView) mPresentation.findViewById(R.id.video_index);
  }

  public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
    mSbProgress.setOnSeekBarChangeListener(seekBarListener);
  }

  public void setVideoBundle(VideoBundle videoBundle) {
    mVideoBundle = videoBundle;
  }

  public void setCallback(IDsdpCallback callback) {
    mCallback = callback;
  }

  /**
   * VIDEO_NOT_PLAYING, and code 1 with extra 9210 or 9120, switch to the audio-only background;
   * other codes are ignored.
   */
  public void onInfo(int what, int extra) {
    switch (what) {
      case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
        {
          setOnlyAudioBGView(true);
          break;
        }
      case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        {
          // cancel the preparing dialog when buffering starts and show just the buffering dialog
          dismissPreparingProgress();
          showBufferingProgress();
          break;
        }
      case MediaPlayer.MEDIA_INFO_BUFFERING_END:
      // Buffering end and rendering start share one path. The progress is set to 100 before both
      // dialogs are dismissed, and each dismissal also nulls its field.
      case 3: // rendering start
        {
          updateBufferingProgress(100);
          dismissPreparingProgress();
          dismissBufferingProgress();
          break;
        }
      // Under this code, only the two extras below act. Any other extra falls through the inner
      // switch and does nothing.
      case 1:
        {
          switch (extra) {
            case 9210:
            case 9120:
              {
                setOnlyAudioBGView(true);
                break;
              }
          }
          break;
        }
    }
  }

  /**
   * The layout is created on first need. The album-art background is chosen only when the launch
   * mode is not 3 and HLSUtil reports a bitmap; otherwise the background is black with the audio
   * icon visible. Hiding removes the inflated view and drops all three references, so the next
   * audio-only call inflates it again.
   */
  protected void setOnlyAudioBGView(boolean audioOnly) {
    if (audioOnly) {
      if (mAudioOnlyLayout == null) {
        initAudioOnlyLayout();
      }
      mAudioOnlyLayout.setVisibility(View.VISIBLE);
      if (mLaunchMode != 3 && HLSUtil.isHLSBitmapSetted()) {
        Drawable bgdrawable = new BitmapDrawable(mContext.getResources(), HLSUtil.sHLSALBUMART);
        mAudioOnlyLayout.setBackground(bgdrawable);
        mAudioOnlyImage.setVisibility(View.INVISIBLE);
      } else {
        mAudioOnlyLayout.setBackgroundColor(Color.BLACK);
        mAudioOnlyImage.setVisibility(View.VISIBLE);
      }
    } else {
      if (mAudioOnlyLayout != null) {
        mAudioOnlyLayout.setVisibility(View.GONE);
        mAudioOnlyImage.setVisibility(View.GONE);
        destroyAudioOnlyLayout();
      }
    }
  }

  /**
   * The view is inflated without a parent and then added to the root. The inner views are looked
   * up through the presentation afterwards, which finds them only because they are now attached.
   * If inflation returns null, nothing is added and both lookups come back null.
   */
  protected void initAudioOnlyLayout() {
    if (mAudioOnlyLayout == null) {
      LayoutInflater inflater =
          (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      mAudioLayout = inflater.inflate(R.layout.dsdp_presentation_audioonly, null);
      if (mAudioLayout != null) {
        mDsdpPlayerLayout.addView(mAudioLayout);
      }
      mAudioOnlyLayout = (RelativeLayout) mPresentation.findViewById(R.id.audio_only_layout);
      mAudioOnlyImage = (ImageView) mPresentation.findViewById(R.id.audio_only_image);
    }
  }

  /**
   * This is guarded on mAudioLayout, not mAudioOnlyLayout. Calling it twice is harmless, since the
   * second call sees null and does nothing.
   */
  protected void destroyAudioOnlyLayout() {
    if (mAudioLayout != null) {
      mDsdpPlayerLayout.removeView(mAudioLayout);
      mAudioLayout = null;
      mAudioOnlyLayout = null;
      mAudioOnlyImage = null;
    }
  }

  /**
   * Unlike setOnlyAudioBGView, this does not change the layout's visibility. It only picks between
   * the album-art background and black with the icon.
   */
  protected void setAudioOnlyLayout(boolean isPanScan) {
    if (mAudioOnlyLayout == null) {
      initAudioOnlyLayout();
    }

    if (isPanScan) {
      Drawable bgdrawable = new BitmapDrawable(mContext.getResources(), HLSUtil.sHLSALBUMART);
      mAudioOnlyLayout.setBackground(bgdrawable);
      mAudioOnlyImage.setVisibility(View.INVISIBLE);
    } else {
      mAudioOnlyLayout.setBackgroundColor(Color.BLACK);
      mAudioOnlyImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * States 1 and 2 disable seeking, hide the seek buttons and replace the total time with the live
   * label; state 2 also hides and disables play/pause. States 0 and -1 restore every control. Any
   * other value leaves the layout as it is.
   */
  protected void setLiveStreamLayout(final int state) {
    switch (state) {
      case 2:
      case 1:
        mSbProgress.setEnabled(false);
        mBtnFF.setVisibility(View.INVISIBLE);
        mBtnREW.setVisibility(View.INVISIBLE);
        if (state == 2) {
          mBtnPlayPause.setVisibility(View.INVISIBLE);
          mBtnPlayPause.setEnabled(false);
        } else {
          mBtnPlayPause.setVisibility(View.VISIBLE);
          mBtnPlayPause.setEnabled(true);
        }
        mTvTotalTime.setVisibility(View.GONE);
        mLiveStream.setVisibility(View.VISIBLE);
        VideoUtil.setLiveStreamText(mLiveStream, mContext);
        break;
      case 0:
      case -1:
        mSbProgress.setEnabled(true);
        mBtnREW.setVisibility(View.VISIBLE);
        mBtnREW.setEnabled(true);
        mBtnPlayPause.setVisibility(View.VISIBLE);
        mBtnPlayPause.setEnabled(true);
        mBtnFF.setVisibility(View.VISIBLE);
        mBtnFF.setEnabled(true);
        mTvTotalTime.setVisibility(View.VISIBLE);
        mLiveStream.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * The total time must be stored first, because the progress update uses it as the seek bar
   * maximum.
   */
  protected void updateProgressbarLayout(int iTotalLenth, int iCurrTime, int iBufferingTime) {
    updateTotalTimeLayout(iTotalLenth);
    updateProgressbarTimeLayout(iCurrTime, iBufferingTime);
  }

  private void updateTotalTimeLayout(int iTime) {
    m_iTotalTimeMsec = iTime;
    // Integer division truncates. For example, 125,400 ms is shown as 125 seconds.
    m_iTotalTimeSec = m_iTotalTimeMsec / THOUSAND;
    mTvTotalTime.setText(VideoUtil.getTimeFormat(m_iTotalTimeSec));
  }

  protected void updateProgressbarTimeLayout(int iCurrTime, int iBufferingTime) {
    m_iCurrTimeSec = iCurrTime / THOUSAND;

    mTvRunTime.setText(VideoUtil.getTimeFormat(m_iCurrTimeSec));
    // The maximum is reset on every update, so progress and secondary progress are raw
    // milliseconds. For example, a total of 90,000 with a current time of 45,000 fills half the
    // bar.
    mSbProgress.setMax(m_iTotalTimeMsec);
    mSbProgress.setProgress(iCurrTime);

    // Buffering Time Setting
    mSbProgress.setSecondaryProgress(iBufferingTime);
  }

  /**
   * Progress is reset before the maximum is restored from the last stored total length.
   */
  protected void updateProgressbarInitTime() {
    mSbProgress.setProgress(0);
    mSbProgress.setMax(m_iTotalTimeMsec);
  }

  /**
   * This needs setPlaySubtitle to have run, and otherwise returns early. With the control bar
   * visible, the subtitle's top is placed just above the bar; with the bar hidden, the subtitle is
   * placed at the bottom of the display. For example, with a display height of 1080, a bar of 200
   * and a box of 120, the visible case gives Y = 760 and the hidden case gives Y = 960. A negative
   * result clamps to 0.
   */
  protected void update_subtitlePadding(
      SurfaceView surface_android, MediaPlayerEx mediaPlayer, int mDisplayWidth) {
    if (mDisplay == null || mPlaySubtitle == null) {
      VLog.d(TAG, "mDisplay == null || mPlaySubtitle == null");
      return;
    }

    if (mSubTitleView == null) {
      VLog.d(TAG, "mSubtitleView == null");
      return;
    }

    int nCNTRHeight = mDsdpControl.getHeight();
    int displayHeight = mDisplay.getHeight();

    int nSubtitleAreaHeight = displayHeight - 0;
    int nSubTextLineCount = mSubTitleView.getLineCount();

    int nSubTextBoxHeight =
        mSubTitleView.getCompoundPaddingTop() + mSubTitleView.getCompoundPaddingBottom();
    int nEmpellerHeight = 0;

    // With no minimum lines, the box height is the padding plus the line height times the line
    // count. If the view is taller than that by less than one line, the slack is added. For
    // example, padding 10 plus 2 lines of 40 gives 90; a view height of 110 adds 20, for a box of
    // 110.
    if (mSubTitleView.getMinLines() == 0) {
      nSubTextBoxHeight += mSubTitleView.getLineHeight() * mSubTitleView.getLineCount();
      if (nSubTextBoxHeight < mSubTitleView.getHeight()) {
        if (mSubTitleView.getHeight() - nSubTextBoxHeight < mSubTitleView.getLineHeight()) {
          nEmpellerHeight = mSubTitleView.getHeight() - nSubTextBoxHeight;
        }
      }
    } else nEmpellerHeight = mSubTitleView.getLineHeight() * mSubTitleView.getLines();

    nSubTextBoxHeight += nEmpellerHeight;
    int bottomGap = nSubtitleAreaHeight - nSubTextBoxHeight;

    int subtitle_padding = bottomGap;

    int calulatedPadding = displayHeight - nCNTRHeight;

    if (mDsdpControl.getVisibility() == View.VISIBLE) {
      if (calulatedPadding - nSubTextBoxHeight > 0)
        mSubTitleView.setY(calulatedPadding - nSubTextBoxHeight);
      else mSubTitleView.setY(0);
    } else {
      if (bottomGap < 0) subtitle_padding = 0;
      mSubTitleView.setY(subtitle_padding);
    }
  }

  /**
   * Subtitle painting is put on hold even when there is no display to show the dialog on. The
   * dialog is built once, with a 0 to 100 scale, and reused until dismissed.
   */
  protected void showPreparingProgress() {
    VLog.d(TAG, "Service: showPreparingProgress");

    if (mPlaySubtitle != null) {
      mPlaySubtitle.setHoldPaint(true);
    }

    if (mDisplay == null) return;

    if (mPreparingDialog == null) {
      mPreparingDialog = new ProgressDialogPresentation(mContext, mDisplay);
      mPreparingDialog.setCancelable(false);
      mPreparingDialog.setIndeterminate(false);
      mPreparingDialog.getWindow().setAttributes(mParams);
      mPreparingDialog.setProgressNumberFormat(null);
      mPreparingDialog.setMessage(mContext.getString(R.string.preparing_playback));
      mPreparingDialog.setMax(100);
      mPreparingDialog.setProgress(0);
    }
    // The display can disappear between construction and this call, and the resulting
    // InvalidDisplayException is logged instead of propagated.
    try {
      mPreparingDialog.show();
    } catch (WindowManager.InvalidDisplayException ex) {
      VLog.e(TAG, "Couldn't show mPreparingDialog!  Display was removed in the meantime.", ex);
    }
  }

  protected boolean isShowingPreparingProgress() {
    return mPreparingDialog != null && mPreparingDialog.isShowing();
  }

  protected boolean isShowingBufferingProgress() {
    return mBufferingDialog != null && mBufferingDialog.isShowing();
  }

  /**
   * Nulling the field makes the isShowing check report false and makes the next show build a fresh
   * dialog.
   */
  protected void dismissPreparingProgress() {
    VLog.d(TAG);
    if (mPreparingDialog != null) {
      mPreparingDialog.setProgress(0);
      mPreparingDialog.dismiss();
      mPreparingDialog = null;
    }
  }

  /**
   * Unlike the preparing dialog, there is no null check on the display here; the dialog is
   * constructed with mDisplay whatever its value.
   */
  protected void showBufferingProgress() {
    VLog.d(TAG);

    if (mBufferingDialog == null) {
      mBufferingDialog = new ProgressDialogPresentation(mContext, mDisplay);
      mBufferingDialog.setCancelable(false);
      mBufferingDialog.setIndeterminate(false);
      mBufferingDialog.getWindow().setAttributes(mParams);
      mBufferingDialog.setProgressNumberFormat(null);
      mBufferingDialog.setMessage(mContext.getString(R.string.sp_ssp_buffering_NORMAL));
      mBufferingDialog.setMax(100);
      mBufferingDialog.setProgress(0);
    }

    try {
      mBufferingDialog.show();
    } catch (WindowManager.InvalidDisplayException ex) {
      VLog.e(
          TAG, "Couldn't show mBufferingDialog!  Display was removed in the meantime.", ex);
    }
  }

  /**
   * When both dialogs exist, the buffering dialog takes the value and the preparing dialog is left
   * unchanged. With neither present, the call only logs.
   */
  protected void updateBufferingProgress(int progress) {
    VLog.d(TAG, "percent : " + progress);
    if (mBufferingDialog != null) {
      mBufferingDialog.setProgress(progress);
    } else if (mPreparingDialog != null) {
      mPreparingDialog.setProgress(progress);
    }
  }

  protected void dismissBufferingProgress() {
    VLog.d(TAG);
    if (mBufferingDialog != null) {
      // The progress is reset to 0 before dismissal only when the launch mode is not 1.
      if (mLaunchMode != 1) {
        mBufferingDialog.setProgress(0);
      }
      mBufferingDialog.dismiss();
      mBufferingDialog = null;
    }
  }

  // buffering progress during subtitle downloading.
  protected void showSubtitleDownloadingProgress() {
    VLog.d(TAG);
    if (mCallback != null) {
      mCallback.showSubtitleDownloadingProgress();
    }
    if (mSubtitleDownloadingDialog == null) {
      if (mDisplay == null) return;
      mSubtitleDownloadingDialog = new ProgressDialogPresentation(mContext, mDisplay);
      if (mBufferingDialog != null) {
        mBufferingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      }
      mSubtitleDownloadingDialog.getWindow().setAttributes(mParams);
      mSubtitleDownloadingDialog.setMessage(
          mContext.getString(R.string.sp_Subtitle_donwlaod_progress_message));
    }
    mSubtitleDownloadingDialog.show();
  }

  /**
   * The callback is notified even when no dialog is showing.
   */
  protected void dismissSubtitleDownloadingProgress() {
    VLog.d(TAG);
    if (mCallback != null) {
      mCallback.dismissSubtitleDownloadingProgress();
    }

    if (mSubtitleDownloadingDialog != null) {
      mSubtitleDownloadingDialog.setProgress(0);
      mSubtitleDownloadingDialog.dismiss();
      mSubtitleDownloadingDialog = null;
    }
  }

  // Subtitle download code end

  // Buffering percentage shown in the buffering dialog
  protected boolean downloadBufferingProgress(int percent) {
    if (mBufferingDialog != null) {
      mBufferingDialog.setProgress(percent);
      mBufferingDialog.setMessage(
          mContext.getString(R.string.sp_ssp_buffering_NORMAL) + " (" + percent + "%)");
      return true;
    }
    return false;
  }

  /**
   * The dialog is created only when a display is available. Later calls re-show the same instance
   * until dismissVolumeDailog nulls it.
   */
  public void showVolumeDialog() {
    VLog.d(TAG, "showVolumeDialog");
    if (mVolumeDialog == null) {
      VLog.d(TAG, "showVolumeDialog null");
      if (mDisplay == null) return;
      mVolumeDialog = new VolumeDialogPresentation(mContext, mDisplay);
      mVolumeDialog.getWindow().setAttributes(mParams);
      mVolumeDialog.show();
    } else {
      VLog.d(TAG, "showVolumeDialog show");
      mVolumeDialog.show();
    }
  }

  public void dismissVolumeDailog() {
    if (mVolumeDialog != null) {
      mVolumeDialog.dismiss();
      mVolumeDialog = null;
    }
  }

  /**
   * This has no effect unless the volume dialog exists and returns a level bar.
   */
  public void setVolume(int progress) {
    if (mVolumeDialog != null) {
      SeekBar bar = mVolumeDialog.getVolumeLevel();
      if (bar != null) {
        bar.setProgress(progress);
      }
    }
  }

  /**
   * Both seek buttons repeat at the 500 ms interval while held. The stop listener is attached only
   * if setLayout bound a stop button.
   */
  public void setOnUIBCListener(
      View.OnClickListener rootLayout,
      View.OnClickListener btnPlayPause,
      View.OnClickListener btnStop,
      RepeatingImageButton.RepeatListener btnFFListener,
      RepeatingImageButton.RepeatListener btnREWListener) {
    mDsdpPlayerLayout.setOnClickListener(rootLayout);

    mBtnFF.setRepeatListener(btnFFListener, REPEATED_BTN_INTERVAL);
    mBtnREW.setRepeatListener(btnREWListener, REPEATED_BTN_INTERVAL);
    mBtnPlayPause.setOnClickListener(btnPlayPause);

    if (mBtnStop != null) {
      mBtnStop.setOnClickListener(btnStop);
    }
    // This listener only logs. It makes the control bar consume its own taps, so they do not reach
    // the root layout's click listener.
    mDsdpControl.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            VLog.d(TAG, "ignore");
          }
        });
  }

  /**
   * A fresh animated drawable is loaded and started on each call, so the transition plays every
   * time, even when the state has not changed. "playing" selects the play-to-pause animation.
   */
  public void updatePlayPause(boolean playing) {
    if (mBtnPlayPause != null) {
      AnimatedVectorDrawable drawable;
      if (playing) {
        drawable =
            (AnimatedVectorDrawable) mContext.getDrawable(R.drawable.avd_play_to_pause);
      } else {
        drawable =
            (AnimatedVectorDrawable) mContext.getDrawable(R.drawable.avd_pause_to_play);
      }
      mBtnPlayPause.setImageDrawable(drawable);
      drawable.start();
    }
  }

  /**
   * The displayed index is 1-based. For example, current index 2 with total 5 shows "3 / 5". A
   * current index of -1 (shown as 0) or a total of -1 hides the container. If the index text view
   * is absent, nothing changes, including mIsBundleVideo.
   */
  public void setVideoBundleIndex(VideoBundle videoBundle) {
    if (videoBundle == null || !videoBundle.isVideoBundle()) {
      mIndexContainer.setVisibility(View.GONE);
      return;
    }
    int index = videoBundle.getCurrentIndex() + 1;
    int total = videoBundle.getTotalCount();

    if (mVideoIndex != null) {
      if (index != 0 && total != -1) {
        mVideoIndex.setText(String.format("%d / %d", index, total));
        mIsBundleVideo = true;
        mIndexContainer.setVisibility(View.VISIBLE);
      } else {
        mIsBundleVideo = false;
        VLog.d(TAG);
        mIndexContainer.setVisibility(View.GONE);
      }
    }
  }

  public RelativeLayout getControllerRootLayout() {
    return mDsdpPlayerLayout;
  }

  public void setLaunchMode(int launchMode) {
    mLaunchMode = launchMode;
  }

  /**
   * The subtitle's own view replaces the one bound in setLayout. The argument must not be null,
   * because it is dereferenced at once.
   */
  public void setPlaySubtitle(PlaySubtitle playSubtitle) {
    mPlaySubtitle = playSubtitle;
    mSubTitleView = mPlaySubtitle.getSubtitleView();
  }

  /**
   * Each direction first cancels the opposite animator. Cancelling a running hide runs its cancel
   * listener, which sets the bar to GONE, so the visibility check that follows lets the show
   * proceed from the hidden state. Cancelling a running show snaps the bar to its shown position
   * before the hide begins. When the bar is already in the target state, the call returns without
   * animating.
   */
  public void showController(boolean show) {
    VLog.d(TAG, "show : " + show);
    if (show) {
      if (hideAnimator != null && hideAnimator.isRunning()) {
        hideAnimator.cancel();
      }

      if (mDsdpControl.getVisibility() == View.VISIBLE) {
        return;
      }

      // Over 300 ms, the bar slides up from its own height to 0 and the index container slides
      // down from above. The subtitle rises by the bar height and the buttons fade in. For
      // example, with a bar height of 200 at value 0.25, the bar sits at 150 and the subtitle at
      // -50.
      showAnimator = ValueAnimator.ofFloat(0f, 1f);
      showAnimator.setDuration(300);
      showAnimator.addUpdateListener(
          new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              float value = (Float) animation.getAnimatedValue();

              mDsdpControl.setTranslationY(
                  mDsdpControl.getHeight() - mDsdpControl.getHeight() * value);
              if (mIndexContainer != null) {
                mIndexContainer.setTranslationY(
                    -mIndexContainer.getLayoutParams().height
                        + mIndexContainer.getLayoutParams().height * value);
              }
              if (mSubTitleView != null) {
                mSubTitleView.setTranslationY(-mDsdpControl.getHeight() * value);
              }
              mControllerButtonRoot.setAlpha(value);
            }
          });
      showAnimator.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
              // The start positions are set before the views become visible, so the first frame
              // does not flash the bar in its final place. The index container is revealed only
              // for bundle videos.
              mDsdpControl.setTranslationY(mDsdpControl.getLayoutParams().height);
              if (mIndexContainer != null) {
                mIndexContainer.setTranslationY(-mIndexContainer.getLayoutParams().height);
              }
              if (mSubTitleView != null) {
                mSubTitleView.setTranslationY(0);
              }
              mControllerButtonRoot.setAlpha(0f);

              mDsdpControl.setVisibility(View.VISIBLE);
              mControllerButtonRoot.setVisibility(View.VISIBLE);
              if (mIsBundleVideo && mIndexContainer != null) {
                mIndexContainer.setVisibility(View.VISIBLE);
              }
              if (mBtnStop != null) {
                mBtnStop.setVisibility(View.VISIBLE);
              }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
              mDsdpControl.setTranslationY(0);
              mControllerButtonRoot.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              mDsdpControl.setTranslationY(0);
              mControllerButtonRoot.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
          });
      showAnimator.start();
    } else {
      if (mDsdpControl.getVisibility() == View.GONE) {
        return;
      }

      if (showAnimator != null && showAnimator.isRunning()) {
        showAnimator.cancel();
      }

      // This is the reverse of the show animation. The bar slides down by its height, the index
      // container slides up out of view, the subtitle returns from -height to 0, and the buttons
      // fade out.
      hideAnimator = ValueAnimator.ofFloat(0f, 1f);
      hideAnimator.setDuration(300);
      hideAnimator.addUpdateListener(
          new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              float value = (Float) animation.getAnimatedValue();

              mDsdpControl.setTranslationY(mDsdpControl.getHeight() * value);
              if (mIndexContainer != null) {
                mIndexContainer.setTranslationY(-mIndexContainer.getLayoutParams().height * value);
              }
              if (mSubTitleView != null) {
                mSubTitleView.setTranslationY(
                    -mDsdpControl.getHeight() + mDsdpControl.getHeight() * value);
              }
              mControllerButtonRoot.setAlpha(1f - value);
            }
          });
      hideAnimator.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
              mControllerButtonRoot.setAlpha(1f);
            }

            // After hiding, the alpha is restored to 1 and the subtitle offset to 0, so a later
            // showMediaController or show animation starts from a clean state.
            @Override
            public void onAnimationEnd(Animator animation) {
              mDsdpControl.setVisibility(View.GONE);
              if (mIndexContainer != null) {
                mIndexContainer.setVisibility(View.GONE);
              }
              if (mSubTitleView != null) {
                mSubTitleView.setTranslationY(0);
              }
              mControllerButtonRoot.setAlpha(1f);
              mControllerButtonRoot.setVisibility(View.GONE);
              if (mBtnStop != null) {
                mBtnStop.setVisibility(View.GONE);
              }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              mDsdpControl.setVisibility(View.GONE);
              if (mIndexContainer != null) {
                mIndexContainer.setVisibility(View.GONE);
              }
              if (mSubTitleView != null) {
                mSubTitleView.setTranslationY(0);
              }
              mControllerButtonRoot.setAlpha(1f);
              mControllerButtonRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
          });
      hideAnimator.start();
    }

    VLog.d(TAG, "mSbProgress : " + mSbProgress.getVisibility());
  }

  /**
   * The button root is toggled at once, with no animation. The control bar, index container and
   * subtitle position are left unchanged.
   */
  public void showMediaController(boolean show) {
    VLog.d(TAG, "show : " + show);
    int visibility = show ? View.VISIBLE : View.GONE;
    if (mControllerButtonRoot != null) {
      mControllerButtonRoot.setVisibility(visibility);
    }
  }
}
