/*
 * Reads the active network from the system connectivity service.
 */
package com.calbedor.nxnews.news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 视频播放/下载前的网络检查
 */
public class VideoPlayChecker {

    /**
     * 当前是否连接的是wifi
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service or no active network counts as not Wi-Fi, and so does a Wi-Fi network that is
        // not yet connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
