package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 广告阅读事件
 */
public class ReadADEvent extends RecordableEvent {
}
