/*
 * Shows short toast messages. The plain show variants share one static toast: each call first
 * cancels the previous one. On phones it then shifts the toast sideways to clear the navigation
 * bar and a screen cutout in landscape. showTop and showRightWindowTop keep their own toasts,
 * pinned to the top-start corner below the action bar. toastCancel and resetToast only touch the
 * shared toast.
 */
package com.lge.videoplayer.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

public class VToast {
    private static Toast toast;
    private static Toast sTopToast;
    private static Toast sLandRightToast;

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT, true);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, true);
    }

    public static void showNoReuse(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT, false);
    }

    public static void showNoReuse(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void show(Context context, int resId, int duration, boolean isReuse) {
        toastCancel();
        if (context == null) {
            return;
        }
        // setGravity reads the static toast, so the toast must be assigned before it is called.
        toast = Toast.makeText(context, resId, duration);
        if (toast != null) {
            setGravity(context);
            toast.setText(resId);
            toast.show();
        }
    }

    public static void show(Context context, CharSequence text, int duration, boolean isReuse) {
        toastCancel();
        if (context == null) {
            return;
        }
        toast = Toast.makeText(context, text, duration);
        if (toast != null) {
            setGravity(context);
            toast.setText(text);
            toast.show();
        }
    }

    private static void setGravity(Context context) {
        // On tablets the toast keeps the platform's default position.
        if (VideoPlayerSettings.IS_DEVICE_TABLET) {
            return;
        }

        int noneCutoutPadding = 0;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getWindow().getAttributes().layoutInDisplayCutoutMode
                    == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                // Half the notch padding is applied only when the activity draws into the
                // short-edge cutout. Example: a padding of 80 gives 40.
                noneCutoutPadding = NotchUtils.getPaddingforNotch(context) / 2;
            }
        }

        if (NotchUtils.getDefaultDisplayRotation() == Surface.ROTATION_90) {
            // With a navigation bar of 120 and a cutout padding of 40, ROTATION_90 moves the toast
            // +60-40 = +20 from its current x offset. ROTATION_270 mirrors this, moving it -20.
            toast.setGravity(toast.getGravity(), toast.getXOffset()
                    + VideoUtil.getNavigationBarHeight(context) / 2 - noneCutoutPadding,
                    toast.getYOffset());
        } else if (NotchUtils.getDefaultDisplayRotation() == Surface.ROTATION_270) {
            toast.setGravity(toast.getGravity(), toast.getXOffset()
                    - VideoUtil.getNavigationBarHeight(context) / 2 + noneCutoutPadding,
                    toast.getYOffset());
        }
    }

    public static void showTop(Context context, int resId) {
        showTop(context, resId, Toast.LENGTH_SHORT, true);
    }

    public static void showTopNoReuse(Context context, int resId) {
        showTop(context, resId, Toast.LENGTH_SHORT, false);
    }

    public static void showTop(Context context, int resId, int duration, boolean isReuse) {
        if (context == null) {
            return;
        }

        // When reused, only the text changes, so the duration passed to this call is ignored for
        // an existing toast.
        if (sTopToast != null && isReuse) {
            sTopToast.setText(resId);
        } else {
            sTopToast = Toast.makeText(context, resId, duration);
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        ActionBar actionBar = ((Activity) context).getActionBar();
        int yOffset = 0;
        if (actionBar != null) {
            yOffset = actionBar.getHeight();
        }
        // Without an action bar the offset stays 0 and the toast sits flush at the top.
        sTopToast.setGravity(Gravity.START | Gravity.TOP, 0, yOffset);
        sTopToast.show();
    }

    public static void showRightWindowTop(Context context, int resId, int xOffset) {
        if (context == null) {
            return;
        }

        // A new toast is made on each call, and the previous one is not cancelled.
        sLandRightToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);

        ActionBar actionBar = ((Activity) context).getActionBar();
        int yOffset = 0;
        if (actionBar != null) {
            yOffset = actionBar.getHeight();
        }
        sLandRightToast.setGravity(Gravity.START | Gravity.TOP, xOffset, yOffset);
        sLandRightToast.show();
    }

    public static void resetToast() {
        // Drops the reference without cancelling, so a later toastCancel cannot hide a toast that
        // is still showing.
        toast = null;
    }

    /**
     * Only the shared toast is cancelled. Top and right-window toasts are left showing.
     */
    public static void toastCancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
