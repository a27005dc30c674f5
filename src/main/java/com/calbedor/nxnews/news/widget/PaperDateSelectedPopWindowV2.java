/*
 * A popup with a one-month calendar for picking a paper date. Picking a day posts a
 * PaperDateChangeEvent on RxBus and closes the popup. Days that have data for the current node get
 * a newspaper icon in their top-left corner. Those day lists are fetched per month and node from
 * PaperDataServer and kept in static caches shared by every instance. Nothing is fetched until
 * setSelectedDate supplies a non-empty node id. After that, each month change asks for the shown
 * month and the two months before it.
 */
package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.bizs.themes.DPCNTheme;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.AppUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.event.paper.PaperDateChangeEvent;
import com.calbedor.nxnews.news.server.PaperDataServer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaperDateSelectedPopWindowV2 extends PopupWindow {


    /**
     * Starts at the current time. initView reads it before any setSelectedDate call can run, so
     * the calendar first opens on the current month.
     */
    private Date selectedDate = new Date();
    /**
     * Static, so it is shared by all instances; loads and setSelectedDate refresh whichever picker
     * was built last.
     */
    private static DatePicker picker;

    /**
     * Converts the selected date into the picker's string form, and parses the string the picker
     * returns when a day is picked.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Year and two-digit month. It is sent to the server and also forms the first part of the
     * cache tags.
     */
    private static DateFormat findDataFormat = new SimpleDateFormat("yyyy/MM");
    /**
     * Holds "yyyy/MM-nodeId" tags for months whose answer has been recorded, so those months are
     * not requested again.
     */
    private static Set<String> cachedMonthSet = new HashSet<>();
    /**
     * Day strings that have data, keyed by node id and accumulated across months. The current
     * node's list is the one handed to DPCManager for the top-left decor.
     */
    private static Map<String, List<String>> cacheData = new ArrayMap<>();
    /**
     * Stays empty until setSelectedDate sets it; while it is empty, loadPaperDataList does
     * nothing.
     */
    private String nodeId = "";

    /**
     * The popup is full width with the given height. Making it focusable and outside-touchable,
     * with a non-null transparent background, lets a touch outside the popup dismiss it.
     */
    public PaperDateSelectedPopWindowV2(Context context, int height, Date readDate) {
        View view = LayoutInflater.from(context).inflate(R.layout.popu_paper_date_selected_v2, null, true);
        initView(context, view, readDate);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.section_pop_window_anim_style);

        setContentView(view);

    }

    private void initView(final Context context, View view, Date readDate) {

        // Tapping the area behind the calendar closes the popup.
        view.findViewById(R.id.view_background).setOnClickListener(v -> {
            this.dismiss();
        });

        // Guarantees a list exists for the current node (the empty key at construction time), so
        // DPCManager never receives null.
        if (cacheData.get(nodeId) == null) {
            cacheData.put(nodeId, new ArrayList<>());
        }
        DPCManager.getInstance().setDecorTL(cacheData.get(nodeId));

        // NXTheme reads its colors through getContentView(), which the constructor sets only after
        // initView returns.
        DPTManager.getInstance().initCalendar(NXTheme);

        picker = (DatePicker) view.findViewById(R.id.main_dp);
        picker.setFestivalDisplay(false);
        picker.setTodayDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        // Date.getYear counts from 1900 and getMonth from 0, hence +1900 and +1 to get a calendar
        // year and a 1–12 month.
        picker.setDate(selectedDate.getYear() + 1900, selectedDate.getMonth() + 1);
        picker.setSelectedDate(dateFormat.format(selectedDate));
        picker.setScrollVerticalEnalbe(false);
        picker.setMode(DPMode.SINGLE);

        // If the picked string fails to parse, no event is posted, but the popup still closes.
        picker.setOnDatePickedListener(date -> {
            try {
                PaperDateChangeEvent paperDateChangeEvent = new PaperDateChangeEvent();
                paperDateChangeEvent.setData(dateFormat.parse(date));
                RxBus.getDefault().post(paperDateChangeEvent);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dismiss();
        });

        // Draws the newspaper icon at the top-left of each decorated cell, 3dp below the cell's
        // top edge.
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorTL(Canvas canvas, Rect rect, Paint paint) {
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(getContentView().getResources(), R.drawable.ic_newspaper),
                        rect.left,
                        rect.top + AppUtil.dip2px(context, 3),
                        paint);
            }
        });

        // Requests the shown month and the two months before it. For example, moving to month 1
        // requests month 1 of that year, then months 12 and 11 of the previous year, because
        // Calendar.add rolls across the year boundary.
        picker.setOnDateChaneListener((y, m) -> {
            Date date = new Date(y - 1900, m - 1, 1);
            loadPaperDataList(date);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            loadPaperDataList(calendar.getTime());

            calendar.add(Calendar.MONTH, -1);
            loadPaperDataList(calendar.getTime());
        });
    }

    /**
     * Always stores the date. Only when the node changes does it switch the decor to that node's
     * cached days, move the picker to the date's month and fetch that month. With the same node,
     * the picker is not moved.
     */
    public void setSelectedDate(Date date, String nodeId) {
        selectedDate = date;
        if (!this.nodeId.equals(nodeId)) {
            if (cacheData.get(nodeId) == null) {
                cacheData.put(nodeId, new ArrayList<>());
            }
            List<String> list = cacheData.get(nodeId);
            DPCManager.getInstance().setDecorTL(list, true);

            if (picker != null) {
                picker.setDate(selectedDate.getYear() + 1900, selectedDate.getMonth() + 1);
                picker.setSelectedDate(dateFormat.format(selectedDate));
            }

            this.nodeId = nodeId;
            loadPaperDataList(date);
        }
    }

    /**
     * Requests the days with data in the month of the given date for the current node, unless that
     * month's tag is already recorded.
     */
    private void loadPaperDataList(Date date) {

        if (!TextUtils.isEmpty(nodeId)) {

            String tag = findDataFormat.format(date) + "-" + nodeId;
            if (cachedMonthSet.contains(tag)) return;

            PaperDataServer.findTimeHasData(findDataFormat.format(date), nodeId)
                    .subscribe(paperDate -> {
                        List<String> days = paperDate.list;

                        // The key is built from the response's own date and node rather than the
                        // current fields. A reply that arrives after a node switch is therefore
                        // still filed under the node it belongs to.
                        String key = paperDate.date + "-" + paperDate.nodeId;
                        if (!cachedMonthSet.contains(key)) {

                            // A null or empty day list stores nothing, but the key is still
                            // recorded below, so that month is not asked for again.
                            if (days != null && days.size() > 0) {

                                List<String> cache = cacheData.get(paperDate.nodeId);
                                if (cache == null) {
                                    cache = new ArrayList<>();
                                    cacheData.put(paperDate.nodeId, cache);
                                }

                                cache.addAll(days);

                                // Only pushes the days to the calendar if they belong to the node
                                // shown now. Days for other nodes stay cached until
                                // setSelectedDate switches to that node.
                                if (nodeId.equals(paperDate.nodeId)) {

                                    DPCManager.getInstance().updateDecorTL(days, date.getYear() + 1900, date.getMonth() + 1);
                                    if (picker != null) {
                                        picker.invalidate();
                                    }
                                }
                            }
                            cachedMonthSet.add(key);
                        }
                    }, throwable -> {
                        // On failure nothing is recorded, so a later month change requests that
                        // month again.
                        throwable.printStackTrace();
                    });
        }
    }

    /**
     * Keeps DPCNTheme's defaults and overrides the colors. Resource colors come from the popup's
     * content view, so they must not be read before setContentView has run.
     */
    private DPTheme NXTheme = new DPCNTheme() {
        /**
         * {@inheritDoc}
         */
        @Override
        public int colorBG() {
            return getContentView().getResources().getColor(R.color.normal_background_color);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorBGCircle() {
            // A fixed ARGB value instead of a color resource.
            return Color.parseColor("#88f44b50");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorTitleBG() {
            return getContentView().getResources().getColor(R.color.colorCalenderBG);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorTitle() {
            return Color.WHITE;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorToday() {
            return getContentView().getResources().getColor(R.color.second_title_color);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorG() {
            return getContentView().getResources().getColor(R.color.second_title_color);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorF() {
            return getContentView().getResources().getColor(R.color.colorPrimary);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorWeekend() {
            return getContentView().getResources().getColor(R.color.colorPrimary);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int colorHoliday() {
            return getContentView().getResources().getColor(R.color.second_title_color);
        }
    };
}
