/*
 * Describes one section for SectionRVAdapter: its layouts, whether it has a header row, and how
 * many content rows it binds. The adapter reads the package-private fields directly and counts the
 * header as one extra row. headerLayoutId is 0 when there is no header, and it is then never used
 * for inflating.
 */
package com.calbedor.library.adapter.recyclerview.section;

import com.calbedor.library.adapter.recyclerview.base.ViewHolder;

/**
 * A run of rows in a SectionRVAdapter, with an optional header row.
 */
public abstract class StatelessSection {
    final int headerLayoutId;
    final int itemLayoutId;
    final boolean hasHeader;

    public StatelessSection(int itemLayoutId) {
        this.headerLayoutId = 0;
        this.itemLayoutId = itemLayoutId;
        this.hasHeader = false;
    }

    public StatelessSection(int headerLayoutId, int itemLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.hasHeader = true;
    }

    public abstract int getContentItemsTotal();

    public abstract void onBindItemViewHolder(ViewHolder holder, int position);

    public void onBindHeaderViewHolder(ViewHolder holder) {
    }

    int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader ? 1 : 0);
    }
}
