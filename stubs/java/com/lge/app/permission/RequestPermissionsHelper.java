package com.lge.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's permission request helper: asks the system for the permissions the
 * activity does not hold yet.
 */
public class RequestPermissionsHelper {

    public static final int REQUEST_CODE = 0x4c47;

    /**
     * False when every permission is granted. Otherwise requests the missing ones (the answer
     * comes to the activity's onRequestPermissionsResult) and returns true.
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions,
            DefaultUiProvider uiProvider) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return true;
    }
}
