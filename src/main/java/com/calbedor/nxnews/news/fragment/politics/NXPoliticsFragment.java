/*
 * Shows a paged list of questions from the question service, topped by the featured items of this
 * fragment's configured channel, under a header with three shortcut tabs. A separate submit button
 * opens the ask screen. getServerData fires both requests together and merges them. It rebuilds
 * the question page into the NXServerData shape and serialises it back to JSON, so the base list
 * fragment handles it like any channel response.
 */
package com.calbedor.nxnews.news.fragment.politics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.bean.NXServerData;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.bean.PoliticsListPage;
import com.calbedor.nxnews.news.bean.QuestionListPageData;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class NXPoliticsFragment extends NXNewsListFragment implements View.OnClickListener {

    @Override
    protected void initView(View view) {
        super.initView(view);



        // Inflating with mRecyclerView as parent but attachToRoot false gives the header proper
        // layout params, while leaving the attaching to the header wrapper.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_politics_head,mRecyclerView,false);
        getHeaderAndFooterWarpper().addHeaderView(headView);
        headView.findViewById(R.id.tv_ask).setOnClickListener(this);
        headView.findViewById(R.id.tv_list).setOnClickListener(this);
        headView.findViewById(R.id.tv_live).setOnClickListener(this);
        // The submit button is looked up in the fragment's own layout, not in the header, so it
        // stays outside the scrolling list.
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            NXCommonFragmentActivity.showFragment(getActivity(), AskFragment.class,"我要提问");
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_politics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        switch (v.getId()){
            case R.id.tv_live:
                String url = "http://app.portal.example/ningxia/cfwz/wz_8215/wz_zb/index.json";
                // The generic list fragment gets the live channel URL through EXTRA_URL, so no
                // dedicated fragment is needed for this tab.
                NXCommonFragmentActivity.showFragment(getActivity(), NXNewsListFragment.class, "问政直播",
                        NXNewsListFragment.EXTRA_URL,url);
                break;
            case R.id.tv_list:
                NXCommonFragmentActivity.showFragment(getActivity(), ReplyRankFragment.class, "上线单位");
                break;
            case R.id.tv_ask:
                NXCommonFragmentActivity.showFragment(getActivity(), MyQuestionListFragment.class, "我的提问");
                break;
        }
    }


    @Override
    protected Observable<String> getServerData(int requestPageIndex, String url) {
        // The base class counts pages from zero and the service from one, so requestPageIndex 0
        // requests pageIndex=1.
        String mUrl = "http://wz.portal.example/NBHD/nbhd/openGovmsgbox.do?method=listGovmsgboxs&siteId=299&pageIndex="+(requestPageIndex+1);
        // merge the question list page with the top items of the configured channel
        return Observable.zip(TRSHttpUtil.getInstance().loadString(mUrl),TRSHttpUtil.getInstance().loadString(getUrl()),(pageJson,channelJson)->{
            // zip calls this only once both responses have arrived; if either request fails, the
            // merged stream fails and nothing is emitted.
            PoliticsListPage politicsListPage = mGson.fromJson(pageJson,PoliticsListPage.class);
            // Only the total page count and current index are copied across, mapped into the field
            // names NXServerData uses.
            NXServerData.ResponseBean.PageInfoBean pageInfoBean = new NXServerData.ResponseBean.PageInfoBean();
            pageInfoBean.setPage_count(politicsListPage.getPageInfo().getTotalPage());
            pageInfoBean.setPage_index(politicsListPage.getPageInfo().getPageIndex());
            NXServerData.ResponseBean responseBean = new NXServerData.ResponseBean();
            responseBean.setTopic_datas(getTopData(channelJson));
            responseBean.setPage_info(pageInfoBean);
            List<NXNewsItem> nxNewsItemList = new ArrayList<NXNewsItem>();
            // Each question becomes a news item, keeping the order the service returned.
            for(QuestionListPageData.DatasBean item:politicsListPage.getDatas()){
                nxNewsItemList.add(item.change2NXNewsItem());
            }
            responseBean.setDatas(nxNewsItemList);
            NXServerData nxServerData = new NXServerData();
            nxServerData.setCode(0);
            nxServerData.setResponse(responseBean);
            // The merged result is turned back into a JSON string because getServerData must emit
            // Strings.
            return mGson.toJson(nxServerData);
        });
    }

    /**
     * Parses the whole channel response but keeps only its topic_datas; its own page info and list
     * items are dropped.
     */
    private List<NXNewsItem> getTopData(String channelJson) {
        NXServerData nxServerData = mGson.fromJson(channelJson,NXServerData.class);
        return nxServerData.getResponse().getTopic_datas();
    }


    @Override
    protected String getRequestUrl(int index) {
        // Builds the same one-based question URL as getServerData.
        return "http://wz.portal.example/NBHD/nbhd/openGovmsgbox.do?method=listGovmsgboxs&siteId=299&pageIndex="+(index+1);
    }
}
