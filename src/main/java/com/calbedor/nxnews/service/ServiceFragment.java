/*
 * Shows service sections as a two-column grid, each section a header plus its items, and sets up
 * the top bar while the fragment is visible. On resume it posts a top-bar event. It then loads
 * data on the first display, or later only if the last response is older than a threshold; that
 * response time is kept in SharedPreferences under getUrl() plus "_LRT". A load fetches a JSON
 * string on an IO thread, parses it on the main thread into a list of ServiceList, and rebuilds
 * the adapter with one TitleSection for each entry. Tapping an item opens NewsDetailActivity for
 * it.
 */
package com.calbedor.nxnews.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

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
import com.calbedor.nxnews.common.event.TopBarDisplayEvent;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @ Description: 服务的Fragment
 */
public class ServiceFragment extends TRSFragment {
    /**
     * Grid list; it also scrolls back to the top whenever a ScrollTopEvent arrives on the bus.
     */
    private RecyclerView rvService;
    private SectionRVAdapter mSectionAdapter;
    /**
     * Set from getActivity() in initView; the adapter and the divider decoration are built from
     * it.
     */
    private Context mContext;

    /**
     * 显示状态变化时刷新顶部栏
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        showTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        showTopBar();
        // disPlay runs on every resume, so coming back to this fragment can trigger a reload.
        disPlay();
    }

    private void showTopBar() {
        // A hidden fragment posts nothing, so onHiddenChanged(true) leaves the top bar as it is.
        if (!isHidden()) {
            TopBarDisplayEvent event = new TopBarDisplayEvent();
            event.setShow(true);
            event.setFullScreen(false);
            event.setTitle("服务");
            RxBus.getDefault().post(event);
        }
    }


    @Override
    protected void initView(View view) {

        // mContext must be set before initSectionRV, which passes it to the adapter and the
        // divider decoration.
        mContext = getActivity();
        initSectionRV(view);
        //订阅滑动顶部事件
        registerEventHandler();
    }

    private void registerEventHandler() {
        // Any ScrollTopEvent on the bus smoothly scrolls the grid to the first position; the
        // subscription goes to saveForUnSubscribe so it can be released later.
        mSubscription = RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class).subscribe(scrollTopEvent -> rvService.smoothScrollToPosition(0));
        saveForUnSubscribe(mSubscription);
    }


    private void initSectionRV(View view) {
        rvService = (RecyclerView) view.findViewById(R.id.rv_service);
        mSectionAdapter = new SectionRVAdapter(mContext);
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Cells of view type 0 fill a row alone. TitleSection pads each section's items to
                // an even count, so the one-column cells pair up into complete rows.
                int itemViewType = mSectionAdapter.getSectionItemViewType(position);
                // 类型0占满两列，其余占一列
                switch (itemViewType) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        rvService.setLayoutManager(glm);
        rvService.addItemDecoration(new DividerItemDecoration(mContext));
        rvService.setAdapter(mSectionAdapter);


    }


    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_service;
    }

    private void loadData() {
        // The loading view stays until showContent in onDataReceived or showRetry in onError
        // replaces it.
        showLoading();
        final Gson gson = new Gson();
        // The network request runs on an IO thread, and results arrive on the main thread, where
        // the adapter is updated.
        mSubscription = TRSHttpUtil.getInstance().loadString(getUrl())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.i("ServiceFragment", s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        //键值对，key=接口的地址加上_LRT(last refresh time)后缀
                        SpUtil.putLong(getActivity(), getUrl() + "_LRT", TimeUtil.getNowTime());
                        // The refresh time is stored before parsing, so any delivered response
                        // resets the staleness timer. The body is read as an HttpResult whose data
                        // is a list of ServiceList, and only data reaches the view.
                        HttpResult<List<ServiceList>> result = gson.fromJson(s, new TypeToken<HttpResult<List<ServiceList>>>() {
                        }.getType());
                        onDataReceived(result.data);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //错误页面
                        showRetry();
                        ToastUtil.getInstance().showToast("数据加载出错");
                    }
                });

    }

    @Override
    protected void retry() {
        //加载数据错误时点击屏幕重新加载
        loadData();
    }


    /**
     * 界面展示数据
     *
     * @param dataList
     */
    public void onDataReceived(List<ServiceList> dataList) {
        // Clearing first makes each load replace the sections instead of appending to the old
        // ones; the new sections keep the order of dataList.
        mSectionAdapter.removeAllSections();


        for (int i = 0; i < dataList.size(); i++) {
            mSectionAdapter.addSection(new TitleSection(dataList.get(i)));
        }
        // A full notify is used because every section may have changed.
        mSectionAdapter.notifyDataSetChanged();
        showContent();

    }


    /**
     * 是否需要刷新
     */
    protected boolean isFirstLoad = true;
    /**
     * Staleness limit, compared with the difference of two TimeUtil.getNowTime() readings: 10 × 60
     * × 1000 = 600,000.
     */
    private static long AUTO_REFRESH_THRESHOLD = 10 * 60 * 1000;


    /**
     * The first call loads without checking and clears isFirstLoad before loading. Every later
     * call, even after a failed first load, goes through the staleness check.
     */
    protected void disPlay() {
        if (isFirstLoad) {
            isFirstLoad = false;
            loadData();
        } else {
            checkIsNeedRefresh();
        }
    }

    protected void checkIsNeedRefresh() {
        // The Handler is created on the calling thread, which is the main thread when called from
        // onResume, and it runs loadData there after 1000 ms.
        if (isNeedRefresh()) {
            //延迟1s加载
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
        }
    }

    /**
     * 判断是否需要刷新
     */
    private boolean isNeedRefresh() {
        //判断界面加载类的 在SharedPrences存储的数据的key
        long lastRefreshTime = SpUtil.getLong(getActivity(), getUrl() + "_LRT", 0);
        // With no stored time the default 0 makes the gap equal to now, so a refresh is due.
        // Example: a stored 1,000,000 and a now of 1,700,000 give 700,000, which exceeds 600,000,
        // so it reloads; a gap of exactly 600,000 does not.
        long now = TimeUtil.getNowTime();
        //得到距离上次刷新界面的时间间隔
        long relDistanceTime = now - lastRefreshTime;
        //10min重新加载一次数据
        return relDistanceTime > AUTO_REFRESH_THRESHOLD;
    }

    /**
     * One header-plus-grid section built from a single ServiceList; it holds no state beyond that
     * list.
     */
    public class TitleSection extends StatelessSection {


        private ServiceList serviceList;

        public TitleSection(ServiceList serviceList) {
            super(R.layout.local_section_header_title, R.layout.fragment_service_grid_item);
            this.serviceList = serviceList;

        }

        @Override
        public int getContentItemsTotal() {
            // Pads an odd item count by one so the two-column grid ends on a full row: 3 items
            // report 4 cells, and 4 items report 4. onBindItemViewHolder hides the extra cell.
            if (serviceList.getItems().size() % 2 == 1) {
                return serviceList.getItems().size() + 1;
            } else {
                return serviceList.getItems().size();
            }

        }

        @Override
        public void onBindItemViewHolder(final ViewHolder holder, int position) {
            // A position at or past the item count is the padding cell from getContentItemsTotal;
            // it is INVISIBLE, so what a recycled holder showed neither shows nor takes taps.
            if (position < serviceList.getItems().size()) {
                // Reset to visible because a recycled holder may have been a padding cell that was
                // made INVISIBLE earlier.
                holder.getConvertView().setVisibility(View.VISIBLE);
                final NXNewsItem newsItem = serviceList.getItems().get(position);
                // Only the first image is shown; an item without images shows the default picture.
                String itemImgUrl = newsItem.getImages() == null || newsItem.getImages().isEmpty() ? null : newsItem.getImages().get(0);
                String name = newsItem.getTitle();
                holder.setImageUrl(R.id.grid_item_iv, itemImgUrl);
                holder.setText(R.id.grid_item_tv, name);
                // The listener is replaced on each bind, so a recycled view opens the item it now
                // shows. The item is converted with changeToTRSNewsItem and sent with
                // KEY_SIMPLE_NEWS set to true.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, newsItem.changeToTRSNewsItem());
                        intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, true);
                        startActivity(intent);
                    }
                });


            } else {
                holder.getConvertView().setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onBindHeaderViewHolder(ViewHolder holder) {
            holder.setText(R.id.section_header_tv, serviceList.getTitle());
            // INVISIBLE hides the "more" view but keeps its space in the header layout.
            holder.getView(R.id.tv_section_header_more).setVisibility(View.INVISIBLE);
        }
    }
}
