package com.calbedor.pushlibrary.huawei;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.calbedor.pushlibrary.SDKInit;
import com.calbedor.pushlibrary.TRSPushManager;

import java.util.Map;

/**
 * Description :  华为sdk初始化类
 * <p>
 */

public class HWSDKInit implements SDKInit {
    //等待token回调的时间 30s
    private static final long CHECK_TIME = 3 * 10 * 1000;
    /**
     * Started from the first onConnected. A Thread can be started only once, so a reconnect after
     * a suspension does not start it again.
     */
    private SDKInitSuccessCheckThread sdkInitSuccessCheckThread = new SDKInitSuccessCheckThread();

    @Override
    public void init(Context context, Map<String, String> configMap) {
        //华为推送初始化
        client = new HuaweiApiClient.Builder(context)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        Log.i("zzz", "华为链接成功");
                        Log.i("zzz", "异步接口获取push token");
                        // The token arrives asynchronously; the check thread looks at
                        // HuaweiPushRevicer.isSuccess only after CHECK_TIME.
                        HuaweiPush.HuaweiPushApi.getToken(client);

                        if (sdkInitSuccessCheckThread.getState() == Thread.State.NEW) sdkInitSuccessCheckThread.start();

                    }

                    @Override
                    public void onConnectionSuspended(int error) {
                        // Reconnect when the connection is suspended.
                        client.connect();
                    }
                })
                .addApi(HuaweiPush.PUSH_API)
                .build();
        // client is static, so each init replaces the client shared by every instance.
        client.connect();
    }

    //等待CHECK_TIME后如果仍未成功获取token，则通知初始化失败
    private class SDKInitSuccessCheckThread extends Thread {
        @Override
        public void run() {
            try {
                // An interrupt ends the wait early, and the success check still runs.
                Thread.sleep(CHECK_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!HuaweiPushRevicer.isSuccess) {
                TRSPushManager.SDKInitFailure(HWSDKInit.this.getClass());
            }

        }
    }

    public static HuaweiApiClient client;


    @Override
    public boolean isOptimalPush(Context context) {
        //能读取到EMUI api level的手机才使用华为推送
        // 0 means the property was missing or could not be parsed.
        return HWUtil.getEmuiLeval() > 0;
    }
}
