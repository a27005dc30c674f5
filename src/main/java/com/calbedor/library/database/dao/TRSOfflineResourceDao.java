/*
 * Finds a cached offline resource by its URL through the inherited ORMLite DAO. All rows whose
 * res_url equals the URL are fetched and the first one is returned. No match, or a SQLException,
 * gives null; the exception is only printed.
 */
package com.calbedor.library.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.calbedor.library.type.TRSOfflineResource;

import java.sql.SQLException;
import java.util.List;

public class TRSOfflineResourceDao extends TRSBaseDao<TRSOfflineResource> {

    public TRSOfflineResource queryResourceByUrl(String url) {
        TRSOfflineResource resource = null;
        try {
            QueryBuilder<TRSOfflineResource, Integer> builder = daoOpe.queryBuilder();
            Where<TRSOfflineResource, Integer> where = builder.where();
            List<TRSOfflineResource> res_list = where.eq("res_url", url).query();
            if (res_list != null && res_list.size() > 0)
                resource = res_list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resource;
    }
}
