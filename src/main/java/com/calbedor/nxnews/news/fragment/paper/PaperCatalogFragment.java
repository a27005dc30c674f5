/*
 * Shows the catalog of one newspaper issue as a flat list of headlines grouped into sections,
 * driven by bus events. The constructor subscribes to loading, data and scroll-to-top events. A
 * successful data event stores the paper and flattens its sections into newsBeanList, recording
 * where each section starts in sectionbeginPointList. getGroupId maps list positions onto those
 * starts. It feeds the section titles given to the pinned header decoration, the section-selected
 * event posted when scrolling settles, and scrollToSection. Tapping a row passes that headline to
 * PaperReadUtil to open its detail.
 */
package com.calbedor.nxnews.news.fragment.paper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.retry.base.BaseFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.news.bean.NXPaper;
import com.calbedor.nxnews.news.event.paper.OnSectionSelectedEvent;
import com.calbedor.nxnews.news.event.paper.PaperDataGetEvent;
import com.calbedor.nxnews.news.event.paper.PaperLoadingEvent;
import com.calbedor.nxnews.news.event.paper.PaperRetryEvent;
import com.calbedor.nxnews.news.widget.PinnedSectionDecoration;
import com.calbedor.nxnews.news.widget.SectionDecoration;

import java.util.ArrayList;
import java.util.List;

public class PaperCatalogFragment extends BaseFragment implements SectionDecoration.DecorationCallback, MultiItemTypeAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private CatalogAdapter adapter;
    /**
     * Shared with the adapter by reference: bindData clears and refills this same instance, so the
     * adapter only needs notifying, never replacing.
     */
    private List<NXPaper.SectionsBean.NewsBean> newsBeanList = new ArrayList<>();

    // index in newsBeanList at which each section starts
    private List<Integer> sectionbeginPointList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    NXPaper nxPaper;


    /**
     * Subscribing here means events can arrive before initView builds the views; bindData then
     * skips the null adapter, and initView binds whatever paper has been stored by then.
     */
    public PaperCatalogFragment() {
        register();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void register() {
        mSubscription = RxBus.getDefault()
                .toObserverable(PaperLoadingEvent.class)
                .subscribe(paperLoadingEvent -> showLoading());
        saveForUnSubscribe(mSubscription);
        mSubscription = RxBus.getDefault()
                .toObserverable(PaperDataGetEvent.class)
                .subscribe(paperDataGetEvent -> {

                    switch (paperDataGetEvent.getState()) {
                        // Scrolls back to the top before binding so a newly loaded paper starts at
                        // its first headline; the layout manager is null until initView runs.
                        case STATE_SUCCESS:
                            if (linearLayoutManager != null) linearLayoutManager.scrollToPositionWithOffset(0, 0);
                            showContent();
                            nxPaper = paperDataGetEvent.getData();
                            bindData();
                            break;
                        case STATE_EMPTY:
                            showEmpty();
                            break;
                        case STATE_ERROR:
                            showRetry();
                            break;

                    }
                });
        saveForUnSubscribe(mSubscription);
        mSubscription = RxBus.getDefault()
                .toObserverable(MainActivity.ScrollTopEvent.class)
                .subscribe(scrollTopEvent -> {
                    // recyclerView is only touched when resumed, which also keeps this from
                    // running before initView has created it.
                    if (!pause) recyclerView.smoothScrollToPosition(0);
                });
        saveForUnSubscribe(mSubscription);
    }

    // Not resumed until onResume, so an event before the view exists is ignored.
    private boolean pause = true;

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

    /**
     * For sections holding 3, 2 and 4 news items this yields nine rows and start offsets [0, 3,
     * 5]. A section with no news gets the same start as the section after it.
     */
    private void bindData() {
        if (nxPaper == null)
            return;
        newsBeanList.clear();
        sectionbeginPointList.clear();
        int i = 0;
        for (NXPaper.SectionsBean sectionsBean : nxPaper.getSections()) {
            sectionbeginPointList.add(i);
            for (NXPaper.SectionsBean.NewsBean newsBean : sectionsBean.getNews()) {
                newsBeanList.add(newsBean);
                i++;
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void retry() {
        RxBus.getDefault().post(new PaperRetryEvent());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_page_catolog;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.addItemDecoration(new PinnedSectionDecoration(getActivity(), this));
        adapter = new CatalogAdapter(getActivity(), newsBeanList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        bindData();
    }

    /**
     * Section last announced by the scroll listener; starting at 0 means settling inside the first
     * section on first load posts nothing.
     */
    int lastSectionIndex = 0;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Only a settled scroll is reported, so a fling through several sections posts a
                // single event for where it stops.
                long selectdId = getGroupId(linearLayoutManager.findFirstVisibleItemPosition());
                if (selectdId != lastSectionIndex) {
                    lastSectionIndex = (int) selectdId;
                    OnSectionSelectedEvent onSectionSelectedEvent = new OnSectionSelectedEvent();
                    // Tags the event with this fragment's class, marking it as posted from the
                    // catalog list.
                    onSectionSelectedEvent.setForm(PaperCatalogFragment.class);
                    onSectionSelectedEvent.setPosition(lastSectionIndex);
                    RxBus.getDefault().post(onSectionSelectedEvent);
                }
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Linear scan over section starts: returns the first i whose range [start(i), start(i+1))
     * holds the position, and the last section takes anything not matched earlier. With starts [0,
     * 3, 5], position 4 gives 1 and position 7 gives 2. With no sections it returns -1.
     */
    @Override
    public long getGroupId(int position) {
        long groupID = -1;
        for (int i = 0; i < sectionbeginPointList.size(); i++) {
            if (i == sectionbeginPointList.size() - 1) {
                groupID = i;
                return groupID;
            }
            if (position >= sectionbeginPointList.get(i) && position < sectionbeginPointList.get(i + 1)) {
                groupID = i;
                return groupID;
            }
        }
        return groupID;
    }

    /**
     * Out-of-range indexes are ignored. A valid index puts that section's first headline at the
     * top of the list with no offset.
     */
    public void scrollToSection(int sectionIndex) {
        if (sectionIndex >= 0 && sectionIndex < sectionbeginPointList.size()) {
            int position = sectionbeginPointList.get(sectionIndex);
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }


    @Override
    public String getGroupFirstLine(int position) {
        long sectionId = getGroupId(position);
        // A -1 group, meaning no sections are bound, yields a null title.
        return sectionId != -1 ? nxPaper.getSections().get((int) sectionId).getTitle() : null;
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object object, int position) {
        // The adapter is built over newsBeanList, so the clicked item is always a NewsBean.
        NXPaper.SectionsBean.NewsBean newsBean = (NXPaper.SectionsBean.NewsBean) object;
        PaperReadUtil.readPaperDetial(view.getContext(), newsBean);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object object, int position) {
        return false;
    }

    private class CatalogAdapter extends CommonAdapter<NXPaper.SectionsBean.NewsBean> {

        public CatalogAdapter(Context context, List<NXPaper.SectionsBean.NewsBean> datas) {
            super(context, R.layout.delegate_paper_catalog_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, NXPaper.SectionsBean.NewsBean newsBean, int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            // Titles may carry HTML markup, so they are rendered through Html.fromHtml rather than
            // set as plain text.
            tv_title.setText(Html.fromHtml(newsBean.getTitle()));
            holder.setText(R.id.tv_date, newsBean.getDate());
        }
    }

}
