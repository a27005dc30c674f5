package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 宁夏爆料事件
 */
public class RevelationEvent extends RecordableEvent {
}
