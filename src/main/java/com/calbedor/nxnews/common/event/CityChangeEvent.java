package com.calbedor.nxnews.common.event;

/**
 * 选中城市改变事件(选择其他城市)
 */
public class CityChangeEvent {
}
