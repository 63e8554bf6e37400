/*
 * Routes touches to a FineTuneTouchBehavior and, as an Observer of player status, passes each new
 * status on to that behavior. Key events always return 0, and a reset hides the behavior.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

import android.content.Context;
import android.view.KeyEvent;

import com.lge.videoplayer.gadgets.touchbehavior.FineTuneTouchBehavior;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

import java.util.Observable;
import java.util.Observer;

public class FineTuneGestureCtrl extends GestureCtrl implements Observer {

    private static final String TAG = "FineTuneGestureCtrl";
    private int mpStatus = MPStatus.MPSTATE_IDLE;

    public FineTuneGestureCtrl(Context context) {
        this.setContext(context);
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
        // The behavior is created with the context and is then also given it through setContext.
        touchBehavior = new FineTuneTouchBehavior(getContext());
        touchBehavior.setContext(getContext());

    }
    
    @Override
    public void update(Observable o, Object arg) {

        if (o instanceof MediaPlayerStatusObservable) {
            MediaPlayerStatusObservable statusSource = (MediaPlayerStatusObservable) o;
            // The cast relies on touchBehavior still being the FineTuneTouchBehavior built in
            // createTouchBehavior; mpStatus keeps a copy for logging.
            mpStatus = statusSource.getStatus();
            ((FineTuneTouchBehavior) touchBehavior).setMediaPlayerStatus(statusSource.getStatus());
            VLog.d(TAG, "Status = " + mpStatus);
        }
    }

}
