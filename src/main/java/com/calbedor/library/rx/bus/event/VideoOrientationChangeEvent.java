/*
 * Event wrapping a new Configuration; toString prints it inside the class name and braces for
 * logging.
 */
package com.calbedor.library.rx.bus.event;

import android.content.res.Configuration;

public class VideoOrientationChangeEvent {
    public Configuration newConfig;

    public VideoOrientationChangeEvent(Configuration newConfig) {
        this.newConfig = newConfig;
    }

    @Override
    public String toString() {
        return "VideoOrientationChangeEvent{" +
                "newConfig=" + newConfig +
                '}';
    }
}
