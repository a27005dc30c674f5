/*
 * Wraps another RecyclerView adapter and places fixed header and footer views around its rows.
 * Positions fall into header, inner and footer ranges. Header and footer rows get view types of
 * 100000 and 200000 plus their index, while inner rows keep the inner adapter's types.
 * onCreateViewHolder maps those types back to the stored views or to the inner adapter, and only
 * inner rows are bound; fixed views are shown as given.
 */
package com.calbedor.library.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views, then the inner adapter's rows, then footer views. Adding a view that is
 * already there changes nothing; every change of headers or footers refreshes the list.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void deleteHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFootView(View view) {
        if (!mFootViews.contains(view)) {
            mFootViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void deleteFooterView(View view) {
        if (mFootViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    private int innerCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return BASE_ITEM_TYPE_HEADER + position;
        }
        // Example with 2 headers, 3 inner rows and 1 footer: position 1 gives 100001, and position
        // 3 becomes inner 1 with the inner adapter's type. Position 5 gives inner 3, so 200000 + 3
        // - 3 = 200000, the first footer.
        int inner = position - mHeaderViews.size();
        if (inner < innerCount()) {
            return mInnerAdapter.getItemViewType(inner);
        }
        return BASE_ITEM_TYPE_FOOTER + inner - innerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are tested first because they are also at least 100000 and would otherwise
        // pass the header test.
        if (viewType >= BASE_ITEM_TYPE_FOOTER && viewType - BASE_ITEM_TYPE_FOOTER < mFootViews.size()) {
            return new FixedViewHolder(mFootViews.get(viewType - BASE_ITEM_TYPE_FOOTER));
        }
        if (viewType >= BASE_ITEM_TYPE_HEADER && viewType - BASE_ITEM_TYPE_HEADER < mHeaderViews.size()) {
            return new FixedViewHolder(mHeaderViews.get(viewType - BASE_ITEM_TYPE_HEADER));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer positions give an inner index outside 0 to innerCount - 1, so they are
        // skipped.
        int inner = position - mHeaderViews.size();
        if (inner >= 0 && inner < innerCount()) {
            mInnerAdapter.onBindViewHolder(holder, inner);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + innerCount() + mFootViews.size();
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // A fixed view is bound to one holder: never recycle it into another.
            setIsRecyclable(false);
            // A view can have only one parent, so it is detached from any previous parent before
            // the RecyclerView adds it again.
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
        }
    }
}
