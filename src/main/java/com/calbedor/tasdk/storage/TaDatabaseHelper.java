/*
 * Opens the SQLite store for pending analytics records: one table with an auto-increment id, an
 * integer e_dur column and one text column per TaskRecord field name. A version change drops and
 * recreates the table, so any records stored at that moment are lost.
 */
package com.calbedor.tasdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 埋点数据库，一张表TASDKData存待发送的记录。
 */
public class TaDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "tasdk.db";
    private static final String TABLE = "TASDKData";
    /**
     * TEXT列，名字与TaskRecord的SerializedName一致；另有INTEGER列e_dur
     */
    private static final String[] TEXT_COLUMNS = {"ak", "av", "an", "bid", "channel", "country", "carrier", "dm",
            "dur", "e_key", "e_type", "ip", "jb", "lat", "lng", "lang", "mpId", "nt", "os", "ov", "pv", "refer", "sv",
            "sh", "sw", "se_vt", "se_no", "se_dur", "se_name", "se_code", "se_ac", "se_pt", "se_ot", "se_oid",
            "se_osn", "se_oids", "se_cid", "se_csn", "se_sw", "se_oam", "se_ono", "se_pp", "se_su", "se_ex",
            "se_soid", "se_aoid", "se_ost", "tz", "uid", "UUID", "vt"};
    private static TaDatabaseHelper instance;
    private final Context appContext;

    private TaDatabaseHelper(Context appContext, int version) {
        super(appContext, DB_NAME, null, version);
        this.appContext = appContext;
    }

    /**
     * 同一个Application共用一个实例
     */
    public static synchronized TaDatabaseHelper getInstance(Context context, int version) {
        Context appContext = context.getApplicationContext();
        // A new helper is built only for a different Application context. A later call with the
        // same context and another version gets the existing helper, which keeps its first
        // version.
        if (instance == null || instance.appContext != appContext) {
            instance = new TaDatabaseHelper(appContext, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, e_dur INTEGER");
        for (String column : TEXT_COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        // Produces, for example: CREATE TABLE IF NOT EXISTS TASDKData (id INTEGER PRIMARY KEY
        // AUTOINCREMENT, e_dur INTEGER, ak TEXT, ..., vt TEXT).
        db.execSQL(sql.append(")").toString());
    }

    /**
     * 旧表的列可能不全，删除后重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
