/*
 * Watches for Android user switches and for the current user going to the background, and passes
 * both to the owning context. The constructor registers the receiver, and destroy() unregisters
 * it. The context passed in must implement MultiUserInterface, because the receiver casts it to
 * that type on every matching broadcast.
 */
package com.lge.videoplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;

public class MultiUser {
    private static final String TAG = "MultiUser";

    private Context mContext;

    private boolean mMultiUserReceiverInit = false;

    public interface MultiUserInterface {
        void changeMultiUser();
    }

    /**
     * Field initializers run before this body, so mMultiUserReceiver is already set here and is
     * registered at once.
     */
    public MultiUser(Context conext) {
        VLog.d(TAG, "IS_MULTI_USER_SUPPORTED" + VideoPlayerSettings.IS_MULTI_USER_SUPPORTED);
        mContext = conext;

        IntentFilter multiUserfilter = new IntentFilter();
        multiUserfilter.addAction("android.intent.action.USER_SWITCHED");
        multiUserfilter.addAction("android.intent.action.USER_BACKGROUND");
        if (mMultiUserReceiver != null) {
            VLog.d(TAG, "mMultiUserReceiver is registered");
            mContext.registerReceiver(mMultiUserReceiver, multiUserfilter);
            // This records the registration so destroy() unregisters only once, since
            // unregistering a receiver that is not registered throws.
            mMultiUserReceiverInit = true;
        }
    }

    public void destroy() {
        if (mMultiUserReceiver != null && mMultiUserReceiverInit) {
            mContext.unregisterReceiver(mMultiUserReceiver);
            mMultiUserReceiverInit = false;
        }
    }

    /* Multi User Start */
    private BroadcastReceiver mMultiUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d(TAG, "mMultiUserReceiver intent received" + action);
            if (action.equals("android.intent.action.USER_SWITCHED")
                    || action.equals("android.intent.action.USER_BACKGROUND")) {
                ((MultiUserInterface) mContext).changeMultiUser();
            }
        }
    };

}
