package com.calbedor.nxnews.common.recorde.base.event;

import com.calbedor.nxnews.common.recorde.base.RecordableEvent;

/**
 * 下载事件
 */
public class DwonloadEvent extends RecordableEvent {
}
