/*
 * Event value pairing a list position with the TRSNewsItem at it; both fields stay public and
 * mutable.
 */
package com.calbedor.library.rx.bus.event;

import com.calbedor.library.type.TRSNewsItem;

public class VideoListClickEvent {
    public int position;
    public TRSNewsItem item;

    public VideoListClickEvent(int position, TRSNewsItem item) {
        this.position = position;
        this.item = item;
    }
}
