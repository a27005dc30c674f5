package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * app启动(Application onCreate)事件
 */
public class AppOnCreatedEvent extends RecordableEvent {
}
