/*
 * Shows one document's comments as a paged list, with a SimpleCommentView from the same layout
 * used for posting and replying. initArgument reads the document id and initView passes it to the
 * comment view. disPlay then loads the first page through InteractionUtil.getDocCommentList,
 * bypassing the base class's URL and parse hooks. Bus events reload the list after a deferred
 * login or when this document's comments change. The show* overrides keep tv_empty in step with
 * the base class's view states and notify an optional OnEmptyListener when the list is empty or
 * failed.
 */
package com.calbedor.nxnews.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.common.util.interaction.bean.DocCommentListResult;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.news.adapter.DocCommentsAdapter;
import com.calbedor.nxnews.news.comment.SimpleCommentView;

import java.util.List;

public class DocCommentsListFragment extends TRSListFragment {
    /**
     * Argument key read in initArgument for the document whose comments are listed.
     */
    public static final String KEY_DOC_ID = "key_doc_id";
    private View tv_empty;
    /**
     * Found in initView and used to reply to a tapped comment.
     */
    private SimpleCommentView simpleCommentView;
    // set when the request needs a login; the list reloads once the user event arrives
    private boolean needReload = false;
    private String docId = "";
    /**
     * Optional callback, null by default, fired from showEmpty and showRetry.
     */
    OnEmptyListener onEmptyListener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandler();
    }

    @Override
    protected void initArgument() {
        // Without arguments or the key, docId stays empty. The String overload of showEmpty is
        // called here, not the no-argument override below, so tv_empty and the listener are left
        // untouched.
        if (getArguments()!=null && getArguments().containsKey(KEY_DOC_ID)) {
            docId = getArguments().getString(KEY_DOC_ID);
        }else{
            showEmpty("暂无评论");
        }
    }

    @Override
    protected void disPlay() {
        // Each display starts from the first page.
        loadData(getInitPageIndex());
    }

    private void registerEventHandler() {
        mSubscription = RxBus.getDefault().toObserverable(UserEvent.class)
                .subscribe(userEvent -> {
                    // Only a LOG_IN user event triggers the deferred reload, and only after a LOGIN
                    // result set needReload; clearing it first gives one reload per LOGIN result.
                    if (userEvent.getUserEvent() == UserEvent.LOG_IN && needReload) {
                        needReload = false;
                        loadData(1);
                    }
                });
        // Saved before mSubscription is reassigned, so the first subscription is not lost.
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault().toObserverable(SimpleCommentView.DocCommentsUpdate.class)
                .subscribe(commentsUpdate -> {
                    // Reloads only when the updated comments belong to this document (refresh() would
                    // be ignored: pull-to-refresh is off).
                    if (docId.equals(commentsUpdate.getDocId())) {
                        loadData(getInitPageIndex());
                    }
                });

        saveForUnSubscribe(mSubscription);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // tv_empty must be assigned here before any show* override runs, because each of them
        // dereferences it.
        tv_empty = view.findViewById(R.id.tv_empty);
        simpleCommentView = (SimpleCommentView) view.findViewById(R.id.comment);
        // docId must already hold the value from initArguments, or the comment view gets the empty
        // default.
        simpleCommentView.setDocId(docId);
        setRefreshEnabled(false);
    }

    @Override
    protected void loadData(int requestPageIndex) {
        if (requestPageIndex == getInitPageIndex()) {
            showLoading();
        }

        // Argument order differs from the activity list: document id first, then "15", then the
        // page index as a string.
        InteractionUtil.getDocCommentList(getContext(), docId, "15", requestPageIndex + "")
                .doOnTerminate(() -> {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                })
                .subscribe(actionResult -> {
                    if (actionResult.state == InteractionUtil.ActionState.SUCCESS) {
                        mPageCount = actionResult.pageCount;
                        // A null or empty list on any page shows the empty view instead of
                        // appending; for example, page 2 returning [] calls showEmpty().
                        if(actionResult.data!=null&&actionResult.data.size()!=0) {
                            onDataReceived(requestPageIndex, null, actionResult.data);
                        }else{
                            showEmpty();
                        }

                    } else if (actionResult.state == InteractionUtil.ActionState.FAIL) {
                        onErrorDataReceived(new Throwable("load fail"), requestPageIndex == getInitPageIndex());
                    } else if (actionResult.state == InteractionUtil.ActionState.LOGIN) {
                        needReload = true;
                    }
                }, error -> {
                    // The log line carries only a fixed message; the stack trace printed next
                    // gives the cause.
                    Log.e("zzz","加载评论列表失败：");
                    error.printStackTrace();
                    onErrorDataReceived(error, requestPageIndex == getInitPageIndex());
                });
    }


    @Override
    protected void retry() {
        loadData(getInitPageIndex());
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new DocCommentsAdapter(getContext(), false);
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                //点击评论，回复评论
                DocCommentListResult.CommentsItem item = (DocCommentListResult.CommentsItem) o;
                // The comment id is converted to a string, for example 42 becomes "42". Like the
                // activity list, this assumes every item is a CommentsItem.
                simpleCommentView.reply(item.getCommentId() + "");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        };
    }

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
        return 1;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_doc_comment_list;
    }

    public void setOnEmptyListener(DocCommentsListFragment.OnEmptyListener onEmptyListener){
        // Replaces any earlier listener; passing null turns notifications off.
        this.onEmptyListener = onEmptyListener;
    }

    @Override
    public void showEmpty() {
        // showContent runs first because it hides tv_empty; making tv_empty visible afterwards
        // keeps it shown over the content.
        showContent();
        tv_empty.setVisibility(View.VISIBLE);
        if(onEmptyListener!=null){
            onEmptyListener.onEmpty();
        }
    }

    @Override
    public void showContent() {
        // Hides the empty text before delegating, so real content is never covered by it.
        tv_empty.setVisibility(View.GONE);
        super.showContent();
    }

    @Override
    public void showLoading() {
        tv_empty.setVisibility(View.GONE);
        super.showLoading();
    }

    @Override
    public void showRetry() {
        // A retry state also counts as empty for the listener, so callers hear about both an empty
        // result and a failure; the listener runs before the base retry view appears.
        tv_empty.setVisibility(View.GONE);
        if(onEmptyListener!=null){
            onEmptyListener.onEmpty();
        }
        super.showRetry();
    }

    public RecyclerView getRecyclerView(){
        // Exposes the base class's list view to callers, for example for scrolling.
        return mRecyclerView;
    }

    /**
     * Callback for hosts that react when there are no comments to show.
     */
    public interface OnEmptyListener{
        void onEmpty();
    }
}
