/*
 * Shows a paged list of WeChat articles for one account, fetched over HTTP and parsed with Gson
 * into WechatList. The account name comes from the fragment arguments and is sent as a URL-encoded
 * JSON keyword. initView wires the swipe layout, the RecyclerView inside a header/footer wrapper
 * and the load-more footer, then fetches page 1. Pull-to-refresh and retry reload the first page,
 * while load-more and reaching the list's bottom request mCurrentPageIndex + 1. Each response goes
 * through onSuccess or onErrorRec, which share mCurrentPageIndex, mPageCount and the footer to
 * decide whether more pages may be requested.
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
import com.google.gson.JsonObject;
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
import com.calbedor.nxnews.mine.ww.WechatList;
import com.calbedor.nxnews.mine.ww.WechatListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;

/**
 * 微信列表 fragment
 */
public class WechatListFragment extends TRSFragment
        implements OnLoadMoreListener, OnRefreshListener {
    private Context mContext;
    /**
     * Must match the pageSize=15 fixed in the request URL; a page with fewer items than this is
     * treated as the last one.
     */
    private static final int ONE_PAGE_SIZE = 15;
    /**
     * Argument key read by initArgument; its value becomes the account inside the request keyword.
     */
    public static final String WECHAT_NAME = "wechatName";
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private WechatListAdapter mRecyclerAdapter;
    /**
     * Stays null when the fragment has no arguments, and buildKeyword then sends the text "null"
     * as the account.
     */
    private String mWechatName;
    private Gson gson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // Falls back to an empty string when arguments exist but lack this key.
            mWechatName = getArguments().getString(WECHAT_NAME, "");
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View contentView) {
        showLoading();
        mContext = getActivity();
        gson = new Gson();
        // The field is declared further down, and it must be assigned here before the scroll
        // listener, the footer or any response handler touches it.
        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.swipe_target);
        mRecyclerAdapter = new WechatListAdapter(mContext);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // The list shows a wrapper around mRecyclerAdapter, so data changes are announced through
        // mRecyclerView.getAdapter(), not through the inner adapter.
        mRecyclerView.setAdapter(getHeaderAndFooterWarpper());
        mRecyclerAdapter.setOnItemClickListener(getItemListener());
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 means downward: once scrolling stops and the list cannot move
                    // further down, load-more starts, the same as pulling up.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // The footer click turns load-more back on after loadError or loadFinish disabled it,
        // letting the user retry or ask again. It goes into the wrapper that the list shows.
        loadMoreStateFooterView = new LoadMoreStateFooterView(getActivity(), (HeaderAndFooterWrapper) mRecyclerView.getAdapter(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
                swipeToLoadLayout.setLoadingMore(true);
            }

        });

        // Runs last because onSuccess and onErrorRec use the adapter and footer created above.
        loadData(1);
    }

    /**
     * Each call builds a new wrapper; only the one set on the RecyclerView is shown, and the
     * footer is bound to that one.
     */
    public HeaderAndFooterWrapper getHeaderAndFooterWarpper() {
        return new HeaderAndFooterWrapper(mRecyclerAdapter);
    }

    private MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener<WechatList.Contents>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, WechatList.Contents contents, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, WechatList.Contents contents, int position) {
                return false;
            }
        };
    }

    protected SwipeToLoadLayout swipeToLoadLayout;
    private LoadMoreStateFooterView loadMoreStateFooterView = null;
    /**
     * Starts at the first page and is reset to it by every successful first-page response.
     */
    protected int mCurrentPageIndex = getInitPageIndex();
    /**
     * Zero until a first page succeeds, so onLoadMore ends paging at once if it runs before then
     * (1 < 0 is false).
     */
    protected int mPageCount = 0;

    private void loadData(final int requestPageIndex) {
        final Map<String, String> params = new HashMap<>();
        // pageNum is the only paging value that varies; pageSize is fixed to match ONE_PAGE_SIZE.
        String url = "http://app.portal.example/zyzx/wx/findFromNavigation?channelName=wx&typeName=weixin&pageNum=" + requestPageIndex
                + "&pageSize=15&keyword=" + buildKeyword(mWechatName) + "&userId=admin&needPic=1";
        mSubscription = TRSHttpUtil.getInstance().postString(url, params).compose(RxUtils.<String>defaultSchedulers())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                })
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        Log.i("WechatListFragment", s);
                        WechatList wechatList = gson.fromJson(s, WechatList.class);
                        // Only a first-page response resets paging: mPageCount is taken from its
                        // summary info and the index returns to 1, so later appends count from
                        // there.
                        if (requestPageIndex == getInitPageIndex()) {
                            mPageCount = wechatList.getSummaryInfo().getPagesize();
                            mCurrentPageIndex = getInitPageIndex();
                        }
                        onSuccess(requestPageIndex, wechatList.getContents());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.i("WechatListFragment", "error " + e);
                        // A failure counts as a refresh failure only when page 1 was requested.
                        onErrorRec(e, requestPageIndex == getInitPageIndex());
                    }
                });
    }


    /**
     * Example: "abc" becomes {"account":"abc"}, then %7B%22account%22%3A%22abc%22%7D; UTF-8 is a
     * charset every Java runtime must support, so the catch is not reached.
     */
    private static String buildKeyword(String account) {
        JsonObject keyword = new JsonObject();
        keyword.addProperty("account", String.valueOf(account));
        try {
            return URLEncoder.encode(keyword.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void onSuccess(int requestIndex, List data) {
        boolean isRefresh = requestIndex == getInitPageIndex();
        // An empty first page shows the empty view and leaves the adapter's old items in place.
        if (isRefresh && data.isEmpty()) {
            showEmpty();
        } else {
            if (isRefresh) {
                mRecyclerAdapter.clearData();
            } else {
                // The index advances only when a later page arrives, so a failed load-more asks
                // for the same page next time.
                mCurrentPageIndex++;
            }
            mRecyclerAdapter.addDataAll(data);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // Example with mPageCount 3: page 2 returning 15 items gives 2 < 3, so load-more stays
            // on; page 2 with 9 items, or page 3 with 15, ends paging.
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

    }


    protected void onErrorRec(Throwable e, boolean refresh) {
        if (refresh) {
            // A first-page failure shows the retry view only when nothing is listed; otherwise the
            // old items stay and a toast appears.
            if (mRecyclerAdapter.getDatas().size() == 0) {
                showRetry();
            } else {
                ToastUtil.getInstance().showToast("加载失败");
            }
        } else {
            // Load-more is disabled so further scrolling does not fire it again; the footer's
            // click handler from initView turns it back on.
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);

            loadMoreStateFooterView.loadError();
        }
    }

    @Override
    public void onLoadMore() {
        // With a first index of 1 this reads mCurrentPageIndex < mPageCount; for 3 pages, index 2
        // requests page 3, while index 3 stops with a toast and the finish footer.
        if (mCurrentPageIndex < mPageCount + getInitPageIndex() - 1) {
            refreshMoreData(mCurrentPageIndex + 1);
        } else {
            ToastUtil.getInstance().showToast("没有更多啦");

            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);

            loadMoreStateFooterView.loadFinish();
        }
    }

    protected void refreshData() {
        loadData(getInitPageIndex());

    }

    protected void refreshMoreData(int index) {
        loadData(index);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    protected void retry() {
        // The retry view reloads the first page, the same as pull-to-refresh.
        refreshData();
    }

    /**
     * Base of the page numbering; onNext and onSuccess compare against it to tell a refresh from a
     * load-more.
     */
    protected int getInitPageIndex() {
        return 1;
    }

}
