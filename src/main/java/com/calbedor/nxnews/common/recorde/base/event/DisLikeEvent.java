package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 点踩事件
 */
public class DisLikeEvent extends RecordableEvent {
}
