/*
 * Lists the user's own comments page by page, using InteractionUtil.getCommentList instead of the
 * URL-and-parse hooks of TRSListFragment, which are why those hooks return null, 0 or nothing.
 * Each result is passed to the base through onDataReceived or onErrorDataReceived. A LOGIN result
 * shows a login prompt and sets needReload. The RxBus subscription made in onCreate then reloads
 * the first page on the next LOG_IN event. Tapping a comment opens its news document through the
 * shared NewsClickListener.
 */
package com.calbedor.nxnews.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.common.util.interaction.bean.MyCommentListResult;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.adapter.MyCommentsAdapter;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import java.util.List;

public class MyCommentsFragment extends TRSListFragment {
    public static final String KEY_DOC_ID = "key_doc_id";
    private static NXNewsListFragment.NewsClickListener newsClickListener = new NXNewsListFragment.NewsClickListener();
    /**
     * Set only when a load returned the LOGIN state, and cleared when the login event triggers the
     * reload, so a login event with no earlier prompt does not reload.
     */
    private boolean needReload = false;
    private String id = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandler();
    }

    private void registerEventHandler() {
        // The subscription is kept in mSubscription and handed to saveForUnSubscribe so the base
        // fragment can release it with the fragment.
        mSubscription = RxBus.getDefault().toObserverable(UserEvent.class).subscribe(
                (UserEvent userEvent) -> {
                    // Both conditions are needed: only a LOG_IN event that follows a login prompt
                    // reloads, and it restarts from the first page.
                    if (userEvent.getUserEvent() == UserEvent.LOG_IN && needReload) {
                        needReload = false;
                        loadData(getInitPageIndex());
                    }
                });
        saveForUnSubscribe(mSubscription);
    }

    @Override
    protected void loadData(final int requestPageIndex) {
        // The full-screen loading view is shown only for a first-page load into an empty list;
        // pull-to-refresh and load-more rely on the swipe indicators instead.
        if (requestPageIndex == getInitPageIndex() && getAdapter().getDatas().size() == 0) {
            showLoading();
        }
        // Page size and page index are sent as strings ("15" and, for example, "2"); doOnTerminate
        // resets both swipe indicators whether the call succeeds or errors.
        InteractionUtil.getCommentList(getContext(), "15", "" + requestPageIndex).doOnTerminate(() -> {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        })
                .subscribe(actionResult -> {
                    if (actionResult.state == InteractionUtil.ActionState.SUCCESS) {
                        // The page count from the result is stored before onDataReceived, which
                        // receives null for topics and the comment list as data.
                        mPageCount = actionResult.pageCount;
                        onDataReceived(requestPageIndex, null, actionResult.data);
                    } else if (actionResult.state == InteractionUtil.ActionState.FAIL) {
                        // The second argument is true only when the failed request was for page 1,
                        // the initial page.
                        onErrorDataReceived(new Throwable("load fail"), requestPageIndex == getInitPageIndex());
                    } else if (actionResult.state == InteractionUtil.ActionState.LOGIN) {
                        // No data is delivered in this case; needReload lets the login event
                        // handler retry after the user signs in.
                        showEmpty("请登录");
                        needReload = true;
                    }
                }, (Throwable error) -> onErrorDataReceived(error, requestPageIndex == getInitPageIndex()));
    }

    @Override
    protected boolean autoUpdateEnable() {
        // Returning false turns off the base class's automatic update behaviour.
        return false;
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new MyCommentsAdapter(getContext());
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // The cast relies on MyCommentsAdapter holding CommentsItem objects.
                MyCommentListResult.CommentsItem commentsItem = (MyCommentListResult.CommentsItem) o;
                NXNewsItem newsItem = new NXNewsItem();
                // A minimal NXNewsItem is built from the comment (click type 1, the document URL
                // and the wcm id as doc id) so the shared news click handling can open the
                // commented document.
                newsItem.setClickType(1);
                newsItem.setUrl(commentsItem.getDocUrl());
                newsItem.setDocId(commentsItem.getWcmId());
                newsClickListener.onNewsItemClick(view.getContext(), newsItem);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // Long clicks are not consumed.
                return false;
            }
        };
    }

    //以下不用管
    @Override
    protected String getRequestUrl(int index) {
        return null;
    }

    @Override
    protected List parseData(String data) {
        return null;
    }

    @Override
    protected List parseTopic(String data) {
        return null;
    }

    @Override
    protected int parsePageCount(String data) {
        return 0;
    }

    @Override
    protected void restoreData(List data) {

    }

    @Override
    protected void restoreTopic(List data) {

    }

    @Override
    protected int getInitPageIndex() {
        // Pages are numbered from 1; this value drives the first-page checks and the reload after
        // login.
        return 1;
    }

    @Override
    public void showEmpty() {
        // The no-argument empty view shows the no-comments text, while the login case calls the
        // one-argument showEmpty with its own prompt.
        super.showEmpty("暂无评论");
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    }
}
