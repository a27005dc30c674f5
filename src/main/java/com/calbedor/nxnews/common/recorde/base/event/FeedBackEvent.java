package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 意见反馈
 */
public class FeedBackEvent extends RecordableEvent {
}
