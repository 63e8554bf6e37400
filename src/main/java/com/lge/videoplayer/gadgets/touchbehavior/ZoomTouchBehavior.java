/*
 * Turns pinch and drag gestures on a video surface into zoom and pan calls on a video control
 * taken from the hosting context, and resets the zoom on a double tap or when the view is hidden.
 * The caller feeds touch events to the two detectors from getScaleGestureDetector and
 * getGestureDetector. Their listeners write the shared zoomStatus field, which actionUp reads to
 * pick its return value and to clamp the zoom after a pinch, then resets to STOP_TOUCH_STATE. Zoom
 * input is gated by the player status given to setMediaPlayerStatus and by multi-window mode, and
 * changes of isZoomed are reported to a context implementing ZoomStateChangeInterface.
 */
package com.lge.videoplayer.gadgets.touchbehavior;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.observable.MPStatus;

public class ZoomTouchBehavior extends TouchBehavior {
    private static final String TAG = "ZoomTouchBehavior";
    private ScaleGestureDetector mScaleDetector = null;
    private GestureDetector doubleTabDetector = null;
    private VideoControlAdap mVideoControl = null;
    /**
     * Last per-event scale step, always clamped to the range 0.9 to 1.1 before use.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Filled in place by getZoomFactors and refreshed before every decision that compares the two
     * factors.
     */
    protected float[] systemScaleFactors = { 1.0f, 1.0f };
    private boolean isZoomed = false;
    /**
     * Makes initVideoControl run its setup once per zoom session; restoreZooomToOriginalView
     * clears it so the next pinch sets up the sizes again.
     */
    private boolean isVideoControlInit = false;
    private int mpStatus = MPStatus.MPSTATE_IDLE;

    public interface ZoomStateChangeInterface {
        void onZoomStateChanged(boolean isZoomed);
    }

    /**
     * Gesture states held in zoomStatus: MOVE is set on every down, SCALING on pinch begin, SINGLE
     * on a tap-up, DOUBLE on a double tap. actionUp returns 2 only for SCALING and MOVE, so SINGLE
     * and DOUBLE behave like STOP there.
     */
    private static final int STOP_TOUCH_STATE = 1001003; // stop
    private static final int MOVE_TOUCH_STATE = 1001002;
    private static final int DOUBLE_TOUCH_STATE = 1001004;
    private static final int SCALING_TOUCH_STATE = 1001005;
    private static final int SINGLE_TOUCH_STATE = 1001006;
    private int zoomStatus = STOP_TOUCH_STATE;

    private int m_deltaX = 0;
    private int m_deltaY = 0;
    /**
     * Surface view position captured at each down and passed to moveVideo as the pan origin.
     */
    private float mInitialX = 0;
    private float mInitialY = 0;

    /**
     * Scratch point for the zoom pivot, reused by zoomVideo on each scale event.
     */
    PointF midPointF;
    public static final int ZOOM_DEFAULT_DURATION = 150;

    public ZoomTouchBehavior(Context context) {
        super();
        setContext(context);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // With quick scale off, a double-tap-and-drag does not start scaling, so the double tap
        // reaches onDoubleTap and resets the zoom.
        mScaleDetector.setQuickScaleEnabled(false);
        doubleTabDetector = new GestureDetector(getContext(), new DoubleTabListener());
        midPointF = new PointF();
        setMoveGapLength(2);
    }

    @Override
    public int actionDown(float x, float y) {
        VLog.d(TAG, "actionDown");
        return super.actionDown(x, y);
    }

    @Override
    public int actionMove(float x, float y) {
        VLog.d(TAG, "actionMove");
        return super.actionMove(x, y);
    }

    @Override
    public int actionUp(float x, float y) {
        // A down followed by a drag leaves MOVE and returns 2, while a plain tap turns MOVE into
        // SINGLE and returns 0.
        int superGestureType = 0;
        if (SCALING_TOUCH_STATE == zoomStatus) {
            VLog.d(TAG, "actionUp SCALING_TOUCH_STATE");
            // Only a finished pinch triggers the limit check, which may snap an over- or
            // under-zoomed view back.
            restoreZooomVideoView();
            MltUtil.sendIntent(getContext(), "Video_Gesture_Zoom");
            superGestureType = 2;
        } else if (MOVE_TOUCH_STATE == zoomStatus) {
            VLog.d(TAG, "actionUp MOVE_TOUCH_STATE");
            superGestureType = 2;
        } else {
            VLog.d(TAG, "actionUp GEST_TYPE_NONE");
        }
        // Reset before the base call so the next gesture starts from STOP.
        zoomStatus = STOP_TOUCH_STATE;
        super.actionUp(x, y);
        return superGestureType;
    }

    @Override
    public void onNotVisible() {
        // Resets without animation, since the one-argument overload passes a duration of 0.
        restoreZooomToOriginalView();
        zoomStatus = STOP_TOUCH_STATE;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning false makes the detector ignore the rest of this pinch, and zoomStatus
            // never becomes SCALING, so actionUp skips the limit check.
            if (isZoomTouchInputBlock()) {
                return false;
            }
            // Must run before the first zoomVideo call, which dereferences mVideoControl without a
            // null check.
            getVideoControl();
            hideController();
            zoomStatus = SCALING_TOUCH_STATE;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isZoomTouchInputBlock()) {
                return false;
            }

            // Spans of 5 px or less are skipped, because the ratio between nearly touching fingers
            // jumps sharply.
            if (detector.getCurrentSpan() > 5.0f) {
                mScaleFactor = detector.getScaleFactor();

                // Example: a reported factor of 1.25 becomes 1.1, 0.8 becomes 0.9, and 1.03 passes
                // unchanged.
                mScaleFactor = Math.max(0.9f, Math.min(mScaleFactor, 1.1f));
                zoomVideo(mScaleFactor);
            }

            // Runs after zoomVideo, so each pivot is the midpoint of the current input point and
            // the one stored on the previous event.
            mileStoneCurrP.set(inputP.x, inputP.y);
            return true;
        }
    }

    private class DoubleTabListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            VLog.d(TAG, "onDown");
            // Every down enters MOVE, even the first finger of a pinch, until onScaleBegin
            // overrides it.
            zoomStatus = MOVE_TOUCH_STATE;

            if (getContext() instanceof GestureInterface) {
                mInitialX = ((GestureInterface) getContext()).getSurfaceView().getX();
                mInitialY = ((GestureInterface) getContext()).getSurfaceView().getY();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Pans only when both zoom factors exceed 1 and no pinch is active. The offset is the
            // total distance since the down, times 1.5, so a 40 px drag passes 60, truncated to
            // int in moveVideo.
            if (isZoomedSurface() && zoomStatus != SCALING_TOUCH_STATE) {
                moveVideo((e2.getX() - e1.getX()) * 1.5f, (e2.getY() - e1.getY()) * 1.5f);
            }
            mileStoneCurrP.set(inputP.x, inputP.y);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            VLog.d(TAG, "onSingleTapUp");
            // A tap-up during a pinch keeps SCALING so that actionUp still runs the limit check.
            if (zoomStatus != SCALING_TOUCH_STATE) {
                zoomStatus = SINGLE_TOUCH_STATE;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            VLog.d(TAG, "onSingleTapConfirmed");
            // Fires only once the detector has ruled out a second tap, so a double tap never
            // forwards a single tap here.
            if (getContext() instanceof GestureInterface) {
                ((GestureInterface) getContext()).onTouchSingTapConfirmed();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            VLog.d(TAG, "onDoubleTap");
            // Sets DOUBLE so that the following actionUp returns 0 instead of treating the tap as
            // a drag.
            zoomStatus = DOUBLE_TOUCH_STATE;
            restoreZooomToOriginalView(ZOOM_DEFAULT_DURATION);
            return false;
        }
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        }
        return mScaleDetector;
    }

    public GestureDetector getGestureDetector() {
        if (doubleTabDetector == null) {
            doubleTabDetector = new GestureDetector(getContext(), new DoubleTabListener());
        }
        return doubleTabDetector;
    }

    /**
     * Unlike the constructor, this leaves quick scale at the detector's default.
     */
    public void setScaleGestureDetector(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public boolean isZoomed() {
        return isZoomed;
    }

    private void getVideoControl() {
        // Fetches the control again on each call, then runs the one-time setup.
        if (getContext() instanceof GestureInterface) {
            mVideoControl = ((GestureInterface) getContext()).getVideoControl();
        }
        initVideoControl();

        VLog.d(TAG, "mVideoControl is " + mVideoControl);
    }

    private void initVideoControl() {
        if (isZoomTouchInputBlock()) {
            return;
        }
        // Cancels any running effect, gives the control the screen and surface sizes, fixes the
        // surface buffer to the screen size and redraws it.
        if (mVideoControl != null && !isVideoControlInit) {
            mVideoControl.cancelApplyEffect();
            if (getContext() instanceof GestureInterface) {
                m_deltaX = ((GestureInterface) getContext()).getScreenWidth();
                m_deltaY = ((GestureInterface) getContext()).getScreenHeight();

                mVideoControl.setScreenSize(m_deltaX, m_deltaY);
                mVideoControl.setSurfaceSize(((GestureInterface) getContext()).getSurfaceWidth(),
                        ((GestureInterface) getContext()).getSurfaceHeight());
                mVideoControl.mSurface.getHolder().setFixedSize(((GestureInterface) getContext()).getScreenWidth(),
                        ((GestureInterface) getContext()).getScreenHeight());
                mVideoControl.mSurface.invalidate();
            }
            isVideoControlInit = true;
        }
    }

    private void zoomVideo(float s) {
        if (isZoomTouchInputBlock()) {
            return;
        }
        mVideoControl.getZoomFactors(systemScaleFactors);
        // When neither factor is above 1, the pivot is the surface centre: a 1080x1920 surface
        // gives (540, 960) by integer division. Otherwise the pivot follows the fingers. Both
        // branches mark the state zoomed, even when zooming out below 1.
        if (systemScaleFactors[0] <= 1 && systemScaleFactors[1] <= 1) {
            setZoomState(true);
            if (getContext() instanceof GestureInterface) {
                mVideoControl.zoomVideo(s, s, ((GestureInterface) getContext()).getSurfaceWidth() / 2,
                        ((GestureInterface) getContext()).getSurfaceHeight() / 2);
            }
        } else {
            midPointF.x = (inputP.x + mileStoneCurrP.x) / 2;
            midPointF.y = (inputP.y + mileStoneCurrP.y) / 2;
            mVideoControl.zoomVideo(s, s, midPointF.x, midPointF.y);
            setZoomState(true);
        }
    }

    private void moveVideo(float x, float y) {
        if (isZoomTouchInputBlock()) {
            return;
        }
        mVideoControl.getZoomFactors(systemScaleFactors);
        mVideoControl.moveVideo(mInitialX, mInitialY, (int) x, (int) y);
    }

    private void restoreZooomVideoView() {
        mVideoControl.getZoomFactors(systemScaleFactors);
        // Example: factors {5.0, 5.0} apply effect 2; {5.0, 4.0} fail the first test and only log;
        // {0.4, 1.2} apply effect 3 because either factor under 0.5 is enough.
        if (systemScaleFactors[0] > 4.8f && systemScaleFactors[1] > 4.8f) {
            VLog.d(TAG, "is in zoom max!!");
            mVideoControl.applyEffect(2, ZOOM_DEFAULT_DURATION);
        } else if ((systemScaleFactors[0] < 0.5f || systemScaleFactors[1] < 0.5f)) {
            VLog.d(TAG, "is in zoom min~");
            mVideoControl.applyEffect(3, ZOOM_DEFAULT_DURATION);
        } else if (systemScaleFactors[0] > 1.0f || systemScaleFactors[1] > 1.0f) {
            VLog.d(TAG, "is in zoom in state");
        }
    }

    public void restoreZooomToOriginalView() {
        restoreZooomToOriginalView(0);
    }

    public void restoreZooomToOriginalView(int duration) {
        VLog.d("RESTRZOOM", "restoreZooomToOriginalView");
        try {
            if (mVideoControl == null) {
                getVideoControl();
            }
            // Effect 1 runs only when a zoom was recorded; exceptions are logged, and the finally
            // block always clears the zoom state and the init flag, even if no control was
            // obtained.
            if (isZoomed) {
                mVideoControl.applyEffect(1, duration);
            }
        } catch (NullPointerException e) {
            VLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        } finally {
            setZoomState(false);
            isVideoControlInit = false;
        }
    }

    public void setMediaPlayerStatus(int mpStatus) {
        this.mpStatus = mpStatus;
    }

    /**
     * Zoom input is accepted only while mpStatus holds one of these three values and the window is
     * not in multi-window mode. The initial MPSTATE_IDLE is not among them, so pinches and drags
     * do nothing until setMediaPlayerStatus supplies one.
     */
    private boolean isZoomTouchInputBlock() {
        // Unlike the other helpers, this casts without an instanceof check, so the context must
        // implement GestureInterface.
        return (MPStatus.MPSTATE_PREPARED != mpStatus && MPStatus.MPSTATE_STARTED != mpStatus && MPStatus.MPSTATE_PAUSED != mpStatus)
                || ((GestureInterface) getContext()).isMultiWindowMode();
    }

    private void hideController() {
        if (getContext() instanceof GestureInterface) {
            ((GestureInterface) getContext()).hideController();
        }
    }

    private boolean isZoomedSurface() {
        if (mVideoControl == null) {
            return false;
        }
        mVideoControl.getZoomFactors(systemScaleFactors);
        // Both factors must exceed 1, so {1.5, 1.0} counts as not zoomed and blocks panning.
        return (systemScaleFactors[0] > 1.0f && systemScaleFactors[1] > 1.0f);
    }

    private void setZoomState(boolean state) {
        boolean oldState = isZoomed;
        isZoomed = state;

        // Notifies only on a real change, so repeated setZoomState(true) calls during one pinch
        // send a single callback.
        if (oldState != isZoomed && getContext() instanceof ZoomStateChangeInterface) {
            ((ZoomStateChangeInterface) getContext()).onZoomStateChanged(state);
        }
    }

}
