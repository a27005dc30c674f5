package com.calbedor.pushlibrary;

import android.content.Context;

import java.util.Map;

/**
 * SDK初始化
 */
public interface SDKInit {
    /**
     * 是否最佳的推送方位
     * @param context
     * @return
     */
    boolean isOptimalPush(Context context);

    /**
     * SDK初始化
     * @param context
     * @param configMap
     */
    void init(Context context, Map<String, String> configMap);
}
