/*
 * Binds a VolumeTouchBehavior to the touch routing inherited from GestureCtrl. Key events return
 * 0, and a reset hides the behavior, which GestureManager does when another gesture takes over.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

import android.content.Context;
import android.view.KeyEvent;

import com.lge.videoplayer.gadgets.touchbehavior.VolumeTouchBehavior;
import com.lge.videoplayer.util.VLog;

public class VolumeGestureCtrl extends GestureCtrl {

    private static final String TAG = "VolumeGestureCtrl";

    public VolumeGestureCtrl(Context context) {
        this.setContext(context);
        // createTouchBehavior reads getContext, so the context is set first.
        createTouchBehavior();
    }

    @Override
    public int setKeyEvent(KeyEvent event) {
        event.getKeyCode();

        return 0;
    }

    @Override
    public void resetGestureCtrl() {
        if (touchBehavior != null) {
            touchBehavior.onNotVisible();
        }

    }

    @Override
    void createTouchBehavior() {

        touchBehavior = new VolumeTouchBehavior(getContext());
        VLog.d(TAG, "getContext( " + this.getContext());
    }

}
