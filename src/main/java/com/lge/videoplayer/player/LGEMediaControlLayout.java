/*
 * Handles key, trackball and button input for the video player's on-screen controls, and moves
 * playback to the next, previous or same item in a cursor or playlist. dispatchKeyEvent throttles
 * repeated keys and routes each key on press or release. Seek keys go through onFFRewindKeyDown,
 * then onFFRewind for each step, then onFFRewindKeyUp. For CNAS content the seek target builds up
 * in mTimeToSeek and is applied only on release; other content seeks at every step. Progress bar
 * refreshes run on handler message 2. setControllerView wires the listeners and must run before
 * isControlViewSetted reports true.
 */
package com.lge.videoplayer.player;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lge.videoplayer.R;
import com.lge.videoplayer.iface.LgeMediaPlayerInterface;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class LGEMediaControlLayout extends LGEMediaControlBaseLayout {
	private static final String TAG = "LGEMediaControlLayout";
	/**
	 * Time of the last accepted event of the repeating key; it advances in 500 ms steps rather
	 * than jumping to the current time.
	 */
	private long mLastKeyTime = 0;
	/**
	 * Key code of the key being held, or -1 after any key release so the next press counts as new.
	 */
	private int mLastkeyCode = -1;
	private int mKeyReatCnt = -1;
	/**
	 * Seek target in milliseconds, used only for CNAS content. It is set from the current position
	 * on key down, adjusted by onFFRewind and applied on key up.
	 */
	private int mTimeToSeek = 0;

	public LGEMediaControlLayout(Context context, LGEVideoView parent,
			View root, ControllerLayout.ControlLayoutInterface controlLayoutInterface) {
		super(context, parent, root, controlLayoutInterface);
	}

    public LGEMediaControlLayout(Context context, LGEVideoView parent,
                                 View root, ControllerLayout.ControlLayoutInterface controlLayoutInterface, int audioLayoutType, int currentTheme) {
        super(context, parent, root, controlLayoutInterface, audioLayoutType, currentTheme);
    }

	public boolean isControlViewSetted() {
		return mControlViewSetted;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();
		long now = System.currentTimeMillis();
		int repeatCnt = event.getRepeatCount();

		VLog.d(TAG, "keyCode" + keyCode + ":KeyEvent" + event.getAction());
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		// Throttle for repeats: a new key is always accepted, while the same key is accepted at
		// most once per 500 ms. For example, a press at t=0 passes, a repeat at 300 is swallowed,
		// a repeat at 520 passes and sets mLastKeyTime to 500, and one at 1010 passes and sets it
		// to 1000.
		if (keyCode != mLastkeyCode) {
			mLastKeyTime = now;
			mLastkeyCode = keyCode;
			mKeyReatCnt = 1;
		} else {
			if (now - mLastKeyTime >= 500) {
				mKeyReatCnt++;
				mLastKeyTime = mLastKeyTime + 500;
				VLog.d("KEY", "mKeyReatCnt" + mKeyReatCnt
						+ ":mLastKeyTime" + mLastKeyTime);
			} else {
				// Only down events are swallowed inside the window, so an up event still reaches
				// the release handling below.
				if (keyAction == KeyEvent.ACTION_DOWN) {
					return true;
				}
			}
		}

		if (keyAction == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_BACK:
				hide(false);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				// Stops pending progress refreshes so the seek bar is not moved by playback while
				// the key seeks; key up sends message 2 again.
				mHandler.removeMessages(2);
				VLog.d(TAG, "mSeekBar.hasFocus() : " + hasSeekBarFocus());
				VLog.d(TAG, "event.getRepeatCount() : " + event.getRepeatCount());
				// Returning false lets the framework move focus between the visible controls
				// instead of seeking. A touch lock also blocks seeking.
				if ((isShowing() && !hasSeekBarFocus()) || mMediaView.mTouchLocked) {
					return false;
				}
				VLog.d(TAG, "onKeyDown");
				int seekRepeatCnt = event.getRepeatCount();
				// The first argument is true for DPAD_RIGHT, which adds time in onFFRewind. A
				// first press has repeat count 0 and is treated as step 1.
				onFFRewind(keyCode != KeyEvent.KEYCODE_DPAD_LEFT,
						seekRepeatCnt == 0 ? 1 : seekRepeatCnt);
			}
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				if (isShowing()) {
					hide(false);
				}
			}
				return true;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// Toggles only on the first down event, so holding the key does not flip play and
				// pause on every repeat.
				if (repeatCnt == 0)
					doPauseResume();

				if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
					// Returns false after toggling, so the headset hook event is still reported as
					// not consumed.
					return false;
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_INFO:
			case KeyEvent.KEYCODE_CHANNEL_UP:
				hide(false);
				mMediaView.dispatchKeyEvent(event);
				return true;
			case KeyEvent.KEYCODE_MEDIA_PLAY: {
				if (repeatCnt == 0 && !mPlayer.isPlaying()) {
					mPlayer.start(!mMediaView.getPlayStateBefore()
							|| !mPlayer.isPlaying());
					VideoUtil.sPauseState = false;
					updatePausePlay(true);
					updatePausePlaySoundControlBtn(true);
				}
			}
				return true;
			case KeyEvent.KEYCODE_MEDIA_PAUSE: {
				if (repeatCnt == 0 && mPlayer.isPlaying()) {
					mPlayer.pause();
					VideoUtil.sPauseState = true;
				}
			}
				return true;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				// Stop is emulated by seeking to the start and pausing; the item stays loaded.
				if (repeatCnt == 0) {
					mPlayer.seekTo(0);
					mPlayer.pause();
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				// Next and previous are consumed on press and run on release, in the ACTION_UP
				// branch.
				return true;
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				// The flag stays set until the matching key up clears it.
				VideoUtil.sFFRewinding = true;
				onFFRewindKeyDown(mMediaView.isCNASContent());
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		}
		else if (keyAction == KeyEvent.ACTION_UP) {
			// Clearing the held key lets the next press of the same key pass the throttle at once.
			mLastkeyCode = -1;
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_POWER:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if ((isShowing() && !hasSeekBarFocus()) || mMediaView.mTouchLocked) {
					return false;
				}
				onFFRewindKeyUp(mMediaView.isCNASContent());
				removeFadeOutTime();
				// Restarts the progress refresh that was stopped when the key went down.
				mHandler.sendEmptyMessage(2);
			}
				return true;
			case KeyEvent.KEYCODE_MEDIA_NEXT: {
				// Without a cursor there is no list to move through, so the else branch restarts
				// the current URI from position 0.
				if (mCursor != null) {
					if (mMediaView.mVideoUri != null) {
						mMediaView.mVideoUri.setSubtitlePath(null);
					}

					// Subtitle and track state belong to the current item and are reset before
					// another item loads.
					mMediaView.mSubtitleManager.initTrackInfo();
					mMediaView.mSubtitleManager.getPlaySubtitle().initFCC();
					// Inside a video bundle, the bundle's own next item takes priority over the
					// cursor's next row.
					if (null != mVideoBundle
							&& mVideoBundle.isVideoBundle()
							&& mVideoBundle.hasNextBundleItem()) {
						mVideoBundle.playNextBundleProc(false);
					} else {
						playNext();
					}
				} else {
					mMediaView.mVideoUri.setBookmark(mContext, 0);
					mMediaView.setMediaViewOnlyResume(false);
					mMediaView.resetMediaViewRestart();
					mMediaView.setIsBookmarkScenarioExceptionCase(false, -1, -1);
					mLgeVideoView.playUri(mMediaView.mVideoUri.getUri());
				}
			}
				// Always ends any seek state left from onFFRewindKeyDown, whichever branch above
				// ran.
				onFFRewindKeyUp(mMediaView.isCNASContent());
				return true;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
				if (mCursor != null) {
					if (mMediaView.mVideoUri != null) {
						mMediaView.mVideoUri.setSubtitlePath(null);
					}
					mMediaView.mSubtitleManager.initTrackInfo();
					mMediaView.mSubtitleManager.getPlaySubtitle().initFCC();

					if (null != mVideoBundle
							&& mVideoBundle.isVideoBundle()
							&& mVideoBundle.hasPreviousBundleItem()) {
						mVideoBundle.playPreviousBundleProc();
					} else {
						playPrev();
					}
				} else {
					mMediaView.mVideoUri.setBookmark(mContext, 0);
					mMediaView.setMediaViewOnlyResume(false);
					mMediaView.resetMediaViewRestart();
					mMediaView.setIsBookmarkScenarioExceptionCase(false, -1, -1);
					mLgeVideoView.playUri(mMediaView.mVideoUri.getUri());
				}
			}

				onFFRewindKeyUp(mMediaView.isCNASContent());
				return true;
			case KeyEvent.KEYCODE_MEDIA_REWIND: {
				// One final step of size 10 on release. false subtracts time, so rewind moves
				// backward.
				onFFRewind(false, 10);
				VideoUtil.sFFRewinding = false;
				onFFRewindKeyUp(mMediaView.isCNASContent());
			}
				// break rather than return, so the release also reaches the parent class's
				// dispatchKeyEvent.
				break;
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
				onFFRewind(true, 10);
				VideoUtil.sFFRewinding = false;
				onFFRewindKeyUp(mMediaView.isCNASContent());
			}
				break;
			default:
				break;
			}
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Must run once the layout exists. The listeners set here route background touches, icon
	 * clicks and REW/FF hold-repeats back into this class and mControlLayoutInterface.
	 */
	public void setControllerView() {

		mMediaViewLayout.setControlBGListener(mTouchListener);

		mMediaViewLayout.setPlayIconClickListener(mIconClickListener);
		mMediaViewLayout.setSoundControlPlayIconClickListener(mIconClickListener);
		mMediaViewLayout.setREWRepeatListener(mRepeatListener);
		mMediaViewLayout.setFFRepeatListener(mRepeatListener);

		mMediaViewLayout.setScreenRatioClickListener(mIconClickListener);
		mMediaViewLayout.setTouchLockClickListener(mIconClickListener);
		mMediaViewLayout.setSoundControlClickListener(mIconClickListener);
		mMediaViewLayout.setGifClickListener(mIconClickListener);
		mMediaViewLayout.setDTSClickListener(mIconClickListener);
		mMediaViewLayout.setEditClickListener(mIconClickListener);
		mMediaViewLayout.setScreenShotClickListener(mIconClickListener);
		setSeekBarListener();

		if (mVideoBundle != null) {
			mVideoBundle.isVideoBundle();
		}

		if (mMediaView.mVideoSpeedCtrl != null) {
			// A floating speed other than -1 takes priority and is consumed here by the reset.
			// Otherwise the default speed is used unless the speed preference or slow motion
			// applies and the item was not deleted.
			float speed = mMediaView.getFloatingSpeed();
			VLog.d(TAG, "speed : " + speed);
			if (Float.compare(speed, -1) != 0) {
				mMediaView.resetFloatingSpeed();

			} else {
				if (!(mMediaView.mVideoSpeedCtrl.getSpeedCtrlPref() || mMediaView.mVideoUri
						.getIsSlowMotion()) || mMediaView.getIsDeleted()) {
					speed = mLgeVideoView.getDefulatSpeed();
				} else {
					speed = mMediaView.mVideoSpeedCtrl.getCurrentPlaySpeed();
				}
				VLog.d(TAG, "speed : " + speed);
			}
			// The chosen speed is pushed to the control's current value, its selected index and
			// its button states, so all three stay in step.
			mMediaView.mVideoSpeedCtrl.setCurrentPlaySpeed(speed);

			mMediaView.mVideoSpeedCtrl.setPlaySpeedIndex(speed);
			mMediaView.mVideoSpeedCtrl.setBtnEnable(speed);
		}

		changeControlLayout();
		mMediaViewLayout.getProgressBar().setVisibility(View.VISIBLE);
		// On 12-key keyboards the progress bar sends its left and right focus back to itself, so
		// DPAD keys stay on the bar and seek instead of moving focus.
		if (mContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
			int thumbOffset = (int) mContext.getResources()
					.getDimension(R.dimen.wimesmart_thumboffset);
			mMediaViewLayout.getProgressBar().setThumbOffset(
					thumbOffset);
			mMediaViewLayout.getProgressBar().setNextFocusLeftId(
					mMediaViewLayout.getProgressBar().getId());
			mMediaViewLayout.getProgressBar().setNextFocusRightId(
					mMediaViewLayout.getProgressBar().getId());
		}
		mControlViewSetted = true;
	}

	/**
	 * CNAS content stops progress updates and snapshots the position, so later steps only move the
	 * bar. Other content locks screen orientation and keeps the surface screen on while playing.
	 * Both paths stop the fade-out timer, so the controls stay visible during the hold.
	 */
	public void onFFRewindKeyDown(boolean isCNAS) {
		if (isCNAS) {
			stopProgressBarUpdate();
			mTimeToSeek = getCurrentPosition();
		} else {
			mMediaViewLayout.keepCurrentScreenOrientaion();
			if (mPlayer != null
					&& mPlayer.isPlaying()
					&& mLgeVideoView != null) {
				mLgeVideoView.updateSurfaceScreenOn(true);
			}
		}
		removeFadeOutTime();
	}

	@Override
	public void resetDragging() {
		super.resetDragging();
	}

	/**
	 * Reverses onFFRewindKeyDown. CNAS does its single real seek here to the accumulated target.
	 * Other content restores orientation and resumes playback only if it stopped, the user did not
	 * pause it (sPauseState) and no dialog is shown. The fade-out timer is then restarted.
	 */
	public void onFFRewindKeyUp(boolean isCNAS) {
		if (isCNAS) {
			if (mPlayer != null) {
				mPlayer.seekTo(mTimeToSeek);
			}
			setProgressBarPosition();
		} else {
			mMediaViewLayout.restoreOriginalScreenOrientaion();
			if (mPlayer != null) {
				VLog.d(TAG, "mPlayer.isPlaying(): "
						+ mPlayer.isPlaying());
				if (!mPlayer.isPlaying() && !VideoUtil.sPauseState 
						&& !mMediaView.isShowingDialog()) {
					mPlayer.start(!mMediaView.getPlayStateBefore());
				}
			}
		}
		resetFadeoutTimer();
	}

	/**
	 * Despite the name, isRewind true moves forward. The step is getRepeatDelta(keyReatCnt) times
	 * the play speed, clamped to [0, duration]. For example, if the delta were 5000 ms at speed
	 * 2.0 from 60000 ms, the target would be 70000 ms forward or 50000 ms backward.
	 */
	public void onFFRewind(boolean isRewind, int keyReatCnt) {
		int currentTime = 0;
		if (mPlayer == null) {
			return;
		}

		int duration = getDuration();
		float mul = mMediaView.getPlaySpeed();
		// CNAS only moves the stored target and the drawn bar; the player seeks later, in
		// onFFRewindKeyUp. The float product is truncated to int by the compound assignment.
		if (mMediaView.isCNASContent()) {
			if (isRewind) {
				mTimeToSeek += VideoUtil.getRepeatDelta(keyReatCnt) * mul;
				if (mTimeToSeek > duration) {
					mTimeToSeek = duration;
				}
			} else {
				mTimeToSeek -= VideoUtil.getRepeatDelta(keyReatCnt) * mul;
				if (mTimeToSeek < 0) {
					mTimeToSeek = 0;
				}
			}
			// Update progress bar
			drawSeekBar(mTimeToSeek);
		} else {
			currentTime = getCurrentPosition();
			// This local hides the field, so the non-CNAS path seeks directly and leaves the CNAS
			// target untouched.
			int mTimeToSeek = 0;
			if (isRewind) {
				mTimeToSeek = (int) (currentTime + VideoUtil
						.getRepeatDelta(keyReatCnt) * mul);
				if (mTimeToSeek > duration) {
					mTimeToSeek = duration;
				}
				// Forward seeks pass 1 as the second argument and backward seeks pass 0.
				mPlayer.seekTo(mTimeToSeek, 1);
			} else {
				mTimeToSeek = (int) (currentTime - VideoUtil
						.getRepeatDelta(keyReatCnt) * mul);
				if (mTimeToSeek < 0) {
					mTimeToSeek = 0;
				}
				mPlayer.seekTo(mTimeToSeek, 0);
			}
			setProgress();
		}
	}

	/**
	 * Ends the fast-forward or rewind state in the same way as the media FF/REW key release.
	 */
	public void nextPreKeyUp() {
		VideoUtil.sFFRewinding = false;
		onFFRewindKeyUp(mMediaView.isCNASContent());
	}

	/**
	 * Removing before sending keeps at most one pending refresh message queued.
	 */
	public void setProgressBarPosition() {
		mHandler.removeMessages(2);
		mHandler.sendEmptyMessage(2);
	}

	public void stopProgressBarUpdate() {
		VLog.d(TAG);
		mHandler.removeMessages(2);
	}

	public void reQueryStart(Uri uri) {
		if (mQueryHandler != null) {
			// Requery request with token 321. It needs the query handler, which is absent when
			// playback did not start from a list.
			mQueryHandler.reQuery(321, uri);
		} else {
			VLog.d(TAG, "not from videolist!!");
		}
	}

	public Cursor getCursor() {
		return mCursor;
	}

	/**
	 * True only while the cursor is open and not on its last row. playNext itself wraps to the
	 * first row even when this is false.
	 */
	public boolean hasNext() {
		if (mCursor != null && !mCursor.isClosed() && !mCursor.isLast())
			return true;
		else
			return false;
	}

	public void setComplete() {
		mMediaViewLayout.setComplete(getDuration());
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(false);
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		mMediaViewLayout.setPlayButtonEnabled(enabled);
		// The play button is updated as well, since the parent's setEnabled is not relied on to
		// reach it.
		super.setEnabled(enabled);
	}

	@Override
	public void setVisibleAudioOnlyLayout(int visible) {
		super.setVisibleAudioOnlyLayout(visible);
	}

	public void setMediaPlayer(LgeMediaPlayerInterface player) {
		mPlayer = player;
		// Play/pause buttons show the inverse of the play state saved before, unless playback must
		// stay paused for multi-window.
		if (!mMediaView.getNeedPauseFromMultiWindow()) {
			updatePausePlay(!mMediaView.getPlayStateBefore());
			updatePausePlaySoundControlBtn(!mMediaView.getPlayStateBefore());
		}
	}

	public void setAudioEffectView() {
		if (mLgeAudioEffect != null) {
			mLgeAudioEffect.initAudioEffect(mRootView);
			if (mLgeVideoView != null) {
				mLgeVideoView.setLgeAudioEffect(mLgeAudioEffect);
			}
			mMediaView.setLgeAudioEffect(mLgeAudioEffect);
		}
	}

	public boolean getNavigationBarVisible() {
		return mNavigationBarShow;
	}

	public void setVisibilityPrevNextButton(boolean visible) {
		if (visible) {
			mMediaViewLayout.setVisibilityPrevNextButton(View.VISIBLE);
		} else {
			mMediaViewLayout.setVisibilityPrevNextButton(View.GONE);
		}
	}

	public void setVisibilityScreenShotBtn(boolean visible) {
		if (visible) {
			mMediaViewLayout.setVisibilityScreenShotBtn(View.VISIBLE);
		} else {
			mMediaViewLayout.setVisibilityScreenShotBtn(View.GONE);
		}
	}

	public void setVisibilityPauseButton(boolean visible) {
		if (visible) {
			mMediaViewLayout.setVisibilityPauseButton(View.VISIBLE);
		} else {
			mMediaViewLayout.setVisibilityPauseButton(View.GONE);
		}
	}

	public void changeControlLayout() {
		if (mMediaView.isInMultiWindowMode()) {
			VLog.d(TAG,
					"[changeControlLayout] Split mode on, hide lock button");
			if (mMediaView.getMPActionBar() != null) {
				mMediaView.getMPActionBar()
						.setActionBarIconVisibility(false, R.id.mv_rotation);
			}
		} else {
			if (SensorUtil.getIsAutoRotateOff(mMediaView)
					&& mMediaView.getMPActionBar() != null) {
				mMediaView.getMPActionBar().setActionBarIconVisibility(true,
						R.id.mv_rotation);
			}
		}
	}

	/**
	 * Returns -1 with no current video or on a play error, 0 if the player is not in a playback
	 * state, and 1 on success. Any other result from playVideo moves on to the next row and tries
	 * again. bFFREWPlay is set while the item switches.
	 */
	public int playNext() {
		VLog.i(TAG, "playNext()");

		if (mMediaView.mVideoUri == null)
			return -1;

		if (!mPlayer.isInPlaybackState()) {
			return 0;
		}

		int retState = 0;
		mMediaView.bFFREWPlay = true;
		do {
			if (mCursor != null) {
				// Moving past the last row wraps to the first, so the list plays in a loop.
				if (mCursor != null && !mCursor.isClosed() && mCursor.isLast())
					mCursor.moveToFirst();
				else
					mCursor.moveToNext();
				retState = playVideo();
			} else {
				// Without a cursor, the AB list supplies the next URI, which is always counted as
				// a success.
				if (mMediaView.mAbbaList.hasList()) {
					mMediaView.mVideoUri
							.setUri(mMediaView.mAbbaList.next());
					mPlayer.playUri(mMediaView.mVideoUri.getUri());
					retState = 1;
				} else
					return -1;
			}
			if (retState == -1) {
				break; // PLAY_ERROR
			} else if (retState == 1) { // Success
				// A newly started item plays from position 0, with resume and bookmark-exception
				// state cleared and the speed control reset for the new content.
				mMediaView.mVideoUri.setBookmark(mContext, 0);
				mMediaView.setMediaViewOnlyResume(false);
				mMediaView.resetMediaViewRestart();
				mMediaView.setIsBookmarkScenarioExceptionCase(false, -1, -1);
				if (mMediaView.mVideoSpeedCtrl != null) {
					mMediaView.mVideoSpeedCtrl.checkContentBeforeSetSpeed();
					mMediaView.mVideoSpeedCtrl.speedCtrlReset();
				}
			}
		} while (retState != 1); // Try the next item until one plays
		if (retState == 2)
			retState = 0; // Replaced 2 to 0

		mMediaView.bFFREWPlay = false;
		return retState;
	}

	/**
	 * Mirror of playNext that moves backward. From the first row it wraps to the last, and it
	 * returns the same -1, 0 and 1 results.
	 */
	public int playPrev() {
		VLog.i(TAG, "playPrev()");

		if (mMediaView.mVideoUri == null)
			return -1;

		if (!mPlayer.isInPlaybackState()) {
			return 0;
		}

		int retState = 0;
		mMediaView.bFFREWPlay = true;
		do {
			if (mCursor != null) {
				if (mCursor.isFirst())
					mCursor.moveToLast();
				else
					mCursor.moveToPrevious();
				retState = playVideo();
			} else {
				if (mMediaView.mAbbaList.hasList()) {
					mMediaView.mVideoUri
							.setUri(mMediaView.mAbbaList.prev());
					mPlayer.playUri(mMediaView.mVideoUri.getUri());
					retState = 1;
				} else
					return -1;
			}
			VLog.d(TAG, "Prev");
			if (retState == -1) {
				break; // PLAY_ERROR
			} else if (retState == 1) { // Success
				mMediaView.mVideoUri.setBookmark(mContext, 0);
				mMediaView.setMediaViewOnlyResume(false);
				mMediaView.resetMediaViewRestart();
				mMediaView.setIsBookmarkScenarioExceptionCase(false, -1, -1);
				if (mMediaView.mVideoSpeedCtrl != null) {
					mMediaView.mVideoSpeedCtrl.checkContentBeforeSetSpeed();
					mMediaView.mVideoSpeedCtrl.speedCtrlReset();
				}
			}
		} while (retState != 1); // Try the previous item until one plays

		mMediaView.bFFREWPlay = false;

		return retState;
	}

	/**
	 * Repeat playing in the cursor's videos.
	 */
	public int playRepeat() {

		VLog.d(TAG, "playRepeat()~~~~");

		if (mMediaView.mVideoUri == null || mCursor == null
				|| mLgeVideoView == null)
			return -1;

		if (!mPlayer.isInPlaybackState()) {
			return 0;
		}

		int state = playVideo();

		VLog.d(TAG,
				"mCursor.getPosition() = " + mCursor.getPosition());

		if (state == -1) {
			VLog.d(TAG, "PLAY_ERROR~~~");
		} else if (state != 1) { // not success
			mLgeVideoView.playCompletion();
			return 0;
		} else { // Success
			mMediaView.mVideoUri.setBookmark(mContext, 0);
			// Clearing the playing-before-pause flag keeps a later resume from restoring the
			// previous item's state.
			mLgeVideoView.setIsPlayingBeforeOnPause(false);
			mMediaView.setMediaViewOnlyResume(false);
			mMediaView.resetMediaViewRestart();
			mMediaView.setIsBookmarkScenarioExceptionCase(false, -1, -1);
		}
		return state;
	}

	public void showControlButtons(boolean visible, boolean finishing) {

		// INVISIBLE rather than GONE keeps the buttons' space in the layout while hidden.
		int visibility = View.INVISIBLE;
		if (visible) {
			visibility = View.VISIBLE;
		}
		if (mMediaViewLayout != null)
			mMediaViewLayout.showControlButtons(visibility);
		// During finishing only the main buttons change; the screenshot and speed controls are
		// left as they are.
		if (!finishing) {
			if (mMediaView.isVisibleScreenShotMenu()) {
				if (LgeScreenShot.getScreenShotPref(getContext())
						&& mMediaViewLayout != null) {
					VLog.d(TAG, "show : " + visible);
					// The screenshot icon is disabled while a mini view is shown. Its view
					// condition is forced hidden in multi-window mode.
					mMediaViewLayout.setEnableScreenShotIcon(!MiniViewChecker
							.isShowMiniView());
					mMediaViewLayout
							.checkViewConditionOfScreenShot(mMediaView
									.isInMultiWindowMode() ? false : visible);
				}
			}
			if (mMediaView.mVideoSpeedCtrl != null) {
				if (visible) {
					// In 360 sound mode the speed control stays hidden even when the controls are
					// shown.
					if (mMediaView.getIs360SoundMode()) { // 360 sound mode
						mMediaView.mVideoSpeedCtrl.playSpeedControlHide();
					} else
						mMediaView.mVideoSpeedCtrl.playSpeedControlShow();
				} else
					mMediaView.mVideoSpeedCtrl.playSpeedControlHide();
			}
		}
	}

	public void showHDR10Icon(boolean visibility) {
		mMediaViewLayout.showHDR10Icon(false);
	}

	public void resetHandler() {
		VLog.d(TAG, "resetHandler");
		// Message 2 is the progress refresh used above. All three pending messages are dropped so
		// no queued handler work runs after the reset.
		mHandler.removeMessages(2);
		mHandler.removeMessages(1);
		mHandler.removeMessages(3);
	}

	public void resetCancelLongPress() {
		mMediaViewLayout.cancelRepeatLongPress();
	}

	public boolean hasSeekBarFocus() {
		return (mSeekBar != null && mSeekBar.hasFocus());
	}

	public void drawSeekBar(int currentTime) {
		// 120 fps content also passes the play speed so the bar can scale to it.
		if (mPlayer.is120fpsContent()) {
			mMediaViewLayout.setProgress(currentTime, getDuration(), mPlayer
					.getPlaySpeed());
		} else {
			mMediaViewLayout.setProgress(currentTime, getDuration());
		}
	}

	public boolean isMiniLayoutShow() {
		boolean show = (mMiniLayout != null && mMiniLayout.getVisibility() == View.VISIBLE);
		VLog.d(TAG, "show : " + show);
		return show;
	}

	public void setMiniLayoutShow(boolean show) {
		if (mMiniLayout != null)
			mMiniLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns true, so the control background consumes every touch and none reaches the views
	 * beneath it.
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
			VLog.d(TAG, "OnClickListener");
			onClickIcon(v);
			// Every icon click also asks the interface for audio focus, after the click is
			// handled.
			mControlLayoutInterface.onRequestAudioFocus();
		}
	};
	protected RepeatingImageButton.RepeatListener mRepeatListener = new RepeatingImageButton.RepeatListener() {
		@Override
		public void onRepeatKeyDown(View view) {
			// A hold that starts while the hide animation runs is cancelled at once, so no repeat
			// seeks begin on controls that are going away.
			if (!isRunningHideAnimation()) {
				mControlLayoutInterface.onRepeatKeyDown(view.getId());
			} else {
				((RepeatingImageButton) view).cancel();
				VLog.d(TAG, "call cancel");
			}
		}

		@Override
		public void onRepeat(View view, long duration, int repeatcount) {
			// Repeat events are forwarded by view id with the hold time and repeat count; the
			// interface decides what each button does.
			mControlLayoutInterface
					.onRepeat(view.getId(), duration, repeatcount);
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
