package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 搜索事件
 */
public class SearchEvent extends RecordableEvent {
}
