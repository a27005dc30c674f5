/*
 * Shows reading history as a deletable list on CanDeleteListFragment, returning NXNewsItem objects
 * directly instead of the JSON route. Rows are paged from TRSNewsItemDao 15 at a time, and clicks
 * go to the shared news click handler. Deleting removes nothing from the table: each item's read
 * time and read flag are reset and the row is saved back.
 */
package com.calbedor.nxnews.mine.fragment;

import android.content.Context;

import com.google.gson.Gson;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryFragmentV2 extends CanDeleteListFragment<NXNewsItem> {
    TRSNewsItemDao trsNewsItemDao = new TRSNewsItemDao();
    Gson gson = new Gson();
    private NXNewsListFragment.NewsClickListener newsClickListener = new NXNewsListFragment.NewsClickListener();

    @Override
    public List<NXNewsItem> getData(final int requestPageIndex) {
        final int PAGE_SIZE = 15;
        // Offset is the page index times 15, so page 1 starts at row 15 and page 0 at row 0.
        final int offset = requestPageIndex * PAGE_SIZE;
        List<TRSNewsItem> all = trsNewsItemDao.queryHistory(offset, PAGE_SIZE);
        List<NXNewsItem> data = new ArrayList<>();
        if (all != null) {
            for (TRSNewsItem trsNewsItem : all) {
                NXNewsItem nxNewsItem = new NXNewsItem(trsNewsItem);
                data.add(nxNewsItem);
            }
        }
        return data;
    }

    @Override
    public void onItemClick(Context context, NXNewsItem item) {
        newsClickListener.onNewsItemClick(context, item);
    }

    @Override
    protected Boolean deleteItems(List<NXNewsItem> list) {
        // A null or empty selection reports success without touching the DAO.
        if (null == list || list.size() == 0) {
            return true;
        }
        for (NXNewsItem nxNewsItem : list) {
            TRSNewsItem trsNewsItem = nxNewsItem.changeToTRSNewsItem();
            // Read time 0 and haveRead false are written back through createOrUpdate, so the
            // record stays in storage with its reading marks cleared.
            trsNewsItem.setReadTime(0L);
            trsNewsItem.setHaveRead(false);
            trsNewsItemDao.createOrUpdate(trsNewsItem);
        }
        // Success is reported for any non-empty list; createOrUpdate results are not checked.
        return true;
    }

    @Override
    protected String getEmptyInfo() {
        return "暂无历史";
    }
}
