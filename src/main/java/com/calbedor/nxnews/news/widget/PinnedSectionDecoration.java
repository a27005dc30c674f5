/*
 * Draws a sticky header for the first visible row's group over the list, after the rows are drawn;
 * rows in a negative group get none.
 */
package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分组标题，且当前组的标题固定在列表顶部，下一组的标题到达时把它推上去
 */
public class PinnedSectionDecoration extends SectionDecoration {

    public PinnedSectionDecoration(Context context, DecorationCallback callback) {
        super(context, callback);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION || callback.getGroupId(position) < 0) {
            return;
        }
        int top = parent.getPaddingTop();
        // When the next row opens a new group, the pinned header moves up with the first row.
        // Example: a bottom of 50 and a 96 px header give a top of -46.
        if (position + 1 < state.getItemCount() && isGroupStart(position + 1)) {
            top = Math.min(top, first.getBottom() - headerHeight);
        }
        drawHeader(c, parent, top, callback.getGroupFirstLine(position));
    }
}
