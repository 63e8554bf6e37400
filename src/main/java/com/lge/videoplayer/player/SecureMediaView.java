/*
 * Media view that sends a "Video_SecureMode" intent through MltUtil, then locks to sensor portrait
 * when auto-rotate is off, and otherwise follows the sensor.
 */
package com.lge.videoplayer.player;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.VLog;

public class SecureMediaView extends MediaView {
    private static final String TAG = "SecureMediaView";

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        VLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState, persistentState);

        MltUtil.sendIntent(this, "Video_SecureMode");

        if (SensorUtil.getIsAutoRotateOff(mContext)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onPause() {
        VLog.d(TAG, "onPause");
        super.onPause();
    }
}
