/*
 * Binds a BrightnessTouchBehavior to the touch routing inherited from GestureCtrl. Key events
 * always return 0, and a reset hides the behavior.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

import android.content.Context;
import android.view.KeyEvent;

import com.lge.videoplayer.gadgets.touchbehavior.BrightnessTouchBehavior;
import com.lge.videoplayer.util.VLog;

public class BrightnessGestureCtrl extends GestureCtrl {

    private static final String TAG1 = "ContextTrace";

    public BrightnessGestureCtrl(Context context) {
        this.setContext(context);
        // createTouchBehavior reads getContext, so the context must be set first.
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
        touchBehavior = new BrightnessTouchBehavior(getContext());
        VLog.d(TAG1, "getContext( " + this.getContext());

    }

}
