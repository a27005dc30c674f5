/*
 * Provides a paged, pull-to-refresh RecyclerView list; subclasses supply the page URLs, the JSON
 * parsing and the item adapter. loadData fetches a page as a string on an IO thread. It stores a
 * last-refresh timestamp and the raw first page in SpUtil under getUrl(), parses topics and items,
 * and passes them to onDataReceived on the main thread. onDataReceived replaces or appends rows
 * and decides whether more pages remain. Before the first network answer, the cached first page is
 * shown, and a list older than ten minutes is refreshed again when the fragment resumes. initView
 * creates the views, banner wrapper and scroll listener that the other methods use.
 */
package com.calbedor.library.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.calbedor.library.R;
import com.calbedor.library.adapter.TRSBannerWrapper;
import com.calbedor.library.adapter.TRSTopicWrapper;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.view.LoadMoreStateFooterView;
import com.calbedor.library.view.TwitterRefreshHeaderView;

import java.lang.reflect.Field;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class TRSListFragment extends TRSFragment implements
        OnLoadMoreListener, OnRefreshListener, MultiItemTypeAdapter.ErrorHandler, TwitterRefreshHeaderView.TimeStrCreator {

    /**
     * Expected number of items per page; onDataReceived treats a page with fewer items than this
     * as the last one.
     */
    private static final int ONE_PAGE_SIZE = 15;
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000). A list whose last successful load is
     * older than this is refreshed when shown again.
     */
    private static long AUTO_REFRESH_THRESHOLD = 10 * 60 * 1000;
    /**
     * Argument key under which onCreate reads the serialized TRSChannel.
     */
    public static String EXTRA_CHANNEL = "channel";
    /**
     * 是否能够自动滚动 默认不能
     */
    private static boolean bannerCanAutoScroll = false;
    private static final String TAG = TRSListFragment.class.getSimpleName();
    protected TRSChannel mChannel;
    protected SwipeToLoadLayout swipeToLoadLayout;
    protected RecyclerView mRecyclerView;
    protected MultiItemTypeAdapter mRecyclerAdapter;
    //记录当前页码和列表总共页数
    protected int mCurrentPageIndex = getInitPageIndex();
    /**
     * Total number of pages reported by the latest first-page response via parsePageCount; it
     * stays zero until such a response arrives.
     */
    protected int mPageCount = 0;
    /**
     * 是否第一次加载
     */
    protected boolean isFirstLoad = true;

    private TRSBannerWrapper mBannerWrapper;
    private final Handler mRefreshHandler = new Handler();
    private Subscription subscribe;
    private LoadMoreStateFooterView loadMoreStateFooterView = null;


    protected boolean haveInit = false;

    /**
     * Item count of the latest first page. onDestroyView trims the list back to it.
     */
    private int firstPageSize = 0;

    /**
     * Reads the channel argument, then starts loading at once. Because isFirstLoad is still true,
     * disPlay goes to loadData with the initial page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChannel = (TRSChannel) getArguments().getSerializable(EXTRA_CHANNEL);
        }
        haveInit = true;
        showLoading();
        disPlay();
    }

    /**
     * The scroll listener is removed before it is added, so repeated resumes never register it
     * twice; onPause removes it again. With auto-update on, disPlay then only checks whether the
     * list is stale, because the first load has already happened.
     */
    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        if (autoUpdateEnable()) {
            disPlay();
        }
    }

    /**
     * The first call loads the initial page. Later calls only schedule a refresh when the last
     * successful load is older than AUTO_REFRESH_THRESHOLD.
     */
    protected void disPlay() {
        if (isFirstLoad) {
            loadData(getInitPageIndex());
        } else {
            checkIsNeedRefresh();
        }
    }


    /**
     * The flag is static, so it affects every list fragment. It is read only in initView when the
     * banner wrapper is built, so it must be set before the view is created.
     */
    public static void setBannerCanAutoScroll(boolean bannerCanAutoScroll) {
        TRSListFragment.bannerCanAutoScroll = bannerCanAutoScroll;
    }

    /**
     * Retrying always reloads from the initial page.
     */
    @Override
    protected void retry() {
        loadData(getInitPageIndex());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }

    /**
     * 检测是否需要下拉刷新
     */
    protected void checkIsNeedRefresh() {
        if (isNeedRefresh()) {
            // The refresh indicator is shown after a 1000 ms delay, unless the view is gone by then.
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(true);
                }
            }, 1000);
        }
    }

    /**
     * Subclasses return false to turn off both the resume-time staleness check and the trimming in
     * onDestroyView.
     */
    protected boolean autoUpdateEnable() {
        return true;
    }

    public void refresh() {
        refresh(true);
    }

    public void refresh(boolean refreshing) {
        swipeToLoadLayout.setRefreshing(refreshing);
    }

    public void setRefreshEnabled(boolean enable) {
        swipeToLoadLayout.setRefreshEnabled(enable);
    }

    /**
     * Wires the layout and the list together. The subclass adapter is wrapped by TRSBannerWrapper,
     * which holds the topic banner; the RecyclerView shows that wrapper, and the load-more footer
     * is built on it as well.
     */
    @Override
    protected void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) mBaseView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) mBaseView.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(getLayoutManager());
        if (getItemDecoration() != null) {
            mRecyclerView.addItemDecoration(getItemDecoration());
        }
        mRecyclerAdapter = getAdapter();
        mRecyclerAdapter.setOnItemClickListener(getItemListener());
        mRecyclerAdapter.setErrorHandler(this);
        mBannerWrapper = new TRSBannerWrapper(getActivity(), mRecyclerAdapter, bannerCanAutoScroll);
        mBannerWrapper.setTopicClickListener(getTopicListener());
        mRecyclerView.setAdapter(mBannerWrapper);

        // This listener is set with setOnScrollListener, separately from the one added below.
        // Removing mOnScrollListener in onPause therefore leaves bottom detection in place.
        // Reaching the bottom while idle starts load-more.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {// 到达底部
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

        // Tapping the footer re-enables load-more and starts it. This is how the user retries
        // after loadError, or continues after loadFinish.
        loadMoreStateFooterView = new LoadMoreStateFooterView(getActivity(), getHeaderAndFooterWarpper(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                });

        // Pauses Glide image requests while the list is dragged or settling and resumes them once
        // it is idle, so images load only after scrolling stops.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(TRSListFragment.this.getActivity()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(TRSListFragment.this.getActivity()).pauseRequests();
                        break;
                }
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        try {
            // 通过反射取下拉头部，设置最后更新时间的文字
            Field field = SwipeToLoadLayout.class.getDeclaredField("mHeaderView");
            field.setAccessible(true);
            Object headerView = field.get(swipeToLoadLayout);
            if (headerView != null && headerView instanceof TwitterRefreshHeaderView) {
                ((TwitterRefreshHeaderView) headerView).setTimeStrCreator(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRefreshHandler.removeCallbacksAndMessages(null);
        if (autoUpdateEnable()) {
            // 首页 去除其他页面 只显示第一页
            if (mRecyclerAdapter.getItemCount() > firstPageSize && firstPageSize > 0) {
                int count = mRecyclerAdapter.getItemCount();
                // Removed by position, so a first-page item equal to a later one stays.
                mRecyclerAdapter.getDatas().subList(firstPageSize, count).clear();
                getHeaderAndFooterWarpper().notifyDataSetChanged();
                mRecyclerView.scrollTo(0, 0);
                mCurrentPageIndex = getInitPageIndex();
            }
        }
    }

    @Override
    public void onPause() {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        super.onPause();
    }


    /**
     * 历史记录
     **/
    protected boolean preLoad() {
        // Shows the first-page response that loadData cached under getUrl(), before the network
        // answers. Returns true when the cached string yields any topics or any items. Empty items
        // leave the adapter's current rows untouched, while empty topics remove the banner view.
        boolean havePreData = false;
        if (!TextUtils.isEmpty(getUrl())) {
            String result = SpUtil.getString(getActivity(), getUrl());
            if (!TextUtils.isEmpty(result)) {
                List topic = parseTopic(result);
                mBannerWrapper.clearTopic();
                if (topic != null && topic.size() > 0) {
                    mBannerWrapper.addTopic(topic);
                    mBannerWrapper.addTopicView();
                    havePreData = true;
                } else {
                    mBannerWrapper.deleteTopicView();
                }

                List data = parseData(result);
                if (data != null && data.size() > 0) {
                    mRecyclerAdapter.clearData();
                    mRecyclerAdapter.addDataAll(data);
                    havePreData = true;
                }

                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        return havePreData;
    }

    protected void refreshData() {
        loadData(getInitPageIndex());
    }

    /**
     * Hook for fetching a later page; by default it loads the page like any other index.
     */
    protected void refreshMoreData(int index) {
        loadData(index);
    }

    /**
     * Errors reported by the adapter are printed and switch the page to the retry state.
     */
    @Override
    public boolean handleError(Throwable throwable) {
        throwable.printStackTrace();
        showRetry();
        return true;
    }

    /**
     * Uses -1 to mark a missing timestamp, so a list that never loaded successfully gets null
     * instead of a time label. Otherwise the stored millisecond timestamp is formatted after the
     * 最后更新: prefix.
     */
    @Override
    public String getTimeStr() {

        long lastUpdateTime = SpUtil.getLong(getActivity(), getUrl() + "_LRT", -1);
        return lastUpdateTime != -1 ? "最后更新:" + TimeUtil.format(lastUpdateTime) : null;
    }

    /**
     * Carries the topics and items parsed on the IO thread to the main-thread subscriber in
     * loadData.
     */
    public static class ParseResult {
        public List topic;
        public List data;
    }

    /**
     * 加载数据
     *
     * @param requestPageIndex
     */
    protected void loadData(final int requestPageIndex) {

        // Only the very first call shows cached data. isFirstLoad is cleared before preLoad runs,
        // so later calls go straight to the network.
        boolean havePreData = false;
        if (isFirstLoad) {
            showLoading();
            isFirstLoad = false;
            havePreData = preLoad();
        }
        isNeedShowLoading(havePreData, requestPageIndex);
        // getRequestUrl builds the page-specific address, while getUrl() stays the key for the
        // cache and the timestamp.
        final String url = getRequestUrl(requestPageIndex);
        // Everything before observeOn runs on an IO thread. doOnNext stamps the last-refresh time
        // for every successful page. For the initial page only, it also stores the page count,
        // resets the index and caches the raw response. flatMap then parses the string and passes
        // both lists through the restore hooks. Results and errors arrive on the main thread,
        // where both indicators are stopped before the data or error is handed on.
        mSubscription = getServerData(requestPageIndex, url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        SpUtil.putLong(getActivity(), getUrl() + "_LRT", TimeUtil.getNowTime());
                        if (requestPageIndex == getInitPageIndex()) {//缓存第一页数据
                            mPageCount = parsePageCount(s);
                            mCurrentPageIndex = getInitPageIndex();
                            SpUtil.putString(getActivity(), getUrl(), s);
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<ParseResult>>() {
                    @Override
                    public Observable<ParseResult> call(String s) {
                        ParseResult parseResult = new ParseResult();
                        parseResult.topic = parseTopic(s);
                        parseResult.data = parseData(s);
                        restoreTopic(parseResult.topic);
                        restoreData(parseResult.data);
                        return Observable.just(parseResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ParseResult>() {
                               @Override
                               public void call(ParseResult parseResult) {
                                   swipeToLoadLayout.setRefreshing(false);
                                   swipeToLoadLayout.setLoadingMore(false);
                                   onDataReceived(requestPageIndex, parseResult.topic, parseResult.data);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable e) {
                                e.printStackTrace();
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                                onErrorDataReceived(e, requestPageIndex == getInitPageIndex());
                            }
                        });
    }

    /**
     * Overridable source of the raw response; by default it fetches url as a string through
     * TRSHttpUtil.
     */
    protected Observable<String> getServerData(int requestPageIndex, String url) {
        return TRSHttpUtil.getInstance().loadString(url);
    }

    /**
     * A full-screen loader is shown only for an initial-page request while the adapter is empty.
     * Refreshing over existing rows, or loading more, keeps the list visible.
     */
    private void isNeedShowLoading(boolean havePreData, int requestPageIndex) {
        if (havePreData) {//如果有缓存则显示数据内容界面
            showContent();
        } else {
            if (requestPageIndex == getInitPageIndex() && mRecyclerAdapter.getItemCount() == 0) {//无缓存显示加载框
                showLoading();
            }
        }
    }

    /**
     * 数据请求结束，显示数据
     */
    protected void onDataReceived(int requestIndex, List topic, List data) {
        // The initial page replaces the banner topics and the items and records firstPageSize. Any
        // other page is appended and advances mCurrentPageIndex by one.
        boolean isRefresh = requestIndex == getInitPageIndex();
        if (isRefresh) {
            if (mBannerWrapper != null) {
                mBannerWrapper.clearTopic();
            }
            mRecyclerAdapter.clearData();
            if (topic != null && topic.size() > 0) {
                mBannerWrapper.addTopic(topic);
                mBannerWrapper.addTopicView();
            } else {
                mBannerWrapper.deleteTopicView();
            }
            firstPageSize = data == null ? 0 : data.size();
        } else {
            mCurrentPageIndex++;
        }
        mRecyclerAdapter.addDataAll(data);
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // Loading more stops when the index has reached the page count or the page was short. With
        // initial index 1 and 3 pages, the third page leaves the index at 3, and 3 >= 3 ends
        // paging. A page of 9 items, fewer than 15, ends it in any case.
        if (mCurrentPageIndex >= mPageCount || data.size() < ONE_PAGE_SIZE) {
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            loadMoreStateFooterView.loadFinish();
        } else {
            swipeToLoadLayout.setLoadMoreEnabled(true);
            loadMoreStateFooterView.haveMore();
        }

        // showContent runs first so that showEmpty can replace it when there are no items.
        showContent();
        if (mRecyclerAdapter.getDatas().size() == 0) {
            showEmpty();
        }

    }

    /**
     * When the initial page fails, the retry screen appears only if the list is empty. If rows are
     * present they stay, and a toast reports the failure. When a later page fails, the footer is
     * marked, and tapping it retries.
     */
    protected void onErrorDataReceived(final Throwable e, boolean refresh) {
        if (refresh) {
            if (mRecyclerAdapter.getDatas().size() == 0) {
                showRetry();
            } else {
                ToastUtil.getInstance().showToast("更新失败");
            }
        } else {
            loadMoreStateFooterView.loadError();
        }
    }


    /**
     * Defaults to 0 when no timestamp is stored, so a list that has never loaded counts as stale.
     */
    private boolean isNeedRefresh() {

        long lastRefreshTime = SpUtil.getLong(getActivity(), getUrl() + "_LRT", 0);
        long now = TimeUtil.getNowTime();
        return now - lastRefreshTime > AUTO_REFRESH_THRESHOLD;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_list;
    }

    /**
     * Index of the first page; subclasses may return 1 for one-based numbering. The field
     * initializer of mCurrentPageIndex also calls it during construction.
     */
    protected int getInitPageIndex() {
        return 0;
    }

    protected TRSTopicWrapper.OnTopicClickListener getTopicListener() {
        return null;
    }

    /**
     * Requests the next page only while it stays within the page count, for either numbering. With
     * initial index 0 and 3 pages, the limit is 3 + (0 - 1) = 2: pages 1 and 2 are fetched, and
     * index 2 stops. With initial index 1, the limit is 3: pages 2 and 3 are fetched. Otherwise
     * load-more is switched off and the footer shows the end.
     */
    @Override
    public void onLoadMore() {
        //当前页加一<页数
        if (mCurrentPageIndex < mPageCount + (getInitPageIndex() - 1)) {
            refreshMoreData(mCurrentPageIndex + 1);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            loadMoreStateFooterView.loadFinish();
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Returns the banner wrapper. It is the adapter the RecyclerView shows, and the one to notify
     * after the data changes.
     */
    public HeaderAndFooterWrapper getHeaderAndFooterWarpper() {
        return mBannerWrapper;
    }

    protected abstract MultiItemTypeAdapter getAdapter();

    protected abstract RecyclerView.ItemDecoration getItemDecoration();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract MultiItemTypeAdapter.OnItemClickListener getItemListener();

    /**
     * The parse hooks receive the raw response string, whether fresh or cached, and are called on
     * the IO thread during loadData. parsePageCount runs only for initial-page responses.
     */
    protected abstract List parseData(String json);

    protected abstract List parseTopic(String json);

    protected abstract int parsePageCount(String json);

    /**
     * restoreTopic and restoreData run on the IO thread with each page's parsed lists before those
     * lists are shown.
     */
    protected abstract void restoreTopic(List topic);

    protected abstract void restoreData(List data);

    /**
     * Builds the request address for a page index.
     */
    protected abstract String getRequestUrl(int index);

    /**
     * Created in initView. onResume and onPause add and remove it, so they require the view to
     * exist.
     */
    RecyclerView.OnScrollListener mOnScrollListener;
}
