/*
 * Turns a vertical drag into a volume from 0 to 15 shown in a VolumeGestureDialog. A three-state
 * machine drives it. The first move after idle, or after a lift, re-anchors the gesture at that
 * point, reads the current music volume and cancels any pending close. Later moves convert the Y
 * distance into units of a gap based on screen height, and apply them to the starting volume
 * whenever the unit count changes. Lifting the finger schedules the dialog to close, and that
 * delayed close puts the state back to idle.
 */
package com.lge.videoplayer.gadgets.touchbehavior;

import android.content.Context;
import android.os.Handler;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.volumedialog.AudioVolumeCtrl;
import com.lge.videoplayer.gadgets.volumedialog.VolumeGestureDialog;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;

public class VolumeTouchBehavior extends TouchBehavior {
	private static final String TAG = "VolumeTouchBehavior";

	private VolumeGestureDialog verticalDialog = null;

	private static final int IDLE_TOUCH_STATE = 1001001;
	private static final int MOVE_TOUCH_STATE = 1001002;
	private static final int STOP_TOUCH_STATE = 1001003;

	private static final int VOLUME_MAX = 15;
	private static final int VOLUME_MIN = 0;
	private static final int VOLUME_UNIT = 1;

	private int mTouchBehavStatus = IDLE_TOUCH_STATE;

	private Handler mHandler = new Handler();

	private int mVolumeVal;
	private int mInitVolumeVal;

	/**
	 * Pixels per volume step: the screen_height resource divided by 21.
	 */
	private static int sVOLUME_MOVE_GAP = 10;

	public VolumeTouchBehavior(Context c) {
		setContext(c);
		sVOLUME_MOVE_GAP = getContext().getResources().getInteger(R.integer.screen_height) / 21;
		setMoveGapLength(sVOLUME_MOVE_GAP);
	}

	@Override
	public int actionDown(float x, float y) {

		VLog.d(TAG, "actionDown");
		int retAct = super.actionDown(x, y);

		mTouchBehavStatus = IDLE_TOUCH_STATE;

		return retAct;
	}

	@Override
	public int actionMove(float x, float y) {
		int retAct = super.actionMove(x, y);

		int movedUnit = calUnitsMovedbyY(startP, inputP);
		VLog.d(TAG, "mTouchBehavStatus: " + mTouchBehavStatus + " movedUnit: " + movedUnit);

		try {
			switch (mTouchBehavStatus) {
				case IDLE_TOUCH_STATE:
					if (verticalDialog == null) {
						verticalDialog = new VolumeGestureDialog(getContext());
					}

					// Restarts the points here so that units count from where the drag was taken
					// over, not from the first touch.
					retAct = super.actionDown(x, y);
					initVolumeVal();
					cancelCloseDialog();
					mTouchBehavStatus = MOVE_TOUCH_STATE;
					break;

				case MOVE_TOUCH_STATE:
					// The dialog is updated and shown only when the unit count changes.
					if (isDifferPrevMovedUnit(movedUnit)) {
						if (setVolumeVal(movedUnit) == false) {
							// At a limit the anchor moves to this point and the start volume is
							// read again, so reversing direction changes the volume on the next
							// unit.
							startP.set(x, y);
							initVolumeVal();
						}

						VLog.d(TAG, "movedUnit: " + movedUnit + " mVolumeVal: " + mVolumeVal);
						verticalDialog.setProgress(mVolumeVal);
						verticalDialog.show();
					}

					mileStoneCurrP.set(x, y);
					mPrevMovedUnit = movedUnit;
					break;

				case STOP_TOUCH_STATE:
					retAct = super.actionDown(x, y);
					initVolumeVal();
					cancelCloseDialog();
					mTouchBehavStatus = MOVE_TOUCH_STATE;
					break;
			}
		}catch(NullPointerException npe){
			VLog.e(TAG, npe.getMessage());
		}
		
		return retAct;
	}

	@Override
	public int actionUp(float x, float y) {
		super.actionUp(x, y);
		runCloseDialog();
		mTouchBehavStatus = STOP_TOUCH_STATE;
		MltUtil.sendIntent(getContext(), "Video_Gesture_Volume");
		// The context must be a GestureInterface, and getActRetByContCondition also needs it to be
		// an LgePlayerInterface. While the control panel is showing, its timeout is restarted.
		if (((GestureInterface) getContext()).isShowing()) {
			((GestureInterface) getContext()).resetTimeOutControlPanel();
			if (verticalDialog != null) verticalDialog.setControlButtons(true);
		}
		return getActRetByContCondition();
	}

	@Override
	public void onNotVisible() {

		// Nothing is open while idle.
		if (mTouchBehavStatus == IDLE_TOUCH_STATE) {
			return;
		}
		try {
			runCloseDialog();
			// If the dialog was never created this throws NullPointerException, which is logged;
			// the state is reset either way.
			verticalDialog.dismiss();
		}catch(NullPointerException npe){
			VLog.e(TAG, npe.getMessage());
		}

		mTouchBehavStatus = IDLE_TOUCH_STATE;
	}

	// Applies the moved units to the initial volume; returns false when the value had to be clamped.
	private boolean setVolumeVal(int movedUnit) {
		// Dragging up gives negative units and raises the volume: from 7, -3 units give 10, while
		// +9 units give -2, which is clamped to 0.
		mVolumeVal = mInitVolumeVal + movedUnit * -1 * VOLUME_UNIT;

		if (mVolumeVal < 0) {
			mVolumeVal = 0;
			return false;
		}
		if (mVolumeVal > VOLUME_MAX) {
			mVolumeVal = VOLUME_MAX;
			return false;
		}
		return true;
	}

	private void initVolumeVal() {
		
		// Maps the stream volume onto the 0-15 scale with integer division, then clamps it. It
		// dereferences verticalDialog before the null check below, so a null dialog throws
		// NullPointerException here, which actionMove catches and logs.
		mInitVolumeVal = verticalDialog.getStreamMusicVolume() * VOLUME_MAX / AudioVolumeCtrl.MUSIC_MAX_VOL;
		mPrevMovedUnit = 0;

		if (mInitVolumeVal < 0) {
			mInitVolumeVal = 0;
		}

		if (mInitVolumeVal > VOLUME_MAX) {
			mInitVolumeVal = VOLUME_MAX;
		}

		if(verticalDialog != null){
			verticalDialog.setProgress(mInitVolumeVal);
		}
	}

	private void runCloseDialog(){
		// Removing the callback first leaves at most one close pending; the close runs 10 ms later
		// on the handler's looper.
		if (mHandler != null) {
			mHandler.removeCallbacks(mCloseDialog);
			mHandler.postDelayed(mCloseDialog, 10);
		}
	}

	private void cancelCloseDialog(){
		if (mHandler != null) {
			mHandler.removeCallbacks(mCloseDialog);
		}
	}

	/**
	 * Going back to idle makes the next drag re-anchor and read the volume again, as on a fresh
	 * gesture.
	 */
	private final Runnable mCloseDialog = new Runnable() {
		@Override
		public void run() {
				if (verticalDialog != null) verticalDialog.dismiss();
				mTouchBehavStatus = IDLE_TOUCH_STATE;
		}
	};
}
