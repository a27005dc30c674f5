/*
 * One row type: isForViewType selects it, getItemViewLayoutId names its layout, and convert binds
 * the item.
 */
package com.calbedor.library.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {
    void convert(ViewHolder holder, T item, int position);

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);
}
