package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 阅读新闻资讯事件
 */
public class ReadNewsEvent extends RecordableEvent {
}
