/*
 * Loads a list of live entries from the address passed in the fragment arguments and shows it in a
 * vertical RecyclerView. initArgument reads the address, and initView builds the list and its
 * adapter. loadData runs from onCreate and again from retry. It subscribes to TeletextDataUtil and
 * handles results on the main thread. Each result is added to the front of the adapter's data, and
 * the firstLoad flag lets only the first response choose between the empty and content views.
 */
package com.calbedor.nxnews.news.fragment.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.library.retry.base.BaseFragment;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.TeletextDataUtil;
import com.calbedor.nxnews.news.adapter.live.LiveInfoAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * <h1>直播列表Fragment</h1>
 */
public class LiveListFragment extends BaseFragment {

    public static final String KEY_LIVE_LIST_URL = "key_live_list_url";
    private String url;
    /**
     * Stays true until the first successful response, so a retry after a failed first load shows
     * the loading view again.
     */
    private boolean firstLoad = true;// 是否是第一次加载

    RecyclerView recyclerView;// 显示直播列表
    private LiveInfoAdapter liveInfoAdapter;// 直播列表适配器

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected void initArgument() {
        // 1.传递数据过来的地址
        url = getArguments().getString(KEY_LIVE_LIST_URL, "");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_live_list;
    }

    /**
     * 加载直播列表数据
     * <h2>使用Teletext组件中的工具类来统一处理数据</h2>
     */
    private void loadData() {

        if (firstLoad) {
            showLoading();
        }
        // With no address there is nothing to request, so the empty view is shown and no
        // subscription is made.
        if (TextUtils.isEmpty(url)) {
            showEmpty();
        } else {
            mSubscription = TeletextDataUtil.getLiveData(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listObject -> {
                            List datas = listObject;

                            if (firstLoad) {
                                if (datas == null || datas.size() == 0) {
                                    showEmpty();
                                } else {
                                    showContent();
                                }
                                firstLoad = false;
                            }

                            // New items go to the front: with 3 rows shown and 2 arriving, the new
                            // ones take positions 0 and 1 and the old ones move to 2 to 4. Only
                            // that inserted range is announced to the adapter before scrolling to
                            // the top.
                            if (datas != null) {
                                // 添加数据
                                liveInfoAdapter.getDatas().addAll(0, datas);
                                // 通知插入
                                liveInfoAdapter.notifyItemRangeInserted(0, datas.size());
                                recyclerView.scrollToPosition(0);
                            }

                    }, throwable -> {
                        mSubscription.unsubscribe();
                        // Retry is offered only when the list holds nothing yet, so items loaded
                        // earlier stay visible after a failed request.
                        if (liveInfoAdapter.getDatas() == null || liveInfoAdapter.getDatas().size() == 0) {
                            showRetry();
                        }
                        throwable.printStackTrace();
                    });

            // 存储订阅者
            saveForUnSubscribe(mSubscription);
        }

    }

    @Override
    protected void retry() {
        loadData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        // 初始化适配器，并设置给 RecyclerView
        liveInfoAdapter = new LiveInfoAdapter(getActivity());
        recyclerView.setAdapter(liveInfoAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
