/*
 * Shows reading history through NXNewsListFragment's server-data path, but reads from the local
 * TRSNewsItemDao instead of the network. It builds an NXServerData response by hand and serializes
 * it with Gson. The base class can then parse local rows the same way as a downloaded JSON page.
 * Preloading is off and the request URL is empty because nothing is fetched.
 */
package com.calbedor.nxnews.mine.fragment;

import com.google.gson.Gson;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.common.bean.NXServerData;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MyHistoryFragment extends NXNewsListFragment {
    TRSNewsItemDao trsNewsItemDao = new TRSNewsItemDao();
    Gson gson = new Gson();

    @Override
    protected boolean preLoad() {
        return false;
    }

    @Override
    protected Observable<String> getServerData(final int requestPageIndex, final String url) {
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            final int PAGE_SIZE = 15;
            // Offset is the page index times 15, e.g. page 2 starts at row 30 and reads up to row
            // 44.
            final int offset = requestPageIndex * PAGE_SIZE;
            List<TRSNewsItem> all = trsNewsItemDao.queryHistory(offset, PAGE_SIZE);
            NXServerData nxServerData = new NXServerData();
            NXServerData.ResponseBean responseBean = new NXServerData.ResponseBean();
            List<NXNewsItem> data = new ArrayList<>();
            // A null query result is treated as an empty page rather than an error.
            if (all != null) {
                for (TRSNewsItem trsNewsItem : all) {
                    NXNewsItem nxNewsItem = new NXNewsItem(trsNewsItem);
                    data.add(nxNewsItem);
                }
            }
            responseBean.setDatas(data);
            NXServerData.ResponseBean.PageInfoBean pageInfo = new NXServerData.ResponseBean.PageInfoBean();
            // The total history count is queried on every page so the page count stays current.
            int count = (int) trsNewsItemDao.historyCount();
            // Ceiling division: 31 rows give 31 / 15 = 2 plus 1 for the remainder, so 3 pages; 30
            // rows give exactly 2.
            int pageCount = count / PAGE_SIZE + (count % PAGE_SIZE == 0 ? 0 : 1);
            pageInfo.setPage_count(pageCount);
            pageInfo.setPage_index(requestPageIndex);
            responseBean.setPage_info(pageInfo);
            nxServerData.setResponse(responseBean);
            // The whole response is emitted as one JSON string, matching the type the base class
            // expects from a server call.
            subscriber.onNext(gson.toJson(nxServerData));
        });
    }

    @Override
    protected String getRequestUrl(int index) {
        return "";
    }
}
