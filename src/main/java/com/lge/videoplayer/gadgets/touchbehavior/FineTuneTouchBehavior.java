/*
 * Turns a horizontal drag into fine seeking of the current media. actionDown fetches the
 * MediaPlayer and enters IDLE. Moves in IDLE activate seeking once the drag reaches 5 units, read
 * the current and total time, and show the time text and a progress bar. In MOVE each unit shifts
 * the position by mTimeUnit ms scaled by play speed, and actionMoveSeek is called. actionUp hides
 * the overlay and calls actionUpSeek with the last computed position. setMediaPlayerStatus gates
 * everything, and a move outside started, paused or prepared stops the drag.
 */
package com.lge.videoplayer.gadgets.touchbehavior;

import android.content.Context;
import android.media.MediaPlayer;

import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.observable.MPStatus;

public class FineTuneTouchBehavior extends TouchBehavior {

	private static final String TAG = "FineTuneTouchBehavior";

	private static final int IDLE_TOUCH_STATE = 1001001;
	private static final int MOVE_TOUCH_STATE = 1001002;
	private static final int STOP_TOUCH_STATE = 1001003;
	/**
	 * Returned by the time getters when the player call throws, and by calMovedPlayTime when times
	 * cannot be read.
	 */
	private static final int INVALID_ERR = -1;

	private static final int FINETUNE_DP_PER_UNIT = 10;
	/**
	 * Activation needs at least 5 units of movement, in either direction, from the milestone.
	 */
	private static final int FINETUNE_ACTIVATION_SAFEGAP_IN_DP = 5;

	private static final int TIME_PER_UNIT_IN_MSEC = 500;
	/**
	 * Milliseconds per unit; the 150 ms step is used when the context is not a GestureInterface.
	 */
	private static final int TIME_PER_UNIT_IN_MSEC_LIVEPHOTO = 150;

	private MediaPlayer mp = null;

	private int currentPlayTime = 0;
	private int totalPlayTime = 0;
	/**
	 * Last target position from calMovedPlayTime; actionUp passes it to actionUpSeek.
	 */
	private int movedPlayTime;

	/**
	 * Starts in STOP; a move in STOP is handled like a fresh actionDown.
	 */
	private int fineTuneStatus = STOP_TOUCH_STATE;
	private int mpStatus = MPStatus.MPSTATE_IDLE;
	
	private int mTimeUnit = TIME_PER_UNIT_IN_MSEC;

	public FineTuneTouchBehavior(Context context) {
		setContext(context);
		setMoveGapLength(FINETUNE_DP_PER_UNIT);
		
		if (context instanceof GestureInterface) {
			mTimeUnit = TIME_PER_UNIT_IN_MSEC;
		} else {
			mTimeUnit = TIME_PER_UNIT_IN_MSEC_LIVEPHOTO;
		}
	}

	// --------------------------------------------------
	// Overrides
	// --------------------------------------------------

	@Override
	public int actionDown(float x, float y) {
		VLog.d(TAG, "actionDown:");
		int ret = super.actionDown(x, y);
		initMediaControl();
		fineTuneStatus = IDLE_TOUCH_STATE;
		return ret;
	}

	@Override
	public int actionMove(float x, float y) {
		int ret = super.actionMove(x, y);

		// convert to units
		int movedUnit = calUnitsMovedbyX(mileStoneCurrP, inputP);

		VLog.d(TAG, "actionMove: mileStone(" + mileStoneCurrP.x + ","
				+ mileStoneCurrP.y + ")");
		VLog.d(TAG, "actionMove: inputP(" + inputP.x + "," + inputP.y + ")");
		VLog.d(TAG, "actionMove: movedUnit= " + movedUnit);

		// check state
		if (!isInPlayPauseState()) {
			turnOnVisibility(false);
			fineTuneStatus = STOP_TOUCH_STATE;
			return ret;
		}

		// check move state
		if (IDLE_TOUCH_STATE == fineTuneStatus) {
			// check state change

			if (checkFineTuneActivation(movedUnit)) {

				turnOnVisibility(true);
				currentPlayTime = getCurrentPlayTime();
				totalPlayTime = getTotalPlayTime();

				((FineTuneInterface) getContext())
						.setTimeText(currentPlayTime);

				activateController();

				// When the full controller is visible, its fade-out timer is stopped and the
				// control buttons are hidden during the seek.
				if (isControllerShowing()) {
					killFadeOutTimer();
					((GestureInterface) getContext())
							.showControlButtons(false, true);
				}

			}
		} else if (MOVE_TOUCH_STATE == fineTuneStatus) {
			if (hasMovedOverOneUnit(movedUnit)) {
				try {
					// The milestone moves before the time is computed, so each unit is applied
					// once.
					mileStoneCurrP.set(x, y);

					movedPlayTime = calMovedPlayTime(movedUnit);
					if (INVALID_ERR == movedPlayTime) {
						turnOnVisibility(false);
						fineTuneStatus = STOP_TOUCH_STATE;

						return 1;
					}

					((FineTuneInterface) getContext()).disableSubtitle();

					((FineTuneInterface) getContext())
							.actionMoveSeek(movedPlayTime);
					((FineTuneInterface) getContext())
							.setTimeText(movedPlayTime);

					setProgressBar();
				} catch (Exception e) {
					turnOnVisibility(false);
					fineTuneStatus = STOP_TOUCH_STATE;
				}
				ret = 1;
			}

		} else {
			// Reinitializes as a fresh touch-down, fetching the player again and returning to
			// IDLE.
			ret = super.actionDown(x, y);
			initMediaControl();
			fineTuneStatus = IDLE_TOUCH_STATE;
		}

		return ret;
	}

	@Override
	public int actionUp(float x, float y) {
		VLog.d(TAG, "actionUp:");
		super.actionUp(x, y);
		turnOnVisibility(false);
		fineTuneStatus = STOP_TOUCH_STATE;

		((FineTuneInterface) getContext()).actionUpSeek(movedPlayTime);
		((FineTuneInterface) getContext()).updateOnProgressBarMini(false);

		// Returns 2 when the controller is hidden and 1 when it is showing, in which case its fade
		// timer restarts.
		int ret = 2;
		if (((LgePlayerInterface) getContext()).isShowing()) {
			ret = 1;
			startFadeOutTimer();
			((GestureInterface) getContext()).showControlButtons(true, true);
		}

		MltUtil.sendIntent(getContext(), "Video_Gesture_Finetune");
		return ret;
	}

	@Override
	public void onNotVisible() {
		turnOnVisibility(false);
		((FineTuneInterface) getContext()).updateOnProgressBarMini(false);
		fineTuneStatus = STOP_TOUCH_STATE;
	}

	// --------------------------------------------------
	// APIs
	// --------------------------------------------------

	public void setMediaPlayerStatus(int mpStatus) {
		// END, STOPPED and ERROR hide the time text and stop any fine-tune in progress.
		this.mpStatus = mpStatus;

		// media player states that end fine-tuning
		if ((MPStatus.MPSTATE_END == this.mpStatus)
				|| (MPStatus.MPSTATE_STOPPED == this.mpStatus)
				|| (MPStatus.MPSTATE_ERROR == this.mpStatus)) {
			turnOnVisibility(false);
			fineTuneStatus = STOP_TOUCH_STATE;
		}
	}

	// --------------------------------------------------
	// Private
	// --------------------------------------------------
	private boolean isInPlayPauseState() {
		// PREPARED counts as playable together with STARTED and PAUSED.
		if ((MPStatus.MPSTATE_STARTED == mpStatus)
				|| (MPStatus.MPSTATE_PAUSED == mpStatus)
				|| (MPStatus.MPSTATE_PREPARED == mpStatus)) {
			return true;
		}

		return false;
	}

	private boolean checkFineTuneActivation(int movedUnit) {

		if ((IDLE_TOUCH_STATE == fineTuneStatus)
				&& ((FINETUNE_ACTIVATION_SAFEGAP_IN_DP <= Math
						.abs(movedUnit)))) {

			VLog.d(TAG, "finetune enable");
			fineTuneStatus = MOVE_TOUCH_STATE;
			return true;
		}

		return false;
	}

	private boolean isTimeValid() {
		// A total of 0 is invalid, so a zero-length clip makes calMovedPlayTime read the times
		// again.
		if (0 < totalPlayTime && 0 <= currentPlayTime
				&& currentPlayTime <= totalPlayTime) {
			return true;
		}

		return false;
	}

	private int calMovedPlayTime(int movedUnit) {

		if (!isTimeValid()) {
			if (!getAllPlayTime()) {
				return INVALID_ERR;
			}
		}

		// For example, with the position at 10000, mTimeUnit 500, -3 units and speed 1.0 the
		// result is 8500, and at speed 2.0 it is 7000. The result is clamped to [0,
		// totalPlayTime].
		currentPlayTime = (int) (currentPlayTime + (mTimeUnit * movedUnit * ((FineTuneInterface) getContext())
				.getPlaySpeed()));
		if (0 > currentPlayTime) {
			currentPlayTime = 0;
		} else if (totalPlayTime < currentPlayTime) {
			currentPlayTime = totalPlayTime;
		}

		return currentPlayTime;
	}

	private boolean hasMovedOverOneUnit(int movedUnit) {
		return (1 <= Math.abs(movedUnit));
	}

	private boolean getAllPlayTime() {

		// A null or failing player makes the getter return -1, which ends the seek.
		currentPlayTime = getCurrentPlayTime();
		if (INVALID_ERR == currentPlayTime) {
			return false;
		}

		totalPlayTime = getTotalPlayTime();
		if (INVALID_ERR == totalPlayTime) {
			return false;
		}

		return true;
	}

	private int getTotalPlayTime() {
		int totalTime;
		try {
			totalTime = mp.getDuration();
		} catch (Exception e) {
			return INVALID_ERR;
		}

		return totalTime;
	}

	private int getCurrentPlayTime() {
		int currentTime;
		try {
			currentTime = mp.getCurrentPosition();
		} catch (Exception e) {
			return INVALID_ERR;
		}

		return currentTime;
	}

	private void turnOnVisibility(boolean isOn) {
		// show play time
		try {
			((FineTuneInterface) getContext()).updateTimeText(isOn);

		} catch (Exception e) {
			VLog.e(TAG, e.toString());
		}
	}

	private void initMediaControl() {
		try {
			// The player is fetched only from an LgePlayerInterface context; otherwise mp keeps
			// its previous value.
			if (getContext() instanceof LgePlayerInterface) {
				mp = ((LgePlayerInterface) getContext()).getMediaPlayer();
			}
		} catch (NullPointerException e) {
		}
	}

	private void setProgressBar() {
		// The full controller's bar is used when it is showing; otherwise the mini bar is used.
		if (isControllerShowing()) {
			((FineTuneInterface) getContext()).setProgressBarCommon(movedPlayTime);
		} else {
			((FineTuneInterface) getContext()).setProgressBarMini(movedPlayTime);
		}
	}

	private boolean isControllerShowing() {
		boolean isControllerShowing = false;
		// A context that is not a GestureInterface always counts as not showing.
		if (getContext() instanceof GestureInterface) {
			isControllerShowing = ((GestureInterface) getContext()).isShowing();
		}
		
		return isControllerShowing;
	}

	private void activateController() {

		if (!isControllerShowing()) {
			((FineTuneInterface) getContext()).updateOnProgressBarMini(true);
		}
	}

	private void startFadeOutTimer() {

		((GestureInterface) getContext()).resetTimeOutControlPanel();
	}

	private void killFadeOutTimer() {

		((GestureInterface) getContext()).clearTimeOutControlPanel();
	}
}
