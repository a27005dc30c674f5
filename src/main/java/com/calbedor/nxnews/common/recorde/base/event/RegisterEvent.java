package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 注册事件
 */
public class RegisterEvent extends RecordableEvent {
}
