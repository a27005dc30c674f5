/*
 * Loads the entries of one live room, identified by a doc id from the fragment arguments, and
 * shows them in a vertical RecyclerView. loadData runs from onCreate and from retry. It asks
 * TeletextDataUtil for the room data with the activity and the id, and handles results on the main
 * thread. Each non-null result is added to the top of RoomAdapter's data, and the firstLoad flag
 * lets only the first response pick the empty or content view.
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
import com.calbedor.nxnews.news.adapter.live.RoomAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 *<h1>直播间</h1>
 */
public class LiveRoomFragment extends BaseFragment {

    public static final String KEY_DOC_ID = "key_doc_id";
    private String docId;
    private boolean firstLoad = true;// 是否是第一次加载

    RecyclerView recyclerView;
    private RoomAdapter roomAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadData();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_live_room;
    }

    @Override
    protected void initArgument() {
        // 1.获取传递过来的docid
        docId = getArguments().getString(KEY_DOC_ID, "");
    }


    /**
     * 加载直播间数据
     * <p>使用工具类返回<p/>
     */
    private void loadData() {
        if (firstLoad) {
            showLoading();
        }
        // An empty id means no request is made and the empty view is shown.
        if (TextUtils.isEmpty(docId)) {
            showEmpty();
        } else {
            mSubscription = TeletextDataUtil.getRoomData(getActivity(), docId)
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

                            // Rows are inserted at index 0 and only that range is notified, so
                            // existing rows keep their content and shift down by datas.size().
                            if (datas != null) {
                                showContent();
                                // 添加数据
                                roomAdapter.getDatas().addAll(0, datas);
                                // 刷新数据
                                roomAdapter.notifyItemRangeInserted(0, datas.size());
                                recyclerView.scrollToPosition(0);
                            }
                    }, throwable -> {
                        // Unlike the list fragment, any failure shows the retry view, even when
                        // rows were already shown.
                        mSubscription.unsubscribe();
                        showRetry();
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

        // The subscribe callback reads roomAdapter and recyclerView when data arrives, so it
        // relies on the adapter and list built here.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        // 初始化适配器
        roomAdapter = new RoomAdapter(getActivity());
        recyclerView.setAdapter(roomAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
