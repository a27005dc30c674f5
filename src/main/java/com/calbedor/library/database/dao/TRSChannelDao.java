/*
 * Looks up TRSChannel rows through the ORMLite DAO inherited as daoOpe, by title, by title plus
 * category, by category, by id, or by visibility flags. Each method catches SQLException, prints
 * it and returns null. For the single-row lookups, a failed query therefore looks the same as no
 * match.
 */
package com.calbedor.library.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.calbedor.library.type.TRSChannel;

import java.sql.SQLException;
import java.util.List;

public class TRSChannelDao extends TRSBaseDao<TRSChannel> {


    /**
     * Returns the first row whose title column equals title, or null when none matches. The query
     * has no ordering, so if titles repeat, which row comes first is not fixed.
     */
    public TRSChannel getChannelByTitle(String title) {
        TRSChannel channel = null;
        try {
            QueryBuilder<TRSChannel, Integer> builder = daoOpe.queryBuilder();
            Where<TRSChannel, Integer> where = builder.where();
            where.eq("title", title);
            channel = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Category comes first in the parameter list, but the condition is built title-first. Both
     * columns must match for a row to be returned.
     */
    public TRSChannel getChannelByTitleAndCategory(String category, String title) {

        TRSChannel channel = null;
        try {
            QueryBuilder<TRSChannel, Integer> builder = daoOpe.queryBuilder();
            Where<TRSChannel, Integer> where = builder.where();
            where.eq("title", title).and().eq("category", category);

            channel = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Returns every row in the category. The list is empty when none match and is null only when
     * the query throws.
     */
    public List<TRSChannel> getChannelsByCategory(String category) {
        List<TRSChannel> trsChannels = null;
        try {
            QueryBuilder<TRSChannel, Integer> builder = daoOpe.queryBuilder();
            Where<TRSChannel, Integer> where = builder.where();
            where.eq("category", category);
            trsChannels = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return trsChannels;
    }

    public TRSChannel getChannelById(int id) {
        TRSChannel channel = null;
        try {
            channel = daoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Selects rows flagged as subscribed or fixed, with DISTINCT applied so identical rows are not
     * repeated.
     */
    public List<TRSChannel> queryVisibleChannel() {
        List<TRSChannel> trsChannels = null;
        try {
            QueryBuilder<TRSChannel, Integer> builder = daoOpe.queryBuilder();
            Where<TRSChannel, Integer> where = builder.distinct().where();
            // 已订阅或固定的栏目
            where.eq("isSubscribe", 1).or().eq("isFix", 1);
            trsChannels = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return trsChannels;
    }
}
