/*
 * Shows the user's points: the overall total, the amount gained today and a list of point records.
 * onViewCreated binds the views, the adapter and the back and rules buttons, then calls loadData;
 * retry calls loadData again. loadData fetches from PointUtil on the IO scheduler and handles the
 * result on the main thread. It fills the header and replaces the list on success, and shows retry
 * on failure. An UnLoginException shows a login prompt instead.
 */
package com.calbedor.nxnews.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.retry.base.BaseFragment;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.exception.UnLoginException;
import com.calbedor.nxnews.common.recorde.impl.jf.PointUtil;
import com.calbedor.nxnews.common.recorde.impl.jf.bean.PointRecordItem;
import com.calbedor.nxnews.common.recorde.impl.jf.bean.PointRecordResult;
import com.calbedor.nxnews.common.util.NXUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointRecordFragment extends BaseFragment{

    /**
     * These views are null until onViewCreated binds them, so loadData must not run before that.
     */
    TextView tv_point_total_number;
    TextView tv_today_point_total_number;
    RecyclerView recycleView;

    PointRecordAdapter pointRecordAdapter;
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_point_record;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_point_total_number = (TextView) $(R.id.tv_point_total_number);
        tv_today_point_total_number = (TextView) $(R.id.tv_today_point_total_number);
        recycleView = (RecyclerView) $(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pointRecordAdapter = new PointRecordAdapter(getActivity());
        recycleView.setAdapter(pointRecordAdapter);
        // Back closes the whole host activity, not only this fragment.
        $(R.id.iv_back).setOnClickListener(v -> getActivity().finish());
        $(R.id.tv_point_rule).setOnClickListener(v -> {
            // The point rules open as a titled web page with comments turned off.
            NXUtils.openWebWithoutComment(getContext(), "积分规则", "http://app.portal.example/fz/201710/t20171023_2347051.html");
        });
        loadData();
    }

    @Override
    protected void retry() {
        loadData();
    }

    private void loadData(){
        // The loading state is shown on every load, including retries.
        showLoading();
        PointUtil.getPointRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if(result.isSuccess()) {
                        PointRecordResult pointRecordResult = result.getDatas();
                        // Concatenating with an empty string turns the total into text, so setText
                        // shows the number instead of treating an int as a resource id.
                        tv_point_total_number.setText(pointRecordResult.getTotalPoint()+"");
                        tv_today_point_total_number.setText("+" + pointRecordResult.getTodayTotalAmount());
                        // The old records are cleared before the new ones are added, so a retry
                        // replaces the list instead of appending duplicates.
                        pointRecordAdapter.clearData();
                        pointRecordAdapter.addDataAll(pointRecordResult.getPointRecordList());
                        pointRecordAdapter.notifyDataSetChanged();
                        showContent();
                    }else {
                        showRetry();
                    }
                }, throwable -> {
                    // Not being logged in leads to an empty view with a login prompt instead of
                    // the retry view.
                    if(throwable instanceof  UnLoginException){
                        showEmpty("请登录");
                    }else {
                        throwable.printStackTrace();
                        showRetry();
                    }
                });
    }

    /**
     * An inner class bound to layout_item_point, with one row per PointRecordItem.
     */
    private class PointRecordAdapter extends CommonAdapter<PointRecordItem>{

        public PointRecordAdapter(Context context) {
            super(context, R.layout.layout_item_point);
        }

        @Override
        protected void convert(ViewHolder holder, PointRecordItem pointRecordItem, int position) {
            holder.setText(R.id.tv_title, pointRecordItem.getOperDescription());
            // Each amount is shown with a leading plus sign, e.g. 5 becomes "+5".
            holder.setText(R.id.tv_point_number, "+" + pointRecordItem.getAmount());
        }
    }
}
