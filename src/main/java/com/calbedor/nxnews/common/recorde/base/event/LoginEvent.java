package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 登录事件
 */
public class LoginEvent extends RecordableEvent {
}
