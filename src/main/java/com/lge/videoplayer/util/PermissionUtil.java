/*
 * Checks permissions the video UI needs. isBlockPermission picks the storage permissions, adds SMS
 * read access when the Uri string contains mms, and hands the list to a request helper.
 * isAllowedSystemAlertWindow decides overlay permission from the app-op mode, falling back to the
 * ordinary permission check when the mode is default.
 */
package com.lge.videoplayer.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lge.app.permission.RequestPermissionsHelper;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * Always requested by isBlockPermission.
     */
    public static final String[] UI_REQUIRED_PERMISSIONS = {
            READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
    } ;

    /**
     * Added only for Uris whose string contains mms.
     */
    public static final String[] UI_REQUIRED_PERMISSIONS_ONDEMAND  = {
            READ_SMS
    };

    public static boolean isBlockPermission(Activity activity, Uri uri) {
        String[] permissions = UI_REQUIRED_PERMISSIONS;

        boolean isortsmsUri = false;

        if (uri == null) {
            isortsmsUri = false;
        } else {
            // A plain substring match on the whole Uri string, so mms anywhere in it, such as in a
            // path segment, counts.
            isortsmsUri =  uri.toString().contains("mms") ?true : false;
        }
        if ( isortsmsUri == true) {
            // Concatenates both lists, storage first. With 2 storage permissions and 1 SMS
            // permission, len is 3 and the array is READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
            // READ_SMS.
            int len = UI_REQUIRED_PERMISSIONS.length + UI_REQUIRED_PERMISSIONS_ONDEMAND.length;
            permissions = new String[len];
            int i = 0;
            for (; i < UI_REQUIRED_PERMISSIONS.length; i++) {
                permissions[i] = UI_REQUIRED_PERMISSIONS[i];
            }
            for (int j = i; j < len; j++) {
                permissions[j] = UI_REQUIRED_PERMISSIONS_ONDEMAND[j - i];
            }
        }
        // The return value is passed straight through from
        // RequestPermissionsHelper.requestPermissionsIfNeeded.
        return RequestPermissionsHelper.requestPermissionsIfNeeded(activity,
                permissions, new VideoUiProvider());
    }

    public static boolean isAllowedSystemAlertWindow(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return isAllowedInner(context, AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    private static boolean isAllowedInner(Context context, String appOpsPermission, String permission) {
        boolean returnValue = false;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int mode = 0;
        try {
            mode = appOpsManager.checkOpNoThrow(appOpsPermission, packageManager.getApplicationInfo(packageName, 0).uid , packageName);
            // MODE_ALLOWED grants outright, and MODE_DEFAULT defers to the manifest permission
            // grant. Any other mode, such as MODE_IGNORED or MODE_ERRORED, leaves the result
            // false.
            switch(mode){
                case AppOpsManager.MODE_ALLOWED:
                    returnValue = true;
                    break;
                case AppOpsManager.MODE_DEFAULT:
                    returnValue = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the result stays false.
            e.printStackTrace();
        }
        VLog.d(TAG, "returnValue : "+ returnValue);
        return returnValue;
    }
}
