/*
 * Turns a vertical drag into a screen brightness change for the video player, working through the
 * shared Brightness object from the context. actionDown takes a snapshot of the current level. The
 * first actionMove checks high-brightness mode and the thermal ceiling, creates the progress
 * dialog and enters the move state. Later moves turn pixel distance into a normalized delta and
 * push the level through onGestureActionMove. actionUp commits the level, may show a thermal toast
 * and schedules the dialog to close, and onNotVisible writes the level to system brightness if a
 * drag was under way.
 */
package com.lge.videoplayer.gadgets.touchbehavior;

import android.content.Context;
import android.hardware.display.IDisplayManagerEx;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.widget.Toast;

import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LGPowerManagerHelper;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.brightness.Brightness;
import com.lge.videoplayer.gadgets.brightness.BrightnessDisplayDlg;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

public class BrightnessTouchBehavior extends TouchBehavior {

	private static final String TAG = "BrightnessTouchBehavior";

	private BrightnessDisplayDlg mBrtDispDlg = null;
	private Brightness mBrightness;
	/**
	 * Levels are kept twice: as ints in 0..255 and as normalized floats (int / 255), and the two
	 * pairs are converted back and forth.
	 */
	private static final int BRIGHTNESS_MAX = 255;
	private static final float BRIGHTNESS_PERCENT_MAX = 1.0f;
	private int mCurrentBrightness = BRIGHTNESS_MAX;
	private int mThermalMAXBrightness = BRIGHTNESS_MAX;
	private float mNormCurrentBrightness = BRIGHTNESS_PERCENT_MAX;
	private float mNormThermalMAXBrightness = BRIGHTNESS_PERCENT_MAX; // 1.0f

	/**
	 * Touch states, compared only for equality: IDLE means the next move must reinitialize, MOVE
	 * means drags change brightness, STOP means the finger lifted and the close has not yet run.
	 */
	private static final int IDLE_TOUCH_STATE = 1001001;
	private static final int MOVE_TOUCH_STATE = 1001002;
	private static final int STOP_TOUCH_STATE = 1001003;
	private static final int BRIGHTNESS_DP_PER_UNIT = 6;
	/**
	 * Drag length in pixels that spans the full 0..1 range. The constructor sets it to 75% of the
	 * shorter window side, so a 1080x1920 window gives 810 and an 81 px drag changes the level by
	 * 0.1.
	 */
	private int mStandardHeight = 320;
	private int mBrightnessStatus = IDLE_TOUCH_STATE;
	/**
	 * Dim floor, refreshed from Brightness.sMinimumBacklight on each actionDown; a floor of 10
	 * gives a normalized floor of about 0.039.
	 */
	private int mDimBrtVal = 1;
	private float mNormDimBrtVal = 0.01f;
	private Toast mToast;
	private Handler mHandler = new Handler();
	/**
	 * Closes the dialog 10 ms after runCloseDialog and returns to IDLE, so the next move sets
	 * everything up again. The catch covers a dialog that was never created because no move
	 * happened.
	 */
	private final Runnable mCloseDialog = new Runnable() {
		@Override
		public void run() {
			try {
				mBrtDispDlg.dismiss();
			} catch (NullPointerException e) {
				VLog.e(TAG, e.getMessage());
			}
			mBrightnessStatus = IDLE_TOUCH_STATE;
		}
	};

	public BrightnessTouchBehavior(Context context) {
		setContext(context);

		int width = VideoUtil.getWindowWidth(context);
		int height = VideoUtil.getWindowHeight(context);

		// The shorter side is used so the drag scale stays the same in both orientations.
		mStandardHeight = width < height ? width
				: height;
		mStandardHeight = mStandardHeight * 75 / 100;

		setMoveGapLength(BRIGHTNESS_DP_PER_UNIT);

		mBrightness = (Brightness) ((LgePlayerInterface) getContext())
				.getBrightnessObject();

	}

	@Override
	public int actionDown(float x, float y) {
		VLog.d(TAG, "actionDown");

		int ret = super.actionDown(x, y);

		mDimBrtVal = Brightness.sMinimumBacklight;
		mNormDimBrtVal = (float) mDimBrtVal / (float) BRIGHTNESS_MAX;
		mBrightnessStatus = IDLE_TOUCH_STATE;

		// The snapshot is handed to Brightness as the starting point of the gesture.
		mCurrentBrightness = mBrightness.getCurrentBrightness();
		mBrightness.onGestureActionDown(mCurrentBrightness);

		return ret;

	}

	@Override
	public int actionMove(float x, float y) {
		int ret = super.actionMove(x, y);
		// Pixel distance from the milestone; it is negated before it is applied, so a positive
		// value lowers brightness.
		int movedPixel = calMovedbyY(mileStoneCurrP, inputP);

		if (IDLE_TOUCH_STATE == mBrightnessStatus) {

			checkHBMmode();

			mCurrentBrightness = mBrightness.getCurrentBrightness();
			mNormCurrentBrightness = (float) mCurrentBrightness
					/ (float) BRIGHTNESS_MAX;

			mThermalMAXBrightness = mBrightness.getThermalBrightMax();

			// If the platform flag is set and the system maximum exceeds the thermal cap, the
			// thermal daemon is turned off and the cap is raised to the system maximum.
			if (VideoPlayerSettings.IS_THERMAL_BRIGHTNESS_NO_SUPPORT
					&& (Brightness.sMaximumBacklight > mThermalMAXBrightness)) {
				LGContext lgContext = new LGContext(getContext());
				LGPowerManagerHelper mLgPowerManagerHelper = (LGPowerManagerHelper) lgContext
						.getLGSystemService("lgpowermanagerhelper");
				
				VLog.d(TAG, "turnOffThermald ");
				mLgPowerManagerHelper.turnOffThermald();

				mThermalMAXBrightness = Brightness.sMaximumBacklight;
			}

			mNormThermalMAXBrightness = (float) mThermalMAXBrightness
					/ (float) BRIGHTNESS_MAX;

			VLog.d(TAG, "normBrt=" + mNormCurrentBrightness + ", curtBrt"
					+ mCurrentBrightness);

			// Restarts base tracking at the current point, so brightness is measured from where
			// the gesture actually began to act.
			ret = super.actionDown(x, y);

			VLog.d(TAG, "actionMove: mCurrentBrightness: "
					+ mCurrentBrightness);
			mBrightnessStatus = MOVE_TOUCH_STATE;

			if (mBrtDispDlg == null) {
				mBrtDispDlg = new BrightnessDisplayDlg(getContext());
				// In HBM mode the dialog shows full whatever the stored level is.
				mBrtDispDlg
						.setProgress(mBrightness.isHBMstate() ? BRIGHTNESS_PERCENT_MAX
								: mNormCurrentBrightness);
			}

			// Cancels a pending close so the dialog stays up during a resumed drag.
			cancelCloseDialog();

			((GestureInterface) getContext()).clearTimeOutControlPanel();

			return ret;

		} else if (MOVE_TOUCH_STATE == mBrightnessStatus) {

			VLog.d(TAG, "actionMove: MOVE_TOUCH_STATE" + movedPixel);

			if (hasMovedOverOneUnit(movedPixel)) {

				VLog.d(TAG, "actionMove: hasMovedOverOneUnit: "
						+ movedPixel);

				// The delta goes through the thermal cap and the [dim floor, 1.0] clamp; with a
				// height of 810, movedPixel -81 adds 0.1.
				addNormBrightnessValue(-movedPixel);
				mBrtDispDlg
						.setProgress(mBrightness.isHBMstate() ? BRIGHTNESS_PERCENT_MAX
								: mNormCurrentBrightness);

				mBrtDispDlg.show();

				// A second floor of 0.04 is applied after the dialog update, so the value sent is
				// at least (int)(0.04*255) = 10 and the stored value keeps this clamp.
				if (mNormCurrentBrightness < 0.04f) {
					mNormCurrentBrightness = 0.04f;
				} else if (mNormCurrentBrightness > 1.0f) {
					mNormCurrentBrightness = 1.0f;
				}

				mBrightness.onGestureActionMove((int) (mNormCurrentBrightness * 255.0f));

				// The milestone advances only when a change is applied, so small moves add up
				// against it.
				mileStoneCurrP.set(x, y);
				return ret;
			}

		} else if (STOP_TOUCH_STATE == mBrightnessStatus) {

			// A move during STOP, before the 10 ms close runs, resumes the drag without rereading
			// brightness.
			ret = super.actionDown(x, y);

			cancelCloseDialog();

			mBrightnessStatus = MOVE_TOUCH_STATE;
			return ret;

		} else {
			VLog.d(TAG, "actionMove: STATE is " + mBrightnessStatus);
		}

		return ret;
	}

	@Override
	public int actionUp(float x, float y) {
		super.actionUp(x, y);

		// With no drag, mCurrentBrightness keeps the actionDown snapshot; otherwise the value is
		// truncated, for example 0.5 gives 127.
		if (IDLE_TOUCH_STATE != mBrightnessStatus) {
			mCurrentBrightness = (int) ((mNormCurrentBrightness) * 255.0f);
		}
		notiIsInThermalMax();

		VLog.d(TAG, "normBrt=" + mNormCurrentBrightness + ", curtBrt"
				+ mCurrentBrightness);

		runCloseDialog();
		// Stays in STOP until mCloseDialog sets IDLE.
		mBrightnessStatus = STOP_TOUCH_STATE;

		mBrightness.onGestureActionUp(mCurrentBrightness);

		MltUtil.sendIntent(getContext(), "Video_Gesture_Brightness");

		if (((GestureInterface) getContext()).isShowing()) {
			((GestureInterface) getContext()).resetTimeOutControlPanel();
			if (mBrtDispDlg != null) {
				mBrtDispDlg.setControlButtons(true);
			}
		}

		return getActRetByContCondition();
	}

	@Override
	public void onNotVisible() {
		// IDLE means no drag changed anything, so nothing is saved.
		if (IDLE_TOUCH_STATE == mBrightnessStatus) {
			return;
		}

		mCurrentBrightness = (int) ((mNormCurrentBrightness) * 255.0f);
		mBrightness.putSystemBrightness(mCurrentBrightness);

		try {
			runCloseDialog();
			// Dismisses at once as well as through the scheduled close.
			mBrtDispDlg.dismiss();
		} catch (NullPointerException e) {
			VLog.e(TAG, e.getMessage());
		}
		mBrightnessStatus = IDLE_TOUCH_STATE;
	}

	/**
	 * Divides pixels by mStandardHeight, then caps at the thermal maximum and clamps to [floor,
	 * 1.0]. For example, 0.95 with a thermal cap of 0.9 becomes 0.9.
	 */
	private float addNormBrightnessValue(int movedPixel) {

		float mNormDeltaValue = (float) movedPixel / (float) mStandardHeight;

		VLog.d(TAG, "addNormBrightnessValue(" + movedPixel + " / "
				+ mStandardHeight + " = " + mNormDeltaValue + ")");

		mNormCurrentBrightness += mNormDeltaValue;

		mNormCurrentBrightness = calThermalMax(mNormCurrentBrightness);

		if (BRIGHTNESS_PERCENT_MAX < mNormCurrentBrightness) {
			mNormCurrentBrightness = BRIGHTNESS_PERCENT_MAX;
		} else if (mNormDimBrtVal > mNormCurrentBrightness) {
			mNormCurrentBrightness = mNormDimBrtVal;
		}
		return mNormCurrentBrightness;
	}

	private float calThermalMax(float currentBrightness) {

		if (currentBrightness > mNormThermalMAXBrightness) {
			return mNormThermalMAXBrightness;
		} else {
			return currentBrightness;
		}
	}

	/**
	 * The popup-flag path wins when thermal mode is active. Otherwise the over-max toast shows
	 * only when the cap is below 255 and has been reached; a cap of 200 with a level of 200 shows
	 * it.
	 */
	private void notiIsInThermalMax() {

		VLog.d(TAG, "mCurrentBrightness: " + mCurrentBrightness);
		VLog.d(TAG, "mThermalMAXBrightness: " + mThermalMAXBrightness);

		if (VideoPlayerSettings.IS_THERMAL_BRIGHTNESS_NO_SUPPORT
				&& (VideoPlayerSettings.IS_THERMAL_BRIGHTNESS_POPUP_SUPPORT)
				&& (VideoUtil.sIsThermalMode)) {
			showToast(R.string.sp_brightness_over_max_2_NORMAL);
		} else if (mCurrentBrightness >= mThermalMAXBrightness
				&& mThermalMAXBrightness < BRIGHTNESS_MAX) {
			showToast(R.string.brightness_over_message);
		}
	}

	private void checkHBMmode() {

		// Skipped entirely when multi-ALC is not applied, so HBM state stays as it was.
		if (VideoPlayerSettings.noapplyMultiALC()) {
			return;
		}

		try {
			IDisplayManagerEx mDMService;
			mDMService = IDisplayManagerEx.Stub.asInterface(ServiceManager
					.getService(Context.DISPLAY_SERVICE));
			try {
				// Errors, including NoSuchMethodError when the platform lacks the call, are logged
				// and leave the HBM state unchanged.
				mBrightness.setHBMstate(mDMService.IsHBMState());

				if (mBrightness.isHBMstate()) {
					showToast(R.string.sp_brightness_message_in_HMBmode);
				}

			} catch (RemoteException e) {
				VLog.e(TAG, e.getMessage());
			} catch (NoSuchMethodError e) {
				VLog.e(TAG, e.getMessage());

			}

		} catch (Exception e) {
			VLog.e(TAG, e.getMessage());
		}

	}

	private boolean hasMovedOverOneUnit(int movedUnit) {

		// Any nonzero pixel distance counts as one unit.
		return (1 <= Math.abs(movedUnit));
	}

	private void showToast(int messageId) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		// A single Toast is reused, so a new message replaces the one on screen instead of
		// queuing.
		if (mToast == null) {
			mToast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(messageId);
		}
		mToast.show();
	}

	private void runCloseDialog() {
		if (mHandler != null) {
			// Removes any pending close first, so only one close is ever scheduled.
			mHandler.removeCallbacks(mCloseDialog);
			mHandler.postDelayed(mCloseDialog, 10);
		}
	}

	private void cancelCloseDialog() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mCloseDialog);
		}
	}
}
