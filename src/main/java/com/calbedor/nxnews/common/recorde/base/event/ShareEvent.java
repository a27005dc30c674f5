package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 分享事件
 */
public class ShareEvent extends RecordableEvent {
}
