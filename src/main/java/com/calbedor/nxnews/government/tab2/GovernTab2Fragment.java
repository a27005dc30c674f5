/*
 * Sets up a paged news list on top of the base list fragment. The base class asks this class for
 * its layout manager, divider, adapter and the request URL of each page. It also asks for parsers
 * that turn one JSON response into news items, topic items and a page count. Each parser
 * deserializes the full response on its own with the shared Gson instance.
 */
package com.calbedor.nxnews.government.tab2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.calbedor.library.adapter.TRSTopicWrapper;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.common.bean.NXServerData;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.ArrayList;
import java.util.List;

public class GovernTab2Fragment extends TRSListFragment {

    private Gson mGson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the Gson instance exists before the base class's own
        // setup runs.
        mGson = new Gson();
        super.onCreate(savedInstanceState);
    }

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
        return new GovernTab2Adapter(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getRequestUrl(int pageIndex) {
        String url;
        if (pageIndex == 0) {
            url = getUrl();
        } else {
            // Later pages put "_" and the page index before the last dot and end in ".json"; for
            // example "list/index.json" at page 3 becomes "list/index_3.json". A URL with no dot
            // makes lastIndexOf return -1, and substring then throws.
            url = getUrl().substring(0, getUrl().lastIndexOf(".")) + "_" + pageIndex + ".json";
        }
        return url;
    }

    @Override
    protected List parseData(String result) {
        NXServerData news = mGson.fromJson(result, NXServerData.class);
        return news.getResponse().getDatas();
    }

    @Override
    protected List parseTopic(String result) {
        NXServerData news = mGson.fromJson(result, NXServerData.class);
        List<TRSNewsItem> topics = new ArrayList<>();

        // A response without topic data yields an empty list rather than null. Each topic that is
        // present is converted into the library's item type.
        if (news.getResponse().getTopic_datas() != null) {
            for (NXNewsItem item : news.getResponse().getTopic_datas()) {
                topics.add(item.changeToTRSNewsItem());
            }
        }

        return topics;
    }

    @Override
    protected void restoreData(List datas) {

    }

    @Override
    protected void restoreTopic(List topics) {

    }

    @Override
    protected int parsePageCount(String result) {
        NXServerData news = mGson.fromJson(result, NXServerData.class);
        // Reads the total page count from the response's page info block.
        return news.getResponse().getPage_info().getPage_count();
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener<NXNewsItem>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, NXNewsItem newsItem, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, NXNewsItem o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        };
    }

    @Override
    protected TRSTopicWrapper.OnTopicClickListener getTopicListener() {
        return new TRSTopicWrapper.OnTopicClickListener() {
            @Override
            public void onTopicClick(TRSNewsItem trsNewsItem) {

            }
        };
    }

}
