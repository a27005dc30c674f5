/*
 * Loads one node's article list page by page and shows it with pull-to-refresh and load-more.
 * initView wires the SwipeToLoadLayout callbacks, wraps WechatListAdapter in a
 * HeaderAndFooterWrapper with a state footer, and requests the first page. loadData posts the page
 * number, page size and mNodeId to a fixed endpoint, then passes the parsed articles to onSuccess
 * or the failure to onErrorRec. mCurrentPageIndex and mPageCount are shared by these steps and
 * decide whether load-more stays enabled; pages count from getInitPageIndex, which is 1.
 */
package com.calbedor.nxnews.mine.ww;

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
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.view.LoadMoreStateFooterView;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.RxUtils;
import com.calbedor.nxnews.common.view.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;

public class WechatListFragment extends TRSFragment implements OnLoadMoreListener, OnRefreshListener {
    public static final String NODE_ID = "nodeId";
    /**
     * Sent as pageSize and also used as the full-page test: a page with fewer items ends paging.
     */
    private static final int ONE_PAGE_SIZE = 15;

    protected SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;

    private WechatListAdapter mRecyclerAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private LoadMoreStateFooterView loadMoreStateFooterView = null;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private Gson gson;
    private Context mContext;

    /**
     * Highest page already shown; it is reset on each first-page response and advanced only after
     * a successful load-more.
     */
    protected int mCurrentPageIndex = getInitPageIndex();
    /**
     * Set from the response's PAGESIZE on a first-page response; while it is 0, onLoadMore stops
     * paging.
     */
    protected int mPageCount = 0;
    private String mNodeId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // Filled from the nodeId argument that CategoryFragment sets. With no arguments,
            // mNodeId stays null and the URL gets the text null.
            mNodeId = getArguments().getString(NODE_ID, "");
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {

        showLoading();
        mContext = getActivity();
        gson = new Gson();

        //刷新
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        //列表控件
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);

        //初始化列表适配器
        mRecyclerAdapter = new WechatListAdapter(mContext);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The wrapper, not mRecyclerAdapter, is the RecyclerView's adapter. It is stored here
        // because the footer built below reads it through getHeaderAndFooterWarpper.
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mRecyclerAdapter));

        // Both callbacks do nothing; row taps are handled by the click listener WechatListAdapter
        // sets in convert.
        mRecyclerAdapter.setOnItemClickListener(getItemListener());


        //处理RecyclerView加载更多
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Direction 1 checks downward scrolling, so load-more starts once the list stops
                // at its bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        // Tapping the footer re-enables load-more and starts it, which resumes paging after
        // onErrorRec or onLoadMore turned it off.
        loadMoreStateFooterView = new LoadMoreStateFooterView(getActivity(), getHeaderAndFooterWarpper(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
                swipeToLoadLayout.setLoadingMore(true);
            }
        });

        loadData(1);
    }

    public HeaderAndFooterWrapper getHeaderAndFooterWarpper() {
        return mHeaderAndFooterWrapper;
    }

    private MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener<WechatList.Contents>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, WechatList.Contents content, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, WechatList.Contents content, int position) {
                return false;
            }
        };
    }

    private void loadData(final int requestPageIndex) {
        Map<String, String> params = new HashMap<>();
        // Built by concatenation: page 2 adds pageNum=2&pageSize=15, and mNodeId is appended as
        // is. params stays empty.
        String url = "http://app.portal.example/zyzx/jtcpg/findFromNavigation?channelName=jtcpg&" + "typeName=jt_lyzh&" + "pageNum=" + requestPageIndex + "&" + "pageSize=" + ONE_PAGE_SIZE + "&keyword={}&" + "userId=admin&needPic=1" + "&nodeId=" + mNodeId;

        // doOnTerminate clears both the refresh and load-more indicators, on success and on error,
        // whichever of the two started this request.
        mSubscription = TRSHttpUtil.getInstance().postString(url, params).compose(RxUtils.<String>defaultSchedulers()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }
        }).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String s) {
                Log.i("WechatListFragment",s);
                WechatList wechatList = gson.fromJson(s, WechatList.class);
                // Only a first-page response resets the page count and index; later pages keep
                // both.
                if (requestPageIndex == getInitPageIndex()) {
                    mPageCount = wechatList.getSummaryInfo().getPagesize();
                    mCurrentPageIndex = getInitPageIndex();
                }
                onSuccess(requestPageIndex, wechatList.getContents());
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Log.i("WechatListFragment","error "+throwable);
                onErrorRec(throwable, requestPageIndex == getInitPageIndex());
            }
        });

    }


    private void onSuccess(int requestIndex, List data) {
        boolean isRefresh = (requestIndex == getInitPageIndex());

        //刷新成功，但是数据为空
        if (isRefresh && data.isEmpty()) {
            showEmpty();
        } else {
            if (isRefresh) {
                mRecyclerAdapter.clearData();
            } else {
                // The index advances only here, after a load-more succeeds, so a failed page is
                // requested again on the next try.
                mCurrentPageIndex++;
            }

            mRecyclerAdapter.addDataAll(data);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // Take mPageCount 3 with full pages of 15. Page 1 leaves the index at 1 and page 2
            // sets it to 2, both keeping load-more on. Page 3 sets it to 3, and 3 < 3 fails, so
            // paging ends. A short page ends it at once.
            if ((mCurrentPageIndex < mPageCount) && (data.size() == ONE_PAGE_SIZE)) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
                loadMoreStateFooterView.haveMore();
            } else {
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setLoadMoreEnabled(false);
                loadMoreStateFooterView.loadFinish();
            }

            showContent();
        }
    }

    /**
     * 刷新错误
     *
     * @param e
     * @param refresh 是否是重新刷新
     */
    protected void onErrorRec(Throwable e, boolean refresh) {
        // A failed refresh shows the retry screen only when nothing is listed; otherwise a toast
        // appears and the old items stay. A failed load-more disables paging and puts the footer
        // in its error state, from which a tap restarts it.
        if (refresh) {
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

    /**
     * 加载分页数据
     */
    @Override
    public void onLoadMore() {
        // With getInitPageIndex 1, the bound is mPageCount itself: at page 2 of 3, page 3 is
        // requested, and at page 3 paging stops. The offset keeps the bound right if the first
        // page index is overridden, for example to 0, where the last page is mPageCount - 1.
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
     * 刷新列表
     */
    protected void refreshData() {
        loadData(getInitPageIndex());
    }

    /**
     * 刷新分页数据
     */
    protected void refreshMoreData(int index) {
        loadData(index);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * 获得初始页
     *
     * @return
     */
    protected int getInitPageIndex() {
        // Used by the field initializer, refreshData and every first-page check; initView passes
        // the literal 1 instead.
        return 1;
    }

}
