package com.lge.systemservice.core.halinterface;

import android.os.RemoteException;

/**
 * Stand-in for the maker's display brightness HAL service: holds the highest brightness the
 * panel may use now, which is the panel's full range unless a thermal cap lowers it.
 */
public class DisplayBrightnessHalManager {

    public static final int PANEL_MAX_BRIGHTNESS = 255;

    private int mMaxBrightness = PANEL_MAX_BRIGHTNESS;

    public DisplayBrightnessHalManager() {
    }

    public synchronized int getMaxBrightness() throws RemoteException {
        return mMaxBrightness;
    }

    /** Host side (or the thermal daemon): caps the brightness; PANEL_MAX_BRIGHTNESS lifts the cap. */
    public synchronized void setMaxBrightness(int maxBrightness) {
        mMaxBrightness = maxBrightness;
    }
}
