/*
 * Event pairing a selected page position with its TRSChannel, both stored as given to the
 * constructor.
 */
package com.calbedor.library.rx.bus.event;

import com.calbedor.library.type.TRSChannel;

public class ViewPagerSelectedEvent {
    public int position;
    public TRSChannel channel;

    public ViewPagerSelectedEvent(int position, TRSChannel trsChannel) {
        this.position = position;
        this.channel = trsChannel;
    }
}
