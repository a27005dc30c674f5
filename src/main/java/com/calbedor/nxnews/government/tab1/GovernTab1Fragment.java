/*
 * Shows a paged news channel as rows of up to three items and caches the fetched items locally.
 * Its overrides give the base list fragment page URLs, a layout manager, a divider, the adapter
 * and the parsed rows, topics and page count. parseData groups the items into ThreeNewsItem rows
 * for GovernReleaseAdapter. On an io thread it also upserts the flat list through TRSNewsItemDao.
 * A scroll-to-top event from the bus scrolls the list back to its first row.
 */
package com.calbedor.nxnews.government.tab1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.calbedor.library.adapter.TRSTopicWrapper;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.bean.NXServerData;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GovernTab1Fragment extends TRSListFragment {
    private Gson mGson;
    private TRSNewsItemDao dao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mGson = new Gson();
        dao = new TRSNewsItemDao();
        super.onCreate(savedInstanceState);
        registerEventHandler();
    }

    /**
     * Subscribes to MainActivity.ScrollTopEvent on the bus, and each event smooth-scrolls to
     * position 0. The subscription is passed to saveForUnSubscribe.
     */
    private void registerEventHandler() {
        mSubscription = RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class)
                .subscribe(scrollTopEvent -> {
                    mRecyclerView.smoothScrollToPosition(0);
                });
        saveForUnSubscribe(mSubscription);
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
        return new GovernReleaseAdapter(getActivity());
    }

    @Override
    protected String getRequestUrl(int index) {
        // Page 0 uses the channel URL as is. Later pages append an underscore and the index, so
        // index 2 gives the URL plus "_2".
        return index == 0 ? getUrl() :
                getUrl() + "_" + String.valueOf(index);
    }

    @Override
    protected List parseData(String data) {

        NXServerData<NXNewsItem> news = mGson.fromJson(data, NXServerData.class);
        // getDatas may return null. The size check below turns that into zero rows, and restore
        // returns early on it.
        List<NXNewsItem> list = news.getResponse().getDatas();

        List<ThreeNewsItem> threeNewsItemList = new ArrayList<>();

        // Group the news into rows of three; the remainder forms the last row
        int size = list == null ? 0 : list.size();
        // With 8 items, count is 2, giving rows of items 0-2 and 3-5, and countRest is 2.
        int count = size / 3;
        int countRest = size % 3;


        for (int i = 0; i < count; i++) {
            ThreeNewsItem threeNewsItem = new ThreeNewsItem();

            threeNewsItem.addItem(list.get(i * 3));
            threeNewsItem.addItem(list.get(i * 3 + 1));
            threeNewsItem.addItem(list.get(i * 3 + 2));

            threeNewsItemList.add(threeNewsItem);
        }

        if(countRest > 0) {
            ThreeNewsItem threeNewsItem = new ThreeNewsItem();

            // The remainder is taken from the end backwards. With 8 items, i=1 adds item 7 and i=2
            // adds item 6, so the last row lists them as 7, 6.
            for (int i = 1; i <= countRest; i++) {
                threeNewsItem.addItem(list.get(size - i));
            }

            threeNewsItemList.add(threeNewsItem);
        }

        // Caching runs on an io thread, so parseData returns the rows without waiting for the
        // database writes.
        Observable.just(list)
                .subscribeOn(Schedulers.io())
                .subscribe((newsItems)->{
                    restore(newsItems, false);
                });

        return threeNewsItemList;
    }

    /**
     * Converts each item to a TRSNewsItem and tags it with this fragment's channel and the topic
     * flag. It then updates the stored row if one exists or adds it, so every item costs a query
     * plus a write.
     */
    private void restore(List data, boolean isTopic){
        if(data==null||data.size()==0)return;

        List<NXNewsItem> nxNewsItemList=(List<NXNewsItem>)data;
        List<TRSNewsItem> list=new ArrayList<>();
        for(NXNewsItem nxNewsItem:nxNewsItemList){
            list.add(nxNewsItem.changeToTRSNewsItem());
        }
        for (TRSNewsItem e : list) {
            e.setChannel(mChannel);
            e.setTopic(isTopic);

        }

        for (TRSNewsItem e : list) {
            if(isExistInDb(e)){
                dao.update(e);
            }else{
                dao.add(e);
                }

        }
    }

    private boolean isExistInDb(TRSNewsItem e) {
        // A stored row matches on both url and channel_id, so the same URL under another channel
        // is stored separately.
        List<TRSNewsItem> list=dao.queryByColumn("url",e.getUrl(),"channel_id",e.getChannel());
        if(list!=null&&list.size()>0)return true;
        return false;
    }

    @Override
    protected List parseTopic(String data) {
        NXServerData<NXNewsItem> news = mGson.fromJson(data, NXServerData.class);
        List<TRSNewsItem> items = new ArrayList<>();
        // A response without topic_datas yields an empty list.
        if (news.getResponse().getTopic_datas() != null) {

            for (NXNewsItem item : news.getResponse().getTopic_datas()) {
                items.add(item.changeToTRSNewsItem());
            }
        }

        return items;
    }

    @Override
    protected int parsePageCount(String data) {
        NXServerData<NXNewsItem> news = mGson.fromJson(data, NXServerData.class);
        // Parses the whole response again just to read page_count from page_info.
        return news.getResponse().getPage_info().getPage_count();
    }

    @Override
    protected void restoreData(List data) {
    }

    @Override
    protected void restoreTopic(List data) {
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {

        // A tap opens the detail screen with the tapped item converted. Long clicks return false,
        // so they are not consumed.
        return new MultiItemTypeAdapter.OnItemClickListener<NXNewsItem>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, NXNewsItem newsItem, int position) {

                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, newsItem.changeToTRSNewsItem());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, NXNewsItem o, int position) {
                return false;
            }
        };
    }

    @Override
    protected TRSTopicWrapper.OnTopicClickListener getTopicListener() {
        return new TRSTopicWrapper.OnTopicClickListener() {
            @Override
            public void onTopicClick(TRSNewsItem topic) {

                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // A topic is already a TRSNewsItem, so it is passed to the detail screen
                // unconverted.
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, topic);
                getActivity().startActivity(intent);
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
