/*
 * Provides the same politics list header with three shortcut tabs, on top of the base list
 * fragment's standard loading. Unlike the first politics fragment, it adds no submit button and
 * keeps the default data loading.
 */
package com.calbedor.nxnews.news.fragment.politics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

public class NXPoliticsFragmentV2 extends NXNewsListFragment implements View.OnClickListener {

    @Override
    protected void initView(View view) {
        super.initView(view);


        // The header is inflated against the RecyclerView without attaching, and is then handed to
        // the header wrapper.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_politics_head,mRecyclerView,false);
        getHeaderAndFooterWarpper().addHeaderView(headView);
        headView.findViewById(R.id.tv_ask).setOnClickListener(this);
        headView.findViewById(R.id.tv_list).setOnClickListener(this);
        headView.findViewById(R.id.tv_live).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_live:
                String url = "http://app.portal.example/ningxia/cfwz/wz_8215/wz_zb/index.json";
                NXCommonFragmentActivity.showFragment(getActivity(), NXNewsListFragment.class, "问政直播",
                        NXNewsListFragment.EXTRA_URL,url);
                break;
            case R.id.tv_list:
                NXCommonFragmentActivity.showFragment(getActivity(), ReplyRankFragment.class, "上线单位");
                break;
            case R.id.tv_ask:
                // In this variant the ask tab opens the question form directly, not the user's
                // question list.
                NXCommonFragmentActivity.showFragment(getActivity(), AskFragment.class, "我要提问");
                break;
        }
    }

}
