/*
 * Reads, previews and saves screen brightness for an activity, choosing at each step between the
 * main display and a cover display. Gesture handlers pass values to setBrightness, which applies
 * them temporarily through the display services. The up gesture then saves the final value to
 * settings through putSystemBrightness, and setBrightnessOnDestroy saves it when a move had no
 * following up. Range bounds live in static fields set by the context constructor and shared by
 * all instances, and getThermalBrightMax caps reads at a limit taken from a platform service or a
 * sysfs file.
 */
package com.lge.videoplayer.gadgets.brightness;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.IDisplayManagerEx;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.view.Display;

import com.android.internal.display.BrightnessSynchronizer;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.halinterface.DisplayBrightnessHalManager;
import com.lge.videoplayer.util.VLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;

public class Brightness {
    private static final String TAG = "Brightness";
    /**
     * Value of the global mode setting that means cover brightness follows the main display; it is
     * also assumed when the setting is absent.
     */
    private static final int BRIGHTNESS_MODE_SYNC = 1;

    public static final String GLOBAL_SCREEN_BRIGHTNESS_MODE = "global_screen_brightness_mode";
    public static final String SCREEN_BRIGHTNESS_FOR_COVERDISPLAY = "screen_brightness_for_coverdisplay";

    /**
     * Shared by all instances and -1 until a context constructor runs; the minimum stays as it was
     * if the PowerManager call fails.
     */
    public static int sMinimumBacklight = -1;
    public static int sMaximumBacklight = -1;

    private Context mContext;
    /**
     * Passed with each temporary brightness in auto mode; it starts at 1000, and the gesture
     * handlers set 1001, 1002 or 1003 before applying a value.
     */
    private int mState = 1000;
    private boolean isHBMstate = false;

    /**
     * Last value sent to setBrightness, kept even when applying it fails; -1 before the first
     * call.
     */
    private int mBrightnessValue = -1;
    /**
     * Set by a move and cleared by up, so setBrightnessOnDestroy can tell that a gesture was left
     * unfinished.
     */
    private boolean mIsBrightnessGestureMove = false;

    private boolean isSyncedWithMainBrightness() {
        return (Settings.Secure.getInt(mContext.getContentResolver(),
                GLOBAL_SCREEN_BRIGHTNESS_MODE,  BRIGHTNESS_MODE_SYNC) == BRIGHTNESS_MODE_SYNC);
    }

    private boolean isMainBrightness() {
        // mContext must be an Activity whose decor view is attached to a display; the default
        // display, or any display while cover sync is on, counts as main.
        Display display = ((android.app.Activity)mContext).getWindow().getDecorView().getDisplay();
        return (display.getDisplayId() == Display.DEFAULT_DISPLAY || isSyncedWithMainBrightness());
    }

    private int getCoverBrightness() {
        // 0 when the cover setting has never been written.
        return Settings.Secure.getInt(mContext.getContentResolver(),
                SCREEN_BRIGHTNESS_FOR_COVERDISPLAY, 0);
    }

    /**
     * Leaves mContext null, so only getBrightness and isHBMstate work on such an instance.
     */
    public Brightness() {}

    public Brightness(Context context) {
        mContext = context;
        try {
            PowerManager power = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
            sMinimumBacklight = power.getMinimumScreenBrightnessSetting();
            // The upper bound is fixed at 255, the top of the range putSystemBrightness accepts.
            sMaximumBacklight = 255;
        } catch (Exception e) {
            VLog.e(TAG, "Exception : " + e);
        }
        VLog.d(TAG, "MINIMUM_BACKLIGHT" + sMinimumBacklight);
        VLog.d(TAG, "MAXIMUM_BACKLIGHT" + sMaximumBacklight);
    }

    public void putSystemBrightness(int val) {
        VLog.d(TAG, "brightness value to write : " + val);
        // Values outside 1 to 255 are dropped silently, and write errors are only logged.
        if(val >= 1 && val <= 255 ) {
            try {
                if (isMainBrightness()) {
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, val);
                } else {
                    Settings.Secure.putInt(mContext.getContentResolver(),
                            SCREEN_BRIGHTNESS_FOR_COVERDISPLAY, val);
                }
            } catch (Exception e) {
                VLog.e(TAG, e.toString());
            }
        }
    }

    public int getSystemBrightness(){
        // Falls back to sMaximumBacklight when the setting is missing; it always reads the
        // main-display value, even when a cover display is in use.
        int brightness = sMaximumBacklight;

        try {
            brightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            VLog.e(TAG, e.getLocalizedMessage());
        }

        VLog.d(TAG, "brightness : " + brightness);

        return brightness;
    }

    public int getCurrentBrightness () {
        int brightness = 0;
        if (isMainBrightness()) {
            brightness = getSystemBrightness(); // main display brightness level
        } else {
            brightness = getCoverBrightness(); // cover display brightness level
        }

        // Caps at thermal max minus minimum: with a thermal max of 200 and a minimum of 10, a
        // stored 230 comes back as 190; lower values are not raised.
        int maxBrightness = getThermalBrightMax();
        int minBrightness = sMinimumBacklight;
        if (brightness > (maxBrightness - minBrightness)) {
            brightness = maxBrightness - minBrightness;
        }

        VLog.d(TAG, "brightness : " + brightness);
        return brightness;
    }

    public void setBrightness(int brightnessVal) {
        try {
            // Stored before the service calls, so getBrightness returns the requested value even
            // if applying it fails.
            mBrightnessValue = brightnessVal;
            IDisplayManagerEx display = IDisplayManagerEx.Stub.asInterface(ServiceManager.getService(Context.DISPLAY_SERVICE));
            DisplayManager dm = mContext
                    .getSystemService(DisplayManager.class);

            if (display != null) {
                if (isMainBrightness()) {
                    // Auto mode goes through IDisplayManagerEx with the gesture state in mState;
                    // manual mode uses DisplayManager, with the 0 to 255 integer converted to a
                    // float.
                    if (isSystemBrightnessAutoMode()) {
                        display.setTemporaryBrightness(brightnessVal, mState);
                    } else {
                        dm.setTemporaryBrightness(Display.DEFAULT_DISPLAY,
                                BrightnessSynchronizer.brightnessIntToFloat(brightnessVal));
                    }
                } else {
                    // The cover display gets the value with no gesture state and no mode check.
                    display.setTemporaryBrightnessForCoverDisplay(brightnessVal);
                }
            } else {
                VLog.e(TAG, "setBrightness() : power is null.");
            }
        } catch (Exception e) {
            VLog.e(TAG, "Exception!!!", e);
        } catch (NoSuchMethodError e) {
            // NoSuchMethodError covers platforms whose display interfaces lack these methods; it
            // is an Error, so the Exception branch does not catch it.
            e.printStackTrace();
        }
    }

    public int getBrightness() {
        VLog.d(TAG, "mBrightnessValue : " + mBrightnessValue);
        return mBrightnessValue;
    }

    public int getBrightMaxByDirectAccess(){
        int brightness = sMaximumBacklight;

        Reader reader = null;
        BufferedReader bufferedReader = null;
        String thermalMaxBrightness = "";
        String max_bright = new String("/sys/class/leds/lcd-backlight/max_brightness");
        try {
            reader = new FileReader(max_bright);
            bufferedReader = new BufferedReader(reader);

            // Only the first line is read and parsed; the number is clamped into the min-max
            // range, so a reading of 4095 becomes 255.
            thermalMaxBrightness = bufferedReader.readLine();
            if (thermalMaxBrightness != null) {
                VLog.d(TAG, "thermal max bright -> " + thermalMaxBrightness);
                brightness = Integer.parseInt(thermalMaxBrightness);
                if (brightness > sMaximumBacklight) {
                    brightness = sMaximumBacklight;
                } else if(brightness < sMinimumBacklight) {
                    brightness = sMinimumBacklight;
                }
                VLog.d(TAG, "thermalMaxBrightness : " + brightness);
            }
        } catch (Exception e) {
            // A missing file or non-numeric text yields sMaximumBacklight, and so does an empty
            // file, whose null line skips the parse.
            VLog.d(TAG, "thermal thermalMaxBrightness bright read fail" + thermalMaxBrightness);
            brightness = sMaximumBacklight;
        } finally {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps.
                if(bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                VLog.d(TAG, "Exception!!!" + e);
            }
        }
        return brightness;
    }

    public int getThermalBrightMax() {
        int thermalMax = sMaximumBacklight;
        try {
            // A new LGContext and service lookup are made on every call; nothing is cached.
            DisplayBrightnessHalManager mDisplayBrightnessHalManager = null;
            LGContext mHalInterface = new LGContext(
                    mContext.getApplicationContext());
            mDisplayBrightnessHalManager = (DisplayBrightnessHalManager) mHalInterface
                    .getLGSystemService("DisplayBrightnessHalInterfaceService");

            // A null service leaves thermalMax at sMaximumBacklight.
            if (mDisplayBrightnessHalManager != null) {
                try {
                    // The service is queried twice, once for the log and once for the value, which
                    // is then clamped into the min-max range; if either call throws, thermalMax
                    // ends at sMaximumBacklight.
                    VLog.d(TAG, "New thermal max bright -> " + mDisplayBrightnessHalManager.getMaxBrightness());
                    thermalMax = mDisplayBrightnessHalManager.getMaxBrightness();
                    if (thermalMax > sMaximumBacklight) {
                        thermalMax = sMaximumBacklight;
                    } else if (thermalMax < sMinimumBacklight) {
                        thermalMax = sMinimumBacklight;
                    }
                } catch (IllegalStateException e) {
                    VLog.e(TAG, "New thermal IllegalStateException -> " + e.getMessage());
                    thermalMax = sMaximumBacklight;
                } catch (RemoteException e) {
                    VLog.e(TAG, "New thermal RemoteException -> " + e.getMessage());
                }
            }
        } catch(NoClassDefFoundError e) {
            // Thrown when the HAL manager classes are absent at runtime; the limit is then read
            // from the sysfs file instead.
            VLog.e(TAG, "New thermal ClassNotFoundException -> " + e.getMessage());
            thermalMax = getBrightMaxByDirectAccess();
        }
        return thermalMax;
    }

    private boolean isSystemBrightnessAutoMode() {
        int mode = -1;
        try {
            mode = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            VLog.e(TAG, e.getLocalizedMessage());
        }
        // A missing setting leaves -1, which is not manual, so the mode then counts as automatic.
        return mode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    }

    public void onGestureActionMove(int value) {
        // Only a move marks the gesture as unfinished; down applies a value without setting the
        // flag.
        mState = 1002;
        VLog.d(TAG, "onGestureActionMove : " + value);
        mIsBrightnessGestureMove = true;
        setBrightness(value);
    }

    public void onGestureActionDown(int value) {
        mState = 1001;
        VLog.d(TAG, "onGestureActionDown : " + value);
        setBrightness(value);
    }

    public void onGestureActionUp(int value) {
        mState = 1003;
        VLog.d(TAG, "onGestureActionUp : " + value);
        setBrightness(value);
        // Up saves the last value and clears the move flag, so setBrightnessOnDestroy will not
        // save it again.
        putSystemBrightness(value);
        mIsBrightnessGestureMove = false;
    }

    public void setBrightnessOnDestroy() {
        // Saves only a moved, unsaved value that differs from the stored system brightness, and
        // only for the main display.
        if (mIsBrightnessGestureMove && getBrightness() != getSystemBrightness() && isMainBrightness()) {
            VLog.d(TAG, "setBrightnessOnDestroy()");
            putSystemBrightness(getBrightness());
        }
    }

    public boolean isHBMstate(){
        return isHBMstate;
    }

    public void setHBMstate(boolean state) {
        VLog.d(TAG, "setHBMstate = " + state);
        // HBM can be true only in automatic brightness mode; in manual mode any request stores
        // false.
        if(isSystemBrightnessAutoMode()) {
            isHBMstate = state;
        } else {
            isHBMstate = false;
        }
        VLog.d(TAG, "isHBMstate = " + isHBMstate);
    }
}
