package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字报版面图：每篇文章在版面图上是一个可点击的多边形热区。
 * The polygons are in page-image pixels; the image fills the view (FIT_XY), so a tap is mapped
 * back to image pixels before the hit test.
 */
public class AreaView extends ImageView {

    public interface OnAreaViewClickListener {
        void onAreaViewClick(Shape shape);
    }

    /**
     * One clickable area: the polygon {x1, y1, x2, y2, ...} and what a tap on it does.
     */
    public static class Shape {
        public final float[] points;
        final OnAreaViewClickListener listener;

        Shape(float[] points, OnAreaViewClickListener listener) {
            this.points = points;
            this.listener = listener;
        }

        /**
         * Even-odd ray casting: whether (x, y) lies inside the polygon.
         */
        public boolean contains(float x, float y) {
            boolean inside = false;
            int n = points.length / 2;
            for (int i = 0, j = n - 1; i < n; j = i++) {
                float xi = points[2 * i], yi = points[2 * i + 1];
                float xj = points[2 * j], yj = points[2 * j + 1];
                if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

    private final List<Shape> shapes = new ArrayList<>();
    private int imageWidth;
    private int imageHeight;
    private final GestureDetector detector;

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Shape shape = findShape(e.getX(), e.getY());
                if (shape != null) {
                    shape.listener.onAreaViewClick(shape);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Removes every area.
     */
    public void reset() {
        shapes.clear();
    }

    public void addPoly(float[] points, OnAreaViewClickListener listener) {
        shapes.add(new Shape(points, listener));
    }

    /**
     * Shows the page image; the areas' coordinates refer to its pixels.
     */
    public void TransFormImage(Bitmap bitmap) {
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        setImageBitmap(bitmap);
    }

    private Shape findShape(float viewX, float viewY) {
        if (imageWidth == 0 || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        float x = viewX * imageWidth / getWidth();
        float y = viewY * imageHeight / getHeight();
        for (Shape shape : shapes) {
            if (shape.contains(x, y)) {
                return shape;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
