// Stand-in for DatePicker (cn.aigestudio.datepicker): one month drawn on a plain View: a title bar with
// the month and arrows to the month before/after, the week-day names (Sunday first) and the days. The
// days DPCManager holds get the DPDecor's top-left mark; the picked day gets a circle. Tapping a day
// reports it as "yyyy-M-d"; the arrows or a sideways fling (also an up/down one, when enabled) change the
// month and report it. Colours come from DPTManager's theme at each draw. This stand-in carries no
// festival or holiday tables.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final float TITLE = 1f, WEEK_ROW = 0.6f; // heights, in cells

    public interface OnDatePickedListener {
        /** date: "yyyy-M-d". */
        void onDatePicked(String date);
    }

    public interface OnDateChangeListener {
        /** The month shown changed; month is 1-based. */
        void onDateChange(int year, int month);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private int year;
    private int month; // 1-based
    private String selectedDate;
    private boolean todayDisplay = true;
    private boolean scrollVertical = true;
    private DPDecor decor;
    private OnDatePickedListener onDatePickedListener;
    private OnDateChangeListener onDateChangeListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) changeMonth(vx < 0 ? 1 : -1);
                else if (scrollVertical) changeMonth(vy < 0 ? 1 : -1);
                return true;
            }
        });
    }

    /** No festival table here: there is nothing to show or hide. */
    public void setFestivalDisplay(boolean display) {
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    /** No holiday table here: there is nothing to show or hide. */
    public void setHolidayDisplay(boolean display) {
    }

    /** No table of moved work days here: there is nothing to show or hide. */
    public void setDeferredDisplay(boolean display) {
    }

    /** Shows the given month (1-based); the change listener is told only of changes made on the picker. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    /** date: "yyyy-M-d". */
    public void setSelectedDate(String date) {
        selectedDate = date;
        invalidate();
    }

    public void setScrollVerticalEnalbe(boolean enable) {
        scrollVertical = enable;
    }

    /** SINGLE, the only mode: a tap picks one day. */
    public void setMode(DPMode mode) {
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public void setOnDateChaneListener(OnDateChangeListener listener) {
        onDateChangeListener = listener;
    }

    private void changeMonth(int by) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1 + by, 1);
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        if (onDateChangeListener != null) onDateChangeListener.onDateChange(year, month);
    }

    /** Column of the 1st (0 = Sunday) and number of days of the month shown. */
    private int[] monthShape() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return new int[]{c.get(Calendar.DAY_OF_WEEK) - 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)};
    }

    private float cell() {
        return getWidth() / 7f;
    }

    private void onTap(float x, float y) {
        float cell = cell();
        if (y < cell * TITLE) {
            if (x < cell) changeMonth(-1);
            else if (x > getWidth() - cell) changeMonth(1);
            return;
        }
        float top = cell * (TITLE + WEEK_ROW);
        if (y < top) return;
        int[] shape = monthShape();
        int index = (int) ((y - top) / cell) * 7 + (int) (x / cell);
        int day = index - shape[0] + 1;
        if (day < 1 || day > shape[1]) return;
        selectedDate = year + "-" + month + "-" + day; // SINGLE: the one picked day
        invalidate();
        if (onDatePickedListener != null) onDatePickedListener.onDatePicked(selectedDate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width / 7f * (TITLE + WEEK_ROW + 6));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DPTheme theme = DPTManager.getInstance().theme();
        float cell = cell();
        int width = getWidth();
        canvas.drawColor(theme.colorBG());

        paint.setColor(theme.colorTitleBG());
        canvas.drawRect(0, 0, width, cell * TITLE, paint);
        paint.setColor(theme.colorTitle());
        paint.setTextSize(cell * 0.35f);
        float titleBase = cell * TITLE / 2 - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(year + "年" + month + "月", width / 2f, titleBase, paint);
        canvas.drawText("‹", cell / 2, titleBase, paint);
        canvas.drawText("›", width - cell / 2, titleBase, paint);

        paint.setColor(theme.colorG());
        paint.setTextSize(cell * 0.28f);
        float weekBase = cell * (TITLE + WEEK_ROW / 2) - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK[i], cell * (i + 0.5f), weekBase, paint);

        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        int[] shape = monthShape();
        float top = cell * (TITLE + WEEK_ROW);
        paint.setTextSize(cell * 0.35f);
        Rect decorRect = new Rect();
        for (int day = 1; day <= shape[1]; day++) {
            int index = shape[0] + day - 1;
            int col = index % 7;
            float left = col * cell;
            float cellTop = top + (index / 7) * cell;
            String date = year + "-" + month + "-" + day;
            if (date.equals(selectedDate)) {
                paint.setColor(theme.colorBGCircle());
                canvas.drawCircle(left + cell / 2, cellTop + cell / 2, cell * 0.42f, paint);
            }
            if (decor != null && DPCManager.getInstance().isDecorTL(date)) {
                decorRect.set((int) left, (int) cellTop, (int) (left + cell / 2), (int) (cellTop + cell / 2));
                decor.drawDecorTL(canvas, decorRect, decorPaint);
            }
            int color = todayDisplay && date.equals(today) ? theme.colorToday()
                    : col == 0 || col == 6 ? theme.colorWeekend() : theme.colorG();
            paint.setColor(color);
            canvas.drawText(String.valueOf(day), left + cell / 2, cellTop + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
