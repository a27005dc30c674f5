// Stand-in for Huawei HMS's com.huawei.hms.support.api.push.HuaweiPush: the push API and its token request.
// getToken registers the app: the token comes as the HMS broadcast, to the app's PushReceiver.onToken.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;

import java.util.UUID;

public class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static class HuaweiPushApi {
        private static String token;

        /** Asynchronous, as in HMS: the token reaches the app's receiver; nothing without a connection. */
        public static void getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return;
            }
            Context context = client.getContext();
            synchronized (HuaweiPushApi.class) {
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                }
            }
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token.getBytes());
            context.sendBroadcast(intent);
        }
    }
}
