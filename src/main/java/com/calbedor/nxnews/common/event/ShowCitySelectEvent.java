/*
 * Carries no data, so the event type alone is the whole message.
 */
package com.calbedor.nxnews.common.event;

/**
 * 在公众号界面再次创建时打开地市选择弹框
 */
public class ShowCitySelectEvent {
    public ShowCitySelectEvent() {}
}
