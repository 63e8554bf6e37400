/*
 * Base for gesture controllers, each of which creates one TouchBehavior. setMotionEvent first runs
 * the overridable preMotionEventResolver hook. It then forwards the event's coordinates to the
 * behavior method matching the masked action and returns the behavior's GestureType flags. The
 * context must be set before createTouchBehavior runs, as the subclass constructors do.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lge.videoplayer.gadgets.touchbehavior.TouchBehavior;
import com.lge.videoplayer.util.VLog;

abstract class GestureCtrl {

    TouchBehavior touchBehavior;

    abstract int setKeyEvent(KeyEvent event);

    abstract void resetGestureCtrl();

    private static final String TAG = "GestureCtrl";

    /**
     * Actions other than down, move, up and cancel return GEST_TYPE_NONE; touchBehavior must be
     * non-null.
     */
    public int setMotionEvent(MotionEvent event) {
        int returnType = GestureType.GEST_TYPE_NONE;
        preMotionEventResolver(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                VLog.d(TAG, "ACTION_DOWN" + event);
                returnType = touchBehavior.actionDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                VLog.d(TAG, "ACTION_MOVE" + event);

                returnType = touchBehavior.actionMove(event.getX(), event.getY());
                break;

            // Cancel has no break, so it falls through and is finished as an up at the event's
            // coordinates.
            case MotionEvent.ACTION_CANCEL:
                VLog.d(TAG, "ACTION_CANCEL" + event);

            case MotionEvent.ACTION_UP:
                VLog.d(TAG, "ACTION_UP" + event);
                returnType = touchBehavior.actionUp(event.getX(), event.getY());
                break;
        }
        return returnType;

    }
    
    // Context 관련
    private Context context = null;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
    
    abstract void createTouchBehavior();
    
    /**
     * Empty by default; ZoomGestureCtrl overrides it to feed its detectors.
     */
    public void preMotionEventResolver(MotionEvent event) {

    }

}
