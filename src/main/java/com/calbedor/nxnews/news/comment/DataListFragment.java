/*
 * Base fragment for a pull-to-refresh, load-more list of paged data. Subclasses supply the
 * adapter, the click listener and loadData, and report results back through onSuccess or onError,
 * which track the current page and turn load-more on or off. Refresh calls load the initial page;
 * load-more requests come from the swipe layout, from scrolling to the bottom or from tapping the
 * footer, and go through onLoadMore to load the next page. initView must run before any result
 * arrives, since onSuccess and onError use the views and adapter it sets up.
 */
package com.calbedor.nxnews.news.comment;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.view.LoadMoreStateFooterView;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.List;

import rx.Subscription;

public abstract class DataListFragment extends TRSFragment implements OnLoadMoreListener, OnRefreshListener {

    private static final String TAG = DataListFragment.class.getSimpleName();

    public static final String NEWS_ITEM = "news_item";

    /**
     * A page counts as full only when it holds exactly this many items; a shorter page ends
     * loading more.
     */
    private static final int ONE_PAGE_SIZE = 15;// 一页的条目数量

    /**
     * 1000*60*10 = 600000, ten minutes in milliseconds as its comment says.
     */
    private static long AUTO_REFRESH_THRESHOLD = 1000*60*10;// 自动刷新界面时间阈值
    protected SwipeToLoadLayout swipeToLoadLayout;
    protected RecyclerView mRecyclerView;

    private MultiItemTypeAdapter mRecyclerAdapter;

    /**
     * This initializer calls getInitPageIndex, so an override runs before the subclass's own field
     * initializers and can only rely on constants.
     */
    protected int mCurrentPageIndex = getInitPageIndex();// 当前页号


    /**
     * Total page count from the server; at 0, both onSuccess and onLoadMore treat every list as
     * finished.
     */
    protected int mPageCount = 0;// 服务器总共页数

    protected boolean isFirstLoad = true;

    private LoadMoreStateFooterView loadMoreStateFooterView = null;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    protected boolean haveInit = false;
    protected boolean isVisibleToUser = false;
    private NXNewsItem mItem;
    private Subscription subscribe;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras runs after this, so subclasses read their arguments here, before any view
        // exists.
        haveInit = true;
        showLoading();
        getExtras();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Loads the initial page on every call, whether the fragment is becoming visible or
        // hidden.
        loadData(getInitPageIndex());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe!=null&&!subscribe.isUnsubscribed()){
            subscribe.unsubscribe();
            subscribe = null;
        }
    }

    protected abstract MultiItemTypeAdapter getAdapter();

    protected abstract MultiItemTypeAdapter.OnItemClickListener getItemListener();

    protected abstract void loadData(int pageIndex);

    @Override
    protected void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) mBaseView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mRecyclerView = (RecyclerView) mBaseView.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerAdapter = getAdapter();
        // The adapter from getAdapter is used directly, so it must not be null.
        mRecyclerAdapter.setOnItemClickListener(getItemListener());
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mRecyclerAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down (direction 1),
                // load-more starts, and the swipe layout then calls onLoadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

        // The footer is built on the header and footer wrapper; tapping it enables load-more again
        // and starts it, which lets the user retry after onError has turned it off.
        loadMoreStateFooterView = new LoadMoreStateFooterView(getActivity(), getHeaderAndFooterWarpper(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
                swipeToLoadLayout.setLoadingMore(true);
            }
        });
    }

    protected void refreshData() {
        loadData(getInitPageIndex());
    }

    protected void refreshMoreData(int pageIndex) {
        loadData(pageIndex);
    }


    protected void onSuccess(int pageIndex, List<? extends Object> data) {
        // A page equal to the initial index counts as a refresh, replaces the list and resets
        // mCurrentPageIndex. Any other page is appended and advances mCurrentPageIndex by one.
        boolean isRefresh = (pageIndex == getInitPageIndex());
        if (isRefresh) {
            mRecyclerAdapter.clearData();
            mCurrentPageIndex = pageIndex;
        } else {
            mCurrentPageIndex++;
        }

        mRecyclerAdapter.addDataAll(data);
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // Example with mPageCount 3: after page 2 comes back with 15 items, load-more stays on;
        // with 10 items, or after page 3, it is turned off and the footer shows that loading has
        // finished.
        if (mCurrentPageIndex < mPageCount && data.size() == ONE_PAGE_SIZE) {
            swipeToLoadLayout.setLoadMoreEnabled(true);
            loadMoreStateFooterView.haveMore();
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            loadMoreStateFooterView.loadFinish();
        }

        showContent();
    }

    /**
     * A failed refresh shows the retry view only when there is nothing to show; if data exists it
     * is kept and a toast appears. A failed load-more turns load-more off and shows the footer
     * error.
     */
    protected void onError(Throwable e, boolean isReFresh) {
        if (isReFresh) {
            if (mRecyclerAdapter.getDatas().size() == 0) {
                showRetry();
            } else {
                ToastUtil.getInstance().showToast("加载失败");
            }
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            loadMoreStateFooterView.loadError();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_list;
    }

    protected int getInitPageIndex(){
        return 1;
    }

    protected void getExtras(){

    }

    @Override
    public void onLoadMore() {
        // Example with initial index 1 and mPageCount 3: on page 2, 2 < 3, so page 3 is requested;
        // on page 3 the "no more" toast appears and load-more is turned off.
        if (mCurrentPageIndex < mPageCount + getInitPageIndex()-1) {
            refreshMoreData(mCurrentPageIndex+1);
        } else {
            ToastUtil.getInstance().showToast("没有更多啦");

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
     * Used by initView when building the footer, so it returns null until initView has created the
     * wrapper.
     */
    public HeaderAndFooterWrapper getHeaderAndFooterWarpper() {
        // The wrapper set on the list, which holds the footer.
        return mHeaderAndFooterWrapper;
    }
}
