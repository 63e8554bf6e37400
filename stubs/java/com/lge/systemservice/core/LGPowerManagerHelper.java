package com.lge.systemservice.core;

import com.lge.systemservice.core.halinterface.DisplayBrightnessHalManager;

/**
 * Stand-in for the maker's power manager helper. Turning the thermal daemon off lifts the
 * thermal cap it put on the display brightness.
 */
public class LGPowerManagerHelper {

    private final DisplayBrightnessHalManager mBrightnessHal;

    LGPowerManagerHelper(DisplayBrightnessHalManager brightnessHal) {
        mBrightnessHal = brightnessHal;
    }

    public void turnOffThermald() {
        mBrightnessHal.setMaxBrightness(DisplayBrightnessHalManager.PANEL_MAX_BRIGHTNESS);
    }
}
