/*
 * Stacks the wrapped content view with three state views in one FrameLayout and shows one of the
 * four at a time. LoadingAndRetryManager fills the four fields and then drives show().
 */
package com.calbedor.library.retry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content view and the loading, retry and empty views; exactly one of them shows.
 */
public class LoadingAndRetryLayout extends FrameLayout {
    View mContentView;
    View mLoadingView;
    View mRetryView;
    View mEmptyView;

    public LoadingAndRetryLayout(Context context) {
        super(context);
    }

    View addState(int layoutId) {
        // Passing this as root with attachToRoot false makes the inflated root take FrameLayout
        // layout params from its XML. The next line then attaches it on top of the views already
        // added.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    void setContentView(View view, LayoutParams params) {
        mContentView = view;
        // Index 0 puts the content beneath every state view added before or after it.
        addView(view, 0, params);
    }

    void show(View shown) {
        // Every view but the chosen one becomes GONE rather than INVISIBLE, so hidden states take
        // no space and get no taps.
        for (View v : new View[]{mContentView, mLoadingView, mRetryView, mEmptyView}) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }

    public View getContentView() {
        return mContentView;
    }
}
