/*
 * Stamps each event with its creation time, so buffered events keep their original time.
 */
package com.calbedor.nxnews.common.recorde.base;

public class RecordableEvent {
    final long happenTime = System.currentTimeMillis();

    public RecordableEvent() {
    }

    public long getHappenTime() {
        return happenTime;
    }
}
