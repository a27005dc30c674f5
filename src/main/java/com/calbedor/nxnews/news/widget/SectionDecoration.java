/*
 * Leaves a gap above each group's first row in getItemOffsets and paints a header band in that gap
 * in onDraw, taking group ids and titles from the callback. A row with a negative group id never
 * starts a group, so it gets neither space nor a header.
 */
package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.calbedor.nxnews.R;

/**
 * 分组标题：每组第一行上方留出并画出标题(getGroupFirstLine)。Rows of group -1 get no title.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    public interface DecorationCallback {
        long getGroupId(int position);

        String getGroupFirstLine(int position);
    }

    protected final DecorationCallback callback;
    protected final int headerHeight;
    private final int textPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionDecoration(Context context, DecorationCallback callback) {
        this.callback = callback;
        // 32dp in pixels, for example 96 px at density 3, with the title inset by half of that (48
        // px).
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                context.getResources().getDisplayMetrics());
        textPadding = headerHeight / 2;
        backgroundPaint.setColor(context.getResources().getColor(R.color.tab_background_color));
        textPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * A row starts a group when its id is not negative and differs from the row before it.
     * Example: ids -1, 3, 3, 5 give starts at positions 1 and 3.
     */
    protected boolean isGroupStart(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        long groupId = callback.getGroupId(position);
        return groupId >= 0 && (position == 0 || callback.getGroupId(position - 1) != groupId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGroupStart(parent.getChildAdapterPosition(view))) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isGroupStart(position)) {
                // The band sits in the gap that getItemOffsets reserved, directly above the
                // child's top.
                drawHeader(c, parent, child.getTop() - headerHeight, callback.getGroupFirstLine(position));
            }
        }
    }

    protected void drawHeader(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight,
                backgroundPaint);
        if (title != null) {
            // Centers the text vertically; ascent is negative, so an ascent of -33, a descent of 9
            // and a height of 96 put the baseline 60 px below top.
            float baseline = top + (headerHeight - textPaint.descent() - textPaint.ascent()) / 2;
            c.drawText(title, parent.getPaddingLeft() + textPadding, baseline, textPaint);
        }
    }
}
