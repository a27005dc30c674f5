/*
 * Creates and upgrades an ORMLite SQLite database for a list of entity classes: four library
 * entities, followed by app classes loaded by name. onCreate creates a table for each class.
 * onUpgrade walks the same list and either hands the upgrade to the entity or rebuilds its table,
 * which loses that table's rows. SQL and reflection failures are rethrown as
 * IllegalStateException.
 */
package com.calbedor.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSImage;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.type.TRSOfflineResource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One database per user. Holds the library's entities plus the app's entity classes named in the
 * constructor. On an upgrade an entity implementing ManualUpdateDB migrates its own table; every
 * other table is dropped and created again.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static final int DATABASE_VERSION = 2;
    private final List<Class<?>> mEntities = new ArrayList<>();

    public DatabaseHelper(Context context, String dbName, String[] entityClassNames) {
        super(context, dbName, null, DATABASE_VERSION);
        mEntities.add(TRSChannel.class);
        mEntities.add(TRSNewsItem.class);
        mEntities.add(TRSImage.class);
        mEntities.add(TRSOfflineResource.class);
        if (entityClassNames != null) {
            for (String name : entityClassNames) {
                try {
                    Class<?> cls = Class.forName(name);
                    // Duplicates are skipped so no table is handled twice, and a name that cannot
                    // be loaded is logged and left out.
                    if (!mEntities.contains(cls)) mEntities.add(cls);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "no entity class " + name, e);
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> cls : mEntities) {
                TableUtils.createTableIfNotExists(connectionSource, cls);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> cls : mEntities) {
                // A ManualUpdateDB entity migrates itself only when its table already exists;
                // otherwise its table is rebuilt like any other. newInstance needs a no-argument
                // constructor on the entity class.
                if (ManualUpdateDB.class.isAssignableFrom(cls) && getDao(cls).isTableExists()) {
                    ((ManualUpdateDB) cls.newInstance()).updateTable(database, connectionSource, oldVersion, newVersion);
                } else {
                    // The true argument ignores errors, so a table missing from the old version
                    // does not stop the rebuild.
                    TableUtils.dropTable(connectionSource, cls, true);
                    TableUtils.createTable(connectionSource, cls);
                }
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
