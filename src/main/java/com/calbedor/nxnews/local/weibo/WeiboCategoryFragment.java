/*
 * Fragment that fetches a list of Weibo accounts and shows them in a vertical list. Tapping a row
 * opens that account's URL in NewsDetailActivity. initArgument reads which account set to request,
 * and that value must be in place before initView builds the list and starts the request. retry
 * sends the same request again. The response string is parsed into WeiboCategory, and only the 银川
 * list of its first Content is shown.
 */
package com.calbedor.nxnews.local.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.util.RxUtils;
import com.calbedor.nxnews.common.view.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboCategoryFragment extends TRSFragment {
    /**
     * Argument key whose int value is sent as the isProduct query parameter; ONLINE_WEIBO and
     * JT_WEIBO are the two values defined for it.
     */
    public static final String WEIBO_FLAG = "weibo_flag";
    public static final int ONLINE_WEIBO = 0;
    public static final int JT_WEIBO = 1;
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private WeiboCategoryAdapter mWeiboCategoryAdapter;
    private RecyclerView rvWeiboCategory;

    private Gson gson;

    private int weiboLoadFlag;

    public WeiboCategoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_just_list;
    }

    @Override
    protected void initArgument() {
        super.initArgument();
        if (getArguments() != null) {
            // If the bundle lacks the key, the flag becomes JT_WEIBO (1); with no bundle at all it
            // keeps the field default 0, which equals ONLINE_WEIBO.
            weiboLoadFlag = getArguments().getInt(WEIBO_FLAG, JT_WEIBO);
        }
    }

    @Override
    protected void initView(View view) {
        mContext = getActivity();
        // gson is created here because the response callback needs it. The request is started only
        // at the end of this method, after the adapter is attached.
        gson = new Gson();
        rvWeiboCategory = (RecyclerView) view.findViewById(R.id.recycleView);
        mWeiboCategoryAdapter = new WeiboCategoryAdapter(mContext);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWeiboCategory.setLayoutManager(mLinearLayoutManager);
        rvWeiboCategory.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvWeiboCategory.setAdapter(mWeiboCategoryAdapter);
        mWeiboCategoryAdapter.setOnItemClickListener(getItemListener());
        loadJTWeiboCategory();
    }

    private MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return new MultiItemTypeAdapter.OnItemClickListener<WeiboCategory.WeiboItem>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, WeiboCategory.WeiboItem item, int position) {
                // The account URL is wrapped in a TRSNewsItem and passed as NewsDetailActivity's
                // web view item, together with KEY_SIMPLE_NEWS set to true.
                TRSNewsItem trsNewsItem = new TRSNewsItem();
                trsNewsItem.setUrl(item.getWeibourl());
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM, trsNewsItem);
                intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, true);
                mContext.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, WeiboCategory.WeiboItem item, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        };
    }

    @Override
    protected void retry() {
        loadJTWeiboCategory();
    }

    private void loadJTWeiboCategory() {
        showLoading();
        // The POST body is empty; the only varying input is weiboLoadFlag, appended to the query
        // string.
        Map<String, String> params = new HashMap<>();
        TRSHttpUtil
                .getInstance()
                .postString("http://news-app.example/zyzx/wb/navigation?userId=admin&isProduct=" + weiboLoadFlag, params)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        WeiboCategory weiboCategory = gson.fromJson(s, WeiboCategory.class);
                        Log.i("WeiboCategoryFragment", s);
                        Log.i("WeiboCategoryFragment", "success,size " + weiboCategory.getContents().get(0).getYinChuan());
                        onWeiboCategoriesRec(weiboCategory.getContents().get(0).getYinChuan());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // showRetry puts the fragment into its retry state, and retry() below
                        // repeats the request with the same flag.
                        showRetry();
                        ToastUtil.getInstance().showToast("微博数据加载出错");
                        Log.i("WeiboCategoryFragment", "error" + t);
                    }
                });
    }

    private void onWeiboCategoriesRec(List<WeiboCategory.WeiboItem> list) {
        showContent();
        // notifyDataSetChanged redraws the whole list after the parsed items are added.
        mWeiboCategoryAdapter.addDataAll(list);
        mWeiboCategoryAdapter.notifyDataSetChanged();
    }
}
