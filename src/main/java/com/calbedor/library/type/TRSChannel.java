/*
 * Channel row for ORMLite's tb_channel table, also Serializable for passing between screens. A
 * leader channel carries its sub-channels as a serialized list in its own row. Equality and
 * hashing use only the title, so collections of channels match by name.
 */
package com.calbedor.library.type;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A channel (tab). id is the server's channel id; the database row has its own generated key,
 * which getChannelById and TRSNewsItem's foreign "channel_id" use. Two channels are equal when
 * their titles are.
 */
@DatabaseTable(tableName = "tb_channel")
public class TRSChannel implements Serializable {
    /**
     * ORMLite assigns this key on insert. This is the value a news item's channel_id column holds.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int dbId;
    /**
     * A server string kept apart from the row key, so two rows may share it.
     */
    @DatabaseField(columnName = "id")
    private String id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "url")
    private String url;
    /**
     * "drawable://name" for first-level tabs.
     */
    @DatabaseField(columnName = "img")
    private String img;
    /**
     * isFix, isSubscribe and sort are plain ints stored as given. The code attaches no meaning or
     * range to them.
     */
    @DatabaseField(columnName = "isFix")
    private int isFix;
    @DatabaseField(columnName = "isSubscribe")
    private int isSubscribe;
    @DatabaseField(columnName = "sort")
    private int sort;
    @DatabaseField(columnName = "category")
    private String category;
    /**
     * Sub-channels (leader channel). Stored with the row, so a channel read back from the
     * database keeps them.
     */
    @DatabaseField(columnName = "channelItems", dataType = DataType.SERIALIZABLE)
    private ArrayList<TRSChannel> channelItems;

    public TRSChannel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsFix() {
        return isFix;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<TRSChannel> getChannelItems() {
        return channelItems;
    }

    /**
     * The SERIALIZABLE column needs an ArrayList. Any other List is copied into one, so an
     * Arrays.asList result works. An ArrayList or null is stored as is, so later changes to a
     * passed ArrayList show up here.
     */
    public void setChannelItems(List<TRSChannel> channelItems) {
        this.channelItems = channelItems == null || channelItems instanceof ArrayList
                ? (ArrayList<TRSChannel>) channelItems : new ArrayList<>(channelItems);
    }

    /**
     * Only titles are compared. Two channels with different ids or urls but the title "News" are
     * equal, and two with null titles are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TRSChannel)) return false;
        String other = ((TRSChannel) o).title;
        return title == null ? other == null : title.equals(other);
    }

    /**
     * Built from the title alone, to stay consistent with equals. A null title hashes to 0.
     */
    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }

    /**
     * Shows only id, title, type and url. The row key, img, flags, sort and sub-channels are left
     * out.
     */
    @Override
    public String toString() {
        return "TRSChannel{id=" + id + ", title=" + title + ", type=" + type + ", url=" + url + "}";
    }
}
