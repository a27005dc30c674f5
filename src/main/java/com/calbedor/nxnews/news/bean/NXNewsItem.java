/*
 * Holds one article parsed from JSON by Gson, where imagesUrl also accepts the key "icon", and
 * converts it to and from the library's TRSNewsItem. The TRSNewsItem constructor copies the fields
 * across and builds matching atlas and images lists from the item's images; changeToTRSNewsItem
 * rebuilds image and video lists going the other way. Three getters compute their result instead
 * of returning a field: getMedia URL-encodes the video address, getPtime reformats the publish
 * time through TimeUtil, and getImagesUrlIfExist falls back from images to atlas. equals treats
 * two items as one article when their encoded media and url both match, and getDeleteTitle
 * supplies the title for the delete adapter.
 */
package com.calbedor.nxnews.news.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSImage;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.type.TRSVideo;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.nxnews.mine.adapter.CanDeleteAdapter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章内容
 */

public class NXNewsItem implements Serializable, CanDeleteAdapter.DeleteTitle {
    /**
     * 服务器返回文章所属的频道id
     */
    private int channelId;
    private String docId;
    /**
     * 服务器返回文章类型
     * 1为圈子
     * 2为交互
     * 3为图集
     */
    private int docType;
    /**
     * 服务器返回点击类型
     * 1为图文
     * 2为视频
     * 3为直播
     * 4为网页
     * 5为焦点图
     * 6为自定义页面
     * 7为内嵌视频
     */
    private int clickType;
    private String title;
    private String content;
    private String url;
    /**
     * 图片的地址
     */
    @SerializedName(value = "imagesUrl", alternate = {"icon"})
    private String imagesUrl;
    /**
     * Built by the TRSNewsItem constructor to run parallel to images: entry i holds the same URL
     * as images[i], plus that image's description as pictitle.
     */
    private ArrayList<AtlaItem> atlas;
    /**
     * 新闻来源
     */
    private String source;
    private String tag;
    /**
     * Raw video address. equals compares only the encoded form returned by getMedia, while
     * changeToTRSNewsItem passes this raw value on.
     */
    private String media;
    /**
     * Shared pattern for ptime. getPtime parses with it, and QuestionListPageData formats epoch
     * millis with it, so ptime strings stored here round-trip in "yyyy-MM-dd HH:mm:ss" form.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String ptime;
    /**
     * Thumbnail URLs. getImagesUrlIfExist reads this list first, and changeToTRSNewsItem builds
     * its outgoing image list from this field only, not from atlas.
     */
    private ArrayList<String> images;
    private String commentNum;
    private String praiseNum;
    private String viewNum;
    //是否是直播文章
    private String islive;
    //q: 为问政文章
    private String copychnl;
    private int i_id;

    /**
     * UI state starts as false, or 0 for starTime, until set. The TRSNewsItem constructor copies
     * liked, isStar, starTime and haveRead from the library item but leaves playing at false.
     */
    private boolean playing = false;
    private boolean liked = false;
    private boolean isStar = false;
    private long starTime = 0;
    private TRSChannel channel;
    private String showSpecifyPage;
    private String author;
    //判断文章是否已读
    private boolean haveRead = false;
    /*直播相关信息 */
    //直播所属二级频道
    private String relatedChannel;
    //直播开始时间
    private String liveStartTime;
    //直播结束时间
    private String liveEndTime;
    //0 直播状态  1 专题  2视频直播
    private String liveStatus;
    //直播是否预约
    private boolean haveBook;
    //1回看  0 直播
    private String isLiveReview;
    /*直接专题 */
    //是否跳转图片列表页
    private boolean isSkip;
    private String altas_url;
    //频道名称
    private String channleName;


    public NXNewsItem() {

    }

    /**
     * Copies each mapped field from the library item; content and source both receive the item's
     * summary. channelId, channleName, tag, author and showSpecifyPage are not set here.
     */
    public NXNewsItem(TRSNewsItem item) {
        this.i_id = item.getI_id();
        this.title = item.getTitle();
        this.url = item.getUrl();
        this.docId = item.getId();
        this.content = item.getSummary();
        this.clickType = item.getClickType();
        this.docType = item.getDocType();
        this.liked = item.isLiked();
        this.isStar = item.isStar();
        this.starTime = item.getStarTime();
        this.channel = item.getChannel();
        this.ptime = item.getTime();
        this.source = item.getSummary();
        this.commentNum = item.getCommentNum();
        this.praiseNum = item.getPraiseNum();
        this.viewNum = item.getViewNum();
        this.islive = item.getIslive();
        this.copychnl = item.getCopychnl();
        this.haveRead = item.isHaveRead();
        //直播信息
        this.relatedChannel = item.getRelatedChannel();
        this.liveStartTime = item.getLiveStartTime();
        this.liveStatus = item.getLiveStatus();
        this.haveBook = item.isHaveBook();
        this.isLiveReview = item.getIsLiveReview();
        this.liveEndTime = item.getLiveEndTime();
        //专题信息
        this.imagesUrl = item.getImagesUrl();
        this.altas_url = item.getAltas_url();
        // Both lists are created even when the item has no images, so an item built here has
        // non-null atlas and images of equal length, possibly empty.
        ArrayList<AtlaItem> mAtals = new ArrayList<>();
        ArrayList<String> mImages = new ArrayList<>();
        if (item.getImg() != null) {
            for (TRSImage image : item.getImg()) {
                AtlaItem atlas = new AtlaItem();
                atlas.setPictitle(image.des);
                atlas.setPicurl(image.url);
                mAtals.add(atlas);
                mImages.add(image.url);
            }
        }
        this.atlas = mAtals;
        this.images = mImages;
        // Only the first video's URL is kept. With a null or empty video list, media stays null
        // and getMedia then returns null.
        if (item.getVideo() != null && item.getVideo().size() > 0) {
            this.media = item.getVideo().get(0).url;
        }

    }

    public String getChannleName() {
        return channleName;
    }

    public void setChannleName(String channleName) {
        this.channleName = channleName;
    }

    public String getAltas_url() {
        return altas_url;
    }

    public void setAltas_url(String altas_url) {
        this.altas_url = altas_url;
    }

    public String getIsLiveReview() {
        return isLiveReview;
    }

    public void setIsLiveReview(String isLiveReview) {
        this.isLiveReview = isLiveReview;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public boolean isHaveBook() {
        return haveBook;
    }

    public void setHaveBook(boolean haveBook) {
        this.haveBook = haveBook;
    }

    public boolean getSkip() {
        return isSkip;
    }

    public void setSkip(boolean skip) {
        isSkip = skip;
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

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShowSpecifyPage() {
        return showSpecifyPage;
    }

    public void setShowSpecifyPage(String showSpecifyPage) {
        this.showSpecifyPage = showSpecifyPage;
    }

    /**
     * 获取文章所属的频道
     */
    public TRSChannel getChannel() {
        return channel;
    }

    public void setChannel(TRSChannel channel) {
        this.channel = channel;
    }

    public int getI_id() {
        return i_id;
    }

    public void setI_id(int i_id) {
        this.i_id = i_id;
    }

    /**
     * 文章是否被收藏
     */
    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    /**
     * 获取收藏时间
     */
    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    /**
     * 获取新闻的来源信息
     */
    public String getSource() {
        return source;
    }

    /**
     * 设置新闻的来源
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 获取tag标签
     * tag标签目前用来分辨是否为直播
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMedia() {
        String encodeMedia;
        if (media == null) {
            encodeMedia = "";
        } else {
            encodeMedia = media;
        }
        if (TextUtils.isEmpty(media)) {
            encodeMedia = media;
        } else {
            try {
                encodeMedia = URLEncoder.encode(media, "utf-8");
                // URLEncoder writes spaces as "+", so they are turned into "%20". Encoded ":" and
                // "/" are then restored so the scheme and path separators stay literal.
                encodeMedia = encodeMedia.replaceAll("\\+", "%20");
                encodeMedia = encodeMedia.replaceAll("%3A", ":").replaceAll("%2F", "/");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodeMedia;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    /**
     * Parses ptime with formatter and passes the epoch millis to TimeUtil.format. A null ptime, or
     * one not matching the pattern, fails inside the try and yields "" rather than an exception.
     */
    public String getPtime() {
        String time = "";
        try {
            time = TimeUtil.format(formatter.parse(ptime).getTime());
        } catch (Exception e) {
        }
        return time;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public String getDeleteTitle() {
        return title;
    }

    public ArrayList<AtlaItem> getAtlas() {
        return atlas;
    }

    public void setAtlas(ArrayList<AtlaItem> atlas) {
        this.atlas = atlas;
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

    /**
     * 获取缩略图
     * 优先从images中找，找不到再找图集中的图片
     */
    public String getImagesUrlIfExist(int index) {
        String image = "";
        if (images != null && images.size() > index) {
            image = images.get(index);
        }
        if (TextUtils.isEmpty(image) && atlas != null && atlas.size() > index) {
            image = atlas.get(index).getPicurl();
        }
        return image;
    }

    /**
     * 转化为TRSNewsItem
     */
    public TRSNewsItem changeToTRSNewsItem() {
        // Reverses the TRSNewsItem constructor and also writes channel name and channelId, turning
        // the int into text so 0 becomes "0". setSummary is called first with content and then
        // with source.
        TRSNewsItem newsItem = new TRSNewsItem();
        newsItem.setI_id(i_id);
        newsItem.setTitle(title);
        newsItem.setId(docId);
        newsItem.setUrl(this.url);
        newsItem.setClickType(clickType);
        newsItem.setSummary(getContent());
        newsItem.setDocType(getDocType());
        newsItem.setLiked(isLiked());
        newsItem.setStar(isStar);
        newsItem.setStarTime(starTime);
        newsItem.setChannel(channel);
        newsItem.setTime(ptime);
        newsItem.setSummary(source);
        newsItem.setCommentNum(commentNum);
        newsItem.setPraiseNum(praiseNum);
        newsItem.setViewNum(viewNum);
        newsItem.setCopychnl(copychnl);
        newsItem.setIslive(islive);
        newsItem.setHaveRead(haveRead);
        //直接专题
        newsItem.setRelatedChannel(relatedChannel);
        newsItem.setLiveStartTime(liveStartTime);
        newsItem.setLiveStatus(liveStatus);
        newsItem.setHaveBook(haveBook);
        newsItem.setIsLiveReview(isLiveReview);
        newsItem.setLiveEndTime(liveEndTime);
        newsItem.setImagesUrl(imagesUrl);
        newsItem.setAltas_url(altas_url);
        newsItem.setChannelName(channleName);
        newsItem.setChannelId(String.valueOf(channelId));
        // Each image URL becomes a TRSImage titled with the article title and given an empty
        // description, so atlas captions are not carried over.
        ArrayList<TRSImage> trsImages = new ArrayList<>();
        if (getImages() != null) {
            for (String url : getImages()) {
                TRSImage trsImage = new TRSImage();
                trsImage.url = url;
                trsImage.title = title;
                trsImage.des = "";
                trsImages.add(trsImage);
            }
        }
        newsItem.setImg(trsImages);
        // Always produces a one-element video list holding the raw media, even when media is null.
        ArrayList<TRSVideo> trsVideos = new ArrayList<>();
        TRSVideo video = new TRSVideo();
        video.url = media;
        trsVideos.add(video);
        newsItem.setVideo(trsVideos);
        return newsItem;

    }


    /**
     * docId and title are ignored; only encoded media and url decide equality. An item whose media
     * is null equals only itself, because getMedia returns null for it and the null check rejects
     * it.
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof NXNewsItem) {
            NXNewsItem newsItem = (NXNewsItem) obj;
            // 判断条件：目前强制保证：媒体地址和url地址相同的两篇文章则视为一篇。
            if (null != newsItem.getMedia() && newsItem.getMedia().equals(getMedia())
                    && null != newsItem.getUrl() && newsItem.getUrl().equals(getUrl())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Covers the core fields through images only; live, counter, star and channel state are
        // left out.
        return "NXNewsItem{" +
                "channelId=" + channelId +
                ", docId=" + docId +
                ", docType=" + docType +
                ", clickType=" + clickType +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", imagesUrl='" + imagesUrl + '\'' +
                ", source='" + source + '\'' +
                ", tag='" + tag + '\'' +
                ", media='" + media + '\'' +
                ", ptime='" + ptime + '\'' +
                ", images=" + images +
                '}';
    }

    /**
     * One atlas picture, holding its URL and caption; the TRSNewsItem constructor fills it from an
     * image's url and des.
     */
    public static class AtlaItem implements Serializable {
        String picurl;
        String pictitle;

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getPictitle() {
            return pictitle;
        }

        public void setPictitle(String pictitle) {
            this.pictitle = pictitle;
        }
    }

}
