/*
 * Supplies the two pages of a live screen's pager. Position 0 creates a LiveListFragment that
 * receives the list URL, and position 1 creates a LiveRoomFragment that receives the doc ID. Each
 * value is passed in a fresh argument Bundle. Both strings are stored at construction and read
 * again each time a page is created.
 */
package com.calbedor.nxnews.news.adapter.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbedor.nxnews.news.fragment.live.LiveListFragment;
import com.calbedor.nxnews.news.fragment.live.LiveRoomFragment;

/**
 * Description :[直播的ViewPager Adapter]
 */

public class LivePageAdapter extends FragmentPagerAdapter {

    private String liveListUrl;
    private String docId;
    public LivePageAdapter(FragmentManager fm,String liveListUrl,String docId) {
        super(fm);
        this.docId = docId;
        this.liveListUrl  = liveListUrl;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle;
        // Positions other than 0 and 1 match no case and return null; getCount returning 2 limits
        // the pager to the two handled positions.
        switch (position) {
            case 0:
                fragment = new LiveListFragment();
                bundle = new Bundle();
                bundle.putString(LiveListFragment.KEY_LIVE_LIST_URL,liveListUrl);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new LiveRoomFragment();
                bundle = new Bundle();
                bundle.putString(LiveRoomFragment.KEY_DOC_ID,docId);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
