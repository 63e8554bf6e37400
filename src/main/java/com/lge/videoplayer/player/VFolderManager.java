/*
 * Watches the smart-cover folder state and sends the user to the home screen when the folder
 * reports state 1, unless the "wine_flip_setting" system setting equals 1. The service is looked
 * up once by the "smartcover" name. register and unRegister attach and detach the same callback
 * instance, and both do nothing when the service is unavailable.
 */
package com.lge.videoplayer.player;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.SmartCoverManager;
import com.lge.videoplayer.util.VLog;

public class VFolderManager {
    final static String TAG = "VFolderManager";
    Context mContext;
    ContentResolver mContentResolver;
    final SmartCoverManager mSmartCover;

    public VFolderManager(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mSmartCover = (SmartCoverManager) (new LGContext(mContext))
                .getLGSystemService("smartcover");
    }

    public void register() {
        if (mSmartCover != null) {
            VLog.d(TAG, "called");
            mSmartCover.registerCallback(mFolderCallback);
        } else {
            VLog.d(TAG, "Can't register FolderCallback" + mSmartCover);
        }
    }

    public void unRegister() {
        if (mSmartCover != null) {
            VLog.d(TAG, "called");
            mSmartCover.unRegisterCallback(mFolderCallback);
        }
    }

    SmartCoverManager.FolderCallback mFolderCallback = new SmartCoverManager.FolderCallback() {
        @Override
        public void onStateChanged(int folderState) {
            VLog.d(TAG, "folderState is " + folderState);
            // A missing setting leaves the value at 0, so the home screen is still launched.
            int iSettingValue = 0;
            try {
                iSettingValue = Settings.System.getInt(mContentResolver, "wine_flip_setting");
                VLog.d(TAG, "iSettingValue : " + iSettingValue);
            } catch (Settings.SettingNotFoundException e) {
                VLog.d(TAG, e.toString());
            }
            // Folder closed: go home unless the setting keeps the app open
            if (folderState == 1) {
                if (iSettingValue == 1) {
                    VLog.d(TAG, "Keep app open");
                    return;
                }
                Intent exit = new Intent("android.intent.action.MAIN", null);
                exit.addCategory(Intent.CATEGORY_HOME);
                // FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an
                // Activity.
                exit.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                );
                // A missing home activity is logged instead of letting the exception escape the
                // callback.
                try {
                    mContext.startActivity(exit);
                } catch (ActivityNotFoundException e) {
                    VLog.e(TAG, "ActivityNotFoundException");
                }
            }
        }
    };
}
