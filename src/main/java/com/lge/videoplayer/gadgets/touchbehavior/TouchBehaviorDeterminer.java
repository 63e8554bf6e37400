/*
 * Classifies a touch on the player surface as zoom, horizontal fine-tune, volume, brightness or no
 * gesture, and returns the GestureType for each MotionEvent. setMotionEvent first feeds every
 * event to the optional ScaleGestureDetector. It then drops touches with three or more fingers,
 * flags two-finger touches when zoom gestures are supported, and passes down, move and up to the
 * TouchBehavior methods. Only a move produces a type: once the drag covers one movement unit, its
 * Y/X unit ratio is turned into an angle. Vertical drags are then split by screen half and by the
 * system sound and brightness settings. The constructor picks the gap length from screen density,
 * and a configured tracking distance can override it.
 */
package com.lge.videoplayer.gadgets.touchbehavior;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.gesturectrl.GestureType;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;

/**
 * Sorts a one-finger drag into a GestureType: 0 none, FINETUNE horizontal, VOLUME right-half
 * vertical, BRIGHTNESS left-half vertical, ZOOM scaling.
 */
public class TouchBehaviorDeterminer extends TouchBehavior {
	private static final String TAG = "TouchBehaviorDeterminer";
	/**
	 * Used for settings, toasts and the interface checks below; the constructor reads display
	 * density from it, so it must not be null.
	 */
	private Context context = null;

	/**
	 * Last type returned. ACTION_UP and unhandled actions leave it unchanged, so they report the
	 * value from the previous down or move.
	 */
	private int gestureType = 0;

	private static final int SLIDE_ASIDE_FINGERS = 3;
	private static final int LIVE_ZOOM_FINGERS = 2;
	private static final double PLUS_45_DEGREE = Math.PI / 4;
	private static final double MINUS_45_DEGREE = -Math.PI / 4;
	/**
	 * Replaced by the GestureInterface width each time a vertical drag is classified.
	 */
	private int screenWidth = 1000;

	private ScaleGestureDetector mScaleDetector;

	private boolean mIsLiveZoomTouch = false;

	public TouchBehaviorDeterminer(Context c) {
		context = c;

		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Denser screens get a larger gap in pixels; densities not listed here fall back to 10.
		switch (dpi) {
		case DisplayMetrics.DENSITY_XXHIGH:  // 480
			setMoveGapLength(5);
			break;
		case DisplayMetrics.DENSITY_XHIGH:	 // 320
			setMoveGapLength(4);
			break;
		case DisplayMetrics.DENSITY_HIGH:	 // 240
			setMoveGapLength(3);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:	 // 160
			setMoveGapLength(3);
			break;
		case DisplayMetrics.DENSITY_LOW:	 // 120
			setMoveGapLength(3);
			break;
		default:
			setMoveGapLength(10);
			break;
		}

		// A configured tracking distance overrides the density value; 0 is passed on but ignored
		// by setMoveGapLength.
		if(VideoPlayerSettings.GESTURE_TRACKINGDISTANCE > -1){
			setMoveGapLength((int)VideoPlayerSettings.GESTURE_TRACKINGDISTANCE);
		}

		VLog.d(TAG, "context.= " + context + "dpi" + dpi);
	}

	public int setMotionEvent(MotionEvent event) {
		if (mScaleDetector != null) {
			// Fed before anything else so that isInProgress reflects this event when actionMove
			// checks it.
			mScaleDetector.onTouchEvent(event);
		}

		// Three or more fingers cancel classification and clear the two-finger flag.
		if (isMultiTouch(event, SLIDE_ASIDE_FINGERS)) {
			mIsLiveZoomTouch = false;
			gestureType = 0;
			return gestureType;
		}

		if (VideoPlayerSettings.IS_SUPPORT_ZOOM_GESTURE && isMultiTouch(event, LIVE_ZOOM_FINGERS)) {
			mIsLiveZoomTouch = true;
		} else {
			mIsLiveZoomTouch = false;
		}

		switch(event.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:
				gestureType = actionDown( event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_MOVE:
				gestureType = actionMove( event.getX(), event.getY() );
				break;

			case MotionEvent.ACTION_UP:
				actionUp( event.getX(), event.getY() );
				break;
		}

		return gestureType;
	}

	@Override
	public int actionDown(float x, float y) {
		return super.actionDown(x, y);
	}

	@Override
	public int actionMove(float x, float y) {

		super.actionMove(x, y);

		VLog.d(TAG, "actionMove");

		if (mScaleDetector != null && mScaleDetector.isInProgress()) {
			VLog.d(TAG, "isInProgress");
			// While scaling, moves are reported as zoom and not read as a drag.
			return GestureType.GEST_TYPE_ZOOM; // scale gesture in progress
		}

		if (mIsLiveZoomTouch) {
			return 0;
		}

		//determine start gesture control.
		int diagonalUnit = calDiagonalPerMovedbyXY(startP, inputP);

		VLog.d(TAG, "calDiagonalPerUnitMovedbyXY= "+diagonalUnit );

		// check tracking boundary
		if ( hasMovedOverOneUnit(diagonalUnit) == false) {
			return 0;
		}

		try {
			// atan of the Y/X ratio lies in -90 to 90 degrees, so left/right and up/down are not
			// told apart. A division by zero means no X change and is read as vertical.
			double atan = Math.atan(calXYRatioPerUnit(mileStoneCurrP, inputP));

			// A ratio of 1 Y unit over 3 X units truncates to 0 and is read as horizontal. 3 over
			// 2 gives 1, exactly 45 degrees, which falls outside the open range and is read as
			// vertical. mileStoneCurrP stays at the down point in this class, so the angle covers
			// the whole drag.
			int dir_gesture = determineSingleTouchGestureCtrl(atan);
			if (dir_gesture == GestureType.GEST_TYPE_VERTICAL) { // vertical gesture
				dir_gesture = determineVerticalGestureCtrl(x);
			}

			return dir_gesture;

		} catch (ArithmeticException e) {
			// No X change: the move is purely vertical.
			return determineVerticalGestureCtrl(x);
		} catch (Exception e) {
			// Any other failure is logged, and the move reports no gesture.
			VLog.e(TAG, e.getLocalizedMessage());
		}

		return 0;
	}

	@Override
	public int actionUp(float x, float y) {
		return super.actionUp(x, y);
	}

	public void setScaleDetector(ScaleGestureDetector mScaleDetector) {
		this.mScaleDetector = mScaleDetector;
	}

	// Within +/-45 degrees the gesture is horizontal, otherwise vertical.
	private int determineSingleTouchGestureCtrl(double k) {
		// A horizontal drag reports no gesture when the context returns 1 or 2 from
		// getIsLiveStreaming.
		if (MINUS_45_DEGREE < k  && k < PLUS_45_DEGREE) {
			if (this.context instanceof TouchBehaviorDeterminerInterface) {
				if (((TouchBehaviorDeterminerInterface) this.context).getIsLiveStreaming() == 1 ||
					((TouchBehaviorDeterminerInterface) this.context).getIsLiveStreaming() == 2) {
					return 0;
				}
			}
			return GestureType.GEST_TYPE_FINETUNE;
		} else {
			return GestureType.GEST_TYPE_VERTICAL;
		}
	}

	// Right half of the screen controls volume, left half brightness.
	private int determineVerticalGestureCtrl(double x) {

		// A context that is not a GestureInterface gets no vertical gesture.
		if(context instanceof GestureInterface){
			screenWidth = ((GestureInterface)context).getScreenWidth();

			if (x >= screenWidth * 0.5) {
				// When zen mode is on, a toast is shown instead and control falls through to
				// return 0.
				if(isZenMode())
					VToast.show(context, R.string.quicksettings_sound_toast_dnd_is_on);
				else
					return GestureType.GEST_TYPE_VOLUME;
			} else {
				// If noapplyMultiALC holds and the brightness mode is not manual, a toast is shown
				// and the system mode is switched to manual before brightness is returned.
				if(VideoPlayerSettings.noapplyMultiALC() == true && isSystemBrightnessManualMode() == false)
				{
					VToast.show(context, R.string.sp_Automatic_Brightness_OFF);
					resetSystemBrightnessModeToManual();
					return GestureType.GEST_TYPE_BRIGHTNESS;
				}

				return GestureType.GEST_TYPE_BRIGHTNESS;
			}
		}
		return 0;
	}

	private boolean hasMovedOverOneUnit(int res) {
		// Counts both directions: -1 and 1 both pass.
		return ( 1 <= Math.abs(res)) ? true : false;
	}

	private boolean isMultiTouch(MotionEvent event, int fingers) {
		int num = event.getPointerCount();
		return (num >= fingers) ? true : false;
	}

	public boolean isZenMode() {
		// A missing setting reads as 0; only the value 2 counts as zen mode here.
		int zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode", 0);
		VLog.d(TAG, "zenMode : " + zenMode);
		if(zenMode == 2)
		{
			return true;
		}
		return false;
	}

	private boolean isSystemBrightnessManualMode() {
		boolean result = false;
		// Stays -1 if the setting is missing, which reads as not manual.
		int mode = -1;

		try
		{
			mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		}
		catch(Settings.SettingNotFoundException exception)
		{
			VLog.e(TAG, exception.getLocalizedMessage());
		}

		if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
			result = true;

		return result;
	}

	public void resetSystemBrightnessModeToManual()
	{
		VLog.d(TAG);

		try
		{
			// Writing system settings can fail, for example without permission. Any exception is
			// logged, and the mode then stays as it was.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		catch(Exception exception)
		{
			VLog.e(TAG, exception.toString());
		}
	}

	@Override
	public void onNotVisible() {
		// nothing to do.
	}




	/**
	 * Optional capabilities of the context; this class reads only getIsLiveStreaming.
	 */
	public interface TouchBehaviorDeterminerInterface {
		int getIsLiveStreaming();
		boolean isMultiWindowMode();
	}
}
