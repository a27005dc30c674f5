package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 刷新列表事件
 */
public class RefureshListEvent extends RecordableEvent {
}
