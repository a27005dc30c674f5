/*
 * Loads the district data and feeds it to a three-page ViewPager, with a row of three tab views
 * kept in sync with the pager. Tapping a tab and swiping a page both go through switchContent,
 * which tracks the selected index. The response's success callback uses viewPager, which initView
 * assigns.
 */
package com.calbedor.nxnews.news.fragment.politics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.politics.ReplayRankPagerAdapter;
import com.calbedor.nxnews.news.bean.Area;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplyRankFragment extends TRSFragment implements ViewPager.OnPageChangeListener{

    ViewGroup layout_tab;
    View[] switchViews = new View[3];
    ReplayRankPagerAdapter rankPagerAdapter;
    ViewPager viewPager;
    /**
     * Starting at -1 makes sure the first switchContent(0) after loading is never skipped.
     */
    private int selectedIndex = -1;
    Gson mGson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    private void loadData() {
        showLoading();
        TRSHttpUtil.getInstance().loadString("http://wz.portal.example/NBHD/nbhd/openDistrict.do?method=listDistricts&districtType=1").map(str->{
            String s = null;
            try {
                // Only the first entry of the datas array is used. A parse error yields null,
                // which the subscriber turns into the retry view.
                s = new JSONObject(str).getJSONArray("datas").get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mGson.fromJson(s,Area.class);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(area -> {
            if (area == null) {
                showRetry();
            } else {
                rankPagerAdapter = new ReplayRankPagerAdapter(getChildFragmentManager(), area);
                viewPager.setAdapter(rankPagerAdapter);
                switchContent(0);
                showContent();
            }
        },throwable -> {showRetry();});
    }

    @Override
    protected void retry() {
        loadData();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_reply_rank;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        layout_tab = (ViewGroup) view.findViewById(R.id.layout_tab);
        // tabs sit at every other child of the tab layout
        for(int i=0,j=0;i<5;i+=2,j++){
            switchViews[j] = layout_tab.getChildAt(i);
            // The lambda needs an effectively final copy, because j changes on each pass.
            final int finalJ = j;
            switchViews[j].setOnClickListener(v->switchContent(finalJ));
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
    }

    private void switchContent(int index){
        // Calls for the tab already selected do nothing. Otherwise all tabs are cleared first, so
        // only the chosen one stays marked.
        if (selectedIndex!=index){
            for (int i=0;i<switchViews.length;i++){
                switchViews[i].setSelected(false);
            }
            switchViews[index].setSelected(true);
            viewPager.setCurrentItem(index);
            selectedIndex = index;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // When a page is swiped, the same path runs as for a tap, keeping the tab highlight and
        // selectedIndex in step.
        switchContent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
