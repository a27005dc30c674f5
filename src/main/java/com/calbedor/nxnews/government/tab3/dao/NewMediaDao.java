/*
 * Reads subscribed new-media items from tb_new_media through the inherited ORMLite dao, most
 * recently subscribed first.
 */
package com.calbedor.nxnews.government.tab3.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.calbedor.library.database.dao.TRSBaseDao;
import com.calbedor.nxnews.government.tab3.bean.NewMediaItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewMediaDao extends TRSBaseDao<NewMediaItem> {

    public List<NewMediaItem> getSubscribeList() {
        List<NewMediaItem> subscribeList = null;
        try {
            QueryBuilder<NewMediaItem, Integer> queryBuilder = daoOpe.queryBuilder();
            queryBuilder.where().eq("subscribe", true);
            // false sorts descending, so the latest subscribeTime comes first.
            queryBuilder.orderBy("subscribe_time", false);
            subscribeList = queryBuilder.query();
        } catch (SQLException e) {
            // On a query failure callers get an empty list, never null, and can iterate the result
            // directly.
            subscribeList = new ArrayList<>();
            e.printStackTrace();
        }
        return subscribeList;
    }
}
