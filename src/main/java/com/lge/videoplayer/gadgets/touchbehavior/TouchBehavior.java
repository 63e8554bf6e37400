/*
 * Keeps the points of one touch gesture and turns the distance between them into whole movement
 * units for subclasses. actionDown first sets every point to -1, then anchors the input, start and
 * milestone points at the touch. actionMove updates only the input point, and actionUp records the
 * end point. The cal* helpers measure from a start point to a current point, either in pixels or
 * in units of mov_gap_length, which subclasses set through setMoveGapLength before handling moves.
 */
package com.lge.videoplayer.gadgets.touchbehavior;

import android.content.Context;
import android.graphics.PointF;

import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.VLog;

public abstract class TouchBehavior implements TouchBehaviorInterface {
	public abstract void onNotVisible();

	protected static final int POINTTYPE_VOID = 0;
	protected static final int POINTTYPE_ACTIONDOWN = 1;
	protected static final int POINTTYPE_ACTIONUP = 2;
	protected static final int POINTTYPE_ACTIONMOVE = 3;

	/**
	 * Kind of the last action handled; initPointValue sets it back to POINTTYPE_VOID.
	 */
	protected int pointType = POINTTYPE_VOID;

	protected PointF inputP = new PointF();
	protected PointF startP = new PointF();
	protected PointF endP = new PointF();
	protected PointF mileStoneCurrP = new PointF();

	/**
	 * Pixels per movement unit; setMoveGapLength only accepts values above zero, so divisions by
	 * it never divide by zero.
	 */
	protected float mov_gap_length = 10;
	/**
	 * Unit count from the previous move, compared by isDifferPrevMovedUnit; subclasses must update
	 * it themselves.
	 */
	protected int mPrevMovedUnit = 0;
	protected final int mGAP_PERCENT = 75;

	protected Context context = null;

	String TAG = "TouchBehavior";

	@Override
	public int actionDown(float x, float y) {
		initPointValue();
		pointType = POINTTYPE_ACTIONDOWN;

		inputP.set(x, y);
		startP.set(x, y);
		mileStoneCurrP.set(x, y);

		return 0;
	}

	@Override
	public int actionUp(float x, float y) {
		pointType = POINTTYPE_ACTIONUP;

		inputP.set(x, y);
		endP.set(x, y);

		return 0;
	}

	// Negative coordinates are ignored.
	@Override
	public int actionMove(float x, float y) {
		if ((x < 0) || (y < 0)) {
			return 0;
		}

		pointType = POINTTYPE_ACTIONMOVE;
		inputP.set(x, y);

		return 0;
	}

	public void initPointValue() {
		pointType = POINTTYPE_VOID;

		setAllPointsTo(-1f, -1f);
	}

	public void setAllPointsTo(float x, float y) {
		inputP.set(x, y);
		startP.set(x, y);
		endP.set(x, y);
		mileStoneCurrP.set(x, y);
	}

	/**
	 * Uses the difference of the absolute X values, which for non-negative screen coordinates is
	 * currP.x minus startP.x, truncated toward zero.
	 */
	public int calMovedbyX(PointF startP, PointF currP) {
		float inputLenX = PointF.length(currP.x, 0);
		float startLenX = PointF.length(startP.x, 0);
		float moved = inputLenX - startLenX;

		return (int) moved;
	}

	public int calMovedbyY(PointF startP, PointF currP) {
		float inputLenY = PointF.length(0, currP.y);
		float startLenY = PointF.length(0, startP.y);
		float moved = inputLenY - startLenY;

		return (int) moved;
	}

	public int calMovedbyXY(PointF startP, PointF currP) {
		double moved = Math.sqrt(Math.pow(calMovedbyX(startP, currP), 2)
				+ Math.pow(calMovedbyY(startP, currP), 2));

		return (int) moved;
	}

	public int calDiagonalPerMovedbyXY(PointF startP, PointF currP) {
		// Float division, then floor: a 25 px move with a gap of 10 gives 2.
		return (int) Math.floor(calMovedbyXY(startP, currP) / mov_gap_length);
	}

	public int calUnitsMovedbyX(PointF startP, PointF currP) {

		float inputLenX = PointF.length(currP.x, 0);
		float startLenX = PointF.length(startP.x, 0);
		double moved = (inputLenX - startLenX) / mov_gap_length;

		VLog.d(TAG, "calUnitsMovedbyX : " + moved);

		 // Unlike Y, any nonzero fraction counts as a full unit and larger values round up. With a
		 // gap of 10, a 5 px move gives 1, -5 gives -1, 25 gives 3 and -25 gives -2; only an
		 // unchanged X gives 0.
		 if (-1 < moved && moved < 0) {// a fraction between -1 and 0 counts as -1
		 VLog.d(TAG, "return -1 ");
		 return -1;
		 } if (0 < moved && moved < 1) {// a fraction between 0 and 1 counts as 1
		 VLog.d(TAG, "return 1");
		 return 1;
		 } else {
			 VLog.d(TAG, "return calUnitsMovedbyX: "+(int)Math.ceil(moved));
			 return (int)Math.ceil(moved);
		 }

	}

	public int calUnitsMovedbyY(PointF startP, PointF currP) {

		float inputLenY = PointF.length(0, currP.y);
		float startLenY = PointF.length(0, startP.y);
		float moved = (inputLenY - startLenY) / mov_gap_length;

		// Truncates toward zero, so with a gap of 10 a 25 px move gives 2 and a 5 px move gives 0.
		return (int) moved;
	}

	public int calUnitsMovedbyXY(PointF startP, PointF currP) {
		double moved = Math.sqrt(Math.pow(calUnitsMovedbyX(startP, currP), 2)
				+ Math.pow(calUnitsMovedbyY(startP, currP), 2));

		return (int) moved;
	}

	public int calDiagonalPerUnitMovedbyXY(PointF startP, PointF currP) {
		return (int) Math.floor(calUnitsMovedbyXY(startP, currP) / mov_gap_length);
	}

	public double calXYRatioPerUnit(PointF startP, PointF currP) {
		// Divides Y units by X units as integers before widening to double, so 1 over 3 gives 0
		// and 3 over 2 gives 1. Throws ArithmeticException when the X units are 0.
		return (calUnitsMovedbyY(startP, currP) / calUnitsMovedbyX(startP, currP));
	}

	public void setMoveGapLength(int px) {
		// Zero or negative values are ignored and the previous gap stays.
		if (px <= 0) {
			return;
		}

		mov_gap_length = px;
	}

	public boolean isDifferPrevMovedUnit(int movedUnit) {
		return movedUnit != mPrevMovedUnit;
	}

	@Override
	public PointF getInputPoint() {
		return inputP;
	}

	@Override
	public PointF getStartPoint() {
		return startP;
	}

	@Override
	public PointF getEndPoint() {
		return endP;
	}

	@Override
	public PointF getMileStoneCurrPoint() {
		return mileStoneCurrP;
	}

	public void setContext(Context c) {
		context = c;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public int getActRetByContCondition() {
		// The context must implement LgePlayerInterface or the cast fails; a null context throws
		// NullPointerException on the call.
		if (((LgePlayerInterface) context).isShowing()) {
			return 1;
		} else {
			return 2;
		}
	}
}
