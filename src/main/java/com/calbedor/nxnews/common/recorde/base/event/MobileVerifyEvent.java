package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 登录验证事件
 */
public class MobileVerifyEvent extends RecordableEvent {
}
