/*
 * Handles push-service callbacks: a received token marks setup as done, and each pass-through
 * payload is decoded and handed on.
 */
package com.calbedor.pushlibrary.huawei;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calbedor.pushlibrary.PushUtil;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;

/**
 * 华为推送的接收者：收到token即初始化成功（HWSDKInit据此判断），透传消息交给PushUtil显示
 */
public class HuaweiPushRevicer extends PushReceiver {
    /**
     * Volatile because a callback thread sets it and another thread reads it; nothing here sets it
     * back to false.
     */
    public static volatile boolean isSuccess = false;

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.i("zzz", "华为token=" + token);
        isSuccess = true;
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The payload bytes are decoded as UTF-8 before they are handled.
        PushUtil.handelMessage(context, new String(msg, StandardCharsets.UTF_8));
        return true;
    }
}
