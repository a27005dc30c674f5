/*
 * Decides when this ScrollView takes a vertical drag away from its children, working with a
 * comments layout and a RecyclerView that callers register through the setters. The custom rules
 * apply only once commentsLayout is set. Whenever they do not claim the gesture, ScrollView's own
 * interception decides.
 */
package com.calbedor.nxnews.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class TRSScrollView extends ScrollView {
    View commentsLayout;
    /**
     * Y of the last ACTION_DOWN; each move is measured from it.
     */
    int downY;
    MotionEvent downEvent;
    int moveY = 0;
    RecyclerView recyclerView;

    public TRSScrollView(Context context) {
        this(context, null);
    }

    public TRSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommentsLayout(View commentsLayout) {
        this.commentsLayout = commentsLayout;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        if (commentsLayout != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downEvent = ev;
                    this.downY = (int)ev.getY();
                    moveY = 0;
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    //deltaY: 垂直方向滑动距离
                    int deltaY = (int)ev.getY() - downY;
                    // Moves of 20px or less are left to the default handling; e.g. a touch down at
                    // y=400 that moves to y=430 gives deltaY 30, which counts as a downward drag.
                    if (Math.abs(deltaY) > 20) {
                        if (deltaY > 0) { /** 手指下滑 */
                            // While the scroll position is still above the top of the comments
                            // layout, a downward drag is intercepted so the outer view scrolls.
                            if (getScrollY() < commentsLayout.getTop()) {
                                result = true;
                                break;
                            }
                        } else { /** 手指上滑 */
                           /** 当前视图为RecyclerView最顶层, 外层ScrollView开始滚动(再次上滑时, 先不滚动RecyclerView时), 然后利用父类ScrollView的事件拦截方法进行处理 */
                            if ((getScrollY() == commentsLayout.getTop()) && recyclerView != null) {
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                if (layoutManager != null) {
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                                        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                            result = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    }
                    break;
            }
        }

        if (!result) {
            result = super.onInterceptTouchEvent(ev);
        }

        return result;
    }
}
