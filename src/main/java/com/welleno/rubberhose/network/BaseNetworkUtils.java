/*
 * Reads the active network from ConnectivityManager and reduces it to a yes/no answer or to one of
 * three kinds; both public methods go through activeNetwork.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @功能描述 当前网络是否可用及其类型
 */

public class BaseNetworkUtils {

    public enum NetType {
        wifi, mobile, noneNet
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 没有可用网络时为 noneNet，WIFI 为 wifi，其它已连接的网络为 mobile
     */
    public static NetType getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as noneNet, the same test that
        // isNetworkAvailable uses.
        if (info == null || !info.isConnected()) {
            return NetType.noneNet;
        }
        // Only Wi-Fi gives wifi; any other connected type, e.g. cellular or Ethernet, gives
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.wifi : NetType.mobile;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is unavailable, which both callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
