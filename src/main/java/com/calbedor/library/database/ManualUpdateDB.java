/*
 * Hook for manual schema migration: it gets the open database, the ORMLite connection source, and
 * the old and new versions.
 */
package com.calbedor.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface ManualUpdateDB {
    void updateTable(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);
}
