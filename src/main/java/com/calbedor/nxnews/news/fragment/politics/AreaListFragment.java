/*
 * Lists areas passed in through the fragment arguments and, when one is tapped, opens
 * DepartmentListFragment for that area's district code. No network request is made: the list comes
 * from a serialized ArrayList under KEY_AREA_LIST, and the view shows the empty state when it is
 * missing or has no entries. The list is placed in the adapter once, in onCreate.
 */
package com.calbedor.nxnews.news.fragment.politics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.news.adapter.politics.AreaListAdapter;
import com.calbedor.nxnews.news.bean.Area;

import java.util.ArrayList;

public class AreaListFragment extends TRSFragment implements MultiItemTypeAdapter.OnItemClickListener{
    /**
     * Argument key under which the caller stores a serializable ArrayList of Area.
     */
    public static final String KEY_AREA_LIST = "key_area_list";

    private RecyclerView recyclerView;
    private AreaListAdapter adapter;
    private ArrayList<Area> areaList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        // A null list, including one reset after a failed read, and an empty list both end in the
        // empty state.
        if (areaList == null || areaList.size() == 0) {
            showEmpty();
        } else {
            adapter.clearData();
            adapter.getDatas().addAll(areaList);
            adapter.notifyDataSetChanged();
            showContent();
        }
    }

    @Override
    protected void initArgument() {
        try {
            // Any exception while reading or casting the argument, such as missing arguments or a
            // wrong type, is caught and leaves areaList null.
            areaList = (ArrayList<Area>) getArguments().getSerializable(KEY_AREA_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            areaList = null;
        }
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter = new AreaListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        Area area = (Area)o;
        // The tapped area's district code is passed as a string argument under
        // DepartmentListFragment.KEY_AREA_CODE, which that fragment uses to build its request.
        NXCommonFragmentActivity.showFragment(getActivity(),DepartmentListFragment.class,"上线单位",DepartmentListFragment.KEY_AREA_CODE,area.getDISTRICTCODE());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }
}
