/*
 * Drives the on-screen playback controller of the video player: it shows and hides the control
 * layer, hiding it 3000 ms after the last interaction through FADE_OUT messages. While the
 * controller is visible, SHOW_PROGRESS messages on mHandler refresh the seek bar every 100 ms, and
 * user drags are turned into throttled seeks on mPlayer. It watches the window's system UI flags
 * to track whether the navigation bar is showing, and uses that with the controller height to
 * place the subtitle view above the controls or letterbox area. A cursor from QueryHandler lists
 * the videos, and mPos marks the current row so playVideo and setNextUri can move between items.
 * The show methods do nothing until mControlViewSetted is true, show and hide need mAnchor set,
 * and position and duration read as 0 until mPlayer is assigned.
 */
package com.lge.videoplayer.player;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.subtitle.SubtitleTextView;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.iface.LgeMediaPlayerInterface;
import com.lge.videoplayer.iface.VConstants;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.QueryHandler;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;
import com.lge.videoplayer.util.observable.MPStatus;

public class LGEMediaControlBaseLayout extends RelativeLayout
{
	private static final String TAG = "LGEMediaControlBaseLayout";
	/**
	 * Sentinel for "no row chosen yet" in mPos; also compared with Cursor.getColumnIndex, which
	 * returns -1 when a column is absent.
	 */
	private static final int MINUS_ONE = -1;
	/**
	 * When onQueryComplete receives this token, the cursor row is looked up again from the current
	 * video's burst id instead of reusing mPos.
	 */
	public static final int REQUERY_TOKEN = 321;
	/**
	 * Message codes handled by mHandler; FADE_OUT hides the controller, SHOW_PROGRESS polls the
	 * seek bar, UPDATE_SUBTITLE re-places the subtitle.
	 */
	public static final int FADE_OUT = 1;
	public static final int SHOW_PROGRESS = 2;
	public static final int UPDATE_SUBTITLE = 3;
	protected static final int PLAY_ERROR = -1;
	/**
	 * playVideo returns PLAY_FAIL when the DRM check refuses the next item and PLAY_SUCCESS
	 * otherwise, including when nothing is played.
	 */
	public static final int PLAY_FAIL = 0;
	protected static final int PLAY_SUCCESS = 1;
	/**
	 * Delay in milliseconds before a pending FADE_OUT fires; resetFadeoutTimer always uses this
	 * value.
	 */
	public static final int DEFAULT_TIMEOUT = 3000;
	protected LgeMediaPlayerInterface mPlayer = null;

	/**
	 * Cursor row of the video now playing; stays -1 until the burst id lookup in
	 * mQueryCompleteListener resolves it.
	 */
	private int mPos = MINUS_ONE;
	protected Cursor mCursor = null;
	protected QueryHandler mQueryHandler;
	protected View mControllerRoot = null;
	private RelativeLayout mActionBarBG = null;
	private RelativeLayout mBottomBG = null;
	public RelativeLayout mMiniLayout;
	public SeekBar mSeekBar;
	protected View mRootView;
	protected View mAnchor;
	protected LGEVideoView mLgeVideoView;
	protected ControllerLayout.ControlLayoutInterface mControlLayoutInterface;
	protected boolean mShowing;
	protected boolean mDragging;
	protected MediaView mMediaView;
	protected VideoBundle mVideoBundle;
	protected MediaViewLayout mMediaViewLayout;
	protected LgeAudioEffect mLgeAudioEffect = null;
	protected boolean mNavigationBarShow = false;
	private View mDecorView;
	protected boolean mControlViewSetted = false;
	/**
	 * Snapshot of the decor view's system UI flags from the last callback, XORed with the current
	 * flags to find which bits changed.
	 */
	private int mLastSystemUiVis = 0;
	private int mContentType = VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO;
	private boolean mIsMPEGH = false;
	private int mSubtitleTextViewGap;
	private boolean mSoundControlClicked = false;

	/**
	 * Updates mNavigationBarShow, which update_subtitlePaddingLand and update_subtitlePaddingPort
	 * read to decide whether to leave room below the subtitle.
	 */
	private View.OnSystemUiVisibilityChangeListener mSystemUIListener = new View.OnSystemUiVisibilityChangeListener() {
		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// With TalkBack on, the snapshot is not refreshed either, so the next change is diffed
			// against the older flags.
			if(TalkbackUtil.isTalkbackOn(mContext)) return;
			boolean isSystemLayoutChanged = false;
			boolean isSystemUIChanged = false;
			boolean isSystemUIShow = false;
			// XOR leaves only the flipped bits; e.g. last flags holding HIDE_NAVIGATION and
			// current flags without it give a diff containing HIDE_NAVIGATION.
			int diffVis = mLastSystemUiVis ^ mDecorView.getSystemUiVisibility();
			VLog.d(TAG, "getSystemUiVisibility=" + mDecorView.getSystemUiVisibility());
			VLog.d(TAG, "diffvis=" + diffVis);
			VLog.d(TAG, "mLastSystemUiVis=" + mLastSystemUiVis);
			if ((diffVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
				isSystemUIChanged = true;
				// The hide-navigation bit changed and was set before, so it is now cleared and the
				// navigation bar has appeared; the opposite case means it was just hidden.
				if ((mLastSystemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
					isSystemUIShow = true;
				}
			}
			// The layout-fullscreen change is only logged; it does not affect mNavigationBarShow.
			if ((diffVis & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
				isSystemLayoutChanged = true;
			}
			VLog.d(TAG, "isSystemLayoutChanged=" + isSystemLayoutChanged);
			VLog.d(TAG, "isSystemUIChanged=" + isSystemUIChanged);
			VLog.d(TAG, "isSystemUIShow=" + isSystemUIShow);
			if (isSystemUIChanged) {
				if (isSystemUIShow) {
					VLog.d(TAG, "show system UI");
					mNavigationBarShow = true;
				} else {
					VLog.d(TAG, "hide system UI");
					mNavigationBarShow = false;
				}
			}
			mLastSystemUiVis = mDecorView.getSystemUiVisibility();
		}
	};

	/**
	 * Seek bar progress is in milliseconds, because setSeekBarListener sets the maximum to the
	 * player's duration.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		private long mLastSeekEventTime;
		// Minimum gap in milliseconds between seeks issued while the thumb is being dragged.
		private static final int THRESHOLD = 250;
		private int mLastProgress = 0;
		protected long m_iTargetTimeMsec = 0;

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// show queues a SHOW_PROGRESS message; removing it a few lines below stops the polling
			// loop from moving the thumb while the user holds it.
			LGEMediaControlBaseLayout.this.show(60 * 60 * 1000, false);
			mDragging = true;
			mLastSeekEventTime = SystemClock.elapsedRealtime();
			// Holds the current screen orientation for the length of the drag; onStopTrackingTouch
			// restores it.
			mMediaViewLayout.keepCurrentScreenOrientaion();
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			long now = SystemClock.elapsedRealtime();
			// Only user-made changes while the controller is visible are handled; programmatic
			// setProgress calls come through with fromuser false.
			if (fromuser && mShowing) {
				// Cancels the pending fade-out so the controller cannot hide in the middle of a
				// drag.
				LGEMediaControlBaseLayout.this.removeFadeOutTime();
				LGEMediaControlBaseLayout.this.getDuration();
				mLastProgress = progress;
				// A non-drag change seeks at once, but during a drag a seek is sent at most every
				// 250 ms; with the last seek at t=0 and events at 100 and 300 ms, only the 300 ms
				// event seeks.
				if (!mDragging || (mDragging && (now - mLastSeekEventTime) > THRESHOLD)) {
					VLog.i(TAG, "onProgressChanged seekTo " + progress);
					mLastSeekEventTime = now;
					// For CNAS content no seek is sent during the drag, only the secondary
					// progress moves; the seek happens once in onStopTrackingTouch.
					if (!mMediaView.isCNASContent()) {
						mPlayer.seekTo(progress);
					}
				}
				// The label shows media time divided by play speed, in whole seconds; e.g.
				// progress 60000 at speed 2.0 gives 30000 ms, passed as 30.
				mMediaViewLayout.setCurrentTime(VideoUtil.getTimeFormat((int) (progress/mMediaView.getPlaySpeed()) / 1000));
				if (mMediaView.isCNASContent()) {
					mMediaViewLayout.getProgressBar().setSecondaryProgress(progress);
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// The bar's progress is already in milliseconds.
			m_iTargetTimeMsec = bar.getProgress();

			mMediaViewLayout.restoreOriginalScreenOrientaion();
			// If the controller was hidden during the drag, no final seek is made.
			if (!mShowing) {
				return;
			}
			// Seeks to the last user progress, which can be ahead of the last throttled seek.
			mPlayer.seekTo(mLastProgress);
			setProgress();
			TalkbackUtil.announceSeekTime(LGEMediaControlBaseLayout.this.mRootView, (int) m_iTargetTimeMsec, LGEMediaControlBaseLayout.this.mContext);
			updatePausePlay(false);
			updatePausePlaySoundControlBtn(false);
			show(false);

			// mDragging is false again, so this restarts the progress polling that
			// onStartTrackingTouch stopped.
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			resetFadeoutTimer();
			VideoUtil.positionSoundSupport(mContext, LGEMediaControlBaseLayout.this,
					"", LGEMediaControlBaseLayout.this.getCurrentPosition());
			MltUtil.sendIntent(mContext, "Video_Seek");
		}
	};

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				VLog.d(TAG, "FADE_OUT");
				// The controller fades only while playing and with TalkBack off; otherwise it
				// stays up and no new FADE_OUT is scheduled here.
				if (!TalkbackUtil.isTalkbackOn(mContext)
					    && mLgeVideoView.isPlaying())
            {
                hide(true);
                if(null!= mMediaView.getMPActionBar()){
                    mMediaView.getMPActionBar().setActionBarVisibility(false);
                }
                hideSystemUI();
            }
				break;
			case SHOW_PROGRESS:
				setProgress();
				// The loop re-posts itself every 100 ms and stops by itself once the controller
				// hides or a drag starts.
				if (!mDragging && mShowing) {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 100);
				}
				break;
			case UPDATE_SUBTITLE:
				update_subtitlePadding();
				break;
			}
		}
	};
	private QueryHandler.QueryCompleteListener mQueryCompleteListener = new QueryHandler.QueryCompleteListener() {
		@Override
		public void onQueryComplete(int token, Object cookie, Cursor cursor) {

			if (cursor != null) {
				// The previous cursor is closed when a different one replaces it; closing the same
				// instance would break the current result.
				if (mCursor != null && mCursor != cursor) {
					mCursor.close();
				}
				mCursor = cursor;
				VLog.d(TAG, "mCursor.getCount() : " + mCursor.getCount() + ",mCursor.getColumnCount()"
				        + mCursor.getColumnCount() + ", token : " + token);

				if (mCursor.getCount() > 0) {
					// A requery, or a first result with no known row, resolves the row from the
					// burst id; otherwise the saved row is restored.
					if (token == REQUERY_TOKEN || mPos == MINUS_ONE) {
						mCursor.moveToFirst();
						// Look up the current burst id in the background, then find its position
						// on the UI thread
						final Cursor queried = mCursor;
						new Thread(new Runnable() {
							public void run() {
								VideoUri mVideoUri = mMediaView.mVideoUri;
								if (mVideoUri == null) return;
								// Database lookup runs off the main thread; only the cursor scan
								// is posted back to mHandler.
								final String currentBurstId = VideosDataBase.getBurstIdFromUri(mContext, mVideoUri.getUri());
								mHandler.post(new Runnable() {
									public void run() {
										// Drops the result if a newer query replaced the cursor or
										// it was closed in onDestroy.
										if (mCursor != queried || queried.isClosed()) return;
										int iOfData = 0;
										int cursor_position = 0;
										mCursor.moveToFirst();
										// Without a burst_id column this is -1, the first
										// getString throws, the exception is caught, and the row
										// falls back to 0.
										iOfData = mCursor.getColumnIndex("burst_id");
										try {
											// Linear scan over rows; if no row matches, moveToNext
											// eventually returns false and cursor_position stays
											// 0.
											while (currentBurstId != null && iOfData < mCursor.getColumnCount()) {
												String temp = mCursor.getString(iOfData);
												if (currentBurstId.equals(temp)) {
													cursor_position = mCursor.getPosition();
													break;
												} else if (!mCursor.moveToNext()) {
													break;
												}
											}
											if (currentBurstId == null || iOfData >= mCursor.getColumnCount()) {
												VLog.d(TAG, "currentBurstId : " + currentBurstId + ", iOfData : " + iOfData);
											}
										} catch (Exception e) {
											e.printStackTrace();
											VLog.e(TAG, "Query Complete Error.");
										}
										mPos = cursor_position;
										VLog.d(TAG, "cursor position : " + mPos);
									}
								});
							}

						}).start();

					} else if (mPos != MINUS_ONE) {
						mCursor.moveToPosition(mPos);
					}
				}
			}
		}
	};
	/**
	 * Set when the gap between screen and video surface is no larger than the surface height; the
	 * subtitle then moves with the controller animation instead of being placed directly.
	 */
	boolean needSubtitleAnimation = false;
	/**
	 * Set while the mini layout is shown, and cleared once update_subtitlePadding resets the
	 * subtitle translation after the mini layout goes away.
	 */
	boolean needSubtitleUpdate = false;
	/**
	 * True only inside refreshSubtitle, forcing update_subtitlePadding to set the subtitle Y
	 * directly.
	 */
	boolean needUpdateForScreenRatio = false;

	/**
	 * Starts at the given cursor row and fires the asynchronous query at once; the result arrives
	 * in mQueryCompleteListener.
	 */
	public LGEMediaControlBaseLayout(Context context, LGEVideoView LGEvideoview, View rootView, ControllerLayout.ControlLayoutInterface controlLayoutInterface, int pos, int topOrBottom) {
		this(context, LGEvideoview, rootView, controlLayoutInterface);
		mPos = pos;
		requestQuery(context);
	}

	/**
	 * The context must be the MediaView activity, as it is cast directly; mContext here is the
	 * View field set by super(context).
	 */
	public LGEMediaControlBaseLayout(Context context, LGEVideoView LGEvideoview, View rootView, ControllerLayout.ControlLayoutInterface controlLayoutInterface) {
		super(context);
		mLgeVideoView = LGEvideoview;
		if (VideoPlayerSettings.IS_SUPPORT_AUDIO_EFFECT && !VideoPlayerSettings.IS_SUPPORT_DTS) {
			// The audio effect is created only when audio effects are supported and DTS is not.
			mLgeAudioEffect = new LgeAudioEffect(mContext);
		}
		mControlLayoutInterface = controlLayoutInterface;
		mMediaView = (MediaView) context;
		mRootView = rootView;

		// The third argument is true unless the video comes from the trash can.
		mMediaViewLayout = new MediaViewLayout(mContext, mRootView, !mMediaView.mVideoUri.isFromTrashCan(), mControlLayoutInterface);
		mControllerRoot = mMediaViewLayout.getControllerRoot();
		mActionBarBG = mMediaViewLayout.getActionBarBG();
		mBottomBG = mMediaViewLayout.getBottomBG();

		// Must run after mMediaView is assigned, since it reads the activity window and status bar
		// service.
		initHardKeylessUI();
		mMiniLayout = (RelativeLayout) mRootView.findViewById(R.id.control_layer_mini);
	}

	/**
	 * Each call builds a new QueryHandler, so every query's result goes through
	 * mQueryCompleteListener.
	 */
	public void requestQuery(Context context) {
		mQueryHandler = new QueryHandler(context, mQueryCompleteListener, mMediaView.getIntent());
		mQueryHandler.query(PlayUtil.getUri(mMediaView.mVideoUri));
	}

	/**
	 * show and hide only act on the controller once an anchor is set.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;
		removeAllViews();
	}

	public void resetDragging() {
		mDragging = false;
		// Clears the progress bar's pressed state so it does not look held after a cancelled drag.
		if (mMediaViewLayout.getProgressBar().isPressed()) {
			VLog.d(TAG, "set pressed false");
			mMediaViewLayout.getProgressBar().setPressed(false);
		}
	}

	public void initHardKeylessUI() {
		VLog.d(TAG, "initHardKeylessUI");

		mDecorView = mMediaView.getWindow().getDecorView();
		// The snapshot is taken before the listener is registered, so the first callback diffs
		// against the current flags.
		mLastSystemUiVis = mDecorView.getSystemUiVisibility();
		mDecorView.setOnSystemUiVisibilityChangeListener(mSystemUIListener);

		SystemUIUtil.setSystemUILayoutEnable(false, mDecorView);
		// Outside multi-window the system bars start hidden.
		if (!mMediaView.isMultiWindowMode()) {
			SystemUIUtil.setSystemUIShow(false, mDecorView, mMediaView.isMultiWindowMode());
		}

		if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
			SystemUIUtil.setStatusbarSearchEnable(false, mMediaView.mStatusBarService);
		}
	}

	public void setObserverToControlView() {
		// Registers the audio effect for player status updates; skipped when no effect was created
		// in the constructor.
		if(mLgeVideoView != null && mLgeVideoView.getMediaPlayerStatusObservable() != null && mLgeAudioEffect != null)
		{
			mLgeVideoView.getMediaPlayerStatusObservable().addObserver(mLgeAudioEffect);
		}
	}

	/**
	 * Show the controller on screen. It will go away automatically after
	 * 3 seconds of inactivity.
	 **/

	public void show(boolean animate) {
		VLog.d(TAG, "show");
		if(!mControlViewSetted)
			return;
		// Ignored while the subtitle sync control is on screen, so the controller does not cover
		// it.
		if (!mMediaView.getSubtitleSyncControlShow()) {
			show(DEFAULT_TIMEOUT, animate);
		}
		return;
	}

	/**
	 * Refreshes layout and subtitle placement, makes the controller visible on the first call, and
	 * on every call restarts progress polling and the fade-out timer.
	 */
	public void show(int timeout, boolean animate) {
		VLog.i(TAG, "show : Start");
		SubtitleTextView subTitleView;

		if(!mControlViewSetted)
			return;

		mMediaViewLayout.setWeightOfControllerSpace();
		mMediaViewLayout.setControllerBackground();
		update_subtitlePadding();
		if (!mShowing) {
			// Without an anchor nothing is made visible and mShowing stays false.
			if (mAnchor != null) {
				mMediaViewLayout.getProgressBar().setEnabled(true);
				setProgress();

				mShowing = true;
				mControllerRoot.setVisibility(View.VISIBLE);

				subTitleView = null;
				// The subtitle view is handed over only when it should animate together with the
				// controller.
				if ((mMediaView.mSubtitleManager.getPlaySubtitle() != null) && (needSubtitleAnimation)) {
					subTitleView = mMediaView.mSubtitleManager.getPlaySubtitle().getSubtitleView();
				}

				mMediaViewLayout.setVisibleContoller(true, subTitleView, animate);

				setEnabled(true);

				if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
					SystemUIUtil.setStatusbarSearchEnable(true, mMediaView.mStatusBarService);
				}

				// The full controller replaces the mini layout.
				if (mMiniLayout.getVisibility() == View.VISIBLE) {
					mMiniLayout.setVisibility(View.GONE);
				}
				if (mMediaView.getIs360SoundMode()) {
					// For 360 sound mode, a restart shows the sound control without animation;
					// after clean view it shows later while playing or stays put while paused.
					if (!mMediaView.IsCleanViewSoundControl) { // sound control button click.
							if (mMediaView.getMediaViewRestart()) {
									mMediaView.mSoundControlUI.visibleWithoutAnimation(true);
							} else {
									mMediaView.mSoundControlUI.setVisibleUI(true);
							}
					} else { // clean view status
							if (mMediaView.getMediaViewRestart()) {
									mMediaView.mSoundControlUI.visibleWithoutAnimation(true);
							} else if (mLgeVideoView.isPlaying()) {
									mMediaView.mSoundControlUI.setVisibleLater();
							} else {
									mMediaView.mSoundControlUI.keepVisibleUI();
							}
							// The clean-view flag is consumed by this show.
							mMediaView.IsCleanViewSoundControl = false;
					}
				}
			}
		} else {
			// Already showing: visibility is re-applied without animation, and the refresh below
			// still runs.
			subTitleView = null;
			if ((mMediaView.mSubtitleManager.getPlaySubtitle() != null) && (needSubtitleAnimation)) {
				subTitleView = mMediaView.mSubtitleManager.getPlaySubtitle().getSubtitleView();
			}
			mMediaViewLayout.setVisibleContoller(true, subTitleView, false);
		}
		setVideoBundleIndex();

		// cause the progress bar to be updated even if mShowing
		// was already true.  This happens, for example, if we're
		// paused with the progress bar showing the user hits play.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		// Every show restarts the 3000 ms fade-out countdown.
		resetFadeoutTimer();
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Hides the controller and resets drag and gesture state; a call while already hidden only
	 * re-applies the hidden visibility.
	 */
	public void hide(boolean animate) {
		if (mAnchor == null) {
			return;
		}

		SubtitleTextView subTitleView;
		if (mShowing) {
			VLog.d(TAG,"hide");
			if(!animate){
				// Only a non-animated hide removes the gradient backgrounds here.
				setVisibilityGradationTop(View.GONE);
			}
			mMediaViewLayout.getProgressBar().setEnabled(false);
			mMediaView.resetVolBrtGesture();
			mHandler.removeMessages(SHOW_PROGRESS);
			// Clears the shared fast-forward/rewind flag kept in VideoUtil.
			VideoUtil.sFFRewinding = false;
			subTitleView = null;
			if ((mMediaView.mSubtitleManager.getPlaySubtitle() != null) && (needSubtitleAnimation)) {
				subTitleView = mMediaView.mSubtitleManager.getPlaySubtitle().getSubtitleView();
			}
			mMediaViewLayout.setVisibleContoller(false, subTitleView, animate);

			if(mMediaView.bHomeKey){
				mMediaView.mSoundControlUI.visibleWithoutAnimation(false);
			}else{
				mMediaView.mSoundControlUI.setVisibleUI(false);
			}

			// A synthesized cancel touch makes the seek bar stop tracking; it is dispatched while
			// mShowing is still true.
			if (mDragging) {
				long now = SystemClock.uptimeMillis();
				MotionEvent cancelEvent = MotionEvent.obtain(now, now,
						MotionEvent.ACTION_CANCEL, 0, 0, 0);
				mSeekBar.dispatchTouchEvent(cancelEvent);
			}
			resetDragging();
			// Cleared last, after every step that reads the showing state.
			mShowing = false;

			if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
				SystemUIUtil.setStatusbarSearchEnable(false, mMediaView.mStatusBarService);
			}
		} else {
			subTitleView = null;
			if ((mMediaView.mSubtitleManager.getPlaySubtitle() != null) && (needSubtitleAnimation)) {
				subTitleView = mMediaView.mSubtitleManager.getPlaySubtitle().getSubtitleView();
			}

			mMediaViewLayout.setVisibleContoller(false, subTitleView, false);
			if(isShowing()) {
				if(mMediaView.bHomeKey){
					mMediaView.mSoundControlUI.visibleWithoutAnimation(false);
				}else{
					mMediaView.mSoundControlUI.setVisibleUI(false);
				}

			}
		}
	}
	public void hideSystemUI() {
		VLog.d(TAG, "hideSystemUI");
		// In multi-window the system UI is left alone unless desktop mode is on.
		if (mMediaView.isInMultiWindowMode() && !VideoUtil.isDesktopModeOn(getContext())) {
			VLog.d(TAG, "Video player is in upper, do not hide system UI");
			return;
		}
			SystemUIUtil.setSystemUIShow(false, mDecorView, mMediaView.isMultiWindowMode() && !VideoUtil.isDesktopModeOn(getContext()));
	}
	public void showSystemUI() {
		VLog.d(TAG, "showSystemUI");
		// System bars stay as they are while subtitle sync control is shown; the null check covers
		// calls made before initHardKeylessUI.
		if(mMediaView.getSubtitleSyncControlShow()) {
			return;
		}
		if (null != mDecorView) {
			SystemUIUtil.setSystemUIShow(true, mDecorView, mMediaView.isMultiWindowMode() && !VideoUtil.isDesktopModeOn(getContext()));
		}
	}

	public void removeFadeOutTime() {
		VLog.d(TAG, "removeFadeOutTime");
		// With touch locked the pending fade-out is kept, so the locked screen still hides its
		// controls.
		if(!mMediaView.mTouchLocked){
			try {
				mHandler.removeMessages(FADE_OUT);
			} catch (IllegalArgumentException e) {
				VLog.w(TAG, "already removed");
			}
		}
	}

	public void setProgress() {
		int position = 0;
		// Skipped during a drag so polling does not fight the user's thumb; 120 fps content also
		// passes the play speed so the layout can scale the time.
		if (mPlayer != null && !mDragging) {
			position = getCurrentPosition();
			if (mPlayer.is120fpsContent()) {
				mMediaViewLayout.setProgress(position, getDuration(), mPlayer.getPlaySpeed());
			} else {
				mMediaViewLayout.setProgress(position, getDuration());
			}
		}
	}

	public void updatePausePlay(boolean animate) {
		if (mPlayer != null) {
			mMediaViewLayout.updatePausePlay(mPlayer.isPlaying(), animate);
		}
	}

	public void doPauseResume() {
		VLog.d("[doPauseResume]", "Local Play Mode");
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				// Shared pause flag in VideoUtil; onDestroy resets it to false.
				VideoUtil.sPauseState = true;
				VideoUtil.positionSoundSupport(mContext, LGEMediaControlBaseLayout.this, "paused", getCurrentPosition());
			} else {
				mPlayer.start(!(mMediaView.getPlayStateBefore() && mPlayer.isPlaying()));
				VideoUtil.sPauseState = false;
			}
		}
		// The button is refreshed even when no player is set, although updatePausePlay then does
		// nothing.
		updatePausePlay(true);
	}

	/**
	 * Plays the video at the cursor's current row; mCursor must be non-null and positioned. The
	 * outgoing video's bookmark is saved before the URI switches.
	 */
	protected int playVideo() {
		Uri uri = null;
		int nId;
		int iOfData = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
		// Returns PLAY_SUCCESS without playing anything when there is no player or no _ID column.
		if (mPlayer == null || iOfData == MINUS_ONE) {
			return PLAY_SUCCESS;
		}
		nId = 0;
		try {
			// If reading the id fails, nId stays 0 and the URI ends in "/0".
			nId = mCursor.getInt(iOfData);
			VLog.d(TAG, "nId: " + nId);
		} catch (Exception e) {
			VLog.e(TAG, e.toString());
		}
		// The row id is appended to the base URI; e.g. id 42 gives base + "/42".
		uri = Uri.withAppendedPath(PlayUtil.getUri(mMediaView.mVideoUri), Integer.toString(nId));
		boolean isNextContentLockedVideo = mMediaView.isLockedFileUri();
		/*
		 *	Don't check DRM ability when you play locked file.
		 */
		if (!isNextContentLockedVideo) {
			// A DRM result of 2 returns PLAY_FAIL before any bookmark or URI is changed.
			int canPlay = PlayUtil.canDrmPlay(mContext, uri);
			VLog.d(TAG, "canPlay : " + canPlay);
			if (canPlay == 2) {
				return PLAY_FAIL;
			}
		}
		mMediaView.setSubtitleSyncControlWhenPlayNext();
		if (mLgeVideoView != null) {
			// A finished video gets a completion bookmark; otherwise its current position is
			// bookmarked.
			if (mLgeVideoView.getMediaPlayerStatusObservable().getStatus() == MPStatus.MPSTATE_PLAYBACKCOMPLETED) {
				mPlayer.setBookmarkCompletion();
				VLog.d(TAG, "mPlayer.setBookmarkComPletion()");
			} else {
				mPlayer.setBookmarkCurrent();
				VLog.d(TAG, "mPlayer.setBookmarkCurrent()");
			}
		}

		// The URI is switched before the bundle check, so the check sees the new item.
		mMediaView.mVideoUri.setUri(uri);
		boolean isBundleVideo = false;
		if (mVideoBundle != null) {
			isBundleVideo = mVideoBundle.checkVideoBundle(null);
		}
		// Bundle videos are reloaded through a bundle query instead of being played directly.
		if (isBundleVideo) {
			mVideoBundle.requestQuery();
		} else {
			mPlayer.playUri(uri);
		}
		return PLAY_SUCCESS;
	}

	/**
	 * Moves the cursor one row forward and points mMediaView at that video without playing it,
	 * then refreshes bundle state and reissues the list query.
	 */
	protected void setNextUri() {
		Uri uri = null;
		int nId;
		int iOfData;
		mCursor.moveToNext();

		iOfData = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);

		// Without an _ID column the cursor has still advanced, but the URI stays unchanged.
		if (iOfData == MINUS_ONE) {
			return;
		}

		nId = 0;
		try {
			nId = mCursor.getInt(iOfData);
			VLog.d(TAG, "nId: " + nId);
		} catch (Exception e) {
			VLog.e(TAG, e.toString());
		}
		uri = Uri.withAppendedPath(PlayUtil.getUri(mMediaView.mVideoUri), Integer.toString(nId));
		mMediaView.mVideoUri.setUri(uri);
		boolean isBundleVideo = false;
		if (mVideoBundle != null) {
			isBundleVideo = mVideoBundle.checkVideoBundle(null);
		}
		if (isBundleVideo) {
			mVideoBundle.requestQuery();
		}

		setVideoBundle(mVideoBundle);
		setVideoBundleIndex();
		// A fresh query is sent with mPos unchanged, so onQueryComplete will restore that row
		// unless it is still -1.
		requestQuery(mMediaView);
	}

	public void onDestroy() {
		VLog.d(TAG, "onDestroy");
		if (mCursor != null) {
			// Releases the cursor held from the last query result.
			mCursor.close();
		}
		VideoUtil.sPauseState = false;
	}

	/**
	 * Height the subtitle must clear, chosen in order: sync control bar, mini layout, full
	 * controller, otherwise 0 plus any navigation bar height.
	 */
	private int getControllerHeightWhenSubtitle() {
		int contrllerHeight = 0;
		RelativeLayout mControllerLayout = (RelativeLayout) mRootView.findViewById(R.id.controllerLayout);
		if (mMediaView.getSubtitleSyncControlShow()) {
			contrllerHeight = mMediaView.getSubtitleSyncBottomHeight();
		} else if ((mMiniLayout != null) && (mMiniLayout.getVisibility() == View.VISIBLE)) {
			contrllerHeight = mMiniLayout.getHeight();
		} else if ((mControllerLayout != null) && (mControllerLayout.getVisibility() == View.VISIBLE)) {
			// Full controller: bottom background minus the time row; e.g. 300 - 60 = 240. This
			// branch returns before any navigation bar height is added.
			contrllerHeight = mMediaViewLayout.getBottomBG().getMeasuredHeight()
			                       - mRootView.findViewById(R.id.timeLayout).getHeight();
			return contrllerHeight;
		}

		// The navigation bar height is added in portrait, or in landscape on tablets, on
		// hard-keyless devices outside multi-window, when the controller or TalkBack is active.
		if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED
		        && (VideoUtil.isLandScape(mContext) && VideoPlayerSettings.IS_DEVICE_TABLET || !VideoUtil.isLandScape(mContext))
		        && !mMediaView.isInMultiWindowMode()) {
			if (isShowing() || TalkbackUtil.isTalkbackOn(mContext)) {
				contrllerHeight += VideoUtil.getNavigationBarHeight(mMediaView);
			}
		}
		return contrllerHeight;
	}

	/**
	 * Re-places the subtitle after the screen ratio changes; needUpdateForScreenRatio forces a
	 * direct Y placement and is always cleared in finally.
	 */
	public void refreshSubtitle() {
		VLog.d("LGEMediaControlBaseLayout");
		try {
			if (mShowing) {
				needUpdateForScreenRatio = true;
				// When the letterbox space exceeds the video height, e.g. screen 2000 and surface
				// 800 giving 1200 > 800, the subtitle is placed directly instead of animated.
				if (((mLgeVideoView.getScreenHeight() - mLgeVideoView.getSurfaceHeight()) > (mLgeVideoView.getSurfaceHeight()))) {
					needSubtitleAnimation = false;
				} else {
					needSubtitleAnimation = true;
				}
				if ((mMediaView.mSubtitleManager.getPlaySubtitle() != null) && needSubtitleAnimation) {
					// Lifts the subtitle by the bottom background height so it sits above the
					// shown controls.
					mMediaView.mSubtitleManager.getPlaySubtitle().getSubtitleView().setTranslationY(-mBottomBG.getLayoutParams().height);
				} else {
					update_subtitlePadding();
				}
			} else {
				if (VideoUtil.isInFreeformMode(mMediaView)) {
					if (mMediaView.mSubtitleManager.getPlaySubtitle() != null) {
						mMediaView.mSubtitleManager.getPlaySubtitle().getSubtitleView().setTranslationY(0);
					}
					update_subtitlePadding();
				} else {
					update_subtitlePadding();
				}
			}
		} catch (Exception e) {
			VLog.d(TAG, e.getLocalizedMessage());
		} finally {
			needUpdateForScreenRatio = false;
		}
	}

	/**
	 * Computes the subtitle Y from the controller height, text height and orientation, and applies
	 * it only when direct placement is needed.
	 */
	public void update_subtitlePadding() {
		SubtitleTextView subTitleview;
		if (mMediaView.mSubtitleManager.getPlaySubtitle() == null) {
			VLog.d(TAG, "mSubTitleView : null or mMediaView : null or mPlaySubtitle : null");
			return;
		}
		subTitleview = mMediaView.mSubtitleManager.getPlaySubtitle().getSubtitleView();
		if (subTitleview == null) {
			VLog.d(TAG, "mSubTitleView == null");
			return;
		}
		boolean isMiniShown = false;
		if ((mMiniLayout != null) && (mMiniLayout.getVisibility() == View.VISIBLE)) {
			isMiniShown = true;
		}
		boolean forAll = true;
		// forAll is false only when neither the controller, the sync control nor the mini layout
		// occupies the bottom.
		if (!isShowing() && !mMediaView.getSubtitleSyncControlShow() && !isMiniShown) {
			forAll = false;
		}
		if (isMiniShown) {
			needSubtitleUpdate = true;
		}
		// 1. Text View paddingHeight update
		int contollerHeight = getControllerHeightWhenSubtitle();
		// count line
		int lines = subTitleview.getLineCount() == 0 ? 1 : subTitleview.getLineCount();
		// add textView padding height
		int textViewHeight = subTitleview.getCompoundPaddingTop() + subTitleview.getCompoundPaddingBottom();
		if (subTitleview.getMinLines() == 0) {
				textViewHeight += subTitleview.getLineHeight() * lines;
				if (subTitleview.getHeight() - textViewHeight < subTitleview.getLineHeight()) {
					if (textViewHeight < subTitleview.getHeight()) {
						mSubtitleTextViewGap = subTitleview.getHeight() - textViewHeight;
						textViewHeight += mSubtitleTextViewGap;
					}
				}
		} else {
			// A fixed line count sets the height from getLines.
			textViewHeight += subTitleview.getLineHeight() * subTitleview.getLines();
		}
		int textY = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			textY = update_subtitlePaddingLand(contollerHeight, textViewHeight, forAll);
		} else {
			textY = update_subtitlePaddingPort(contollerHeight, textViewHeight, forAll);
		}
		if (mLgeVideoView != null) {
			if (((mLgeVideoView.getScreenHeight() - mLgeVideoView.getSurfaceHeight()) > (mLgeVideoView.getSurfaceHeight()))) {
				needSubtitleAnimation = false;
			} else {
				needSubtitleAnimation = true;
			}
		}
		// Clamped so the subtitle never goes above the top of the screen.
		if (textY < 0)
			textY = 0;
		// Otherwise the Y is left alone, and the translation set by the controller animation
		// positions the subtitle.
		if (mMediaView.getSubtitleSyncControlShow() || !needSubtitleAnimation || needSubtitleUpdate || needUpdateForScreenRatio) {
			subTitleview.setY(textY);
			// Once the mini layout has gone, the leftover translation is cleared a single time.
			if (needSubtitleUpdate && !isMiniShown && needSubtitleAnimation && !needUpdateForScreenRatio) {
				subTitleview.setTranslationY(0);
				needSubtitleUpdate = false;
			}
		}
	}

	/**
	 * Landscape: subtitle bottom sits above the controller when it or the navigation bar takes
	 * space; e.g. screen 1080, controller 240, text 100 gives 740.
	 */
	private int update_subtitlePaddingLand(int contollerHeight, int textViewHeight, boolean forAll) {
		int textY = 0;
		int screenHeight = mLgeVideoView.getScreenHeight();
		int buttomPx = VideoUtil.getBottom(mMediaView);
		VLog.d(TAG, "screenHeight=" + screenHeight + " contollerHeight=" + contollerHeight);
		if (forAll || (!mMediaView.isInMultiWindowMode() && mNavigationBarShow)) {
			textY = screenHeight - contollerHeight - textViewHeight;
		} else {
			textY = screenHeight - textViewHeight;
		}
		// Extra padding applies when the reported bottom lies beyond the screen height or in
		// multi-window.
		if ((buttomPx > screenHeight) || mMediaView.isInMultiWindowMode()) {
			textY -= (int) (mContext.getResources().getDimension(R.dimen.subtitle_view_padding));
		}
		return textY;
	}

	/**
	 * Portrait: the subtitle sits at the top of the lower letterbox band unless that band is too
	 * small for the text.
	 */
	private int update_subtitlePaddingPort(int contollerHeight, int textViewHeight, boolean forAll) {
		int textY = 0;
		int surfaceHeight = 0, screenHeight = 0;
		if (mLgeVideoView != null) {
			surfaceHeight = mLgeVideoView.getSurfaceHeight();
			screenHeight = mLgeVideoView.getScreenHeight();
		}
		// Half of the space outside the video; e.g. screen 2000 and surface 800 give 600.
		int defaultPaddingHeight = (screenHeight - surfaceHeight) / 2;
		if (forAll || (!mMediaView.isInMultiWindowMode() && mNavigationBarShow)) {
			// Continuing the example with controller 240 and text 100: 600 - 240 = 360 > 100, so
			// textY = 2000 - 600 = 1400.
			if (defaultPaddingHeight - contollerHeight <= textViewHeight) {
				textY = screenHeight - contollerHeight - textViewHeight;
			} else {
				textY = screenHeight - defaultPaddingHeight;
			}
		} else {
			if (defaultPaddingHeight <= textViewHeight) {
				textY = screenHeight - textViewHeight;
			} else {
				textY = screenHeight - defaultPaddingHeight;
			}
		}
		// Non-freeform multi-window lifts the text by the navigation bar height; on notch displays
		// it moves down by half the notch padding.
		if (mMediaView.isInMultiWindowMode() && (!VideoUtil.isInFreeformMode(mMediaView))) {
			textY = textY - VideoUtil.getNavigationBarHeight(mContext);
		} else if (NotchUtils.NOTCH_DISPLAY) {
			textY = textY + (NotchUtils.getPaddingforNotch(mContext) / 2);
		}
		return textY;
	}

	protected int getCurrentPosition() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public int getDuration() {
		if (mPlayer != null) {
			return mPlayer.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * Only one FADE_OUT is ever pending; each call pushes the hide back to 3000 ms from now.
	 */
	public void resetFadeoutTimer() {
		VLog.d(TAG, "resetFadeoutTimer");
		mHandler.removeMessages(FADE_OUT);
		Message msg = mHandler.obtainMessage(FADE_OUT);
		mHandler.sendMessageDelayed(msg, DEFAULT_TIMEOUT);
	}

	/**
	 * Attaches the drag listener and tints to the layout's progress bar; the maximum is the
	 * duration in ms, or 0 if no player is set yet.
	 */
	public void setSeekBarListener() {
		VLog.w(TAG);
		mSeekBar = mMediaViewLayout.getProgressBar();
		ColorStateList colorAlpha = ColorStateList.valueOf(mContext.getResources().getColor(R.color.seekbar_color_alpha));
		ColorStateList colorNoAlpha = ColorStateList.valueOf(mContext.getResources().getColor(R.color.seekbar_color_no_alpha));

		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(mSeekListener);
			mSeekBar.setProgressTintList(colorNoAlpha);
			mSeekBar.setSecondaryProgressTintList(colorAlpha);
			mSeekBar.setMax(getDuration());
			// Starts progress polling at once if the controller is already visible.
			if(isShowing()) {
				mHandler.removeMessages(SHOW_PROGRESS);
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		}
	}

	public void setVideoBundle(VideoBundle videoBundle) {
		mVideoBundle = videoBundle;
	}

	public void setSoundControlContentType(boolean isMPEGH){
		mIsMPEGH = isMPEGH;
		mMediaViewLayout.setSoundControlContentType(isMPEGH);
	}

	public void setVideoBundleIndex() {
		mMediaViewLayout.setVideoBundleIndex(mVideoBundle);
	}

	public void setVisibilityGradationTop(int visibility) {
		if (mActionBarBG != null) {
			mActionBarBG.setVisibility(visibility);
		}
		if (mBottomBG != null) {
			mBottomBG.setVisibility(visibility);
		}
	}

	public void updateScreenRatioIcon(int screenRatiotype) {
		mMediaViewLayout.updateScreenRatioIcon(screenRatiotype);
	}

	public void setVisibilityTouchLockButton(int visibility) {
		mMediaViewLayout.setVisibilityTouchLockButton(visibility);
	}

	public void setVisibleAudioOnlyLayout(int visibility) {
		mMediaViewLayout.setVisibleAudioOnlyLayout(visibility);
	}

	/**
	 * Code 3 hides the audio-only layout; MEDIA_INFO_VIDEO_NOT_PLAYING and code 1 with either
	 * listed extra show it. Content-type codes update icons.
	 */
	public void onInfo(int msg, int extra) {
		switch (msg) {
			case 1:
				if (extra == 9210 || extra == 9120) {
					setVisibleAudioOnlyLayout(View.VISIBLE);
				}
				break;
			case 3:
				setVisibleAudioOnlyLayout(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
				setVisibleAudioOnlyLayout(View.VISIBLE);
				break;
			case VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO:
			case VConstants.MEDIA_INFO_PLAY_DOLBY_VIDEO:
			case VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO: {
				// HDR10 shows its icon only while the controller is visible and always hides the
				// GIF button; other types hide the HDR10 icon.
				mContentType = msg;
				if (mMediaViewLayout != null) {
					mMediaViewLayout.setContentType(msg);
					if (mContentType == VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO) {
						if (isShowing()) {
							mMediaViewLayout.showHDR10Icon(true);
						}
						mMediaViewLayout.setVisibilityGifButton(View.GONE);
					} else {
						mMediaViewLayout.showHDR10Icon(false);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Missing keys read as 0 or false from the Bundle, which hides the GIF and edit buttons.
	 */
	public void setContentData(Bundle contentData) {
		if (mMediaViewLayout != null) {
			mMediaViewLayout.setContentType(contentData.getInt("content_type"));
			mMediaViewLayout.checkViewConditionOfScreenShot(contentData.getBoolean("support_screen_shot"));
			mMediaViewLayout.setVisibilityGifButton((contentData.getBoolean("support_gif"))?View.VISIBLE:View.GONE);
			mMediaViewLayout.setEditMode(contentData.getBoolean("triple_effect"));
			mMediaViewLayout.setVisibilityEditButton((contentData.getBoolean("support_edit"))?View.VISIBLE:View.GONE);
		}
	}

	protected void onClickIcon(View view) {
		int nId = view.getId();
		VLog.d(TAG, "Id of clicked icon : " + nId);

		// Any icon tap pushes the fade-out back first.
		resetFadeoutTimer();

		switch (nId) {
			// Locking hides the controls and system bars and shows the unlock icon.
			case R.id.touchlock:
				hide(true);
				hideSystemUI();
				mMediaViewLayout.setBtnDescription(true);
				showTouchUnlockIconDuration();
				break;
			case R.id.touchUnlock:
				showTouchUnlockIcon(false);
				show(true);
				showSystemUI();
				mMediaViewLayout.setFocusTouchLock();
				mMediaViewLayout.setBtnDescription(false);
				break;
			case R.id.pause:
				doPauseResume();
				if(!mPlayer.isPlaying())
					TalkbackUtil.announcePausedInfo(LGEMediaControlBaseLayout.this.mRootView, getCurrentPosition(), mContext);
				show(false);
				break;
			case R.id.pause_sound_control:
				doPauseResumeSoundControlBtn();
				if (!mPlayer.isPlaying())
					TalkbackUtil.announcePausedInfo(LGEMediaControlBaseLayout.this.mRootView, getCurrentPosition(), mContext);
				break;
				
		}
		// Every click, handled here or not, is forwarded to the controller interface.
		mControlLayoutInterface.onClickIcon(nId);
	}
	/**
	 * Same toggle as doPauseResume, but it refreshes the sound control panel's button.
	 */
	public void doPauseResumeSoundControlBtn () {
		VLog.d("[doPauseResume]", "Local Play Mode");
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				VideoUtil.sPauseState = true;
				VideoUtil.positionSoundSupport(mContext, LGEMediaControlBaseLayout.this, "paused", getCurrentPosition());
			} else {
				mPlayer.start(!(mMediaView.getPlayStateBefore() && mPlayer.isPlaying()));
				VideoUtil.sPauseState = false;
			}
		}
		updatePausePlaySoundControlBtn(true);
	}

	public void updatePausePlaySoundControlBtn (boolean animate) {
		if (mPlayer != null) {
			mMediaViewLayout.updatePausePlaySoundControlBtn(mPlayer.isPlaying(), animate);
		}
	}

	public void speedChanged (){
		// Refreshes only the pause/play button, without animation.
		updatePausePlay(false);
		}

	public boolean isTouchUnlockBtnShown() {
		return mMediaViewLayout.isTouchUnlockBtnShown();
	}

	public void showTouchUnlockIconDuration() {
		mMediaViewLayout.showTouchUnlockIconDuration();
	}

	public void showTouchUnlockIcon(boolean enable) {
		mMediaViewLayout.showTouchUnlockIcon(enable);
	}

	public void showScreenShotIcon(boolean bContentSupport) {
		mMediaViewLayout.checkViewConditionOfScreenShot(bContentSupport);
	}

	public void setEnableScreenShotIcon(boolean isEnabled) {
		mMediaViewLayout.setEnableScreenShotIcon(isEnabled);
	}

	public void showTouchLockMsg() {
		mMediaViewLayout.showTouchLockMsg();
	}

	public boolean isRunningHideAnimation() {
		// True while the layout's hide animator exists and is running.
		return (mMediaViewLayout.hideAnimator != null && mMediaViewLayout.hideAnimator.isRunning());
	}

	public void showBottomButton (boolean enable) {
		VLog.d(TAG, "showBottomButton: " + enable);
		mMediaViewLayout.setVisibilityBottomButton(enable ? View.VISIBLE : View.GONE);
		}

	public void setSoundControlBtnUI (boolean Is360SoundMode) {
		VLog.d(TAG, "setSoundControlBtnUI: " + Is360SoundMode);
		mMediaViewLayout.setSoundControlBtnUI(Is360SoundMode);
	}
};
