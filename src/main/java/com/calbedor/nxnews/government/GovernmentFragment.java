/*
 * A government section screen: a ViewPager whose tab list is fetched as JSON, parsed with Gson
 * into TabPage and shown through a FragmentPagerAdapter. The adapter reports zero pages until
 * loadData stores tabPage and notifies it, and the loading, content and retry states come from the
 * base fragment. Page scrolling slides an arrow under the header tabs, and tapping a header child
 * switches pages. A TopBarDisplayEvent that hides the top bar is posted on the RxBus when the
 * fragment resumes or becomes visible.
 */
package com.calbedor.nxnews.government;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.event.TopBarDisplayEvent;
import com.calbedor.nxnews.government.bean.TabPage;
import com.calbedor.nxnews.government.tab2.GovernTab2FragmentV2;
import com.calbedor.nxnews.government.tab3.GovernTab3Fragment;
import com.calbedor.nxnews.news.fragment.NXNewsListOutFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 政务
 */
public class GovernmentFragment extends TRSFragment {

    private ViewPager viewPager;
    private MyAdapter myAdapter;
    TabPage tabPage;
    ImageView iv_arrow;
    /**
     * One third of the screen width, the distance the arrow moves per page.
     */
    private int widthOffset;
    private int startOffset;

    @Override
    protected void initView(View view) {
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        myAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(myAdapter);
        viewPager.setOnPageChangeListener(mOnPageChangeListener);
        widthOffset = getContext().getResources().getDisplayMetrics().widthPixels / 3;
        startOffset = AppUtil.dip2px(getContext(), 55);
        showLoading();
        loadData();

        ViewGroup tabLayout = (ViewGroup) view.findViewById(R.id.layout_top);
        final int count = tabLayout.getChildCount();
        // Header child i selects page i, so the order of the header's children must match the tab
        // order.
        for (int i = 0; i < count; i++) {
            final int finalI = i;
            tabLayout.getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(finalI));
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Arrow x = (position + offset) * widthOffset + startOffset; e.g. on a 1080px screen
            // widthOffset is 360, so halfway from page 1 to page 2 gives 1.5 * 360 = 540, plus
            // 55dp (165px at density 3), for 705.
            float offset = (position + positionOffset) * widthOffset;
            offset += startOffset;
            iv_arrow.setTranslationX(offset);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void loadData() {
        // Fetches the tab JSON off the main thread and handles the result on it. Success replaces
        // tabPage, refreshes the pager and shows content; any error shows the retry state.
        TRSHttpUtil.getInstance().loadString(getUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    Gson gson = new Gson();
                    tabPage = gson.fromJson(s, TabPage.class);
                    myAdapter.notifyDataSetChanged();
                    showContent();
                }, throwable -> {
                    throwable.printStackTrace();
                    showRetry();
                });
    }

    @Override
    protected void retry() {
        loadData();
    }


    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_government;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hideTopbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideTopbar();
    }

    private void hideTopbar() {
        // Posted only while the fragment is visible, with both show and fullScreen set to false.
        if (!isHidden()) {
            TopBarDisplayEvent event = new TopBarDisplayEvent();
            event.setShow(false);
            event.setFullScreen(false);
            RxBus.getDefault().post(event);
        }
    }


    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = createFragmentByPosition(position);
            if (fragment != null) {
                //传Url
                Bundle argment = new Bundle();
                // Each page gets the URL of the tab item at the same index under EXTRA_URL;
                // positions without a fragment class get no arguments.
                argment.putSerializable(EXTRA_URL, tabPage.getItems().get(position).getUrl());
                fragment.setArguments(argment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabPage == null ? 0 : tabPage.getItems().size();
        }

    }

    /**
     * Maps the first three positions to fixed fragment classes; any other position yields null.
     */
    private Fragment createFragmentByPosition(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NXNewsListOutFragment();
                break;
            case 1:
                fragment = new GovernTab2FragmentV2();
                break;
            case 2:
                fragment = new GovernTab3Fragment();
                break;
        }
        return fragment;
    }

}
