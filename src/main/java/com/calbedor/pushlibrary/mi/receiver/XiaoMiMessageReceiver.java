/*
 * Hands the content of each Xiaomi pass-through message to PushUtil.handelMessage.
 */
package com.calbedor.pushlibrary.mi.receiver;

import android.content.Context;

import com.calbedor.pushlibrary.PushUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

    /**
     * 透传消息
     *
     * @param context
     * @param message 接受通知体
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Only the content string is passed on; other message fields are dropped.
        PushUtil.handelMessage(context, message.getContent());
    }


}
