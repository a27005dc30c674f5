/*
 * A RecyclerView decoration that draws a timeline over the list. It draws a vertical line inset
 * from the left padding, and for each visible child with a non-empty label it draws a dot on the
 * line near the child's top, the label to the right of the dot, and a separator line below the
 * child. Labels come from a TimeStringProducer keyed by adapter position; without a producer, only
 * the vertical line is drawn. Sizes are converted from dp once in the constructor and reused on
 * every draw.
 */
package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.library.util.AppUtil;

public class TimeLineDecoration extends RecyclerView.ItemDecoration {
    Drawable mDrawable;
    Paint mPaint;
    Paint mLinePaint;
    private float fFontHeight = 0f;
    /**
     * The initial 20 is replaced by 10dp in the constructor.
     */
    int circleWidth = 20;
    int lineWidth = 0;
    int linePadding = 0;
    int circlePaddingTop = 0;
    int textPadding = 0;
    int textSize = 0;
    int lineRightPading = 0;
    int lineBottomPading = 0;

    TimeStringProducer timeStringProducer;

    public TimeLineDecoration(Context context, int color, TimeStringProducer timeStringProducer) {
        mDrawable = new ColorDrawable(color);

        lineWidth = AppUtil.dip2px(context, 0.5f);

        linePadding = AppUtil.dip2px(context, 20);

        circleWidth = AppUtil.dip2px(context, 10);

        lineRightPading = AppUtil.dip2px(context, 15);

        lineBottomPading = AppUtil.dip2px(context, 5);

        circlePaddingTop = AppUtil.dip2px(context, 10);

        mPaint = new Paint();
        mPaint.setColor(color);

        textSize = AppUtil.dip2px(context, 13);

        mPaint.setTextSize(textSize);
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setColor(color);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(lineWidth);

        textPadding = AppUtil.dip2px(context, 10);

        mPaint.getFontMetrics();

        Rect rect = new Rect();

        // Measures the height of the first character of a sample string at the label size.
        // onDrawOver uses half of this height to center the text on the dot.
        mPaint.getTextBounds("时间线",0,1,rect);

        fFontHeight = rect.height();

        this.timeStringProducer = timeStringProducer;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line's x-position is the list's left padding plus 20dp.
        int parentLeft = parent.getPaddingLeft() + linePadding;
        int parentTop = parent.getPaddingTop();
        int parentBottom = parent.getHeight() + parentTop - parent.getPaddingBottom();
        //进行绘制线
        int parentRight = parentLeft + lineWidth;
        mDrawable.setBounds(parentLeft, parentTop, parentRight, parentBottom);
        mDrawable.draw(c);

        int childCount = parent.getChildCount();
        int position = 0;
        RecyclerView.LayoutParams layoutParams = null;
        View child = null;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For a child that is being removed, this can be RecyclerView.NO_POSITION, and that
            // value is passed to the producer as is.
            position = layoutParams.getViewAdapterPosition();

            String text = getTimeString(position);
            if(TextUtils.isEmpty(text)){
                continue;
            }

            // Horizontal center of the vertical line. For example, with parentLeft 60 and
            // lineWidth 2, parentRight is 62 and the center is 61.
            int left = parentRight - lineWidth /2;

            // Dot center: child top plus the dot's radius plus 10dp, so the dot's top sits 10dp
            // below the child's top.
            int top = child.getTop() + circleWidth/2 + circlePaddingTop;
            c.drawCircle(left,top, circleWidth/2, mPaint);


            int textLeft = parentRight + circleWidth/2 + textPadding;
            // The baseline sits half a glyph height below the dot center, which puts the text's
            // middle level with the dot.
            int textTop = (int) (top + (fFontHeight/2));
            c.drawText(text, textLeft, textTop, mPaint);

            // The separator runs from the text's start x to the child's right edge, less the
            // child's right padding and 15dp. It is drawn 5dp below the child's bottom.
            int lineRight = child.getRight();
            lineRight = lineRight- child.getPaddingRight() - lineRightPading;
            int lineTop = child.getBottom() + lineBottomPading;
            c.drawLine(textLeft, lineTop, lineRight, lineTop, mLinePaint);
        }
    }

    private String getTimeString(int position){
        // A missing producer yields null, which makes onDrawOver skip every child.
        return timeStringProducer!=null?timeStringProducer.getTimeStringByPosition(position):null;
    }

    /**
     * Supplies the label for an adapter position; null or empty means that item gets no dot, text
     * or separator.
     */
    public interface TimeStringProducer{
        String getTimeStringByPosition(int position);
    }

}
