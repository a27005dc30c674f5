/*
 * Stores string values by key in one private SharedPreferences file, which both methods open under
 * the same name.
 */
package com.calbedor.tasdk.tracking.util;

import android.content.Context;

/**
 * 埋点SDK自己的SharedPreferences存储
 */
public class SpHelper {
    private static final String SP_NAME = "tasdk_sp";

    /**
     * 未保存过的key返回null
     */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory values change at once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
