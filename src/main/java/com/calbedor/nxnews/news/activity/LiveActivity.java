/*
 * Extends the video detail screen with a two-page pager, with page 0 behind tv_live and page 1
 * behind tv_room. LivePageAdapter builds the pages from the playing item's related channel and
 * document id. The activity listens for page changes to keep the two tab views' selected states in
 * step with the pager, whether the page changed through a tab click or a swipe.
 */
package com.calbedor.nxnews.news.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.library.util.NoDoubleClickListener;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.VideoDetailActivity;
import com.calbedor.nxnews.news.adapter.live.LivePageAdapter;

public class LiveActivity extends VideoDetailActivity implements ViewPager.OnPageChangeListener {
    @Override
    protected int getLayoutID() {
        return R.layout.activity_live;
    }

    private ViewPager viewPager;
    private LivePageAdapter pageAdapter;
    private View tv_live;
    private View tv_room;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageAdapter = new LivePageAdapter(getSupportFragmentManager(), playItem.getRelatedChannel(),
                playItem.getDocId());
        viewPager.setAdapter(pageAdapter);

        // With no media address the play button is removed, and the pager below still works.
        if (TextUtils.isEmpty(playItem.getMedia())){
            findViewById(R.id.iv_play).setVisibility(View.GONE);
        }

        tv_live = findViewById(R.id.tv_live);
        tv_room = findViewById(R.id.tv_room);

        // The tabs only move the pager; onPageSelected then updates their selection, so clicks and
        // swipes take the same path.
        tv_live.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        tv_room.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // The pager starts on page 0, and ViewPager does not report the initial page to a listener
        // set afterwards, so the live tab is selected by hand here.
        tv_live.setSelected(true);


        viewPager.setOnPageChangeListener(this);


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 selects the room tab, which fits the two tabs wired above.
        if (position == 0) {
            tv_live.setSelected(true);
            tv_room.setSelected(false);
        } else {
            tv_live.setSelected(false);
            tv_room.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
