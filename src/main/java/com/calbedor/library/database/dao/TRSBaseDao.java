/*
 * Wraps an ORMLite Dao for one entity type with methods that never let a SQLException escape. The
 * constructor finds the entity class from the subclass's generic superclass and gets its Dao from
 * the application's dbHelper, and every method then uses that Dao. Callers tell failure apart by
 * the -1 or null results.
 */
package com.calbedor.library.database.dao;

import com.calbedor.library.application.TRSApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.List;

/**
 * DAO of the entity named by the subclass's type argument, on the current user's database.
 * Every method prints a SQLException and returns -1 (counts) or null (lists).
 */
public class TRSBaseDao<T> {
    protected Dao<T, Integer> daoOpe;

    @SuppressWarnings("unchecked")
    public TRSBaseDao() {
        // Works only for a subclass declared with a concrete argument, such as class NewsDao
        // extends TRSBaseDao<TRSNewsItem>; a direct TRSBaseDao instance has no ParameterizedType
        // superclass, so this cast fails.
        Class<T> cls = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            daoOpe = TRSApplication.app().dbHelper.getDao(cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int add(T t) {
        try {
            return daoOpe.create(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int update(T t) {
        try {
            return daoOpe.update(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int delete(T t) {
        try {
            return daoOpe.delete(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int createOrUpdate(T t) {
        try {
            // Returns the number of rows changed by the insert or the update.
            return daoOpe.createOrUpdate(t).getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Rows whose column equals value; a null value matches NULL.
     */
    public List<T> queryByColumn(String column, Object value) {
        try {
            QueryBuilder<T, Integer> builder = daoOpe.queryBuilder();
            eq(builder.where(), column, value);
            // A query that matches nothing returns an empty list, which differs from the null that
            // signals an error.
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows matching both columns. A value may be an entity for a foreign column (its id is
     * compared) or null (matches NULL).
     */
    public List<T> queryByColumn(String column1, Object value1, String column2, Object value2) {
        try {
            QueryBuilder<T, Integer> builder = daoOpe.queryBuilder();
            Where<T, Integer> where = builder.where();
            eq(where, column1, value1);
            eq(where, column2, value2);
            where.and(2);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static <T> void eq(Where<T, Integer> where, String column, Object value) throws SQLException {
        // SQL NULL never equals anything, so a null value needs IS NULL instead of =.
        if (value == null) {
            where.isNull(column);
        } else {
            where.eq(column, value);
        }
    }

    public long count() {
        try {
            // countOf returns a long, so -1 marks a failure.
            return daoOpe.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public List<T> all() {
        try {
            return daoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearAll() {
        try {
            // A delete builder with no where clause removes every row of the table.
            daoOpe.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
