// Stand-in for Xiaomi push's receiver base com.xiaomi.mipush.sdk.PushMessageReceiver (not served by any
// registry). The app's receiver extends it and is registered in the manifest for ACTION_RECEIVE_MESSAGE.
// deliver(context, content) stands for a pass-through message arriving from the Xiaomi server: it is sent as
// that broadcast to the app's receiver, which gets onReceivePassThroughMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String EXTRA_MESSAGE = "key_message";

    public static void deliver(Context context, String content) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, new MiPushMessage(content));
        context.sendBroadcast(intent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
