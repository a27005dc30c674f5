/*
 * Handles ad-reading events for the points feature by only writing one info log line under tag
 * zzz.
 */
package com.calbedor.nxnews.common.recorde.impl.jf;

import android.util.Log;

import com.calbedor.nxnews.common.recorde.base.EventRecorder;
import com.calbedor.nxnews.common.recorde.base.event.ReadADEvent;

/**
 * 积分-广告阅读 事件记录器
 */
public class ReadADEventRecorder extends EventRecorder<ReadADEvent> {
    @Override
    protected void recordEvent(ReadADEvent readADEvent) {
        Log.i("zzz","记录广告事件");
    }
}
