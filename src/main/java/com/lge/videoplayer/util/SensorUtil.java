package com.lge.videoplayer.util;

import android.content.Context;
import android.provider.Settings;

public class SensorUtil {
    /**
     * True when the system auto-rotate setting is off (an unset value counts as off).
     */
    public static boolean getIsAutoRotateOff(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }
}
