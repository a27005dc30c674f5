/*
 * Shows a paged list of new-media items fetched by POST with a "pageNum" parameter. Each response
 * page is merged with subscription state from the local dao, sorted by subscribe time and shown
 * through a header/footer wrapper around mRecyclerAdapter. Swipe refresh and retry reload the
 * initial page, while reaching the bottom or clicking the footer calls onLoadMore for the next
 * page. mCurrentPageIndex and mPageCount are shared by the response mapping, onSuccess and
 * onLoadMore. Subscription events from RxBus move items within the shown list, and those bus
 * subscriptions are cancelled in onDestroy.
 */
package com.calbedor.nxnews.government.tab3;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.view.LoadMoreStateFooterView;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.util.RxUtils;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.government.event.NewMediaSubscribeEvent;
import com.calbedor.nxnews.government.tab3.bean.NewMediaItem;
import com.calbedor.nxnews.government.tab3.bean.NewMediaPage;
import com.calbedor.nxnews.government.tab3.dao.NewMediaDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 新媒体
 */
public class NewMediaListFragment extends TRSFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * 一页请求的数量
     */
    private static final int ONE_PAGE_SIZE = 15;
    /**
     * 刷新控件
     */
    protected SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private NewMediaAdapter mRecyclerAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 底部监听的listener
     */
    private LoadMoreStateFooterView loadMoreStateFooterView = null;
    /**
     * Number of the last page shown; reset to the initial index by a first-page response and
     * advanced by one after each successful load-more.
     */
    protected int mCurrentPageIndex = getInitPageIndex();
    /**
     * Total page count, taken only from the first-page response and compared with
     * mCurrentPageIndex to decide whether more pages can be loaded.
     */
    protected int mPageCount = 0;
    private Gson gson;
    /**
     * Local store of items whose subscription state, id and time survive across loads and override
     * what the server returns.
     */
    NewMediaDao dao = new NewMediaDao();
    /**
     * Bus subscriptions of this fragment, cancelled together in onDestroy.
     */
    List<Subscription> subscriptionList = new ArrayList<>();
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandler();
    }

    private void registerEventHandler() {
        Subscription subscribe = RxBus.getDefault().toObserverable(NewMediaSubscribeEvent.class)
                .subscribe(newMediaSubscribeEvent -> {
                    // Matching uses NewMediaItem equality; an item that is not in this list gives
                    // -1, and the event is then ignored.
                    int fromIndex = mRecyclerAdapter.getDatas().indexOf(newMediaSubscribeEvent.getNewMediaItem());
                    if (fromIndex != -1) {
                        if (newMediaSubscribeEvent.isSubscrib()) {

                        }
                        if (!newMediaSubscribeEvent.isSubscrib()) {
                            //  处理订阅取消
                            mRecyclerAdapter.getDatas().remove(newMediaSubscribeEvent.getNewMediaItem());
                            // Counts the leading run of subscribed items after removal, so the
                            // unsubscribed item is reinserted just below them; e.g. [A sub, B sub,
                            // C sub, D] with B unsubscribed becomes [A, C] counted as 2, giving
                            // [A, C, B, D] and a move from 1 to 2.
                            int toIndex = 0;
                            for (NewMediaItem item : mRecyclerAdapter.getDatas()) {
                                if (item.isSubscribe()) {
                                    toIndex++;
                                } else {
                                    break;
                                }
                            }
                            mRecyclerAdapter.getDatas().add(toIndex, newMediaSubscribeEvent.getNewMediaItem());
                            // The wrapper shown by the RecyclerView is notified with data
                            // positions; no header is added in this class, so the positions line
                            // up.
                            mRecyclerView.getAdapter().notifyItemMoved(fromIndex, toIndex);
                        } else {
                            //  处理订阅
                            mRecyclerAdapter.getDatas().remove(newMediaSubscribeEvent.getNewMediaItem());
                            // A new subscription goes to the top, in line with the newest-first
                            // subscribe-time order that restoreData sorts by.
                            mRecyclerAdapter.getDatas().add(0, newMediaSubscribeEvent.getNewMediaItem());
                            mRecyclerView.getAdapter().notifyItemMoved(fromIndex, 0);
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                            //  获得当前显示 最顶端的控件的下标（从0开始）
                            int firstVisiableChildIndex = linearLayoutManager.findFirstVisibleItemPosition();
                            // Scrolls only when the top row was already in view, so the moved item
                            // shows while a user scrolled further down keeps their place.
                            if (firstVisiableChildIndex == 0) {
                                mRecyclerView.scrollToPosition(0);
                            }
                        }

                    }

                });
        subscriptionList.add(subscribe);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {
        // The loading state stays until the first response calls showContent or the error path
        // calls showRetry.
        showLoading();

        mContext = getActivity();
        gson = new Gson();

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerAdapter = new NewMediaAdapter(mContext);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // The RecyclerView holds the wrapper, not mRecyclerAdapter, so change notifications go
        // through getAdapter().
        mRecyclerView.setAdapter(getHeaderAndFooterWarpper());

        mRecyclerAdapter.setOnItemClickListener(new NewMediaClickListener());

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //RecyclerView已经停止滚动了
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops and the list cannot move further down, the bottom was
                    // reached and the layout is switched into loading-more.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {// 到了底部返回值为false
                        swipeToLoadLayout.setLoadingMore(true);
                    }

                }

            }


        });

        // The footer goes into the wrapper that the list shows, built around mRecyclerAdapter.
        loadMoreStateFooterView = new LoadMoreStateFooterView(getActivity(),
                (HeaderAndFooterWrapper) mRecyclerView.getAdapter(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Load-more is enabled again first, because the error and no-more paths
                        // disable it before the footer becomes clickable.
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                });


        // Requests page 1 directly, which equals getInitPageIndex() in this class.
        loadData(1);

    }

    /**
     * 包装适配器以支持头部和底部
     *
     * @return
     */
    public HeaderAndFooterWrapper getHeaderAndFooterWarpper() {
        return new HeaderAndFooterWrapper(mRecyclerAdapter);
    }

    private void loadData(final int requestPageIndex) {
        //  1.创建参数集合
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(requestPageIndex));

        //  2.获取请求地址
        String url = getUrl();

        // The map step parses, updates page state, writes to the dao and sorts before scheduling
        // is applied; only the subscribe callbacks touch the views.
        mSubscription = TRSHttpUtil.getInstance().postString(url, params)
                .map(s -> {
                    Log.i("NewMediaListFragment", "thread=" + Thread.currentThread());
                    NewMediaPage newMediaPage = gson.fromJson(s, NewMediaPage.class);

                    // Only a first-page response sets the page count and resets the index, so
                    // later pages keep the count from the first.
                    if (requestPageIndex == getInitPageIndex()) {
                        mPageCount = newMediaPage.getSummaryInfo().getPagesize();
                        mCurrentPageIndex = getInitPageIndex();
                    }
                    // restoreData changes and sorts this same list in place, so the returned list
                    // is already merged and ordered.
                    restoreData(newMediaPage.getContents());
                    return newMediaPage.getContents();

                })
                .compose(RxUtils.defaultSchedulers())
                .subscribe(data -> {
                            // Both indicators are stopped, whichever of refresh or load-more
                            // started the request.
                            swipeToLoadLayout.setRefreshing(false);
                            swipeToLoadLayout.setLoadingMore(false);
                            onSuccess(requestPageIndex, data);

                        }, e -> {
                            swipeToLoadLayout.setRefreshing(false);
                            swipeToLoadLayout.setLoadingMore(false);
                            Log.i("NewMediaListFragment", "error " + e);
                            onErrorRec(e, requestPageIndex == getInitPageIndex());
                        }
                );
    }

    /**
     * 访问成功后的回调方法
     *
     * @param requestIndex 请求的页码
     * @param data         填充RecylerView的数据
     */
    private void onSuccess(int requestIndex, List data) {
        // A refresh replaces the shown data, while a load-more appends it and advances the page
        // index.
        boolean isRefresh = requestIndex == getInitPageIndex();//是否为刷新操作
        if (isRefresh) {
            mRecyclerAdapter.clearData();//清除原有的数据
        } else {
            mCurrentPageIndex++;//累加当前页数
        }
        mRecyclerAdapter.addDataAll(data);
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // More pages need both a lower index and a full page; e.g. with mPageCount 3, after page 2
        // returns 15 items the footer offers more, but a page of 9 items ends loading even though
        // 2 < 3.
        if (mCurrentPageIndex < mPageCount && data.size() == ONE_PAGE_SIZE) {//还可以加载
            swipeToLoadLayout.setLoadMoreEnabled(true);
            loadMoreStateFooterView.haveMore();
        } else {//不可以加载（没有数据了）
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            loadMoreStateFooterView.loadFinish();
        }
        //显示内容区域
        showContent();

    }

    private void restoreData(List data) {
        // A null result from the dao is treated as an empty store, so every item counts as new.
        List<NewMediaItem> all = dao.all();
        if (all == null) {
            all = new ArrayList<>();
        }
        // Each item of this response is stored with its merged subscription state, in place of its
        // stored row; rows of the other list (official/folk) and of other pages stay.
        for (Object object : data) {
            NewMediaItem item = (NewMediaItem) object;
            // A stored match gives its id, subscribe flag and time to the response item, so
            // createOrUpdate replaces that row; an unmatched item starts unsubscribed.
            int index = all.indexOf(item);
            if (index != -1) {
                item.setI_id(all.get(index).getI_id());
                item.setSubscribe(all.get(index).isSubscribe());
                item.setSubscribeTime(all.get(index).getSubscribeTime());
            } else {
                item.setSubscribe(false);
            }
            // Unsubscribed items get time 0 so they sort after every subscribed one.
            if (!item.isSubscribe()) {
                item.setSubscribeTime(0);
            }
            dao.createOrUpdate(item);
        }
        // Sorts newest subscription first; e.g. times 5, 0, 9 become 9, 5, 0, and because the sort
        // is stable, items with time 0 keep the server order.
        Collections.sort(data, new Comparator<NewMediaItem>() {
            @Override
            public int compare(NewMediaItem o1, NewMediaItem o2) {
                // The long difference is reduced to its sign instead of being cast to int, where
                // truncation could flip the order.
                long temp = o2.getSubscribeTime() - o1.getSubscribeTime();
                return temp > 0 ? 1 : (temp == 0 ? 0 : -1);
            }


        });
    }

    /**
     * 访问失败后的回调方法
     *
     * @param e         错误信息
     * @param isRefresh 操作是否为刷新
     */
    protected void onErrorRec(Throwable e, boolean isRefresh) {
        // A failed refresh shows the full retry page only when nothing is shown yet; otherwise the
        // old data stays and a toast is shown.
        if (isRefresh) {//刷新请求返回失败
            if (mRecyclerAdapter.getDatas().size() == 0) {//原来无数据
                showRetry();//没有数据显示的错误页，整个显示范围
            } else {//原来有数据
                ToastUtil.getInstance().showToast("加载失败");
            }
        } else {
            // A failed load-more disables load-more and puts the footer in its error state;
            // clicking the footer enables it again.
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            loadMoreStateFooterView.loadError();
        }

    }

    @Override
    public void onLoadMore() {
        // The bound is the last page number when numbering starts at getInitPageIndex(); with
        // start 1 and mPageCount 3, index 2 requests page 3, while index 3 shows the no-more
        // toast.
        if (mCurrentPageIndex < mPageCount + (getInitPageIndex() - 1)) {
            refreshMoreData(mCurrentPageIndex + 1);
        } else {
            ToastUtil.getInstance().showToast("没有更多啦");
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            loadMoreStateFooterView.loadFinish();

        }

    }

    /**
     * 加载数据方法
     */
    protected void refreshData() {
        loadData(getInitPageIndex());

    }

    /**
     * 加载更多数据方法
     *
     * @param requestIndex 当前刷新的页码
     */
    protected void refreshMoreData(int requestIndex) {
        loadData(requestIndex);

    }

    @Override
    public void onRefresh() {
        refreshData();//开始刷新数据
    }

    @Override
    protected void retry() {
        // Reloads from the first page when the retry page is used.
        refreshData();
    }

    /**
     * 初始化页码，不同开始不一样
     *
     * @return
     */
    protected int getInitPageIndex() {
        // Starting page number; onSuccess, onLoadMore and the response mapping compare against it,
        // so an override shifts where paging begins.
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Entries that are null or already cancelled are skipped.
        for (Subscription subscription : subscriptionList) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }


    public static class NewMediaClickListener implements MultiItemTypeAdapter.OnItemClickListener<NewMediaItem> {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, NewMediaItem item, int position) {
            // Product "1" opens the WechatListFragment from the mine package with a nodeId from
            // getErticalstructure; any other value opens this package's WechatListFragment keyed
            // by the title.
            if (item.getProduct().equals("1")) {
                Bundle argument = new Bundle();
                argument.putString("nodeId", item.getErticalstructure());
                NXCommonFragmentActivity.showFragment(view.getContext(), com.calbedor.nxnews.mine.ww.WechatListFragment.class, item.getTitle(), argument);
            } else {
                Bundle argument = new Bundle();
                argument.putString("wechatName", item.getTitle());
                NXCommonFragmentActivity.showFragment(view.getContext(), com.calbedor.nxnews.government.tab3.WechatListFragment.class, item.getTitle(), argument);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, NewMediaItem item, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    }
}
