/*
 * Handles the app onCreated event for the points feature by only writing one info log line under
 * the tag zzz.
 */
package com.calbedor.nxnews.common.recorde.impl.jf;

import android.util.Log;

import com.calbedor.nxnews.common.recorde.base.EventRecorder;
import com.calbedor.nxnews.common.recorde.base.event.AppOnCreatedEvent;

/**
 * 积分-app onCreated 事件记录器
 */
public class AppOnCreatedEventRecorder extends EventRecorder<AppOnCreatedEvent> {
    @Override
    protected void recordEvent(AppOnCreatedEvent appOncreatedEvent) {
        Log.i("zzz", "积分商城SDK初始化");
    }
}
