/*
 * Background task that asks an external common service to run an update for this app. It starts
 * that service with an explicit component, an update action, and extras holding the caller's
 * package name and type "update".
 */
package com.lge.videoplayer.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lge.videoplayer.util.VLog;

public class VersionCheckTask extends AsyncTask<Context, Void, Void> {
    public static final String TAG = "VersionCheckTask";
    @Override
    protected Void doInBackground(Context... params) {
        // Only the first Context is used, so execute must receive at least one.
        startAppBoxCommonService(params[0]);
        return null;
    }

    private void startAppBoxCommonService(Context c) {
        VLog.d(TAG, "startAppBoxCommonService");
        Intent intent;
        try {
            intent = new Intent("com.lge.appbox.commonservice.update");
            intent.setComponent(new ComponentName("com.lge.appbox.client",
                    "com.lge.appbox.service.AppBoxCommonService"));
            intent.putExtra("packagename",
                    c.getPackageName());
            intent.putExtra("type", "update");
            c.startService(intent);
        } catch (Exception e) {
            VLog.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }

}
