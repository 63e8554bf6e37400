/*
 * Declares the touch lifecycle calls, the point accessors and the context accessor that each touch
 * behavior exposes to callers.
 */
package com.lge.videoplayer.gadgets.touchbehavior;

import android.content.Context;
import android.graphics.PointF;

public interface TouchBehaviorInterface {

	public int actionDown (float x, float y);
	public int actionUp (float x, float y);
	public int actionMove (float x, float y);
	public Context getContext();
	public PointF getInputPoint();
	public PointF getStartPoint();
	public PointF getEndPoint();
	public PointF getMileStoneCurrPoint();
}
