// Stand-in for Huawei HMS's push receiver base com.huawei.hms.support.api.push.PushReceiver (the app's
// HuaweiPushRevicer extends it, registered in the manifest for the two actions below). It turns the HMS
// broadcasts into onToken / onPushMsg. deliver(context, message) stands for a pass-through message
// arriving from the HMS server: it is sent as that broadcast to the app's receiver.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    static final String EXTRA_TOKEN = "device_token";
    static final String EXTRA_MESSAGE = "msg_data";

    public static void deliver(Context context, String message) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message.getBytes(StandardCharsets.UTF_8));
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            onToken(context, new String(intent.getByteArrayExtra(EXTRA_TOKEN), StandardCharsets.UTF_8), extras);
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), extras);
        }
    }

    /** The push token of this app; its arrival means the push is registered. */
    public void onToken(Context context, String token, Bundle extras) {
    }

    /** A pass-through message (UTF-8 bytes); returns whether it was handled. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }
}
