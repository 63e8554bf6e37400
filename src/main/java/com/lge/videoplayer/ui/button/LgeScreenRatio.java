/*
 * Tracks the video screen-ratio mode (fit, zoom and fill as 0, 1 and 2), saves it in private
 * SharedPreferences and pushes each change to the hosting Context, which must implement
 * LgeScreenRatioInterface. The constructor restores the saved mode and applies it, and updateMode
 * steps to the next mode and shows its name from the screen_ratio_mode string array.
 */
package com.lge.videoplayer.ui.button;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lge.videoplayer.R;
import com.lge.videoplayer.iface.LgeScreenRatioInterface;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;

public class LgeScreenRatio {
    private static final String TAG = "LgeScreenRatio";

    public static final int VIEW_MODE_FIT = 0;
    public static final int VIEW_MODE_ZOOM = 1;
    public static final int VIEW_MODE_FILL = 2;

    private Context mContext = null;
    private SharedPreferences sharedPreferences = null;
    private int mCurrentMode;
    private String[] mMltStringArray;

    public LgeScreenRatio(Context ctx, View v) {
        VLog.d(TAG, "LgeScreenRatio create");
        mContext = ctx;
        sharedPreferences = mContext.getSharedPreferences("set_screenratio_mode", Context.MODE_PRIVATE);
        mMltStringArray = mContext.getResources().getStringArray(R.array.screen_ratio_mode);
        mCurrentMode = sharedPreferences.getInt("set_screenratio_mode", VIEW_MODE_FIT);
        setScreenMode(mCurrentMode);
    }

    public void setScreenMode(int mode) {
        VLog.d(TAG, "mode = " + mode);
        // Values above FILL wrap to FIT, so updateMode cycles 0, 1, 2, 0: from FILL the increment
        // gives 3, which becomes 0, and the toast shows the FIT entry.
        if (mode > VIEW_MODE_FILL) {
            mode = VIEW_MODE_FIT;
        }

        // The mode is saved before the host is told. commit writes synchronously, so the static
        // getScreenRatioMode reads the new value at once.
        updateScreenRatioStatus(mode);
        mCurrentMode = mode;
        ((LgeScreenRatioInterface) mContext).resetGesture();
        ((LgeScreenRatioInterface) mContext).changeScreenRatio(mCurrentMode);
    }

    public void updateMode() {
        mCurrentMode++;
        setScreenMode(mCurrentMode);
        VToast.show(mContext, mMltStringArray[mCurrentMode]);
    }

    private void updateScreenRatioStatus(int ratio) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt("set_screenratio_mode", ratio).commit();
        }
    }

    public int getScreenRatioMode() {
        return mCurrentMode;
    }

    public static int getScreenRatioMode(Context context) {
        SharedPreferences pref = context.getSharedPreferences("set_screenratio_mode", Context.MODE_PRIVATE);

        return pref.getInt("set_screenratio_mode", VIEW_MODE_FIT);
    }
}
