/*
 * Plugs an ImportantNewsAdapter into the shared news-list fragment and replaces its item-click
 * handling, so that a tap opens NewsDetailActivity for the tapped item. The click listener casts
 * the bound data to NXNewsItem, converts it with changeToTRSNewsItem, and marks the detail screen
 * as simple news.
 */
package com.calbedor.nxnews.news.fragment.leader;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.news.adapter.leader.ImportantNewsAdapter;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

/**
 * 重要新闻
 */
public class ImportantNewsFragment extends NXNewsListFragment {
    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new  ImportantNewsAdapter(getActivity());
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // The cast assumes every row the adapter binds is an NXNewsItem; any other data
                // type throws ClassCastException here.
                NXNewsItem newsItem = (NXNewsItem) data;
                Intent intent = new Intent(view.getContext(), NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, newsItem.changeToTRSNewsItem());
                intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, true);
                view.getContext().startActivity(intent);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        };
    }

}
