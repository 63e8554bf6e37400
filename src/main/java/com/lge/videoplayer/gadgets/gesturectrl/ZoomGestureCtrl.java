/*
 * Drives zoom gestures through a ZoomTouchBehavior that supplies a scale detector and a gesture
 * detector. Each event is fed to one detector before the base class forwards it to the behavior.
 * GestureManager hands the scale detector to its determiner and uses isZoomed to keep routing
 * touches here while zoomed. The back key restores the original view while zoomed.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes player status to keep the zoom behavior in step and to restore the original view on
 * MPSTATE_PLAYBACKCOMPLETED.
 */
public class ZoomGestureCtrl extends GestureCtrl implements Observer {

    private static final String TAG = "ZoomGestureCtrl";

    private ScaleGestureDetector mScaleDetector = null;
    private GestureDetector gestureDetector = null;
    /**
     * Typed alias of touchBehavior, so zoom-specific calls need no cast.
     */
    private ZoomTouchBehavior zoomTchBehvr = null;

    public ZoomGestureCtrl(Context context) {
        VLog.d(TAG, "context.= " + context);
        this.setContext(context);
        createTouchBehavior();
    }

    @Override
    void createTouchBehavior() {
        touchBehavior = new ZoomTouchBehavior(getContext());
        zoomTchBehvr = ((ZoomTouchBehavior) touchBehavior);
        // Both detectors belong to the behavior; this class only feeds them events.
        mScaleDetector = zoomTchBehvr.getScaleGestureDetector();
        gestureDetector = zoomTchBehvr.getGestureDetector();
        VLog.d(TAG, "getContext( " + this.getContext());
        VLog.d(TAG, "gestureDetector( " + gestureDetector);

    }

    /**
     * Feeds the event to the scale and gesture detectors before it is
     * passed into the touch behavior.
     */
    @Override
    public void preMotionEventResolver(final MotionEvent event) {

        // Multi-touch events go only to the scale detector. A single pointer reaches the gesture
        // detector only while no scale is in progress, so it sees no single-pointer events during
        // a pinch.
        if (event.getPointerCount() > 1) {
            mScaleDetector.onTouchEvent(event);
            VLog.d(TAG, "mScaleDetector(event-->" + " " + event);
        } else if (event.getPointerCount() == 1) {
            if (!mScaleDetector.isInProgress()) {
                gestureDetector.onTouchEvent(event);
                VLog.d(TAG, "gestureDetector(event-->" + " " + event);
            }
        }
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        return mScaleDetector;
    }

    public boolean isZoomed() {
        return zoomTchBehvr.isZoomed();
    }

    @Override
    public int setKeyEvent(KeyEvent event) {
        // Only back acts, and only while zoomed: it restores the view with argument 150 and
        // returns GEST_ACT_ZOOM_RESTORED_TO_ORGNL, otherwise GEST_TYPE_NONE.
        int keyCode = event.getKeyCode();
        int rcode = GestureType.GEST_TYPE_NONE;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (zoomTchBehvr.isZoomed()) {
                    rcode = GestureType.GEST_ACT_ZOOM_RESTORED_TO_ORGNL;
                    zoomTchBehvr.restoreZooomToOriginalView(150);
                }
                break;
        }
        return rcode;
    }

    @Override
    public void resetGestureCtrl() {
        if (touchBehavior != null) {
            touchBehavior.onNotVisible();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MediaPlayerStatusObservable) {
            MediaPlayerStatusObservable statusSource = (MediaPlayerStatusObservable) o;

            // Relies on zoomTchBehvr having been set in createTouchBehavior during construction.
            zoomTchBehvr.setMediaPlayerStatus(statusSource.getStatus());

            // The status is passed on first. Completed playback then also resets the zoom to the
            // original view.
            if (MPStatus.MPSTATE_PLAYBACKCOMPLETED == statusSource.getStatus()) {
                zoomTchBehvr.restoreZooomToOriginalView();
            }
        }
    }
}
