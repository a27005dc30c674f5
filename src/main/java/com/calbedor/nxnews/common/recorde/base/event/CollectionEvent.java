package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 收藏
 */
public class CollectionEvent extends RecordableEvent {
}
