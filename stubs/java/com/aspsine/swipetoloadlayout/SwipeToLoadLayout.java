// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): pull-to-refresh / pull-to-load-more
// container written on a plain ViewGroup. It holds the children with the ids swipe_refresh_header,
// swipe_target and swipe_load_more_footer; the header sits above the target and the footer below it,
// and both come into sight as the target is moved down or up.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private static final int IDLE = 0, REFRESHING = 1, LOADING_MORE = 2, PULL_DOWN = 3, PULL_UP = 4;

    /** Named so because the app reads this field by reflection. */
    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private int mStatus = IDLE;
    /** How far the target is moved: down (> 0, header showing) or up (< 0, footer showing). */
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = child("swipe_refresh_header");
        mTargetView = child("swipe_target");
        mFooterView = child("swipe_load_more_footer");
    }

    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /** true shows the header and calls onRefresh (when refresh is enabled); false puts the header away. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!mRefreshEnabled || mHeaderView == null || mStatus == REFRESHING) return;
            if (mStatus == LOADING_MORE) end(mFooterView, true);
            if (mStatus != PULL_DOWN) prepare(mHeaderView);
            begin(REFRESHING, mHeaderView, mHeaderView.getMeasuredHeight());
            if (mHeaderView instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) mHeaderView).onRefresh();
            if (mRefreshListener != null) mRefreshListener.onRefresh();
        } else if (mStatus == REFRESHING) {
            end(mHeaderView, true);
        }
    }

    /** true shows the footer and calls onLoadMore (when load-more is enabled and nothing is running). */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!mLoadMoreEnabled || mFooterView == null || (mStatus != IDLE && mStatus != PULL_UP)) return;
            if (mStatus != PULL_UP) prepare(mFooterView);
            begin(LOADING_MORE, mFooterView, -mFooterView.getMeasuredHeight());
            if (mFooterView instanceof SwipeLoadMoreTrigger) ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
            if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
        } else if (mStatus == LOADING_MORE) {
            end(mFooterView, true);
        }
    }

    private static void prepare(View v) {
        if (v instanceof SwipeTrigger) ((SwipeTrigger) v).onPrepare();
    }

    /**
     * Jumps to the offset in one layout pass with a single onMove call, where the library scrolls
     * the view there in animated steps and calls onMove at each step.
     */
    private void begin(int status, View v, int offset) {
        mStatus = status;
        mOffset = offset;
        if (v instanceof SwipeTrigger) ((SwipeTrigger) v).onMove(offset, false, true);
        requestLayout();
    }

    /**
     * Status, offset and the trigger's onComplete, onMove and onReset all change at once here,
     * where the library scrolls the view back with an animation before the trigger is reset.
     */
    private void end(View v, boolean completed) {
        mStatus = IDLE;
        mOffset = 0;
        if (v instanceof SwipeTrigger) {
            SwipeTrigger t = (SwipeTrigger) v;
            if (completed) t.onComplete();
            t.onMove(0, completed, true);
            t.onReset();
        }
        requestLayout();
    }

    private boolean canPullDown() {
        return mRefreshEnabled && mHeaderView != null && mTargetView != null && !mTargetView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mLoadMoreEnabled && mFooterView != null && mTargetView != null && !mTargetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStatus != IDLE) break;
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mStatus = PULL_DOWN;
                    prepare(mHeaderView);
                } else if (dy < -mTouchSlop && canPullUp()) {
                    mStatus = PULL_UP;
                    prepare(mFooterView);
                }
                break;
        }
        return mStatus == PULL_DOWN || mStatus == PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mStatus == IDLE) onInterceptTouchEvent(ev);
                if (mStatus == PULL_DOWN || mStatus == PULL_UP) {
                    // the content follows the finger at half its pace
                    int y = (int) ((ev.getY() - mDownY) / 2);
                    mOffset = mStatus == PULL_DOWN ? Math.max(0, y) : Math.min(0, y);
                    View v = mStatus == PULL_DOWN ? mHeaderView : mFooterView;
                    if (v instanceof SwipeTrigger) ((SwipeTrigger) v).onMove(mOffset, false, false);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == PULL_DOWN) {
                    if (mHeaderView instanceof SwipeTrigger) ((SwipeTrigger) mHeaderView).onRelease();
                    if (mOffset >= mHeaderView.getMeasuredHeight()) setRefreshing(true);
                    else end(mHeaderView, false);
                } else if (mStatus == PULL_UP) {
                    if (mFooterView instanceof SwipeTrigger) ((SwipeTrigger) mFooterView).onRelease();
                    if (-mOffset >= mFooterView.getMeasuredHeight()) setLoadingMore(true);
                    else end(mFooterView, false);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTargetView != null) {
            mTargetView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        if (mFooterView != null) measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // a refresh or load started before the first measure gets its real height here
        if (mStatus == REFRESHING) mOffset = mHeaderView.getMeasuredHeight();
        if (mStatus == LOADING_MORE) mOffset = -mFooterView.getMeasuredHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int bottom = getMeasuredHeight() - getPaddingBottom() + mOffset;
        if (mTargetView != null) {
            mTargetView.layout(left, top, left + mTargetView.getMeasuredWidth(), bottom);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null) {
            mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(), bottom + mFooterView.getMeasuredHeight());
        }
    }
}
