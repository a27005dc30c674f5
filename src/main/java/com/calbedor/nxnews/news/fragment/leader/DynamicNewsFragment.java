/*
 * Supplies the shared news-list fragment with a DynamicNewsAdapter bound to the host activity;
 * everything else is inherited from NXNewsListFragment.
 */
package com.calbedor.nxnews.news.fragment.leader;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.nxnews.news.adapter.leader.DynamicNewsAdapter;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

/**
 * 领导活动
 */
public class DynamicNewsFragment extends NXNewsListFragment {
    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new DynamicNewsAdapter(getActivity());
    }



}
