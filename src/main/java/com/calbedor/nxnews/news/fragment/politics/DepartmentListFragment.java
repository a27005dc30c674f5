/*
 * Loads the departments of one district from a server and lists them, opening a
 * QuestionListFragment for the tapped department. The district code comes from the arguments;
 * loadData builds the request URL from it, downloads and parses the JSON off the main thread, and
 * fills the adapter on the main thread. A null or empty list shows the empty state, a failure
 * shows the retry state, and retry simply calls loadData again.
 */
package com.calbedor.nxnews.news.fragment.politics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.adapter.politics.DepartmentListAdapter;
import com.calbedor.nxnews.news.bean.DepartmentItem;
import com.calbedor.nxnews.news.bean.DepartmentListServerData;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DepartmentListFragment extends TRSFragment implements MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Argument key for the district code string set by the caller, as AreaListFragment does.
     */
    public static final String KEY_AREA_CODE = "key_area_code";


    /**
     * One Gson instance is reused for every response parsed in loadData.
     */
    private Gson mGson = new Gson();
    private RecyclerView recyclerView;
    private DepartmentListAdapter adapter;
    private String areaCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    private void loadData() {
        // The district code is appended unencoded as the last query parameter.
        String url = "http://politics.example/NBHD/nbhd/openCompany.do?method=listDistrictCompanyReply&districtCode=" +
                areaCode;
        showLoading();
        // The string download and the Gson parsing in map both run on the io scheduler; only the
        // subscriber runs on the main thread, where views may be touched.
        TRSHttpUtil.getInstance().loadString(url)
                .map(s -> {
                    DepartmentListServerData departmentListServerData = mGson.fromJson(s, DepartmentListServerData
                            .class);
                    return departmentListServerData.getDatas();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataList -> {
                    // The list is replaced rather than appended, so calling loadData again after
                    // retry does not duplicate rows.
                    if (dataList == null || dataList.size() == 0) {
                        showEmpty();
                    } else {
                        adapter.clearData();
                        adapter.getDatas().addAll(dataList);
                        adapter.notifyDataSetChanged();
                        showContent();
                    }
                }, throwable -> {
                    // Any failure, whether in the download or in JSON parsing inside map, reaches
                    // this handler and leaves the retry state visible.
                    throwable.printStackTrace();
                    showRetry();
                });
    }

    @Override
    protected void initArgument() {
        areaCode = getArguments().getString(KEY_AREA_CODE);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void retry() {
        loadData();
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter = new DepartmentListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        DepartmentItem item = (DepartmentItem) o;
        // The company id is concatenated with an empty string so it is passed as a string argument
        // under QuestionListFragment.KEY_DEPT_ID.
        NXCommonFragmentActivity.showFragment(getActivity(), QuestionListFragment.class, "问题列表", QuestionListFragment.KEY_DEPT_ID, "" + item.getCOMPANYID());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        return false;
    }
}
