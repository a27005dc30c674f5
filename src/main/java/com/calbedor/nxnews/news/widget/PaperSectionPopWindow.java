/*
 * A popup that lists a paper's sections in a four-column grid. Tapping a cell posts an
 * OnSectionSelectedEvent on RxBus carrying the cell position and this class as the source; the
 * popup does not close itself on a pick. readSectionIndex marks the section being read, whose
 * title is drawn in the primary color. After the index or the section data changes,
 * setReadSectionIndex or updateSectionList re-binds every cell. Cells alternate backgrounds in a
 * checkerboard across the four columns.
 */
package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.view.DividerGridItemDecoration;
import com.calbedor.nxnews.news.bean.NXPaper;
import com.calbedor.nxnews.news.event.paper.OnSectionSelectedEvent;

import java.util.List;

public class PaperSectionPopWindow extends PopupWindow {
    RecyclerView recyclerView;
    private SectionAdapter adapter;
    /**
     * Position of the section being read. Only the cell at this position gets the primary text
     * color.
     */
    private int readSectionIndex = 0;

    /**
     * readSectionIndex is assigned before initView, so the first bind already highlights the right
     * cell.
     */
    public PaperSectionPopWindow(Context context, List<NXPaper.SectionsBean> sectionList, int height,int readSectionIndex) {
        this.readSectionIndex = readSectionIndex;
        View view = LayoutInflater.from(context).inflate(R.layout.popu_paper_sections, null, false);
        initView(context, view, sectionList);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.section_pop_window_anim_style);

        setContentView(view);

    }

    /**
     * Re-binds all cells and then refreshes the popup itself. The adapter is created in initView,
     * so this depends on the constructor having finished.
     */
    public void updateSectionList() {
        adapter.notifyDataSetChanged();
        update();
    }

    private void initView(Context context, View view, List<NXPaper.SectionsBean> sectionList) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);

        adapter = new SectionAdapter(context, sectionList);
        recyclerView.setAdapter(adapter);
        // The four spans here match the row arithmetic in setBackgroundDrawableByPosition;
        // changing one means changing the other.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(context));

        // Tapping the area behind the grid closes the popup.
        view.findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Only re-binds the adapter and does not call update(). The null check covers the case where
     * the adapter has not been created yet.
     */
    public void setReadSectionIndex(int position){
        this.readSectionIndex = position;
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private class SectionAdapter extends CommonAdapter<NXPaper.SectionsBean>{

        Drawable normalDrawable;
        Drawable accentDrawable;

        public SectionAdapter(Context context, List<NXPaper.SectionsBean> data) {
            super(context, R.layout.layout_section_item, data);
            normalDrawable = context.getResources().getDrawable(R.drawable.bg_item_common);
            accentDrawable = context.getResources().getDrawable(R.drawable.bg_item_section_accent);
        }

        @Override
        protected void convert(ViewHolder holder, NXPaper.SectionsBean sectionsBean, int position) {
            setBackgroundDrawableByPosition(holder, position);

            holder.setText(R.id.tv_title, sectionsBean.getTitle());
            // The listener captures the position at bind time. That position stays correct because
            // every change in this class re-binds all cells.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnSectionSelectedEvent onSectionSelectedEvent = new OnSectionSelectedEvent();
                    onSectionSelectedEvent.setForm(PaperSectionPopWindow.class);
                    onSectionSelectedEvent.setPosition(position);
                    RxBus.getDefault().post(onSectionSelectedEvent);
                }
            });

            // Both branches set a color, so a recycled view never keeps the highlight from an
            // earlier position.
            TextView textView = holder.getView(R.id.tv_title);
            if(position == PaperSectionPopWindow.this.readSectionIndex){
                textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
            }else {
                textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.title_color));
            }

            // Titles over 6 characters drop to 10sp, others use 12sp.
            if(sectionsBean.getTitle()!=null && sectionsBean.getTitle().length()>6){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

        }

        /**
         * Makes a checkerboard over four-column rows. Rows where position/4 is even accent the
         * even positions, and odd rows accent the odd ones. For example, cells 0 and 2 are
         * accented in row 0, and cells 5 and 7 in row 1 (5/4 = 1 and 5%2 = 1). This works because
         * a cell's column (position%4) has the same parity as the position.
         */
        private void setBackgroundDrawableByPosition(ViewHolder holder, int position) {
            // Resets to the common background on every bind, so a recycled cell drops an accent
            // that no longer applies.
            Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_item_common);
            if(position/4%2 == 0 && position%2 == 0){
                drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_item_section_accent);
            }
            if(position/4%2 == 1 && position%2 == 1){
                drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_item_section_accent);
            }
            holder.itemView.setBackgroundDrawable(drawable);
        }

    }

}
