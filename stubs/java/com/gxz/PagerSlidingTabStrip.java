// Stand-in for PagerSlidingTabStrip (com.gxz.PagerSlidingTabStrip): a scrolling row of tab titles over a
// support ViewPager, written on HorizontalScrollView. The tabs are the pager adapter's page titles; they
// are built again by setViewPager and by setShouldExpand. A bar is drawn under the page shown and the
// strip scrolls to keep that tab in sight.
package com.gxz;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private boolean shouldExpand;
    private boolean smoothScrollWhenClickTab = true;
    private boolean fadeEnabled;
    private int selectedTextColor = 0xFFFFFFFF;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(0xFFFFFFFF);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The pager must have its adapter already. */
    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        this.pager = pager;
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** true: the tabs share the strip's width; also builds the tabs again from the pager's adapter. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setSmoothScrollWhenClickTab(boolean smooth) {
        smoothScrollWhenClickTab = smooth;
    }

    /** true: while swiping, the titles' colours pass gradually between the selected and the other colour. */
    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Titles of the other tabs use this colour at 60% opacity. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        colorTabs();
    }

    private int normalTextColor() {
        return (selectedTextColor & 0x00FFFFFF) | ((int) ((selectedTextColor >>> 24) * 0.6f) << 24);
    }

    private void notifyDataSetChanged() {
        if (pager == null) return;
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(position, smoothScrollWhenClickTab));
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        colorTabs();
        post(() -> scrollToTab(currentPosition));
    }

    private void colorTabs() {
        int normal = normalTextColor();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? selectedTextColor : normal);
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentOffset = positionOffset;
        if (fadeEnabled && positionOffset > 0 && position + 1 < tabsContainer.getChildCount()) {
            int normal = normalTextColor();
            ((TextView) tabsContainer.getChildAt(position))
                    .setTextColor((Integer) ARGB.evaluate(positionOffset, selectedTextColor, normal));
            ((TextView) tabsContainer.getChildAt(position + 1))
                    .setTextColor((Integer) ARGB.evaluate(positionOffset, normal, selectedTextColor));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        colorTabs();
        scrollToTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) colorTabs();
    }

    /**
     * Only the moving indicator bar is drawn here; the library's strip also draws an underline
     * across the whole strip and dividers between the tabs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
