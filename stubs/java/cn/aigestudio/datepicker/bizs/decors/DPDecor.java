// Stand-in for DatePicker (cn.aigestudio.datepicker): draws the mark on the days DPCManager holds.
package cn.aigestudio.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class DPDecor {
    /** rect: the top-left quarter of the day's cell. */
    public abstract void drawDecorTL(Canvas canvas, Rect rect, Paint paint);
}
