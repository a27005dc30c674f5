package com.calbedor.library.retry;

import android.view.View;

/**
 * Wires the retry view and may replace the default layouts (0 keeps the default).
 */
public abstract class OnLoadingAndRetryListener {
    public abstract void setRetryEvent(View retryView);

    public int generateLoadingLayoutId() {
        return 0;
    }

    public int generateRetryLayoutId() {
        return 0;
    }

    public int generateEmptyLayoutId() {
        return 0;
    }
}
