/*
 * Shows leader news as titled sections in a RecyclerView, loaded as JSON from the URL that getUrl
 * returns. Both initView and onResume call disPlay. The first call loads at once; later calls
 * reload one second later, and only when more than ten minutes have passed since the last
 * successful response, whose time SpUtil keeps under the URL plus "_LRT". loadData fetches off the
 * main thread, parses the body into an HttpResult of ServiceList groups and passes them to
 * onDataReceived, which rebuilds one TitleSection per group. A ScrollTopEvent on RxBus scrolls the
 * list back to the top.
 */
package com.calbedor.nxnews.news.fragment.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.adapter.recyclerview.section.SectionRVAdapter;
import com.calbedor.library.adapter.recyclerview.section.StatelessSection;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.http.HttpResult;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.service.ServiceList;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LeaderDbFragment extends TRSFragment {


    /**
     * Starts true so the first disPlay call loads unconditionally; once cleared it stays false,
     * routing every later call to the staleness check.
     */
    protected boolean isFirstLoad = true;

    protected void disPlay() {
        if (isFirstLoad) {
            isFirstLoad = false;
            loadData();
        } else {
            checkIsNeedRefresh();
        }
    }

    protected void checkIsNeedRefresh() {
        if (isNeedRefresh()) {
            // The reload runs one second later through a new Handler bound to the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();

                }
            }, 1000);
        }
    }

    private boolean isNeedRefresh() {
        boolean isNeed = false;
        // Reads the same key that onNext writes after a response arrives; with no stored value the
        // default 0 is used.
        long lastRefreshtime = SpUtil.getLong(getActivity(), getUrl() + "_LRT", 0);

        long now = TimeUtil.getNowTime();


        // The comparison is strict: with the 600000 ms threshold, a gap of exactly 600000 does not
        // refresh, while 600001 does.
        isNeed = (now - lastRefreshtime) > AUTO_REFRESH_THRESHOLD;
        return isNeed;
    }
    /**
     * 10 * 60 * 1000 = 600000, which is ten minutes when the times are in milliseconds.
     */
    private static long AUTO_REFRESH_THRESHOLD = 10 * 60 * 1000;
    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground goes through disPlay, so after the first load this
        // reloads only when the stored time is stale.
        disPlay();
    }

    private Context mContext;

    private SectionRVAdapter mSectionAdapter;
    private RecyclerView rvLeader;
    @Override
    protected void initView(View view) {


        // mContext must be set before initSectionRV, which builds the adapter and the layout
        // manager with it.
        mContext = getActivity();
        initSectionRV(view);
        registerEventHandler();
        // Runs the first load here, so a following onResume takes the refresh-check branch
        // instead.
        disPlay();
    }

    private void registerEventHandler() {
        // The subscription is handed to saveForUnSubscribe immediately because loadData later
        // overwrites mSubscription with its own request.
        mSubscription=RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class).subscribe(new Action1<MainActivity.ScrollTopEvent>() {
            @Override
            public void call(MainActivity.ScrollTopEvent scrollTopEvent) {
                // Smooth-scrolls to adapter position 0, which belongs to the first section.
                rvLeader.smoothScrollToPosition(0);
            }
        });
        saveForUnSubscribe(mSubscription);
    }

    private void initSectionRV(View view) {
        rvLeader = (RecyclerView) view.findViewById(R.id.rv_service);
        mSectionAdapter = new SectionRVAdapter(mContext);
        rvLeader.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // This layout manager reports that it cannot scroll vertically, so the RecyclerView does
        // not scroll its own content by dragging.
        rvLeader.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        rvLeader.setAdapter(mSectionAdapter);
    }

    /**
     * Shows the loading state, then fetches the URL as a string. The request runs on the io
     * scheduler and the result is delivered on the main thread, where the adapter is changed.
     */
    private void loadData() {
        String url = getUrl();

        showLoading();
        final Gson gson = new Gson();
        mSubscription = TRSHttpUtil.getInstance().loadString(url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Logs the raw body on the io thread, before the result switches to the
                        // main thread.
                        Log.i("LeaderDbFragment",s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String string) {
                // The refresh time is written before parsing, so a body that fails to parse still
                // counts as a fresh load for the next ten minutes.
                SpUtil.putLong(LeaderDbFragment.this.getActivity(), LeaderDbFragment.this.getUrl() + "_LRT", TimeUtil.getNowTime());
                HttpResult<List<ServiceList>> result = gson.fromJson(string,
                        new TypeToken<HttpResult<List<ServiceList>>>() {
                        }.getType());
                // onDataReceived iterates this list, so it needs data to be non-null.
                onDataReceived(result.data);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the retry view is shown, and retry() calls loadData again.
                super.onError(e);
                showRetry();
                ToastUtil.getInstance().showToast("数据加载出错");
            }
        });
    }

    public void onDataReceived(List<ServiceList> dataList) {
        // All sections are removed first, so each response replaces the whole list instead of
        // appending to it.
        mSectionAdapter.removeAllSections();
        for (int i = 0; i < dataList.size(); i++) {
            ServiceList serviceList = dataList.get(i);
            // A group with an empty title or no items uses the one-argument constructor, which
            // passes no header layout. Otherwise the group gets local_section_header_title as its
            // header. For example, a titled group with three items uses the header constructor,
            // while an untitled group does not.
            if (serviceList.getTitle().equals("") || serviceList.getItems().size() == 0) {
                mSectionAdapter.addSection(new TitleSection(dataList.get(i)));
            } else {
                mSectionAdapter.addSection(new TitleSection(serviceList, R.layout.local_section_header_title));
            }
        }
        // A single notifyDataSetChanged after all sections are added refreshes the list in one
        // pass, and then the content view replaces the loading state.
        mSectionAdapter.notifyDataSetChanged();
        showContent();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_service;
    }

    @Override
    protected void retry() {
        loadData();
    }

    /**
     * Binds one ServiceList group: its items as delegate_important_news rows and, when built with
     * a header layout, its title in the header.
     */
    public class TitleSection extends StatelessSection {
        private ServiceList serviceList;

        public TitleSection(ServiceList list) {
            super(R.layout.delegate_important_news);
            this.serviceList = list;
        }

        public TitleSection(ServiceList list, int layoutRes) {
            // The header layout comes first and the item layout second.
            super(layoutRes, R.layout.delegate_important_news);
            this.serviceList = list;
        }

        @Override
        public int getContentItemsTotal() {
            // The row count is the group's item count, and onBindItemViewHolder uses its position
            // directly as an index into getItems.
            return serviceList.getItems().size();
        }

        @Override
        public void onBindItemViewHolder(ViewHolder holder, int position) {

            final NXNewsItem newsItem = serviceList.getItems().get(position);
            holder.setText(R.id.tv_news_title, newsItem.getTitle());
            holder.setText(R.id.tv_news_date, newsItem.getPtime());
            holder.setText(R.id.et_news_content, newsItem.getContent());
            // Loads the image returned by getImagesUrlIfExist(0), showing img_default as the
            // placeholder.
            Glide.with(holder.itemView.getContext())
                    .load(newsItem.getImagesUrlIfExist(0))
                    .placeholder(R.drawable.img_default)
                    .into((ImageView) holder.getView(R.id.img_news_image_1));

            // The listener is set again on each bind so that it captures this position's newsItem,
            // because row views are recycled.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the converted item and the simple-news flag, as
                    // ImportantNewsFragment does.
                    Intent intent = new Intent(LeaderDbFragment.this.getActivity(), NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, newsItem.changeToTRSNewsItem());
                    intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, true);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindHeaderViewHolder(ViewHolder holder) {
            holder.setText(R.id.section_header_tv, serviceList.getTitle());
            // INVISIBLE hides the "more" link but keeps its space in the header layout.
            holder.getView(R.id.tv_section_header_more).setVisibility(View.INVISIBLE);
        }


    }
}
