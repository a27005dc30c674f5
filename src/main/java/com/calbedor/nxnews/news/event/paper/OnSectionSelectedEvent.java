/*
 * Event naming a paper section by its index, tagged with the class of the screen that sent it.
 */
package com.calbedor.nxnews.news.event.paper;

/**
 * 选中了某一版面：position 为版面序号，form 为发出通知的界面类，收到者据此忽略自己发出的通知
 */
public class OnSectionSelectedEvent {
    /**
     * Raw Class type; any class may be stored, and it is null when never set.
     */
    private Class form;
    private int position;

    public Class getForm() {
        return form;
    }

    public void setForm(Class form) {
        this.form = form;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
