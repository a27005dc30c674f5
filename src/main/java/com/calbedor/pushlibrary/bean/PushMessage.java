/*
 * Holds a parsed push message's title, body and test flag, plus the raw news JSON, which is stored
 * separately.
 */
package com.calbedor.pushlibrary.bean;

/**
 * 推送消息，由Gson从整条消息JSON解析：{"title":..,"content":..,"is_test":..,"news":{..}}。
 * "news"是一个对象，它的原文由PushUtil另外取出后放入newsStr。
 */
public class PushMessage {
    private String title;
    private String content;
    private boolean is_test;
    /**
     * Transient, so Gson neither fills nor writes this field; only setNewsStr sets it.
     */
    private transient String newsStr;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * 测试消息只在测试客户端显示
     */
    public boolean is_test() {
        return is_test;
    }

    public void setNewsStr(String newsStr) {
        this.newsStr = newsStr;
    }

    public String getNewsString() {
        return newsStr;
    }
}
