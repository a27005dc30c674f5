/*
 * Shows a list of strings in a fixed-height ScrollView as rows of a vertical LinearLayout, padded
 * by mOffset blank rows at each end, so scrolling to index times the row height puts that item in
 * the middle row. onScrollChanged recolours rows as the middle row changes. When a touch ends,
 * mSettle polls the scroll position until it stops, then snaps to the nearest row and reports it.
 * fill rebuilds every row whenever the items or the offset change.
 */
package com.calbedor.nxnews.mine.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling one-column picker. It shows offset blank rows above and below the items, so every
 * item can reach the middle row; the item in the middle row is the selected one. When a fling or
 * drag ends, the list settles with the nearest item in the middle and the listener is told.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int OTHER_COLOR = 0xFFBBBBBB;

    private final LinearLayout mContainer;
    /**
     * Row height in pixels: 40dp, so 80px at density 2. Every conversion between scroll position
     * and index multiplies or divides by it.
     */
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    private final List<String> mItems = new ArrayList<>();
    private int mOffset = 1;
    private int mSelectedIndex;
    private OnWheelViewListener mListener;
    /**
     * Scroll position seen at the last settle check; -1 while no settle is pending.
     */
    private int mLastScrollY = -1;

    /**
     * Waits until the scroll has stopped, then centres the nearest item.
     */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Two checks 50 ms apart at the same position mean the fling or drag has ended;
            // otherwise it checks again.
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            mLastScrollY = -1;
            int index = indexAt(y);
            // The listener gets the rounded index at once, not after the smooth scroll finishes.
            smoothScrollTo(0, index * mItemHeight);
            if (mListener != null && !mItems.isEmpty()) {
                mListener.onSelected(index, mItems.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mLinePaint.setColor(0xFFD8262F);
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    /**
     * Number of blank rows above and below, so offset * 2 + 1 rows are visible.
     */
    public void setOffset(int offset) {
        mOffset = offset;
        fill();
    }

    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        fill();
    }

    /**
     * Puts the item at position in the middle row; a position past either end selects that end.
     */
    public void setSeletion(int position) {
        // With no items the upper bound is -1, so the index becomes 0.
        final int index = Math.max(0, Math.min(position, mItems.size() - 1));
        mSelectedIndex = index;
        paint();
        post(() -> scrollTo(0, index * mItemHeight));
    }

    public String getSeletedItem() {
        return mItems.isEmpty() ? null : mItems.get(mSelectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void fill() {
        mContainer.removeAllViews();
        // Item i sits at row i + mOffset and the other rows stay blank; for example, 3 items and
        // offset 1 give 5 rows.
        int rows = mItems.size() + mOffset * 2;
        for (int i = 0; i < rows; i++) {
            int index = i - mOffset;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setText(index >= 0 && index < mItems.size() ? mItems.get(index) : "");
            mContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        // Keeps the selection inside the new list; an empty list leaves it at 0.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, mItems.size() - 1));
        paint();
        requestLayout();
    }

    private void paint() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i - mOffset == mSelectedIndex ? SELECTED_COLOR : OTHER_COLOR);
        }
    }

    private int indexAt(int scrollY) {
        // Rounds to the nearest row: with 80px rows, a scrollY of 130 gives 1.625 and so index 2,
        // which is then clamped to the last item.
        int index = Math.round(scrollY / (float) mItemHeight);
        return Math.max(0, Math.min(index, mItems.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly 2 * offset + 1 rows, whatever the parent asked, so the
        // middle row stays centred.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int index = indexAt(t);
        // Recolours only when the row in the middle changes, not on every pixel of scroll.
        if (index != mSelectedIndex && !mItems.isEmpty()) {
            mSelectedIndex = index;
            paint();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Drops any settle already queued so only one polling chain runs, and records the
            // current position as the first sample.
            removeCallbacks(mSettle);
            mLastScrollY = getScrollY();
            postDelayed(mSettle, 50);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // two lines frame the middle row
        float top = getScrollY() + mOffset * mItemHeight;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
