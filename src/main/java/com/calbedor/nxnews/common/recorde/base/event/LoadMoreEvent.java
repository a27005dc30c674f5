package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 加载下一页事件
 */
public class LoadMoreEvent extends RecordableEvent {
}
