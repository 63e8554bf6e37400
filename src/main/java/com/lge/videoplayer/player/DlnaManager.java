/*
 * Keeps the context and task id from the last setTaskId in static fields, so other components can
 * bring that task forward or finish its activity.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;

import com.lge.videoplayer.util.VLog;

public class DlnaManager {
    private static Context mContext;
    private static int mTaskId;
    private static final String TAG = "DlnaManager";

    /**
     * Returns true only when a stored context, which must be an Activity, is not yet destroyed.
     */
    public static boolean removeActivity() {
        if (mContext != null) {
            Activity mActivity = (Activity) mContext;
            if (!mActivity.isDestroyed()){
                    mActivity.finish();
                return true;
            }
        }
        return false;
    }

    public static void setTaskId(Context context, int taskId) {
        mContext = context;
        mTaskId = taskId;
        VLog.d(TAG, "TASK ID : " + mTaskId);
    }

    public static int getTaskId() {
        VLog.d(TAG, "TASK ID : " + mTaskId);
        return mTaskId;
    }
}
