/*
 * Mutable holder for three integer global settings, each read and written through a plain getter
 * and setter; every field is 0 until its setter runs, and nothing here checks ranges.
 */
package com.calbedor.nxnews.common.bean;

public class GlobalConfigBean {
    private int forceupdate;
    private int autoScroll;

    public int getForceupdate() {
        return forceupdate;
    }

    public void setForceupdate(int forceupdate) {
        this.forceupdate = forceupdate;
    }

    public int getAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(int autoScroll) {
        this.autoScroll = autoScroll;
    }

    public int getShowDataTime() {
        return showDataTime;
    }

    public void setShowDataTime(int showDataTime) {
        this.showDataTime = showDataTime;
    }

    private int showDataTime;

}
