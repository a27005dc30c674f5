package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 阅读报刊事件
 */
public class ReadEPaperEvent extends RecordableEvent {
}
