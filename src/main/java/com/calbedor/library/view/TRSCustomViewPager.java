/*
 * A ViewPager whose swiping can be turned off with setScrollable. When turned off, it neither
 * intercepts nor consumes touch events, so drags do not change the page and go to other views
 * instead; pages can still be changed from code.
 */
package com.calbedor.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TRSCustomViewPager extends ViewPager {

    public TRSCustomViewPager(Context context) {
        super(context);
    }

    public TRSCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts true, so the pager swipes normally until it is turned off.
     */
    private boolean scrollable = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
