/*
 * Passes a click on to onNoDoubleClick only if more than 1000 ms have passed since the last
 * accepted click; ignored clicks do not restart the wait.
 */
package com.calbedor.library.util;

import android.view.View;

/**
 * 防重复点击间隔
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
