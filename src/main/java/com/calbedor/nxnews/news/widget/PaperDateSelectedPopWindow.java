/*
 * Shows a full-width popup with a horizontal strip of dates, each one fifth of the screen wide,
 * and highlights the date whose day of year matches the selected date. The strip starts from the
 * dates DateUtil returns before the read date, plus the read date itself. When the user scrolls to
 * the head, five more earlier dates are prepended after a one-second delay through the endless
 * adapter. Tapping a date posts a PaperDateChangeEvent on RxBus and dismisses the popup.
 */
package com.calbedor.nxnews.news.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.AppUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.adapter.EndlessRecyclerViewAdapter;
import com.calbedor.nxnews.news.event.paper.PaperDateChangeEvent;
import com.calbedor.nxnews.news.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaperDateSelectedPopWindow extends PopupWindow {
    private Date readDate;


    public PaperDateSelectedPopWindow(final Context context, final int height, Date selectDate) {

        // This runs before initView, so the adapter is still null: it only records today's day of
        // year for highlighting and does not rebuild the list.
        setSelectedDate(new Date());

        View view = LayoutInflater.from(context).inflate(R.layout.popu_paper_date_selected, null, true);
        initView(context, view, selectDate);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // Being outside-touchable and focusable with a transparent background lets a tap outside
        // the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.section_pop_window_anim_style);

        setContentView(view);
    }

    /**
     * These labels are indexed by Date.getDay(), where 0 is Sunday and 6 is Saturday.
     */
    private static String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    RecyclerView recyclerView;

    DateAdapter adapter;
    List<Date> data = new ArrayList<>();
    LinearLayoutManager layoutManager;
    EndlessRecyclerViewAdapter endlessRecyclerViewAdapter = null;

    private void initView(Context context, View view, Date selectDate) {
        recyclerView = view.findViewById(R.id.recycleView);

        // A null date falls back to now, so the strip always has an end date to build around.
        readDate = selectDate;
        if (readDate == null) {
            readDate = new Date();
        }

        // The first date DateUtil returns is dropped, and the read date is appended, so the read
        // date is the last entry.
        data.addAll(DateUtil.getBeforeFiveDays(readDate));
        data.remove(0);
        data.add(readDate);
        adapter = new DateAdapter(context, data, AppUtil.dip2px(context, 50));

        initLoadMoreAdapter(context);
        recyclerView.setAdapter(endlessRecyclerViewAdapter);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));

        view.findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // data.size() is one past the last date index, so the strip opens at its end, where the
        // read date is.
        layoutManager.scrollToPosition(data.size());
    }

    private void initLoadMoreAdapter(Context context) {
        endlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(context, adapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onBeforeLoadMoreRequested() {
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // Asks for the days before the current first entry of data and
                            // prepends them, then tells the endless adapter that the earlier load
                            // has finished.
                            adapter.insertItems(DateUtil.getBeforeFiveDays(data.get(0)));
                            endlessRecyclerViewAdapter.onDataReadyBefore(true);
                        });
            }

            @Override
            public void onAfterLoadMoreRequested() {

            }
        });


        // Reports that nothing more is available after the end, so only loading toward earlier
        // dates is used.
        endlessRecyclerViewAdapter.onDataReadyAfter(false);
    }

    private Date selectedDate = new Date();
    /**
     * The field calendar is shared by setSelectedDate and isSelectedDate, and both reset its time
     * before reading it, so its value is only meaningful right after a setTime call.
     */
    private Calendar calendar = Calendar.getInstance();
    private int selectedDayOfYear = 0;

    public void setSelectedDate(Date date) {
        selectedDate = date;
        calendar.setTime(selectedDate);
        selectedDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        if (adapter != null) {
            // The list is rebuilt only when the given date equals the current instant; any other
            // date just changes the highlight through notifyDataSetChanged.
            if (selectedDate.equals(new Date())) {
                data.clear();
                data.addAll(DateUtil.getBeforeFiveDays(selectedDate));
                data.remove(0);
                data.add(selectedDate);
            }

            adapter.notifyDataSetChanged();
        }
    }

    class DateAdapter extends CommonAdapter<Date> {
        int pending;
        int normalColor;
        int selectedColor;
        int itemWidth;

        public DateAdapter(Context context, List<Date> data, int pending) {
            super(context, R.layout.layout_date_item, data);
            this.pending = pending;

            // Dividing the screen width by 5 makes five dates fill the screen, for example 1080 /
            // 5 = 216 pixels per item.
            itemWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
            normalColor = context.getResources().getColor(R.color.title_color);
            selectedColor = context.getResources().getColor(R.color.colorPrimary);
        }

        @Override
        protected void convert(ViewHolder holder, final Date date, int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_week_day = holder.getView(R.id.tv_week_day);

            holder.setText(R.id.tv_title, date.getDate() + "");
            // date.getDate() is the day of the month, and date.getDay() selects the weekday label.
            holder.setText(R.id.tv_week_day, weekDays[date.getDay()]);
            tv_title.setTextColor(getColor(date));
            tv_week_day.setTextColor(getColor(date));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped date travels through RxBus to whoever listens for
                    // PaperDateChangeEvent, and the popup closes right after posting.
                    PaperDateChangeEvent event = new PaperDateChangeEvent();
                    event.setData(date);
                    RxBus.getDefault().post(event);

                    dismiss();
                }
            });
        }

        private int getColor(Date date) {
            return isSelectedDate(date) ? selectedColor : normalColor;
        }

        private boolean isSelectedDate(Date date) {
            // Only the day of year is compared, not the year.
            calendar.setTime(date);
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            return selectedDayOfYear == dayOfYear;
        }

        //追加数据
        public void appendItems(List<Date> items) {
            mDatas.addAll(items);
            notifyDataSetChanged();
        }

        //在头部插入数据
        public void insertItems(List<Date> items) {
            mDatas.addAll(0, items);
            notifyDataSetChanged();

            //定位到原来位置
            layoutManager.scrollToPositionWithOffset(items.size() + 1, itemWidth);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            // Every item view is forced to itemWidth, whatever width the layout file gives it.
            layoutParams.width = itemWidth;
            viewHolder.itemView.setLayoutParams(layoutParams);

            return viewHolder;
        }
    }

}
