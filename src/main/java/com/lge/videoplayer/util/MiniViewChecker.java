/*
 * Tracks the system one-handed mini view. Static helpers read a settings flag and query the
 * extended window manager, which is bound once when the class loads. Each instance registers a
 * broadcast receiver for mini view changes and reports the state to its context. The context must
 * implement MiniViewStateChange, since both the receiver and onConfigChanged cast it. After
 * destroy, register and unRegister do nothing because the receiver is null.
 */
package com.lge.videoplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.view.IWindowManager;

import com.lge.view.IWindowManagerEx;

public class MiniViewChecker {
    private static final String TAG = MiniViewChecker.class.getSimpleName();
    private static IWindowManager sWindowManager;
    private static IWindowManagerEx sWindowManagerEx;
    private static final String ACTION_MINIVIEW_SETTINGS_CHANGED = "com.lge.android.intent.action.MINIVIEW_SETTINGS_CHANGED";
    private static final String EXTRA_MINIVIEW_ISALIVE = "com.lge.intent.extra.MINIVIEW_ALIVE";

    public interface MiniViewStateChange {
        public void onMiniViewStateChange(boolean isShowMiniView, boolean isLand);
    }

    private Context mContext;
    private boolean mIsMiniView;
    /**
     * Cached from onConfigChanged and sent with every receiver callback, since the broadcast does
     * not carry orientation.
     */
    private boolean mIsLand;
    private boolean mReceiverInit = false;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsMiniView = intent.getBooleanExtra(EXTRA_MINIVIEW_ISALIVE, false);
            ((MiniViewStateChange) mContext).onMiniViewStateChange(mIsMiniView, mIsLand);
        }
    };

    static {
        try {
            // Both interfaces wrap the same binder. If binding fails, both stay null, so
            // isShowMiniView returns false and getMiniViewPosition returns null.
            IBinder b = ServiceManager.getService(Context.WINDOW_SERVICE);
            sWindowManager = IWindowManager.Stub.asInterface(b);
            sWindowManagerEx = IWindowManagerEx.Stub.asInterface(b);
            VLog.d(TAG, "init window success");
        } catch (Exception e) {
            sWindowManager = null;
            sWindowManagerEx = null;
            VLog.d(TAG, "init window fail " + e.getMessage());
        }
    }

    public MiniViewChecker(Context context) {
        mContext = context;
    }

    public static boolean isMiniViewEnabled(Context context) {
        // An absent setting reads as 0, which counts as disabled.
        return Settings.System.getInt(context.getContentResolver(),
                "one_hand_mini_view", 0) != 0;
    }

    public static boolean isShowMiniView() {
        if (sWindowManagerEx == null)
            return false;
        try {
            int mini = sWindowManagerEx.getMiniViewState();
            // Only state 1 counts as shown; any other value is false.
            return (mini == 1) ? true : false;
        } catch (RemoteException e) {
            VLog.d(TAG, "[isShowMiniView] RemoteException " + e.getMessage());
            return false;
        }
    }

    public static Rect getMiniViewPosition() {
        if (sWindowManagerEx == null)
            return null;
        Rect r = null;
        try {
            r = sWindowManagerEx.getMiniViewPosition();
            VLog.d("LgeScreenShot", r.toString());
        } catch (RemoteException e) {
            VLog.d(TAG, "[getMiniViewPosition] RemoteException " + e.getMessage());
        }
        return r;
    }

    public void register() {
        if (isMiniViewEnabled(mContext)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(MiniViewChecker.ACTION_MINIVIEW_SETTINGS_CHANGED);
            // mReceiverInit prevents a double registration. unRegister also checks it, because
            // unregistering a receiver that was never registered throws.
            if (!mReceiverInit && mReceiver != null) {
                mContext.registerReceiver(mReceiver, filter);
                mReceiverInit = true;
            }
        }
    }

    public void unRegister() {
        if (mReceiverInit && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiverInit = false;
        }
    }

    public void destroy() {
        mReceiver = null;
    }

    public void onConfigChanged(boolean isLand) {
        mIsLand = isLand;
        // Orientation changes are passed on only while the last broadcast reported the mini view
        // as alive.
        if (mIsMiniView) {
            ((MiniViewStateChange) mContext).onMiniViewStateChange(mIsMiniView, isLand);
        }
    }

}
