/*
 * Sets grid cell offsets so each cell gets the divider's width on its right and height on its
 * bottom, and cells in the first row or first column also get a top or left divider.
 */
package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.calbedor.nxnews.common.view.DividerGridItemDecoration;

public class PageSectionsPopDividerDecoration extends DividerGridItemDecoration {
    public PageSectionsPopDividerDecoration(Context context) {
        super(context);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        right = mDivider.getIntrinsicWidth();
        bottom = mDivider.getIntrinsicHeight();

        //在顶部的需要画顶部分割线
        if (itemPosition < spanCount) {
            top = mDivider.getIntrinsicHeight();
        }

        //最左侧的需要画左边分割线
        if (itemPosition % spanCount == 0) {
            left = mDivider.getIntrinsicWidth();
        }

        outRect.set(left, top, right, bottom);
    }
}
