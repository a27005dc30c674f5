/*
 * Attaches a PagerSnapHelper to a RecyclerView so each scroll settles on one child. The child's
 * adapter position is reported to a listener when it differs from the last page. scrollToPosition
 * jumps without animation and always reports. Both paths go through pageChanged, which keeps
 * currentPage up to date.
 */
package com.calbedor.nxnews.news.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 让RecyclerView按页滚动：每页一屏，滑动停止后对齐到一页，并报告当前页
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView recyclerView;
    /**
     * Snaps to the child nearest the centre; findSnapView below returns that same child.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private onPageChangeListener listener;
    /**
     * Starts at 0, so settling on the first page before any jump reports nothing.
     */
    private int currentPage = 0;

    /**
     * Must run before scrollToPosition, which reads recyclerView.
     */
    public void setUpRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // A scroll that settles back on the page it started from reports nothing.
                View page = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (page != null) {
                    int index = recyclerView.getLayoutManager().getPosition(page);
                    if (index != currentPage) {
                        pageChanged(index);
                    }
                }
            }
        });
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the page at once and reports it, exactly once, even when it is the current page.
     */
    public void scrollToPosition(int position) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        pageChanged(position);
    }

    private void pageChanged(int index) {
        currentPage = index;
        if (listener != null) {
            listener.onPageChange(index);
        }
    }
}
