package com.lge.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's permission request helper: when the activity lacks some of the
 * permissions, it tells the user why (the UI provider's message), asks the system for them, and
 * closes the activity, which the caller leaves unset; the user opens the content again once granted.
 */
public class RequestPermissionsHelper {

    public static final int REQUEST_CODE = 0x4c47;

    /**
     * False when every permission is granted. Otherwise asks for the missing ones, finishes the
     * activity and returns true.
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
        String[] asked = missing.toArray(new String[0]);
        Toast.makeText(activity, uiProvider.getFullMessageForRequestingPermissions(activity, asked),
                Toast.LENGTH_LONG).show();
        activity.requestPermissions(asked, REQUEST_CODE);
        activity.finish();
        return true;
    }
}
