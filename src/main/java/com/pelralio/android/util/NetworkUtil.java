/*
 * Reports whether the active network is connected or still connecting.
 */
package com.pelralio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil
{
    /**
     * 是否有网络连接
     */
    public static boolean isNetworkAvailable(Context ctx)
    {
        // Starts as true, so if the lookup throws, the method still reports a network.
        boolean isNetworkAvailable = true;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // A network that is still connecting counts as available; no active network gives
                // false.
                isNetworkAvailable = info.isConnectedOrConnecting();
            }
            else {
                isNetworkAvailable = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return isNetworkAvailable;
    }
}
