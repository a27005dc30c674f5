package com.calbedor.nxnews.common.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Counts taps that follow each other within the double-tap timeout and reports the count at each
 * tap's end: 1 for a single tap, 2 for a double tap, and so on.
 */
public abstract class OnMultiTouchListener implements View.OnTouchListener {
    private int touchCount;
    private long lastUpTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            long upTime = event.getEventTime();
            touchCount = upTime - lastUpTime <= ViewConfiguration.getDoubleTapTimeout() ? touchCount + 1 : 1;
            lastUpTime = upTime;
            onMultiTouch(v, event, touchCount);
        }
        return true;
    }

    public abstract void onMultiTouch(View v, MotionEvent event, int touchCount);
}
