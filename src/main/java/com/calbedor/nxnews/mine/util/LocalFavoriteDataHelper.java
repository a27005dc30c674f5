package com.calbedor.nxnews.mine.util;

import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;

import java.util.ArrayList;
import java.util.List;

public class LocalFavoriteDataHelper {

    /**
     * pageIndex is zero-based: page 2 at 10 per page starts at offset 20. A null or empty query
     * result gives an empty list, never null.
     */
    public static List<NXNewsItem> getFavoriteList(int pageIndex, int pageSize) {
        TRSNewsItemDao dao = new TRSNewsItemDao();
        int from = pageIndex * pageSize;
        List<TRSNewsItem> itemList = dao.queryStar(from, pageSize);
        List<NXNewsItem> nxNewsItemList = new ArrayList<>();
        if (itemList != null && itemList.size() > 0) {
            for (TRSNewsItem trsNewsItem : itemList) {
                nxNewsItemList.add(new NXNewsItem(trsNewsItem));
            }
        }
        return nxNewsItemList;
    }

    /**
     * Integer division rounded up: 25 items at 10 per page gives 3, and 20 items gives 2. A
     * pageSize of 0 throws ArithmeticException.
     */
    public static int getPageCount(int pageSize){
        TRSNewsItemDao dao = new TRSNewsItemDao();
        // 计算分页
        long count = dao.count();
        return (int)((count + pageSize - 1) / pageSize);
    }

    /**
     * Always returns true. A null or empty list returns at once without opening the DAO.
     */
    public static Boolean unStar(List<NXNewsItem> nxNewsItems) {
        if (nxNewsItems == null || nxNewsItems.size() == 0) {
            return true;
        }
        TRSNewsItemDao dao = new TRSNewsItemDao();
        for (NXNewsItem nxNewsItem : nxNewsItems) {
            // Each item is converted back, unstarred and written on its own, one update per item.
            TRSNewsItem trsNewsItem = nxNewsItem.changeToTRSNewsItem();
            trsNewsItem.setStar(false);
            dao.update(trsNewsItem);
        }
        return true;
    }
}
