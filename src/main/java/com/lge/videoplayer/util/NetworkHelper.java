/*
 * Answers whether the device currently has any connected network, using a ConnectivityManager that
 * is looked up once and kept in a static field for later calls.
 */
package com.lge.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    private static ConnectivityManager sConnectivityManager;
    private static Boolean sSupportMobile;

    /**
     * Caches the system service from the first Context it is given; later calls ignore their
     * context argument.
     */
    private static ConnectivityManager getConnectionManager(Context context) {
        if (sConnectivityManager == null) {
            sConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return sConnectivityManager;
    }

    public static boolean isConnectedAny(Context context) {
        NetworkInfo networkInfo = getConnectionManager(context).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
