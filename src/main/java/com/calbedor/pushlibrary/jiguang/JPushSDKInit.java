/*
 * Starts JPush in debug mode, ignoring configMap, and always reports that it is not the optimal
 * push channel.
 */
package com.calbedor.pushlibrary.jiguang;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.calbedor.pushlibrary.SDKInit;

import java.util.Map;

public class JPushSDKInit implements SDKInit {
    @Override
    public void init(Context context, Map<String, String> configMap) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }

    @Override
    public boolean isOptimalPush(Context context) {
        return false;
    }
}
