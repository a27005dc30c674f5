/*
 * Shows the user's subscribed media, read from a local DAO, with a link to a screen for managing
 * more subscriptions. The list loads once in onCreate with a loading state. It reloads without
 * that state whenever a MediaUpdateEvent arrives, which MoreNewMediaFragment posts as it is
 * destroyed. A ScrollTopEvent from the main activity scrolls the list back to the top. The adapter
 * is built with its subscribe toggle hidden.
 */
package com.calbedor.nxnews.government.tab3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.government.tab3.dao.NewMediaDao;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GovernTab3Fragment extends TRSFragment {

    NewMediaDao dao = new NewMediaDao();

    NewMediaAdapter adapter;// 新媒体列表

    TextView tv_empty = null;// 空提示

    private RecyclerView recyclerView;

    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventHandler();
        loadData(false);
    }

    private void registerEventHandler() {
        mSubscription = RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class).subscribe
                (scrollTopEvent -> recyclerView.smoothScrollToPosition(0));
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault().toObserverable(MediaUpdateEvent.class).subscribe(mediaUpdateEvent -> {
            // Passing true reloads without the loading state, so the list refreshes in place after
            // the subscription screen closes.
            loadData(true);
        });
    }

    /**
     * @param isUpdate 是否是更新 更新时不显示loading
     */
    private void loadData(boolean isUpdate) {
        if (!isUpdate) showLoading();
        // The DAO is queried right here on the calling thread, when just is built. subscribeOn
        // moves only the emission to the io scheduler, and observeOn delivers the list on the main
        // thread, where views may be touched.
        Observable.just(dao.getSubscribeList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    showContent();
                    // A null or empty list shows the empty hint and clears the adapter's rows.
                    if (list == null || list.size() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    } else {
                        tv_empty.setVisibility(View.GONE);
                        // Rows are replaced only when the new list differs by equals from the
                        // current data, so an unchanged reload causes no redraw.
                        if (!adapter.getDatas().equals(list)) {
                            adapter.clearData();
                            adapter.addDataAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }, error -> {
                    error.printStackTrace();
                    // A failure logs the stack trace and shows the retry state instead of the
                    // content.
                    showRetry();
                });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_new_media;
    }

    @Override
    protected void initView(View view) {

        view.findViewById(R.id.tv_more).setOnClickListener(v -> {
            // Opens the subscription management screen inside the common host activity, with a
            // fixed title.
            NXCommonFragmentActivity.showFragment(getActivity(), MoreNewMediaFragment.class, "更多订阅");
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));


        // Passing false hides each row's subscribe toggle in this list.
        adapter = new NewMediaAdapter(getActivity(),false);

        adapter.setOnItemClickListener(new NewMediaListFragment.NewMediaClickListener());

        recyclerView.setAdapter(adapter);

        tv_empty = (TextView) view.findViewById(R.id.tv_empty);

    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    public static class MediaUpdateEvent {

    }
}
