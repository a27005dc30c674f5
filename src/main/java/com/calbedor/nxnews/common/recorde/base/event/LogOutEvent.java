package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 登出事件
 */
public class LogOutEvent extends RecordableEvent {
}
