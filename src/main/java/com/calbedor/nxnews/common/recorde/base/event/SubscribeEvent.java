package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 订阅事件
 */
public class SubscribeEvent extends RecordableEvent {
}
