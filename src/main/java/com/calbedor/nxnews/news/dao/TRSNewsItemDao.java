/*
 * Reads and deletes TRSNewsItem rows through the inherited ORMLite daoOpe, building a fresh query
 * for each call. The channel feeds split rows by the isTopic flag, while the starred and history
 * lists page with offset and limit, newest first by starTime or readTime. Each list query prints
 * any SQLException and returns null, and historyCount returns 0, so callers must treat null as a
 * failed query rather than as an empty result.
 */
package com.calbedor.nxnews.news.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.calbedor.library.database.dao.TRSBaseDao;
import com.calbedor.library.type.TRSNewsItem;

import java.sql.SQLException;
import java.util.List;

public class TRSNewsItemDao extends TRSBaseDao<TRSNewsItem> {


    /**
     * 查询最新
     */
    public List<TRSNewsItem> queryLatest(int channelId, long limit) {
        List<TRSNewsItem> members = null;
        try {
            QueryBuilder<TRSNewsItem, Integer> builder = daoOpe.queryBuilder();
            // Newest time first, so the limit keeps the latest rows.
            Where<TRSNewsItem, Integer> where = builder.orderBy("time", false).limit(limit).where();
            where.eq("channel_id", channelId).and().eq("isTopic", false);
            members = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return members;
    }


    /**
     * 查询专题
     */
    public List<TRSNewsItem> queryTopic(int channelId) {
        List<TRSNewsItem> members = null;
        try {
            QueryBuilder<TRSNewsItem, Integer> builder = daoOpe.queryBuilder();
            Where<TRSNewsItem, Integer> where = builder.where();
            where.eq("channel_id", channelId).and().eq("isTopic", true);
            members = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return members;
    }


    /**
     * 查询收藏
     */

    public List<TRSNewsItem> queryStar(long offset, long limit) {
        List<TRSNewsItem> members = null;
        try {
            QueryBuilder<TRSNewsItem, Integer> builder = daoOpe.queryBuilder();
            // Offset skips rows after ordering; for example, offset 20 with limit 10 returns the
            // 21st to 30th most recently starred items. The orderBy added after where() still
            // applies, because the statement is built only when query() runs.
            Where<TRSNewsItem, Integer> where = builder.offset(offset).limit(limit).where();
            where.eq("isStar", true);
            builder.orderBy("starTime", false);
            members = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return members;
    }

    public void delete(String docId) {
        try {
            // Every row whose id equals docId is fetched and deleted in one call; if nothing
            // matches, the list is empty.
            List<TRSNewsItem> needDeleteList = daoOpe.queryBuilder().where().eq("id", docId).query();
            daoOpe.delete(needDeleteList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询历史
     */

    public List<TRSNewsItem> queryHistory(long offset, long limit) {
        List<TRSNewsItem> members = null;
        try {
            QueryBuilder<TRSNewsItem, Integer> builder = daoOpe.queryBuilder();
            // Paged the same way as queryStar but sorted by readTime, so the most recently read
            // items come first.
            builder.orderBy("readTime", false).offset(offset).limit(limit).where().eq("haveRead", true);
            members = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return members;
    }


    public long historyCount() {
        QueryBuilder<TRSNewsItem, Integer> builder = daoOpe.queryBuilder();
        long countOf = 0;
        try {
            // Counts the same haveRead rows that queryHistory pages through, so a caller can tell
            // when the last page has been reached.
            countOf = builder.where().eq("haveRead", true).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return countOf;
    }

}
