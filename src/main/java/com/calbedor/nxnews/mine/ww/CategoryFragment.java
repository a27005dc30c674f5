/*
 * Shows a vertical, divider-separated list of NXNewsItem entries inside the TRSListFragment
 * framework, which calls back into this class for the request URL, the adapter and the parsing of
 * each response. Gson parses each response into CategoryList, and its items become the list data.
 * Tapping an item opens it as a web article in NewsDetailActivity. When its URL is not a web
 * address, the tap instead opens WechatListFragment with that value as a node id.
 */
package com.calbedor.nxnews.mine.ww;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.List;

/**
 * 链接列表
 */
public class CategoryFragment extends TRSListFragment {
    Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // It is created before super.onCreate, so Gson is already set if any base-class code run
        // from there reaches parseData.
        gson = new Gson();
        super.onCreate(savedInstanceState);
    }

    NewMediaClickListener mediaClickListener = new NewMediaClickListener();

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    }


    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CategoryAdapter(getActivity());
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return mediaClickListener;
    }

    @Override
    protected String getRequestUrl(int index) {
        // The index argument is ignored; every request goes to getUrl().
        return getUrl();
    }

    @Override
    protected List parseData(String response) {
        // A body without an items key leaves the list at its empty default, so the base class gets
        // an empty list rather than null.
        CategoryList news = gson.fromJson(response, CategoryList.class);
        return news.getItems();
    }

    @Override
    protected List parseTopic(String response) {
        return null;
    }

    @Override
    protected int parsePageCount(String response) {
        return 0;
    }

    @Override
    protected void restoreData(List data) {

    }

    @Override
    protected void restoreTopic(List data) {

    }


    public class NewMediaClickListener implements MultiItemTypeAdapter.OnItemClickListener<NXNewsItem> {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, NXNewsItem content, int position) {

            // An empty URL makes the tap do nothing; this unbraced if governs the whole if/else
            // that follows.
            if (!content.getUrl().isEmpty())
            if (content.getUrl().startsWith("http://") || content.getUrl().startsWith("https://")) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // The item is converted to TRSNewsItem for the detail screen, and KEY_SIMPLE_NEWS
                // is set to true.
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, content.changeToTRSNewsItem());
                intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS,true);
                getActivity().startActivity(intent);
            } else {
                Bundle argument = new Bundle();
                // This key matches WechatListFragment.NODE_ID, which that fragment reads in
                // initArgument to build its request URL.
                argument.putString("nodeId", content.getUrl());
                NXCommonFragmentActivity.showFragment(view.getContext(), WechatListFragment.class, content.getTitle(), argument);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, NXNewsItem content, int position) {
            return false;
        }
    }

}
