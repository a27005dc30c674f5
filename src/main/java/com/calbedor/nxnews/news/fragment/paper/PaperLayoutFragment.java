/*
 * Shows the sections of a newspaper issue as a paged vertical list and keeps its current page in
 * step with other views through RxBus events. Subscriptions made in onCreate react to loading,
 * data-result, section-selection and scroll-to-top events; data results replace the adapter
 * contents and jump to the first page. Page changes made by the user are posted back as
 * OnSectionSelectedEvent tagged with this class. The changeFromUser flag stops a scroll requested
 * by another sender from being echoed back. The pause flag limits scroll-to-top to the resumed
 * state.
 */
package com.calbedor.nxnews.news.fragment.paper;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.news.adapter.paper.PaperLayoutAdapter;
import com.calbedor.nxnews.news.bean.NXPaper;
import com.calbedor.nxnews.news.event.paper.OnSectionSelectedEvent;
import com.calbedor.nxnews.news.event.paper.PaperDataGetEvent;
import com.calbedor.nxnews.news.event.paper.PaperLoadingEvent;
import com.calbedor.nxnews.news.event.paper.PaperRetryEvent;
import com.calbedor.nxnews.news.util.PagingScrollHelper;

public class PaperLayoutFragment extends TRSFragment implements PagingScrollHelper.onPageChangeListener {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    PagingScrollHelper scrollHelper = new PagingScrollHelper();
    PaperLayoutAdapter adapter;
    NXPaper paper;

    /**
     * True means the next page change came from the user and should be posted; set to false just
     * before a programmatic scroll requested by another sender.
     */
    private boolean changeFromUser = true;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_page_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register();
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PaperLayoutAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Shows sections already received before the view existed; later results come through the
        // PaperDataGetEvent subscription instead.
        if (paper != null) {
            adapter.addDataAll(paper.getSections());
        }
        // The paging helper is attached after the adapter so it pages over the populated list and
        // reports page changes to onPageChange.
        scrollHelper.setUpRecycleView(recyclerView);
        scrollHelper.setOnPageChangeListener(this);
    }

    private void register() {
        mSubscription = RxBus.getDefault().toObserverable(PaperLoadingEvent.class)
                .subscribe(event -> {
                    showLoading();
                });
        saveForUnSubscribe(mSubscription);
        mSubscription = RxBus.getDefault().toObserverable(PaperDataGetEvent.class)
                .subscribe(event -> {
                    // On success the old sections are cleared before the new ones are added, so a
                    // reload replaces rather than appends, and the list returns to page 0.
                    switch (event.getState()) {
                        case STATE_SUCCESS:
                            adapter.clearData();
                            paper = event.getData();
                            adapter.addDataAll(paper.getSections());
                            adapter.notifyDataSetChanged();
                            scrollHelper.scrollToPosition(0);
                            showContent();
                            break;
                        case STATE_ERROR:
                            showRetry();
                            break;

                        // After showEmpty control falls into the default branch, which only
                        // breaks.
                        case STATE_EMPTY:
                            showEmpty();

                        default:
                            break;
                    }

                });
        saveForUnSubscribe(mSubscription);
        mSubscription = RxBus.getDefault().toObserverable(OnSectionSelectedEvent.class)
                .subscribe(event -> {
                    // Events this fragment posted itself carry its own class as the sender and are
                    // ignored, so a user page change is not scrolled to a second time.
                    if (event.getForm() != PaperLayoutFragment.class) {
                        // Lowered before scrolling so onPageChange swallows the resulting change
                        // instead of re-posting it.
                        changeFromUser = false;
                        scrollHelper.scrollToPosition(event.getPosition());
                    }
                });
        saveForUnSubscribe(mSubscription);
        mSubscription = RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class)
                .subscribe(scrollTopEvent -> {
                    // Only a resumed fragment reacts to the scroll-to-top event; onPause and
                    // onResume toggle this flag.
                    if(!pause) {
                        scrollHelper.scrollToPosition(0);
                    }
                });
        saveForUnSubscribe(mSubscription);
    }

    private boolean pause = false;

    @Override
    public void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible switches straight to the content state, whatever state was shown
        // before.
        if (isVisibleToUser) {
            showContent();
        }
    }

    @Override
    protected void retry() {
        // Retry is delegated by event; whoever loads the paper is expected to answer with new
        // loading and data events.
        RxBus.getDefault().post(new PaperRetryEvent());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPageChange(int index) {
        // For example, another view selects section 3: the flag is false, this call resets it and
        // posts nothing; a later user swipe to page 4 posts position 4 from this class.
        if (!changeFromUser) {
            changeFromUser = true;
        } else {
            OnSectionSelectedEvent event = new OnSectionSelectedEvent();
            event.setForm(PaperLayoutFragment.class);
            event.setPosition(index);
            RxBus.getDefault().post(event);
        }
    }
}
