/*
 * Adapts video player layouts to a display notch. A static initializer reads the device's display
 * shape once into NOTCH_DISPLAY, and the padding and cutout helpers return early, 0 or -1 when it
 * is false. getPaddingforNotch reads the cutout's safe inset for the current default rotation and
 * caches it in a shared static field. setDisplayCutoutMode clears that cache after changing the
 * window's cutout mode, so the next padding call measures again. Depending on the helper, rotation
 * comes either from the window manager service or from a Display.
 */
package com.lge.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.lge.config.Features2;

import java.util.Objects;

public class NotchUtils {

    private static final String TAG = "NotchUtils";

    public static boolean NOTCH_DISPLAY = false;

    /**
     * Reused scratch object that getPaddingforNotch refills on each measurement.
     */
    private static final DisplayInfo mInfo = new DisplayInfo();

    /**
     * Cached notch inset in pixels. 0 means not yet measured, so a real inset of 0 is measured
     * again on every call.
     */
    private static int mNotchPaddding = 0;

    static {
        try {
            // A NoSuchFieldError here leaves NOTCH_DISPLAY false, which turns off all notch
            // handling.
            NOTCH_DISPLAY = Objects.equals(Features2.lge_display_shape().get(), "NOTCH");
            VLog.d(TAG," NOTCH_DISPLAY : " + NOTCH_DISPLAY);
        } catch (NoSuchFieldError e) {
            VLog.d(TAG,"there is a NoSuchFieldError on LGE_DISPLAY_SHAPE, "
                    + "so judge it to be NORMAL display device");
        }
    }

    public static boolean isNotchDisplay() {
        return NOTCH_DISPLAY;
    }

    public static int getDefaultDisplayRotation() {
        // -1 is returned when the window manager call fails. It matches none of the
        // Surface.ROTATION_* values (0 to 3), so callers comparing against them fall through.
        int rotation = -1;
        try {
            IWindowManager windowManagerService = WindowManagerGlobal.getWindowManagerService();
            rotation = windowManagerService.getDefaultDisplayRotation();
        } catch (RemoteException e) {
            // do nothing, rotation is "-1"
        }
        return rotation;
    }

    public static void setPaddingWithDegrees(Context context, View view) {
        if (view == null || !isNotchDisplay()) {
            return;
        }
        // The inset comes from the cache, so it reflects the rotation at the time it was first
        // measured. For example, with a cached inset of 80 at ROTATION_90, the view gets left
        // padding 80 and right padding 0.
        int paddingforNotch = getPaddingforNotch(context);
        Display display = context.getDisplay();
        // Padding goes only on the notch side: left at 90°, right at 270°, none otherwise.
        // setPadding applies these as absolute left and right, whatever the layout direction.
        int paddingLeft = isRotation90(display) ? paddingforNotch : 0;
        int paddingRight = isRotation270(display) ? paddingforNotch : 0;

        view.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    public static void resetPaddingWithDegrees(Context context, View view) {
        if (view == null) {
            return;
        }
        // The relative reset clears start and end as well as the left and right values set by
        // setPaddingWithDegrees. It also runs on displays without a notch.
        view.setPaddingRelative(0, 0, 0, 0);
    }

    public static boolean isRotation90(Display display) {
        return display.getRotation() == Surface.ROTATION_90;
    }

    public static boolean isRotation270(Display display) {
        return display.getRotation() == Surface.ROTATION_270;
    }

    public static int getPaddingforNotch(Context context) {
        if (!isNotchDisplay()) {
            // -1 signals no notch. The helpers in this class check isNotchDisplay before calling,
            // so they do not receive it.
            return -1;
        }
        if (mNotchPaddding != 0) {
             return mNotchPaddding;
        }
        try {
            context.getDisplay().getDisplayInfo(mInfo);
            // Portrait uses the top inset, 90 the left inset and 270 the right inset. At
            // ROTATION_180 no branch matches, so the cache stays 0 and 0 is returned.
            if (getDefaultDisplayRotation() == Surface.ROTATION_0) {
                mNotchPaddding = mInfo.displayCutout.getSafeInsetTop();
            } else if (getDefaultDisplayRotation() == Surface.ROTATION_90) {
                mNotchPaddding = mInfo.displayCutout.getSafeInsetLeft();
            } else if (getDefaultDisplayRotation() == Surface.ROTATION_270) {
                mNotchPaddding = mInfo.displayCutout.getSafeInsetRight();
            }
            return mNotchPaddding;
        } catch (Exception e) {
            // do nothing, return "-1"
            VLog.d(TAG, e.getLocalizedMessage());
            return -1;
        }
    }

    public static int getHeightForTopPadding(Context context) {
        // Top padding applies only full-screen in portrait (ROTATION_0); in multi-window or other
        // rotations the result is 0. The context must be an Activity because of the cast.
        return isNotchDisplay() && context != null
          && !((Activity) context).isInMultiWindowMode()
          && getDefaultDisplayRotation() == Surface.ROTATION_0  ? getPaddingforNotch(context) : 0;
    }

    public static int getNotchPaddingForLiveZoom(Context context) {
        // Unlike the top-padding helper, this reads rotation from the context's Display and
        // returns the inset only at ROTATION_90.
        return isNotchDisplay() && context.getDisplay().getRotation() == Surface.ROTATION_90 ?
                getPaddingforNotch(context) : 0;
    }

    public static void setDisplayCutoutMode(Activity activity) {
        if (!NOTCH_DISPLAY) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // In multi-window, landscape keeps the default cutout mode while portrait extends into the
        // short edges. Full screen always extends into them.
        if (activity.isInMultiWindowMode()) {
            attributes.layoutInDisplayCutoutMode = getOrientation(activity) ==
                    Configuration.ORIENTATION_LANDSCAPE ?
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT :
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } else {
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        activity.getWindow().setAttributes(attributes);
        // The cutout mode has just changed, so the cached inset is dropped and the next
        // getPaddingforNotch call measures it again.
        mNotchPaddding = 0;
    }

    private static int getOrientation(Activity activity) {
        // Orientation is derived from rotation alone: 90 or 270 counts as landscape. Anything
        // else, including the -1 failure value, counts as portrait.
        int rotation = getDefaultDisplayRotation();
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        VLog.d(TAG, "orientation : " + orientation);
        return orientation;
    }
}
