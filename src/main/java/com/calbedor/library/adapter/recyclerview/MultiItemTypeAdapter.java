/*
 * Drives a RecyclerView from a list of items whose rows are drawn by registered delegates.
 * getItemViewType returns the index of the delegate that claims the item, and onCreateViewHolder
 * inflates that delegate's layout. onBindViewHolder then hands the holder back to the same
 * delegate through holder.getItemViewType(), so delegates are added before the list is first shown
 * and are not reordered afterwards. The item list is shared with the caller, and the data-changing
 * methods here do not notify the RecyclerView.
 */
package com.calbedor.library.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.library.adapter.recyclerview.base.ItemViewDelegate;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are drawn by delegates: an item gets the view type of the first delegate
 * that claims it. Click listeners get the list the row is in (the RecyclerView), the row's holder,
 * the item and its position in this adapter's list.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private ErrorHandler mErrorHandler;

    public MultiItemTypeAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The list is used as given, not copied.
     */
    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    /**
     * Delegates are tried in the order they were added, so with delegate A claiming everything and
     * B added later, B is never chosen; -1 means no delegate claims the item.
     */
    private int delegateIndex(T item, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is the delegate's index in mDelegates, which onCreateViewHolder and
        // onBindViewHolder use directly to find the delegate again.
        int index = delegateIndex(mDatas.get(position), position);
        if (index < 0) {
            throw new IllegalArgumentException("no ItemViewDelegate for position " + position);
        }
        return index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final T item = mDatas.get(position);
        // Listeners are attached only while a click listener is set; the handlers receive the
        // enclosing RecyclerView, the holder, and the item and position captured at this bind.
        if (mOnItemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(list(v), holder, item, position);
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mOnItemClickListener.onItemLongClick(list(v), holder, item, position);
                }
            });
        }
        // A RuntimeException from convert goes to the error handler, and it is rethrown when there
        // is no handler or the handler returns false.
        try {
            mDelegates.get(holder.getItemViewType()).convert(holder, item, position);
        } catch (RuntimeException e) {
            if (mErrorHandler == null || !mErrorHandler.handleError(e)) {
                throw e;
            }
        }
    }

    private static View list(View row) {
        // Returns the row's parent when that is a RecyclerView, otherwise the row itself, for
        // example when the row is not attached.
        return row.getParent() instanceof RecyclerView ? (View) row.getParent() : row;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Appends the items; null adds nothing.
     */
    @SuppressWarnings("unchecked")
    public void addDataAll(List datas) {
        // Nothing here notifies the RecyclerView, so callers refresh the list after adding or
        // clearing items.
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void clearData() {
        mDatas.clear();
    }

    /**
     * Whether some delegate can draw the item.
     */
    public boolean isValidData(T item) {
        // Tests the item as if it were appended, passing the current list size as its position.
        return delegateIndex(item, mDatas.size()) >= 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        mErrorHandler = errorHandler;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T t, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, T t, int position);
    }

    /**
     * Gets a failure of a delegate's convert; true means it was handled.
     */
    public interface ErrorHandler {
        boolean handleError(Throwable t);
    }
}
