/*
 * Puts a LoadingAndRetryLayout where an activity's content or a given view used to be, and moves
 * that content inside it. The constructor inflates the loading, retry and empty layouts, taking
 * the listener's ids or the library defaults, and lets the listener wire the retry view. It starts
 * on the content state. The show methods then switch which of the four views is visible.
 */
package com.calbedor.library.retry;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.library.R;

/**
 * Wraps an activity's content or a view in a LoadingAndRetryLayout and switches between the
 * content, loading, retry and empty states. A view with a parent is replaced in it by the
 * wrapper; a view with none is just wrapped (take mLoadingAndRetryLayout as the view to show).
 */
public class LoadingAndRetryManager {
    public LoadingAndRetryLayout mLoadingAndRetryLayout;
    private final String mDefaultEmptyText;

    private LoadingAndRetryManager(Object activityOrView, OnLoadingAndRetryListener listener) {
        // A null listener becomes a no-op, so the rest of the constructor can call it without
        // checks and every layout id falls back to its default.
        if (listener == null) {
            listener = new OnLoadingAndRetryListener() {
                @Override
                public void setRetryEvent(View retryView) {
                }
            };
        }
        View content;
        ViewGroup parent;
        if (activityOrView instanceof Activity) {
            // An activity's setContentView result is the first child of android.R.id.content, so
            // that child is what gets wrapped.
            parent = (ViewGroup) ((Activity) activityOrView).findViewById(android.R.id.content);
            content = parent.getChildAt(0);
        } else {
            content = (View) activityOrView;
            parent = (ViewGroup) content.getParent();
        }
        mLoadingAndRetryLayout = new LoadingAndRetryLayout(content.getContext());
        // The wrapper takes the content's index and layout params, so it lands in the same place
        // with the same sizing the content had.
        if (parent != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int index = parent.indexOfChild(content);
            parent.removeView(content);
            parent.addView(mLoadingAndRetryLayout, index, lp);
        } else {
            // Without a parent there are no params to inherit, so the wrapper asks to fill
            // whatever the caller later adds it to.
            mLoadingAndRetryLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Inside the wrapper the content always fills it, whatever params it had in its old
        // parent.
        mLoadingAndRetryLayout.setContentView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The state views are added after the content, so each one draws over it. A 0 id from the
        // listener picks the bundled layout.
        mLoadingAndRetryLayout.mLoadingView = mLoadingAndRetryLayout.addState(
                pick(listener.generateLoadingLayoutId(), R.layout.layout_base_loading));
        mLoadingAndRetryLayout.mRetryView = mLoadingAndRetryLayout.addState(
                pick(listener.generateRetryLayoutId(), R.layout.layout_base_retry));
        mLoadingAndRetryLayout.mEmptyView = mLoadingAndRetryLayout.addState(
                pick(listener.generateEmptyLayoutId(), R.layout.layout_base_empty));
        TextView emptyText = mLoadingAndRetryLayout.mEmptyView.findViewById(R.id.id_tv_empty);
        // The empty text is read once here, before any showEmpty call changes it, so a later
        // showEmpty without info can put the layout's own text back.
        mDefaultEmptyText = emptyText == null ? null : emptyText.getText().toString();
        // The retry view already exists at this point, so the listener can set click handlers on
        // it.
        listener.setRetryEvent(mLoadingAndRetryLayout.mRetryView);
        showContent();
    }

    private static int pick(int layoutId, int defaultId) {
        return layoutId != 0 ? layoutId : defaultId;
    }

    public static LoadingAndRetryManager generate(Object activityOrView, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(activityOrView, listener);
    }

    public void showLoading() {
        mLoadingAndRetryLayout.show(mLoadingAndRetryLayout.mLoadingView);
    }

    public void showRetry() {
        mLoadingAndRetryLayout.show(mLoadingAndRetryLayout.mRetryView);
    }

    public void showContent() {
        mLoadingAndRetryLayout.show(mLoadingAndRetryLayout.mContentView);
    }

    public void showEmpty() {
        showEmpty(null, null);
    }

    /**
     * info replaces the empty text (null keeps the default); listener handles taps on the empty
     * view (null: none).
     */
    public void showEmpty(String info, View.OnClickListener listener) {
        View empty = mLoadingAndRetryLayout.mEmptyView;
        TextView text = empty.findViewById(R.id.id_tv_empty);
        if (text != null) {
            // TextUtils.isEmpty treats "" like null, so an empty info string also restores the
            // default text.
            text.setText(TextUtils.isEmpty(info) ? mDefaultEmptyText : info);
        }
        empty.setOnClickListener(listener);
        // Setting a null click listener does not turn clickable off. Without this line, an empty
        // view that once had a listener would keep swallowing taps.
        empty.setClickable(listener != null);
        mLoadingAndRetryLayout.show(empty);
    }
}
