/*
 * Process-wide network check plus static screen and URL helpers.
 */
package com.calbedor.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtil {
    private static AppUtil mInstance;
    private final Context mContext;

    private AppUtil(Context context) {
        // Only the application context is kept, so the static instance never holds on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Must run before getInstance, which returns null until then. Calling it again replaces the
     * instance.
     */
    public static void initialize(Context context) {
        mInstance = new AppUtil(context);
    }

    public static AppUtil getInstance() {
        return mInstance;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no connectivity service or no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dp) {
        // The 0.5 rounds to the nearest pixel for positive sizes. For example, 10dp at density 1.5
        // gives 15.5, cut to 15, and at density 2.75 gives 28.0, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in px.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "http://host/a/b.png" -> "http://host/a/".
     */
    public static String getUrlPath(String url) {
        // With no "/", lastIndexOf gives -1 and the result is "".
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    /**
     * "http://host/a/b.png" -> "b.png".
     */
    public static String getUrlFileName(String url) {
        // With no "/", the whole url comes back. A url ending in "/" gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
