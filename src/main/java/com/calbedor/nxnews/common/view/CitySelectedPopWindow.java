/*
 * Side popup that lists county names, with a top row showing the city found by location lookup.
 * Tapping a county looks up its city in cityMap and hands that city to
 * CityChannelHelper.selectCity. If that call reports a change, a CityChangeEvent is posted on
 * RxBus, and the popup is dismissed either way. Location lookup starts when the popup is built.
 * Tapping the top row selects the shown name, or retries the lookup after a failure.
 */
package com.calbedor.nxnews.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.event.CityChangeEvent;
import com.calbedor.nxnews.common.util.CityChannelHelper;
import com.calbedor.nxnews.common.util.LocationHelper;
import com.calbedor.nxnews.news.bean.NXCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectedPopWindow extends PopupWindow{


    private TextView tv_location_city = null;

    /**
     * Set when location fails, so the next tap on the top row retries instead of selecting;
     * cleared when a retry succeeds.
     */
    private boolean loadFail = false;

    /**
     * Both callbacks write to tv_location_city, so that field must be assigned before getLocalCity
     * is first called.
     */
    LocationHelper.GetLocalCityListener getLocalCityListener = new LocationHelper.GetLocalCityListener() {
        @Override
        public void onSuccess(String cityName) {
            loadFail = false;
            tv_location_city.setText(cityName);
        }

        @Override
        public void onFailed() {
            loadFail = true;
            tv_location_city.setText("定位失败 点击重试");
        }
    };


    RecyclerView recyclerView;

    CitySelectedPopWindow.CityAdapter cityAdapter;
    /**
     * Static and shared by every popup. It is filled once, when the class loads, by a read of the
     * bundled city list that runs where it is subscribed (no scheduler), so it has finished before
     * any popup is built. The adapter is given this same list instance. If a county name appears
     * under two cities, the list shows it twice, but the map keeps only the later city.
     */
    static List<String> countyList = new ArrayList<>();
    /**
     * Maps each county name to the name of the city it belongs to.
     */
    static Map<String, String> cityMap = new HashMap<>();
    static {
        TRSHttpUtil.getInstance().loadString("raw://citys")
                .subscribe(result -> {
                    Gson gson = new Gson();
                    // Parses the raw resource text as a JSON array of NXCity; each city's county
                    // names are added in file order.
                    List<NXCity> cities = gson.fromJson(result, new TypeToken<List<NXCity>>(){}.getType());
                    for (NXCity nxCity : cities) {
                        for (String name : nxCity.getCountyList()) {
                            countyList.add(name);
                            cityMap.put(name, nxCity.getCityName());
                        }
                    }
                });
    }
    public CitySelectedPopWindow(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);


        View view = inflater.inflate(R.layout.popu_paper_city_select,null,true);

        initView(context, view);

        // Width is 250dp converted to pixels; height is the full value from AppUtil.getHeight.
        setWidth(AppUtil.dip2px(context,250));//设置宽度
        setHeight(AppUtil.getHeight(context));//设置高度


        // Outside touches and focus let a tap outside the popup, or the back key, dismiss it.
        setOutsideTouchable(true);//设置为点击pop外侧及按钮消失
        setFocusable(true);//设置可获得焦点
        ColorDrawable dw = new ColorDrawable(Color.BLACK); //设置背景色
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.city_pop_window_anim_style);
        setContentView(view);
        // Assigned only after initView and setContentView, and before the first getLocalCity call
        // below, which the listener depends on.
        tv_location_city = (TextView) view.findViewById(R.id.tv_location_city);

        tv_location_city.setOnClickListener(v -> {
            if (loadFail) {
                tv_location_city.setText("正在定位...");
                LocationHelper.getLocalCity(getLocalCityListener);
            } else {
                // Selects using the city name currently shown in the top row, marked as a user
                // choice.
                updateCity(context, true);
                dismiss();
            }
        });

        tv_location_city.setText("正在定位...");
        LocationHelper.getLocalCity(getLocalCityListener);
    }

    /**
     * Posts CityChangeEvent only when selectCity reports that the selected city changed.
     */
    private void updateCity(Context context, boolean fromUser) {
        boolean change = CityChannelHelper.selectCity(context, tv_location_city.getText().toString(), fromUser);
        if (change) {
            RxBus.getDefault().post(new CityChangeEvent());
        }
    }

    private void initView(Context context, View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        cityAdapter = new CitySelectedPopWindow.CityAdapter(context);
        recyclerView.setAdapter(cityAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new CommonDividerItemDecoration(context, CommonDividerItemDecoration.VERTICAL, R.drawable.bg_divider_city));

    }

    /**
     * Built on the static countyList itself, so rows show whatever that shared list holds.
     */
    class CityAdapter extends CommonAdapter<String>{

        public CityAdapter(Context context) {
            super(context, R.layout.layout_city_item, CitySelectedPopWindow.countyList);
        }

        @Override
        protected void convert(ViewHolder holder, String s, int position) {
            holder.setText(R.id.tv_title, s);
            holder.itemView.setOnClickListener((v) -> {
                // Passes the county's parent city to selectCity, not the county name shown in the
                // row.
                String cityName = cityMap.get(s);
                boolean change = CityChannelHelper.selectCity(v.getContext(), cityName, true);
                if (change) {
                    RxBus.getDefault().post(new CityChangeEvent());
                }
                dismiss();
            });
        }
    }
}
