/*
 * Saves a batch of news items to the local database through one shared DAO, inserting new rows and
 * updating existing ones by id. When the batch holds NXNewsItem objects, each is first given the
 * channel, takes the user state already stored for its document id, and is converted to a
 * TRSNewsItem. Any other list is treated as TRSNewsItem as it is. Lookups by id also delete
 * duplicate rows, so reading changes the table.
 */
package com.calbedor.nxnews.news.util;

import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;

import java.util.ArrayList;
import java.util.List;

public class NewsStoreHelper {

    private static TRSNewsItemDao mDao = new TRSNewsItemDao();

    public static void restore(List newsList, boolean isTopic, final TRSChannel mChannel) {
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        List<TRSNewsItem> trsNewsList;
        // The first element's type decides the branch for the whole list, so every element must
        // share that type.
        if (newsList.get(0) instanceof NXNewsItem) {
            List<NXNewsItem> list = newsList;
            trsNewsList = new ArrayList<TRSNewsItem>();
            for (NXNewsItem item : list) {
                item.setChannel(mChannel);
                // Copying the local row id and the liked, starred, read and booked flags from the
                // stored copy keeps a refresh from resetting the user's state.
                TRSNewsItem storedItem = getItemFromDb(item.getDocId());
                if (storedItem != null) {
                    item.setI_id(storedItem.getI_id());
                    item.setLiked(storedItem.isLiked());
                    item.setStarTime(storedItem.getStarTime());
                    item.setStar(storedItem.isStar());
                    item.setHaveRead(storedItem.isHaveRead());
                    item.setHaveBook(storedItem.isHaveBook());
                }
                trsNewsList.add(item.changeToTRSNewsItem());
            }
        } else {
            trsNewsList = newsList;
        }
        for (TRSNewsItem ni : trsNewsList) {
            ni.setChannel(mChannel);
            ni.setTopic(isTopic);
        }
        // Add when no row has this id, otherwise update. The lookup also removes extra rows with
        // the same id.
        for (TRSNewsItem ni : trsNewsList) {
            TRSNewsItem dbBean = getItemFromDb(ni.getId());
            if (dbBean == null) {
                mDao.add(ni);
            } else {
                mDao.update(ni);
            }
        }
    }

    /**
     * True when at least one row matches both the item's url and its channel.
     */
    private static boolean isExistInDb(TRSNewsItem ni) {
        List<TRSNewsItem> result = mDao.queryByColumn("url", ni.getUrl(), "channel_id", ni.getChannel());
        return result != null && result.size() > 0;
    }

    /**
     * Returns null when no row matches the id. With several matches, only the first survives and
     * is returned.
     */
    public static TRSNewsItem getItemFromDb(String mDocId) {
        List<TRSNewsItem> result = mDao.queryByColumn("id", mDocId);
        if (result == null || result.size() <= 0) {
            return null;
        } else {
            // keep the first match and remove duplicates
            TRSNewsItem returnBean = result.remove(0);
            for (TRSNewsItem item : result) {
                mDao.delete(item);
            }
            return returnBean;
        }
    }
}
