package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 提交政务信箱事件
 */
public class SubmitGovMsgBoxEvent extends RecordableEvent {
}
