/*
 * Shared PackageManager helpers for the per-app checkers: isInstalledPackage reports whether a
 * package is present, isDisableApp whether it is present but switched off, and
 * createEnableSettingPopup asks the user to open that package's system settings page. Each
 * subclass in this package keeps its own static STATE and fills it through isInstalledPackage. The
 * disable check and the dialog hold no state.
 */
package com.lge.videoplayer.util.appchecker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

public abstract class AppChecker {
    private static final String TAG = "AppChecker";

    /**
     * Result of an install check; isInstalledPackage assigns INSTALLED or NOT_INSTALLED on every
     * path that returns, and the subclasses start their caches at NOT_INSTALLED.
     */
    public static enum STATE {
        NOT_CHECKED, INSTALLED, NOT_INSTALLED
    };

    /**
     * Asks the package manager for the package's info: a non-null answer gives INSTALLED, and a
     * NameNotFoundException is logged and turned into NOT_INSTALLED instead of reaching the
     * caller.
     */
    public static STATE isInstalledPackage(Context context, String packageName) {
        STATE state = STATE.NOT_CHECKED;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            state = (packageInfo != null) ? STATE.INSTALLED : STATE.NOT_INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e(TAG, e.getLocalizedMessage() + ", not support" + packageName);
            state = STATE.NOT_INSTALLED;
        }

        return state;
    }

    /**
     * Returns true when the package exists but is disabled, and also when it is not found at all,
     * so a missing app reads as disabled; a null ApplicationInfo gives false.
     */
    public static boolean isDisableApp(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            return true;
        }

        return (ai == null) ? false : !ai.enabled;
    }

    /**
     * Shows a note dialog with appName formatted into the message. OK opens the system app-details
     * screen for packageName, while Cancel and a back press only close the dialog. The context
     * must be able to host a dialog and start an activity.
     */
    public static void createEnableSettingPopup(final Context context, final String packageName,
            String appName) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.sp_title_note_NORMAL);
        alertDialog.setMessage(String.format(
                context.getString(R.string.sp_enable_popup_NORMAL), appName));
        alertDialog.setPositiveButton(
                context.getText(R.string.sp_popupconfirmok_SHORT),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + packageName));
                        try {
                            // If no settings screen handles the intent, the failure is only logged
                            // and the dialog still closes.
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            VLog.e(TAG, "ActivityNotFoundException");
                        }
                    }
                });
        alertDialog.setNegativeButton(context.getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }
}
