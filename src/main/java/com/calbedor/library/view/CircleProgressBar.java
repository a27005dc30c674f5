/*
 * Draws a filled disc, a grey track ring and a red arc that grows clockwise as a ValueAnimator
 * drives mProgress from 0 to 1, invalidating on each frame. start first stops any running
 * animator, so only one countdown is live at a time. Each run has its own cancel flag, which keeps
 * a stopped run from reaching the end listener, and detaching from the window stops the run.
 */
package com.calbedor.library.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: start() fills the ring over the duration and then calls the end listener;
 * stop() cancels without calling it. Shows "跳过" in the middle and is clickable (skip).
 */
public class CircleProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Milliseconds; read only when start() builds the animator, so a change during a run applies
     * to the next start.
     */
    private int mDuration = 3000;
    /**
     * Fraction of the ring drawn, 0 to 1; stop() does not reset it, so the arc stays where it
     * stopped.
     */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnEndListener mOnEndListener;

    public interface OnEndListener {
        void onEnd();
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are given in dp and scaled by density, e.g. 3 dp becomes 9 px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(3 * density);
        mTrackPaint.setColor(0x66000000);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setColor(0xFFE53935);
        mFillPaint.setColor(0x99000000);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
        setClickable(true);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setOnEndListener(OnEndListener listener) {
        mOnEndListener = listener;
    }

    public void start() {
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Needed because ValueAnimator calls onAnimationEnd after onAnimationCancel too;
            // without it stop() would still fire the end listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && mOnEndListener != null) {
                    mOnEndListener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Cleared so a second stop() does nothing.
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the run so the end listener does not fire after the view has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mTrackPaint.getStrokeWidth();
        // Everything is drawn in the top-left square of side min(width, height); the rest of a
        // non-square view stays empty.
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke width so the stroke is not clipped at the edges.
        mRect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        canvas.drawOval(mRect, mFillPaint);
        canvas.drawOval(mRect, mTrackPaint);
        // -90 degrees starts at twelve o'clock; mProgress 0.25 sweeps 90 degrees clockwise.
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifting the baseline by -(ascent + descent) / 2 centres the glyphs vertically in the
        // square.
        canvas.drawText("跳过", size / 2, size / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
