/*
 * Static helpers around a base address string kept in SharedPreferences under a fixed key, read
 * through SpUtil when init runs.
 */
package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.library.util.SpUtil;

public class BaseAddressUtil {
    private static final String KEY_BASE_URL = "KEY_BASE_URL";
    private static final String KEY_BASE_URL_HOLDER = "${BASE_URL}";

    public static void init(Context context) {
        String baseUrl = SpUtil.getString(context, KEY_BASE_URL);
        if (!TextUtils.isEmpty(baseUrl)) {
        }

    }

    public static void showAddressDialog(Context context) {
    }
}
