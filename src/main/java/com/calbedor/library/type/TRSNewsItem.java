/*
 * Article row in tb_news_item, also Serializable so whole items can be passed between screens.
 * Most fields mirror server strings, such as counts, live times and channel name, and are stored
 * as text. Local flags and times record reading, liking, starring and booking. Each item points to
 * a stored TRSChannel through a foreign key. Its images and videos are serialized as blobs in the
 * row. getImageURL picks the picture a banner shows.
 */
package com.calbedor.library.type;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An article as stored locally (read, liked, starred, booked) and passed between screens.
 * Columns queried by the DAOs: id, url, channel_id, isTopic, isStar, starTime, readTime,
 * haveRead, liked.
 */
@DatabaseTable(tableName = "tb_news_item")
public class TRSNewsItem implements Serializable {
    /**
     * ORMLite fills this key on insert. It stays 0 until then, and ORMLite uses it to find the row
     * on update or delete.
     */
    @DatabaseField(generatedId = true, columnName = "i_id")
    private int i_id;
    /**
     * The document id.
     */
    @DatabaseField(columnName = "id")
    private String id;
    /**
     * The title, url, summary and time strings are stored exactly as received, with no parsing.
     */
    @DatabaseField
    private String title;
    @DatabaseField
    private String url;
    @DatabaseField
    private String summary;
    @DatabaseField
    private String time;
    /**
     * The comment, praise and view counts are text columns, so sorting or arithmetic on them needs
     * parsing first.
     */
    @DatabaseField
    private String commentNum;
    @DatabaseField
    private String praiseNum;
    @DatabaseField
    private String viewNum;
    /**
     * The live fields (islive, liveStartTime, liveStatus, liveEndTime, isLiveReview) are kept as
     * raw strings. The code gives their values no meaning.
     */
    @DatabaseField
    private String islive;
    @DatabaseField
    private String copychnl;
    @DatabaseField
    private String relatedChannel;
    @DatabaseField
    private String liveStartTime;
    @DatabaseField
    private String liveStatus;
    @DatabaseField
    private String liveEndTime;
    @DatabaseField
    private String isLiveReview;
    /**
     * Checked first by getImageURL, where it wins over the img list.
     */
    @DatabaseField
    private String imagesUrl;
    @DatabaseField
    private String altas_url;
    @DatabaseField
    private String channelName;
    /**
     * This text channelId is separate from the foreign channel below. Nothing here keeps the two
     * in step.
     */
    @DatabaseField
    private String channelId;
    /**
     * clickType and docType are ints stored as given, with no checks.
     */
    @DatabaseField
    private int clickType;
    @DatabaseField
    private int docType;
    /**
     * The column names are set explicitly because the DAOs query starTime and readTime. Renaming
     * the field then leaves the schema unchanged.
     */
    @DatabaseField(columnName = "starTime")
    private long starTime;
    @DatabaseField(columnName = "readTime")
    private long readTime;
    /**
     * The liked, isStar, haveRead, haveBook and isTopic columns are named explicitly. The DAO
     * queries use these names, so they have to stay fixed.
     */
    @DatabaseField(columnName = "liked")
    private boolean liked;
    @DatabaseField(columnName = "isStar")
    private boolean isStar;
    @DatabaseField(columnName = "haveRead")
    private boolean haveRead;
    @DatabaseField(columnName = "haveBook")
    private boolean haveBook;
    @DatabaseField(columnName = "isTopic")
    private boolean isTopic;
    /**
     * The column holds the channel's generated _id, not its server id. foreignAutoRefresh makes
     * ORMLite load the full channel row whenever an item is read, which costs one more lookup per
     * item.
     */
    @DatabaseField(columnName = "channel_id", foreign = true, foreignAutoRefresh = true)
    private TRSChannel channel;
    /**
     * The whole list is stored as one serialized blob, so every TRSImage has to stay Serializable.
     * These images are not rows of tb_image, and changing one means rewriting the item row.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<TRSImage> img;
    /**
     * Stored the same way as img, so TRSVideo also has to stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<TRSVideo> video;

    public TRSNewsItem() {
    }

    public int getI_id() {
        return i_id;
    }

    /**
     * Changing the key changes which row a later update or delete touches.
     */
    public void setI_id(int i_id) {
        this.i_id = i_id;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getCopychnl() {
        return copychnl;
    }

    public void setCopychnl(String copychnl) {
        this.copychnl = copychnl;
    }

    public String getRelatedChannel() {
        return relatedChannel;
    }

    public void setRelatedChannel(String relatedChannel) {
        this.relatedChannel = relatedChannel;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getIsLiveReview() {
        return isLiveReview;
    }

    public void setIsLiveReview(String isLiveReview) {
        this.isLiveReview = isLiveReview;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public String getAltas_url() {
        return altas_url;
    }

    public void setAltas_url(String altas_url) {
        this.altas_url = altas_url;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isStar() {
        return isStar;
    }

    /**
     * The column name "isStar" comes from the annotation, not from this setter's name.
     */
    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public boolean isHaveBook() {
        return haveBook;
    }

    public void setHaveBook(boolean haveBook) {
        this.haveBook = haveBook;
    }

    public boolean isTopic() {
        return isTopic;
    }

    /**
     * Sets the column the DAOs query as isTopic.
     */
    public void setTopic(boolean isTopic) {
        this.isTopic = isTopic;
    }

    public TRSChannel getChannel() {
        return channel;
    }

    /**
     * Only the channel's row key is written to channel_id. A channel that was never inserted still
     * has dbId 0.
     */
    public void setChannel(TRSChannel channel) {
        this.channel = channel;
    }

    public ArrayList<TRSImage> getImg() {
        return img;
    }

    public void setImg(ArrayList<TRSImage> img) {
        this.img = img;
    }

    public ArrayList<TRSVideo> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<TRSVideo> video) {
        this.video = video;
    }

    /**
     * The banner picture: imagesUrl if set, else the first image's url.
     */
    public String getImageURL() {
        // TextUtils.isEmpty also skips "". So imagesUrl "" with img [a, b] returns a.url, and
        // "p.jpg" returns "p.jpg" whatever img holds.
        if (!TextUtils.isEmpty(imagesUrl)) {
            return imagesUrl;
        }
        // Null when there is no imagesUrl and img is null or empty. It may also be null when the
        // first image has no url.
        return img != null && img.size() > 0 ? img.get(0).url : null;
    }
}
