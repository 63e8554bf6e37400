/*
 * Tracks a manual screen orientation chosen with the rotate button and applies it to the hosting
 * Activity through setRequestedOrientation. mRotateDegree starts at SCREEN_ROTATE_INIT.
 * changeRotate toggles it between portrait and landscape, restoreScreenRotate re-applies it, and
 * refreshScreenRotate leaves a manual choice in place or otherwise follows the configuration or
 * the sensor. rotationDegreeInit clears the choice, and refreshRotationIcon shows the rotate item
 * only when manual rotation applies. The context must be an Activity.
 */
package com.lge.videoplayer.gadgets.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class MPRotate {
    private static final String TAG = "MPRotate";
    /**
     * These are states of mRotateDegree, not angles; INIT means no manual choice has been made.
     */
    public static final int SCREEN_ROTATE_PORTRAIT = 1;
    public static final int SCREEN_ROTATE_LANDSCAPE = 2;
    public static final int SCREEN_ROTATE_INIT = 3;

    private Context mContext = null;
    private int mRotateDegree = SCREEN_ROTATE_INIT;

    public MPRotate(Context context) {
        mContext = context;
    }

    /**
     * From INIT, the new choice is the opposite of the current configuration orientation; for
     * example, a landscape screen becomes sensor portrait. Otherwise the stored choice flips. An
     * unknown stored value resets to INIT and still requests sensor portrait, the initial value of
     * orientation.
     */
    public void changeRotate() {
        VLog.i(TAG, "changeRotate");
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        switch (mRotateDegree) {
            case SCREEN_ROTATE_PORTRAIT:
                mRotateDegree = SCREEN_ROTATE_LANDSCAPE;
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                VLog.d(TAG, "[jdoe] orientation = LANDSCAPE");
                break;
            case SCREEN_ROTATE_LANDSCAPE:
                mRotateDegree = SCREEN_ROTATE_PORTRAIT;
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                VLog.d(TAG, "orientation = PORTRAIT");
                break;
            case SCREEN_ROTATE_INIT:
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRotateDegree = SCREEN_ROTATE_PORTRAIT;
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    VLog.d(TAG, "orientation = PORTRAIT");
                } else {
                    mRotateDegree = SCREEN_ROTATE_LANDSCAPE;
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    VLog.d(TAG, "[jdoe] orientation = LANDSCAPE");
                }
                break;
            default:
                mRotateDegree = SCREEN_ROTATE_INIT;
                break;
        }

        ((Activity) mContext).setRequestedOrientation(orientation);
    }

    /**
     * Re-applies the stored choice. With no choice, it locks to the sensor variant of the current
     * configuration orientation, so the screen does not turn.
     */
    public void restoreScreenRotate() {
        int tempOrientation;
        VLog.d(TAG, "restoreScreenRotate mRotateDegree = " + mRotateDegree);
        switch (mRotateDegree) {
            case SCREEN_ROTATE_PORTRAIT:
                tempOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                VLog.d(TAG, "restoreScreenRotate requestedOrientation = PORTRAIT");
                break;
            case SCREEN_ROTATE_LANDSCAPE:
                tempOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                VLog.d(TAG, "restoreScreenRotate requestedOrientation = LANDSCAPE");
                break;
            case SCREEN_ROTATE_INIT:
            default:
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tempOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    VLog.d(TAG, "orientation = LANDSCAPE");
                } else {
                    tempOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    VLog.d(TAG, "orientation = PORTRAIT");
                }
                break;
        }

        ((Activity) mContext).setRequestedOrientation(tempOrientation);
    }

    public void refreshScreenRotate() {
        refreshScreenRotate(false);
    }

    /**
     * A manual choice wins, and nothing is requested. With system auto-rotate off, the screen
     * locks to the sensor variant of the current orientation, treating any value other than
     * landscape as portrait. With auto-rotate on, isLockScreen selects full sensor rotation;
     * otherwise the orientation is left unspecified for the system to decide.
     */
    public void refreshScreenRotate(boolean isLockScreen) {
        if (mRotateDegree != SCREEN_ROTATE_INIT) {
            VLog.d(TAG, "mRotateDegree = " + mRotateDegree);
            VLog.d(TAG, "Maintain current screen rotate orientation");
        } else if (SensorUtil.getIsAutoRotateOff(mContext)) {
            switch (mContext.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                default:
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
            }
        } else {
            if (isLockScreen) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    public void rotationDegreeInit() {
        mRotateDegree = SCREEN_ROTATE_INIT;
    }

    public int getRotationDegree() {
        return mRotateDegree;
    }

    /**
     * The button is visible only when system auto-rotate is off, the activity is not in
     * multi-window mode and touch control areas are off. The value is computed even when menu or
     * the item is null, but it is applied only when both exist.
     */
    public void refreshRotationIcon(Menu menu) {
        boolean isVisible = SensorUtil.getIsAutoRotateOff(mContext)
                            && !((Activity) mContext).isInMultiWindowMode()
                            && !VideoUtil.getTouchControlAreasOn(mContext);

        if (menu != null) {
            MenuItem rotationMenuItem = menu.findItem(R.id.mv_rotation);
            if (rotationMenuItem != null) {
                rotationMenuItem.setVisible(isVisible);
            }
        }
    }

    /**
     * Forces the stored choice to portrait and applies it at once, so the next changeRotate
     * switches to landscape.
     */
    public void setAutoRotateOff() {
        mRotateDegree = SCREEN_ROTATE_PORTRAIT;
        restoreScreenRotate();
    }

}
