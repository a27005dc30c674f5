/*
 * Describes one new-media item that is both stored as an ORMLite row in tb_new_media and filled by
 * Gson from JSON. Several fields accept a second JSON key through alternate names, so one class
 * reads two response shapes while keeping the same columns. Items compare equal by title, url and
 * icon, ignoring the id and subscription state. updateTable adds the subscribe_time column when
 * the schema moves to version 2.
 */
package com.calbedor.nxnews.government.tab3.bean;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.calbedor.library.database.ManualUpdateDB;

@DatabaseTable(tableName = "tb_new_media")
public class NewMediaItem implements ManualUpdateDB {

    /**
     * The database assigns this id on insert; equals ignores it, so a stored row and a freshly
     * parsed item with the same title, url and icon compare equal.
     */
    @DatabaseField(columnName = "i_id", generatedId = true)
    private int i_id;
    @DatabaseField(columnName = "erticalstructure")
    private String erticalstructure;

    public String getErticalstructure() {
        return erticalstructure;
    }

    public void setErticalstructure(String erticalstructure) {
        this.erticalstructure = erticalstructure;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    @DatabaseField(columnName = "product")
    private String product;
    /**
     * Marks a subscribed item; NewMediaDao selects only rows where this is true.
     */
    @DatabaseField(columnName = "subscribe")
    private boolean subscribe;
    /**
     * Gson fills this from either the "title" or the "weixinname" key, and the column stays title.
     */
    @SerializedName(value = "title", alternate = "weixinname")
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * Gson fills this from either the "icon" or the "headUrl" key.
     */
    @SerializedName(value = "icon", alternate = "headUrl")
    @DatabaseField(columnName = "icon")
    private String icon;
    @SerializedName(value = "content", alternate = "regionalstructure")
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * When the JSON uses "weixinid", this field holds that value rather than a value under "url".
     */
    @SerializedName(value = "url", alternate = "weixinid")
    @DatabaseField(columnName = "url")
    private String url;

    /**
     * Sort key for subscribed items, newest first in NewMediaDao; updateTable adds this column to
     * older tables.
     */
    @DatabaseField(columnName = "subscribe_time")//订阅的时间
    private long subscribeTime;

    public int getI_id() {
        return i_id;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public long getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    /**
     * 判断该新媒体是否相同
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // Two items are equal when title, url and icon all match; two nulls match.
        if (obj != null && obj == this) {
            return true;
        } else if (obj != null && obj instanceof NewMediaItem) {
            NewMediaItem item = (NewMediaItem) obj;
            if (TextUtils.equals(item.getTitle(), getTitle()) &&
                    TextUtils.equals(item.getUrl(), getUrl()) &&
                    TextUtils.equals(item.getIcon(), getIcon())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 更新表结构
     *
     * @param database          db
     * @param connectionSource  source
     * @param oldVersion        old
     * @param currentNewVersion new
     */
    @Override
    public void updateTable(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int currentNewVersion) {
        // Runs the ALTER only when the target version is exactly 2; BIGINT holds the long value of
        // subscribeTime.
        if (currentNewVersion == 2) {
            database.execSQL("ALTER TABLE tb_new_media ADD COLUMN subscribe_time BIGINT");
        }
    }
}
