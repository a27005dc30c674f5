/*
 * Sits in front of another RecyclerView adapter and adds a ProgressBar row before and after its
 * items while more may exist on that side. Positions shift by offset() while the start row is
 * present. Every change in the wrapped adapter is forwarded as a full refresh. Binding a loading
 * row calls the listener once; the caller answers with onDataReadyBefore or onDataReadyAfter,
 * which clears the loading flag and may remove that row.
 */
package com.calbedor.nxnews.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 包装一个Adapter，在列表的开头和/或末尾显示加载行；加载行显示出来时请求加载更多，
 * 数据到达后由调用者通过 onDataReadyBefore/onDataReadyAfter 告知是否还有更多。
 */
public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RequestToLoadMoreListener {
        void onBeforeLoadMoreRequested();

        void onAfterLoadMoreRequested();
    }

    /**
     * The wrapped adapter's own view types must differ from this value, or their rows would be
     * built as progress bars.
     */
    private static final int TYPE_LOADING = Integer.MIN_VALUE;

    private final Context context;
    private final RecyclerView.Adapter wrapped;
    private final RequestToLoadMoreListener listener;
    /**
     * True while that side may hold more items, so its loading row is shown; both start true.
     */
    private boolean moreBefore = true;
    private boolean moreAfter = true;
    /**
     * Set while a request for that side is out, so rebinding the loading row does not ask again.
     */
    private boolean loadingBefore;
    private boolean loadingAfter;

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped, RequestToLoadMoreListener listener) {
        this.context = context;
        this.wrapped = wrapped;
        this.listener = listener;
        // Any change in the wrapped data becomes a full refresh here, because the wrapped
        // positions are shifted by the start loading row.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The items asked for at the start have arrived; hasMore keeps the start's loading row.
     */
    public void onDataReadyBefore(boolean hasMore) {
        moreBefore = hasMore;
        loadingBefore = false;
        notifyDataSetChanged();
    }

    /**
     * The items asked for at the end have arrived; hasMore keeps the end's loading row.
     */
    public void onDataReadyAfter(boolean hasMore) {
        moreAfter = hasMore;
        loadingAfter = false;
        notifyDataSetChanged();
    }

    private int offset() {
        return moreBefore ? 1 : 0;
    }

    private boolean isLoadingBefore(int position) {
        return moreBefore && position == 0;
    }

    private boolean isLoadingAfter(int position) {
        // The end row is the last position. For example, 10 items with both rows give a count of
        // 12, with loading rows at 0 and 11.
        return moreAfter && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + offset() + (moreAfter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadingBefore(position) || isLoadingAfter(position)) {
            return TYPE_LOADING;
        }
        // In that example, position 5 maps to wrapped item 4.
        return wrapped.getItemViewType(position - offset());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(progressBar) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A loading row coming into view asks once for more on its side.
        if (isLoadingBefore(position)) {
            // A request sent here stays open until onDataReadyBefore, even if the row scrolls off
            // and back.
            if (!loadingBefore) {
                loadingBefore = true;
                listener.onBeforeLoadMoreRequested();
            }
        } else if (isLoadingAfter(position)) {
            if (!loadingAfter) {
                loadingAfter = true;
                listener.onAfterLoadMoreRequested();
            }
        } else {
            wrapped.onBindViewHolder(holder, position - offset());
        }
    }
}
