// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): wraps an activity's content; dragging it from
// the left edge to the right (past 30% of the width, or flung) slides it out and finishes the activity.
// Built from code only (support ViewDragHelper, ValueAnimator); it needs no resources.
package me.imid.swipebacklayout.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_FRACTION = 0.3f;

    private final ViewDragHelper dragHelper;
    private final int minFlingVelocity;
    private Activity activity;
    private View content;
    private int contentLeft;
    private boolean enable = true;
    private int scrimColor = 0x99000000;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        minFlingVelocity = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity() * 4;
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return false; // only a drag that starts at the left edge moves the content
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (enable && content != null) {
                    Utils.convertActivityToTranslucent(SwipeBackLayout.this.activity);
                    dragHelper.captureChildView(content, pointerId);
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                contentLeft = left;
                invalidate();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean out = xvel > minFlingVelocity || (xvel >= 0 && contentLeft > getWidth() * FINISH_FRACTION);
                slideTo(out ? getWidth() : 0, out);
            }
        });
        // Only the left edge is tracked, and this cannot be changed. The library's
        // setEdgeTrackingEnabled also lets the right or bottom edge start the swipe.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Colour laid over what the sliding content uncovers, fading as it slides out; 0 for none. */
    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Slides the content out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        slideTo(getWidth(), true);
    }

    /** Moves the activity's content (the decor view's child) into this layout and this layout into the decor view. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        content.setBackgroundResource(background); // the window itself is made see-through
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    private void slideTo(int target, final boolean finish) {
        ValueAnimator animator = ValueAnimator.ofInt(contentLeft, target);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> {
            int left = (Integer) animation.getAnimatedValue();
            if (content != null) content.offsetLeftAndRight(left - content.getLeft());
            contentLeft = left;
            invalidate();
        });
        if (finish) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            });
        }
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enable && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null) content.offsetLeftAndRight(contentLeft - content.getLeft());
    }

    /**
     * Only the scrim is drawn. The library also draws a shadow along the content's edge.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == content && contentLeft > 0 && (scrimColor >>> 24) > 0) {
            int alpha = (int) ((scrimColor >>> 24) * (1 - (float) contentLeft / getWidth()));
            canvas.save();
            canvas.clipRect(0, 0, contentLeft, getHeight());
            canvas.drawColor(alpha << 24 | (scrimColor & 0x00FFFFFF));
            canvas.restore();
        }
        return result;
    }
}
