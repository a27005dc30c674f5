/*
 * Shows a paged news list for one channel. Page URLs are built from the base URL, and each JSON
 * page is parsed with Gson into items, topic items and a page count. Received items are filtered
 * before the base list gets them. Like and scroll-to-top events from the RxBus update the list,
 * and their subscriptions are kept for unsubscribing. Item and topic clicks both go through one
 * NewsClickListener, which opens the matching screen and marks the item read in memory and in its
 * stored database row.
 */
package com.calbedor.nxnews.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.library.adapter.TRSTopicWrapper;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.common.activity.VideoDetailActivity;
import com.calbedor.nxnews.common.bean.NXServerData;
import com.calbedor.nxnews.common.fragment.TRSTabFragment;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.Mobile;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.activity.LiveActivity;
import com.calbedor.nxnews.news.adapter.NXNewsMultiAdapter;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.util.NewsStoreHelper;
import com.calbedor.tasdk.entity.ObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新闻列表ListFragment
 */
public class NXNewsListFragment extends TRSListFragment {
    /**
     * Static so the static NewsClickListener can reach it without an outer instance. It is shared
     * by every instance, and each onCreate replaces it with a new DAO.
     */
    private static TRSNewsItemDao mDao = new TRSNewsItemDao();
    protected Gson mGson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // parseData, parseTopic and parsePageCount all use mGson. If it were null, each call would
        // throw inside its try and fall into its failure branch.
        mGson = new Gson();
        mDao = new TRSNewsItemDao();
        super.onCreate(savedInstanceState);
        registerEventHandler();
    }

    /**
     * Both subscriptions pass through mSubscription, which holds only the latest one, so the call
     * to saveForUnSubscribe after each is what keeps the first.
     */
    private void registerEventHandler() {
        // 监听Like事件
        mSubscription = RxBus.getDefault().toObserverable(Mobile.LikeEvent.class).subscribe(likeEvent -> {
            // The lookup wraps the event's item in a new NXNewsItem and depends on
            // NXNewsItem.equals matching the instance in the list. When the index is -1, the liked
            // item is not in this list and nothing changes; otherwise only the item's liked flag
            // is set.
            int index = mRecyclerAdapter.getDatas().indexOf(new NXNewsItem(likeEvent.getItem()));
            if (index != -1) {
                ((NXNewsItem) mRecyclerAdapter.getDatas().get(index)).setLiked(true);
            }
        });
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class).subscribe(scrollTopEvent -> {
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
        return new NXNewsMultiAdapter(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getRequestUrl(int requestPageIndex) {
        // A URL with no dot must always take this branch, because the lastIndexOf below would
        // return -1 and substring(0, -1) would throw.
        if (requestPageIndex == 0 || !getUrl().contains(".")) {// 第一页
            // 只有列表有
            TRSNewsItem mItem = new TRSNewsItem();
            if (mChannel != null) {
                mItem.setChannelId(mChannel.getId());
                mItem.setChannelName(mChannel.getTitle());
            }
            // Both branches log the same record except for the action type: the first page is
            // recorded as NewListType and later pages as OldListType. The record carries only the
            // channel id and name, which stay unset when mChannel is null.
            WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.NewListType,
                    WMRecordUploadUtil.PageType.ListPageType, ObjectType.ColumnType, null);

            return getUrl();
        }
        // 其他页
        TRSNewsItem mItem = new TRSNewsItem();
        if (mChannel != null) {
            mItem.setChannelId(mChannel.getId());
            mItem.setChannelName(mChannel.getTitle());
        }
        WMRecordUploadUtil.recordWMOperation(mItem, WMRecordUploadUtil.ActionType.OldListType,
                WMRecordUploadUtil.PageType.ListPageType, ObjectType.ColumnType, null);

        // For example, a base URL ".../list.json" with page index 2 becomes ".../list_2.json".
        String base = getUrl().substring(0, getUrl().lastIndexOf("."));
        return base + "_" + requestPageIndex + ".json";
    }

    @Override
    protected void onDataReceived(int requestIndex, List topic, List data) {
        // Null or empty pages go straight to the base class. Objects that are not NXNewsItem pass
        // through unfiltered. One item can be added to needRemoveData several times, which
        // removeAll handles.
        if (data != null && data.size() > 0) {
            boolean update = (requestIndex == getInitPageIndex());
            List needRemoveData = new ArrayList<>();
            // 筛选出需要删掉的数据
            for (Object obj : data) {
                if (obj instanceof NXNewsItem) {
                    NXNewsItem item = (NXNewsItem) obj;
                    // An item with a specified page is kept only on the page whose index, as text,
                    // equals it. For example, a value of "0" is dropped from page 1.
                    if (!TextUtils.isEmpty(item.getShowSpecifyPage())
                            && !item.getShowSpecifyPage().equals("" + requestIndex)) {
                        needRemoveData.add(item);
                    }
                    // On every page except the initial one, items already in the adapter are
                    // dropped so the list shows no duplicates. The check relies on
                    // NXNewsItem.equals.
                    if (!update && mRecyclerAdapter.getDatas().contains(item)) {
                        needRemoveData.add(item);
                    }
                    if (!mRecyclerAdapter.isValidData(item)) {
                        needRemoveData.add(item);
                        Log.e("zzz", "不支持数据:" + item);
                    }
                }
            }
            if (needRemoveData.size() > 0)
                data.removeAll(needRemoveData);

        }
        super.onDataReceived(requestIndex, topic, data);
    }

    @Override
    protected List parseData(String jsonData) {
        // Any exception, including one from a blank body that Gson parses to null, leaves datas
        // null and shows the retry view.
        List<NXNewsItem> datas = null;
        try {
            NXServerData trsServerData = mGson.fromJson(jsonData,
                    NXServerData.class);
            datas = trsServerData.getResponse().getDatas();
        } catch (Exception e) {
            e.printStackTrace();
            showRetry();
        }
        return datas;
    }

    @Override
    protected List parseTopic(String jsonData) {
        // Unlike parseData, a failure here returns an empty list without showing retry. Null
        // entries are skipped, and each topic is converted to a TRSNewsItem.
        List<TRSNewsItem> topicList;
        try {
            NXServerData trsServerData = mGson.fromJson(jsonData, NXServerData.class);
            topicList = new ArrayList<>();
            if (trsServerData.getResponse().getTopic_datas() != null &&
                    trsServerData.getResponse().getTopic_datas().size() > 0) {
                for (NXNewsItem item : trsServerData.getResponse().getTopic_datas()) {
                    if (item != null)
                        topicList.add((item.changeToTRSNewsItem()));
                }
            }
        } catch (Exception e) {
            topicList = Collections.emptyList();
        }
        return topicList;
    }

    @Override
    protected int parsePageCount(String jsonData) {
        // Any parse failure or missing field returns 0 pages.
        int pageCount = 0;
        try {
            NXServerData serverData = mGson.fromJson(jsonData, NXServerData.class);
            pageCount = serverData.getResponse().getPage_info().getPage_count();
        } catch (Exception e) {
            //服务器返回错误时页数为0
        }
        return pageCount;
    }

    @Override
    protected void restoreData(List data) {
        // The flag passed to NewsStoreHelper.restore is false for list items and true for topics
        // (see restoreTopic).
        NewsStoreHelper.restore(data, false, mChannel);
    }

    @Override
    protected void restoreTopic(List data) {
        NewsStoreHelper.restore(data, true, mChannel);
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return newsClickListener;
    }

    @Override
    protected TRSTopicWrapper.OnTopicClickListener getTopicListener() {
        // A topic arrives as a TRSNewsItem, so it is wrapped in an NXNewsItem to reuse the item
        // click path, with the hosting activity as context.
        return (topic) -> newsClickListener.onNewsItemClick(getActivity(), new NXNewsItem(topic));
    }

    /**
     * The same instance serves both item clicks and topic clicks.
     */
    NewsClickListener newsClickListener = new NewsClickListener();

    public static class NewsClickListener implements MultiItemTypeAdapter.OnItemClickListener<NXNewsItem> {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, NXNewsItem item, int position) {
            // The read state is read before onNewsItemClick, because that call sets it to true.
            boolean shouldSetMarkAfterStartActivity = !item.isHaveRead();

            onNewsItemClick(view.getContext(), item);

            //点击设置已读
            if (shouldSetMarkAfterStartActivity && view instanceof RecyclerView) {
                View tv_title = holder.itemView.findViewById(R.id.tv_news_title);
                if (tv_title != null) {
                    ((TextView) tv_title).setTextColor(view.getResources().getColor(R.color.read_title_color));
                }
            }
        }

        public void onNewsItemClick(Context context, NXNewsItem item) {
            // An item marked to skip, with a channel to copy, switches to that channel's tab
            // instead. It opens no screen and is not marked read.
            if (item.getSkip()
                    && !TextUtils.isEmpty(item.getCopychnl())) {

                RxBus.getDefault().post(new TRSTabFragment.ShowSpecifyTab(item.getCopychnl()));
            } else {
                // Types 1 and 3 open the same detail screen. Types outside 1–7 open nothing but
                // are still marked read below.
                switch (item.getClickType()) {
                    case 1://文章
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, item.changeToTRSNewsItem());
                        context.startActivity(intent);
                        break;
                    case 2:// 图集
                        Intent atlasIntent = new Intent(context, TRSImageBrowserActivity.class);
                        atlasIntent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_INIT_SRC,
                                item.getImagesUrlIfExist(0));
                        atlasIntent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_TITLE, item.getTitle());
                        atlasIntent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_SHARE_URL, item.getUrl());
                        atlasIntent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_ID, item.getDocId());
                        atlasIntent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_CHANNELID, item.getChannelId());
                        atlasIntent.putExtra(TRSImageBrowserActivity.KEY_SIMPLE_NEWS, false);
                        atlasIntent.putParcelableArrayListExtra(TRSImageBrowserActivity.IMAGE_BROWSER_LIST,
                                item.changeToTRSNewsItem().getImg());
                        atlasIntent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_ATLAS_URL,
                                item.getAltas_url());
                        context.startActivity(atlasIntent);
                        break;
                    case 3://专题
                        Intent topicIntent = new Intent(context, NewsDetailActivity.class);
                        topicIntent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, item.changeToTRSNewsItem());
                        context.startActivity(topicIntent);
                        break;
                    case 4:// 外链
                        Intent linkIntent = new Intent(context, NewsDetailActivity.class);
                        item.setUrl(item.getUrl());
                        item.setTitle(item.getTitle());
                        linkIntent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, item.changeToTRSNewsItem());
                        // Type 4 is the only type that passes KEY_SIMPLE_NEWS as true to the
                        // detail screen.
                        linkIntent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, true);
                        context.startActivity(linkIntent);
                        break;
                    case 5:// 视频

                        Intent videoIntent = new Intent(context, VideoDetailActivity.class);
                        videoIntent.putExtra(VideoDetailActivity.WEB_VIEW_ITEM, item.changeToTRSNewsItem());
                        videoIntent.putExtra(VideoDetailActivity.KEY_PLAY_ITEM, item);
                        context.startActivity(videoIntent);
                        break;
                    case 6:
                        // The live screen receives its extras under VideoDetailActivity's keys.
                        Intent liveIntent = new Intent(context, LiveActivity.class);
                        liveIntent.putExtra(VideoDetailActivity.WEB_VIEW_ITEM, item.changeToTRSNewsItem());
                        liveIntent.putExtra(VideoDetailActivity.KEY_PLAY_ITEM, item);
                        context.startActivity(liveIntent);
                        break;

                    case 7:// 链接
                        // The item's URL goes into the argument bundle, and TopicFragment is shown
                        // in the common fragment host.
                        Bundle argument = new Bundle();
                        argument.putSerializable(EXTRA_URL, item.getUrl());
                        NXCommonFragmentActivity.showFragment(context, TopicFragment.class, "", argument);
                        break;
                    default:
                        break;
                }
                // Only the first stored row whose "id" matches the item's doc id gets the read
                // flag and time. When no row is stored, only the in-memory item is marked.
                List<TRSNewsItem> dbItems = mDao.queryByColumn("id", item.getDocId());
                if (dbItems != null && dbItems.size() != 0) {
                    TRSNewsItem dbItem = dbItems.get(0);
                    dbItem.setHaveRead(true);
                    dbItem.setReadTime(System.currentTimeMillis());
                    mDao.createOrUpdate(dbItem);
                }
                item.setHaveRead(true);
            }
        }

        /**
         * Returning false leaves long clicks unconsumed.
         */
        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, NXNewsItem o, int position) {
            return false;
        }
    }
}
