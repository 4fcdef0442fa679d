/*
 * Reports whether there is an active, connected network. A missing ConnectivityManager and no
 * active network both count as offline, so the method never returns true without a connected
 * NetworkInfo.
 */
package com.example.administrator.poetryofarticle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class ContextUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
