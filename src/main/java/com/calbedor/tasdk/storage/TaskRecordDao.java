/*
 * Stores tracking records as rows of the TASDKData table through a database obtained from
 * TaDatabaseHelper, and reads and removes them in batches. insertRecord copies every TaskRecord
 * field except recordId into a column, queryAllRecords rebuilds at most 100 records from the
 * lowest ids, and deleteRecords removes rows by the ids those rebuilt records carry. A record's id
 * is therefore only usable for deletion once it has been read back through queryAllRecords. All
 * three operations are synchronized on the DAO instance, so calls on one instance run one at a
 * time.
 */
package com.calbedor.tasdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbedor.tasdk.tracking.model.TaskRecord;
import com.calbedor.tasdk.tracking.util.TaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method obtains its SQLiteDatabase from dbHelper at call time, so no database handle is kept
 * in a field between calls.
 */
public class TaskRecordDao {

    /**
     * Assigned only in the constructor; if TaDatabaseHelper.getInstance throws there, it keeps its
     * default value of null.
     */
    private TaDatabaseHelper dbHelper;

    /**
     * An Exception from getInstance is caught and logged under tag "erro" as the message followed
     * by a fixed suffix, so it does not escape the constructor; a null message is logged as the
     * text "null".
     */
    public TaskRecordDao(Context context) {
        try {
            dbHelper = TaDatabaseHelper.getInstance(context, 7);
        } catch (Exception e) {
            Log.e("erro", e.getMessage() + "  9");
        }
    }

    /**
     * 按id顺序查询最多100条记录
     */
    public synchronized List<TaskRecord> queryAllRecords() {
        // Rows come back in ascending id order and are capped at 100: with 250 stored rows, the
        // first call yields the 100 lowest ids, and once deleteRecords removes those, the next
        // call yields the following 100. With no rows the result is an empty list, not null.
        List<TaskRecord> bases = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Passing null as the column list selects every column, an orderBy of "id" with no
        // direction sorts ascending, and the limit is given as the string "100".
        Cursor cursor = db.query("TASDKData", null, null, null, null, null,
                "id", "100");
        // Each pass maps one row into a new TaskRecord, finding every column index by name, so the
        // order of columns in the table does not matter, but each named column must exist.
        while (cursor.moveToNext()) {
            TaskRecord base = new TaskRecord();
            base.setAppKey(cursor.getString(cursor.getColumnIndex("ak")));
            base.setAppVersion(cursor.getString(cursor.getColumnIndex("av")));
            base.setAppName(cursor.getString(cursor.getColumnIndex("an")));
            base.setBundleId(cursor.getString(cursor.getColumnIndex("bid")));
            base.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
            base.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            base.setCarrier(cursor.getString(cursor.getColumnIndex("carrier")));
            base.setDeviceModel(cursor.getString(cursor.getColumnIndex("dm")));
            base.setDuration(cursor.getString(cursor.getColumnIndex("dur")));
            base.setEventKey(cursor.getString(cursor.getColumnIndex("e_key")));
            base.setEventType(cursor.getString(cursor.getColumnIndex("e_type")));
            // Apart from id, e_dur is the only column not read as a string; it is read as a long
            // to match the primitive eventDuration field.
            base.setEventDuration(cursor.getLong(cursor.getColumnIndex("e_dur")));
            base.setIpAddress(cursor.getString(cursor.getColumnIndex("ip")));
            base.setJailbreak(cursor.getString(cursor.getColumnIndex("jb")));
            base.setLatitude(cursor.getString(cursor.getColumnIndex("lat")));
            base.setLongitude(cursor.getString(cursor.getColumnIndex("lng")));
            base.setLanguage(cursor.getString(cursor.getColumnIndex("lang")));
            base.setMediaPlatformId(cursor.getString(cursor.getColumnIndex("mpId")));
            base.setNetworkType(cursor.getString(cursor.getColumnIndex("nt")));
            base.setOsName(cursor.getString(cursor.getColumnIndex("os")));
            base.setOsVersion(cursor.getString(cursor.getColumnIndex("ov")));
            base.setProtocolVersion(cursor.getString(cursor.getColumnIndex("pv")));
            base.setReferer(cursor.getString(cursor.getColumnIndex("refer")));
            base.setSdkVersion(cursor.getString(cursor.getColumnIndex("sv")));
            base.setScreenHeight(cursor.getString(cursor.getColumnIndex("sh")));
            base.setSessionWindow(cursor.getString(cursor.getColumnIndex("sw")));
            base.setSearchVideoType(cursor.getString(cursor.getColumnIndex("se_vt")));
            base.setSearchNumber(cursor.getString(cursor.getColumnIndex("se_no")));
            base.setSearchDuration(cursor.getString(cursor.getColumnIndex("se_dur")));
            base.setSearchName(cursor.getString(cursor.getColumnIndex("se_name")));
            base.setSearchCode(cursor.getString(cursor.getColumnIndex("se_code")));
            base.setSearchAction(cursor.getString(cursor.getColumnIndex("se_ac")));
            base.setSearchPageType(cursor.getString(cursor.getColumnIndex("se_pt")));
            base.setSearchObjectType(cursor.getString(cursor.getColumnIndex("se_ot")));
            base.setSearchObjectId(cursor.getString(cursor.getColumnIndex("se_oid")));
            base.setSearchObjectSourceName(cursor.getString(cursor.getColumnIndex("se_osn")));
            base.setSearchObjectIds(cursor.getString(cursor.getColumnIndex("se_oids")));
            base.setSearchChannelId(cursor.getString(cursor.getColumnIndex("se_cid")));
            base.setSearchChannelName(cursor.getString(cursor.getColumnIndex("se_csn")));
            base.setSearchSessionWindow(cursor.getString(cursor.getColumnIndex("se_sw")));
            base.setSearchObjectAmount(cursor.getString(cursor.getColumnIndex("se_oam")));
            base.setSearchObjectNo(cursor.getString(cursor.getColumnIndex("se_ono")));
            base.setSearchPagePosition(cursor.getString(cursor.getColumnIndex("se_pp")));
            base.setSearchSuccess(cursor.getString(cursor.getColumnIndex("se_su")));
            base.setSearchExtra(cursor.getString(cursor.getColumnIndex("se_ex")));
            base.setSearchSourceObjectId(cursor.getString(cursor.getColumnIndex("se_soid")));
            base.setSearchAppObjectId(cursor.getString(cursor.getColumnIndex("se_aoid")));
            base.setSearchObjectSourceType(cursor.getString(cursor.getColumnIndex("se_ost")));
            base.setTimeZone(cursor.getString(cursor.getColumnIndex("tz")));
            base.setUserId(cursor.getString(cursor.getColumnIndex("uid")));
            // The all-capital name UUID matches the key that insertRecord writes.
            base.setUuid(cursor.getString(cursor.getColumnIndex("UUID")));
            base.setVideoType(cursor.getString(cursor.getColumnIndex("vt")));
            // This is the only place recordId is filled, and deleteRecords builds its id list from
            // it; a TaskRecord built elsewhere keeps recordId 0 and would target id 0.
            base.setRecordId(cursor.getInt(cursor.getColumnIndex("id")));
            bases.add(base);
        }
        // The cursor is closed before the database handle it was read from.
        cursor.close();
        db.close();
        return bases;
    }

    /**
     * Writes one record as one row inside a transaction, so the row is either committed whole or
     * rolled back; any exception is only logged and never reaches the caller.
     */
    public synchronized void insertRecord(TaskRecord taskRecord) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // If anything between here and setTransactionSuccessful throws, the success mark is
            // never set, and endTransaction in the finally block discards the pending insert.
            database.beginTransaction();
            ContentValues values = new ContentValues();
            // These keys must stay identical to the names queryAllRecords reads back. recordId is
            // never put, so the value a caller sets has no bearing on the stored row's id.
            values.put("ak", taskRecord.getAppKey());
            values.put("av", taskRecord.getAppVersion());
            values.put("an", taskRecord.getAppName());
            values.put("bid", taskRecord.getBundleId());
            values.put("channel", taskRecord.getChannel());
            values.put("country", taskRecord.getCountry());
            values.put("carrier", taskRecord.getCarrier());
            values.put("dm", taskRecord.getDeviceModel());
            values.put("dur", taskRecord.getDuration());
            values.put("e_key", taskRecord.getEventKey());
            values.put("e_type", taskRecord.getEventType());
            // eventDuration is a primitive long, so a record whose duration was never set stores 0
            // rather than NULL; the String getters above and below store NULL when unset.
            values.put("e_dur", taskRecord.getEventDuration());
            values.put("ip", taskRecord.getIpAddress());
            values.put("jb", taskRecord.getJailbreak());
            values.put("lat", taskRecord.getLatitude());
            values.put("lng", taskRecord.getLongitude());
            values.put("lang", taskRecord.getLanguage());
            values.put("mpId", taskRecord.getMediaPlatformId());
            values.put("nt", taskRecord.getNetworkType());
            values.put("os", taskRecord.getOsName());
            values.put("ov", taskRecord.getOsVersion());
            values.put("pv", taskRecord.getProtocolVersion());
            values.put("refer", taskRecord.getReferer());
            values.put("sv", taskRecord.getSdkVersion());
            values.put("sh", taskRecord.getScreenHeight());
            values.put("sw", taskRecord.getSessionWindow());
            values.put("se_vt", taskRecord.getSearchVideoType());
            values.put("se_no", taskRecord.getSearchNumber());
            values.put("se_dur", taskRecord.getSearchDuration());
            values.put("se_name", taskRecord.getSearchName());
            values.put("se_code", taskRecord.getSearchCode());
            values.put("se_ac", taskRecord.getSearchAction());
            values.put("se_pt", taskRecord.getSearchPageType());
            values.put("se_ot", taskRecord.getSearchObjectType());
            values.put("se_oid", taskRecord.getSearchObjectId());
            values.put("se_osn", taskRecord.getSearchObjectSourceName());
            values.put("se_oids", taskRecord.getSearchObjectIds());
            values.put("se_cid", taskRecord.getSearchChannelId());
            values.put("se_csn", taskRecord.getSearchChannelName());
            values.put("se_sw", taskRecord.getSearchSessionWindow());
            values.put("se_oam", taskRecord.getSearchObjectAmount());
            values.put("se_ono", taskRecord.getSearchObjectNo());
            values.put("se_pp", taskRecord.getSearchPagePosition());
            values.put("se_su", taskRecord.getSearchSuccess());
            values.put("se_ex", taskRecord.getSearchExtra());
            values.put("se_soid", taskRecord.getSearchSourceObjectId());
            values.put("se_aoid", taskRecord.getSearchAppObjectId());
            values.put("se_ost", taskRecord.getSearchObjectSourceType());
            values.put("tz", taskRecord.getTimeZone());
            values.put("uid", taskRecord.getUserId());
            values.put("UUID", taskRecord.getUuid());
            values.put("vt", taskRecord.getVideoType());
            database.insert("TASDKData", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged with tag "erro" and a fixed suffix and then swallowed, so a
            // caller cannot tell from this method whether the record was stored.
            Log.e("erro", e.getMessage() + "  4");
        } finally {
            // Runs on both paths: it commits if setTransactionSuccessful was reached and rolls
            // back otherwise.
            database.endTransaction();
        }
    }

    /**
     * 按记录id删除
     */
    public synchronized void deleteRecords(List<TaskRecord> taskRecords) {
        // Null or empty input returns before any database handle is opened, so nothing is logged
        // or deleted.
        if (taskRecords == null || taskRecords.isEmpty()) {
            return;
        }
        // Joins the ids with commas and no trailing comma: records with ids 3, 7 and 9 give
        // "3,7,9", making the clause "id in (3,7,9)". A duplicate id appears twice in the list but
        // still matches its row only once.
        StringBuffer idBuffer = new StringBuffer();
        int size = taskRecords.size();
        for (int i = 0; i < size; i++) {
            idBuffer.append(taskRecords.get(i).getRecordId());
            if (i < size - 1) {
                idBuffer.append(",");
            }
        }
        // Because getRecordId returns an int, the formatted clause holds only numbers and commas,
        // and no where-arguments are passed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // delete returns the number of rows removed, which is turned into a String by appending ""
        // and handed to TaLog.log under the tag deleteBases-result; ids with no matching row
        // simply lower that count.
        TaLog.log("deleteBases-result", db.delete("TASDKData",
                String.format("id in (%s)", idBuffer.toString()), null) + "");
        // Closes the handle opened for this call, as queryAllRecords does.
        db.close();
    }

}
