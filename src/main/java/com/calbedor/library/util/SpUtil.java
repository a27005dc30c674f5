/*
 * Thin wrappers over one private SharedPreferences file named by SP_NAME. Every getter supplies a
 * default for missing keys, and every put commits with apply(), which updates memory at once and
 * writes to disk asynchronously, so a value is readable straight after it is put.
 */
package com.calbedor.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one preferences file shared by the whole app.
 */
public class SpUtil {
    private static final String SP_NAME = "trs_sp";

    private static SharedPreferences sp(Context context) {
        // Resolved through the application context, so any Context passed in reaches the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Missing keys read as the empty string through this overload.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
