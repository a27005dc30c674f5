// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage (not served by any registry): one message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
