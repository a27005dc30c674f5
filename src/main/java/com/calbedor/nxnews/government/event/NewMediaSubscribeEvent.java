/*
 * Event pairing a NewMediaItem with a subscribe flag; both are set only in the constructor and
 * read back through the two getters.
 */
package com.calbedor.nxnews.government.event;

import com.calbedor.nxnews.government.tab3.bean.NewMediaItem;

public class NewMediaSubscribeEvent {
    private boolean subscrib;
    private NewMediaItem newMediaItem;
    public NewMediaSubscribeEvent(boolean subscrib, NewMediaItem newMediaItem) {
        this.subscrib = subscrib;
        this.newMediaItem = newMediaItem;
    }

    public boolean isSubscrib() {
        return subscrib;
    }

    public NewMediaItem getNewMediaItem() {
        return newMediaItem;
    }
}
