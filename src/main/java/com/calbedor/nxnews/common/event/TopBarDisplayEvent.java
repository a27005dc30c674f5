package com.calbedor.nxnews.common.event;

/**
 * Posted by a first-level tab to set MainActivity's shared top bar: shown or not, its title, and
 * whether the window is full screen.
 */
public class TopBarDisplayEvent {
    private boolean show;
    private boolean fullScreen;
    private String title = "";

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }
}
