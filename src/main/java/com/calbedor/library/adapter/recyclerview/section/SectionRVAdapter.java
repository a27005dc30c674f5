/*
 * Lays out the rows of registered StatelessSections one after another in one RecyclerView. Each
 * method walks the sections in order, adding up getSectionItemsTotal to find the section that
 * holds a position. getItemViewType packs the section index and header-or-item into one int, which
 * onCreateViewHolder unpacks to pick the layout, and onBindViewHolder turns the position into an
 * offset within the section's content. Adding or removing sections does not notify the
 * RecyclerView.
 */
package com.calbedor.library.adapter.recyclerview.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calbedor.library.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of several sections one after another. View type = 2 * section index + 0 (header) or 1
 * (item).
 */
public class SectionRVAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private final Context mContext;
    private final List<StatelessSection> mSections = new ArrayList<>();

    public SectionRVAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the section's tag (its index).
     */
    public String addSection(StatelessSection section) {
        mSections.add(section);
        return String.valueOf(mSections.size() - 1);
    }

    public void removeAllSections() {
        mSections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : mSections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < mSections.size(); i++) {
            StatelessSection section = mSections.get(i);
            int total = section.getSectionItemsTotal();
            // For example, section 0 has a header and 2 items (total 3), and section 1 has no
            // header and 2 items. Position 3 is the start of section 1, but that section has no
            // header, so the type is 2 * 1 + 1 = 3.
            if (position < start + total) {
                boolean header = section.hasHeader && position == start;
                return 2 * i + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start += total;
        }
        // Reached when the position is at or past the sum of all section totals.
        throw new IndexOutOfBoundsException("position " + position);
    }

    /**
     * VIEW_TYPE_HEADER for a section header, VIEW_TYPE_ITEM for a content row.
     */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = mSections.get(viewType / 2);
        int layout = viewType % 2 == VIEW_TYPE_HEADER ? section.headerLayoutId : section.itemLayoutId;
        return ViewHolder.createViewHolder(mContext, parent, layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : mSections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                // The header takes offset 0, so content positions shift down by one: position 2 in
                // section 0 of the example above binds item 1.
                int offset = position - start;
                if (section.hasHeader) {
                    if (offset == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    offset--;
                }
                section.onBindItemViewHolder(holder, offset);
                return;
            }
            start += total;
        }
    }
}
