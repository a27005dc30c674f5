package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 参与专题事件
 */
public class ReadTopicEvent extends RecordableEvent {
}
