package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 跟帖事件
 */
public class CommentEvent extends RecordableEvent {
}
