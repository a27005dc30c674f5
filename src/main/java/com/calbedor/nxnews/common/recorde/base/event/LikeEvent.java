package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 点赞事件
 */
public class LikeEvent extends RecordableEvent {
}
