package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.util.SpUtil;

import java.util.UUID;

/**
 * Identifies this device to the back end when no user is logged in.
 */
public class PhoneInfoHelper {
    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * The system's ANDROID_ID; a device without one gets a random id, kept for later calls.
     */
    public static String getDeviceId() {
        Context context = TRSApplication.app();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SpUtil.getString(context, KEY_DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SpUtil.putString(context, KEY_DEVICE_ID, id);
            }
        }
        return id;
    }
}
