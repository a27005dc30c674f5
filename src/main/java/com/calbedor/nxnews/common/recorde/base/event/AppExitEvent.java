package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * App退出事件
 */
public class AppExitEvent extends RecordableEvent {
}
