/*
 * Draws grid dividers with one drawable. Each cell is offset on its right unless it ends a row,
 * and below unless it sits in the last row. onDraw then fills the bands around each visible child.
 * onDraw asks getItemOffsets again for every child, so a subclass that widens the offsets also
 * gets lines in the new space.
 */
package com.calbedor.nxnews.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.nxnews.R;

/**
 * Dividers between the cells of a grid: one on the right of each cell but the last column, one
 * below each cell but the last row. Subclasses may frame the grid by overriding getItemOffsets; the
 * lines are drawn in whatever space the offsets leave.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    protected Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.bg_divider);
    }

    protected int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Without a GridLayoutManager the grid is one column, so no cell gets a right offset.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean lastColumn = (itemPosition + 1) % spanCount == 0;
        // With 7 items in 3 columns, positions 6 and up fall in row 6 / 3 = 2, the last row. With
        // no adapter, count 0 gives (0 − 1) / 3 = 0, so row 0 counts as last.
        boolean lastRow = itemPosition / spanCount == (count - 1) / spanCount;
        outRect.set(0, 0, lastColumn ? 0 : mDivider.getIntrinsicWidth(), lastRow ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, parent.getChildAdapterPosition(child), parent);
            int left = child.getLeft(), top = child.getTop(), right = child.getRight(), bottom = child.getBottom();
            // Bands above, below, left and right of the child. The horizontal bands stretch over
            // the side offsets, so the corners are filled too.
            drawLine(c, left - offsets.left, top - offsets.top, right + offsets.right, top);
            drawLine(c, left - offsets.left, bottom, right + offsets.right, bottom + offsets.bottom);
            drawLine(c, left - offsets.left, top, left, bottom);
            drawLine(c, right, top, right + offsets.right, bottom);
        }
    }

    private void drawLine(Canvas c, int left, int top, int right, int bottom) {
        // Empty bands are skipped, such as the top and left ones when those offsets are 0.
        if (right > left && bottom > top) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
