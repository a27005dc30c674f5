package com.calbedor.nxnews.news.event.paper;

/**
 * @title 纸质报纸加载状态通知
 */

public class PaperLoadingEvent {
}
