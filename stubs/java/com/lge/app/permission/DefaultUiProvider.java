package com.lge.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

/**
 * Stand-in for the maker's permission UI texts: the message asking for permissions names each
 * permission by its label.
 */
public class DefaultUiProvider {

    public CharSequence getFullMessageForRequestingPermissions(Context context, String[] permissions) {
        PackageManager pm = context.getPackageManager();
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            CharSequence label = permission;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                label = info.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // keep the permission's name
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(label);
        }
        return "This app needs these permissions: " + names;
    }
}
