/*
 * Shows a paged activity list that loads through InteractionUtil.getActivityList instead of the
 * base class's URL-and-parse hooks, so those hooks only return null, zero or nothing. loadData
 * requests one page and shows the loading state only for the first page. Each result is routed
 * into onDataReceived or onErrorDataReceived, and both swipe indicators are reset when the stream
 * ends. A LOGIN result sets needReload, and the UserEvent subscription made in onCreate then
 * reloads page 1 after the user logs in. Tapping an item passes its title and a detail URL built
 * from its id to NXUtils.openWebWithoutComment.
 */
package com.calbedor.nxnews.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.common.util.interaction.bean.ActivityListResult;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.news.adapter.ActivityAdapter;
import com.calbedor.nxnews.news.comment.SimpleCommentView;

import java.util.List;

public class ActivityListFragment extends TRSListFragment {
    public static final String KEY_DOC_ID = "key_doc_id";

    private View tv_empty;

    // set when the request needs a login; the list reloads once the user event arrives
    private boolean needReload = false;

    /**
     * Starts empty and is compared with the doc id of each incoming DocCommentsUpdate.
     */
    private String docId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, so each bus subscription is made only once.
        registerEventHandler();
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
        // mSubscription is reused for the second subscription, so the first must be handed to
        // saveForUnSubscribe before it is overwritten.
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault().toObserverable(SimpleCommentView.DocCommentsUpdate.class)
                .subscribe(commentsUpdate -> {
                    // docId is initialised to "", so equals is never called on null even if the
                    // update carries no id.
                    if (docId.equals(commentsUpdate.getDocId())) {
                        refresh();
                    }
                });

        saveForUnSubscribe(mSubscription);
    }

    @Override
    protected void loadData(int requestPageIndex) {
        // Only the first page (index 1) switches to the loading view; later pages keep the current
        // list on screen while more items load.
        if (requestPageIndex == getInitPageIndex()) {
            showLoading();
        }

        // The page index is sent as a string, built by concatenation, for example 2 becomes "2".
        InteractionUtil.getActivityList(getActivity(), "15", ""+requestPageIndex, "0")
                .doOnTerminate(() -> {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                })
                .subscribe(actionResult -> {
                    if (actionResult.state == InteractionUtil.ActionState.SUCCESS) {
                        // The page count is stored before onDataReceived, so it is current when
                        // the base class handles the new page.
                        mPageCount = actionResult.pageCount;
                        onDataReceived(requestPageIndex, null, actionResult.data);

                    } else if (actionResult.state == InteractionUtil.ActionState.FAIL) {
                        // The second argument is true only for the first page, for example a
                        // failure on page 3 passes false.
                        onErrorDataReceived(new Throwable("load fail"), requestPageIndex == getInitPageIndex());
                    } else if (actionResult.state == InteractionUtil.ActionState.LOGIN) {
                        // Nothing is shown here; the flag only makes the next LOG_IN event reload
                        // page 1.
                        needReload = true;
                    }
                }, error -> {
                    error.printStackTrace();
                    // A stream error goes down the same path as a FAIL result, but with the real
                    // throwable.
                    onErrorDataReceived(error, requestPageIndex == getInitPageIndex());
                });
    }

    @Override
    protected boolean autoUpdateEnable() {
        return false;
    }

    @Override
    protected void retry() {
        // A retry always restarts from the first page rather than from the page that failed.
        loadData(getInitPageIndex());
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new ActivityAdapter(getContext());
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // Assumes every adapter item is an ActivityItem; any other item type would throw
                // ClassCastException here.
                ActivityListResult.ActivityItem activityItem = (ActivityListResult.ActivityItem) o;
                String activityId = activityItem.getMETADATAID();
                String detailUrl = InteractionUtil.getActivityDetailUrl(activityId);
                NXUtils.openWebWithoutComment(getActivity(),activityItem.getTITLE(),detailUrl);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        };
    }

    @Override
    protected String getRequestUrl(int index) {
        // Unused, because loadData is overridden and fetches through InteractionUtil; the parse
        // hooks below are placeholders for the same reason.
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

    /**
     * Restores nothing, so the list always comes from a fresh request.
     */
    @Override
    protected void restoreData(List data) {

    }

    @Override
    protected void restoreTopic(List data) {

    }

    @Override
    protected int getInitPageIndex() {
        // Pages are numbered from 1, the same value the login reload passes to loadData.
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
}
