package com.calbedor.library.rx.bus.event;

/**
 * Posted by the channel editor: 1 = a channel was tapped (position = its index among my
 * channels), 2 = back, 3 = the editor closed. change tells whether my channels changed.
 */
public class ChannelSubscribeEvent {
    private final int type;
    private int position;
    private boolean change;

    public ChannelSubscribeEvent(int type) {
        this.type = type;
    }

    public ChannelSubscribeEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }
}
