/*
 * Gson data model for a navigation response that lists Weibo accounts grouped by city. The top
 * level holds a list of Content objects, a SummaryInfo with paging counts and a result string.
 * Each Content keys its WeiboItem lists by Chinese city name. Each WeiboItem carries one account's
 * name, URLs and grouping fields.
 */
package com.calbedor.nxnews.local.weibo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeiboCategory {

    /**
     * Stays null when the response has no "content" key, so callers of getContents() get null
     * rather than an empty list.
     */
    @SerializedName("content")
    @Expose
    private List<Content> contents = null;

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }
    @SerializedName("summary_info")
    @Expose
    private SummaryInfo summaryInfo;
    /**
     * Status value from the response, kept as raw text; nothing in this class interprets it.
     */
    @SerializedName("result")
    @Expose
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }


    public SummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    public void setSummaryInfo(SummaryInfo summaryInfo) {
        this.summaryInfo = summaryInfo;
    }



    public class Content {

        @SerializedName("银川")
        private List<WeiboItem> yinChuan;
        @SerializedName("固原")
        private List<WeiboItem> guYuan;
        @SerializedName("石嘴山")
        private List<WeiboItem> shiZuiShan;
        @SerializedName("中卫")
        private List<WeiboItem> zhongWei;
        @SerializedName("吴忠")
        private List<WeiboItem> wuZhong;

        public void setYinChuan(List<WeiboItem> yinChuan) {
            this.yinChuan = yinChuan;
        }

        public List<WeiboItem> getYinChuan() {
            return yinChuan;
        }

        public void setGuYuan(List<WeiboItem> guYuan) {
            this.guYuan = guYuan;
        }

        public List<WeiboItem> getGuYuan() {
            return guYuan;
        }

        public void setShiZuiShan(List<WeiboItem> shiZuiShan) {
            this.shiZuiShan = shiZuiShan;
        }

        public List<WeiboItem> getShiZuiShan() {
            return shiZuiShan;
        }

        public void setZhongWei(List<WeiboItem> zhongWei) {
            this.zhongWei = zhongWei;
        }

        public List<WeiboItem> getZhongWei() {
            return zhongWei;
        }

        public void setWuZhong(List<WeiboItem> wuZhong) {
            this.wuZhong = wuZhong;
        }

        public List<WeiboItem> getWuZhong() {
            return wuZhong;
        }
    }

    public class WeiboItem {
        /**
         * Because id is a primitive int, an absent "id" key leaves it at 0 rather than null.
         */
        private int id;
        private String weiboname; //微博号名称
        private String weibourl; //微博号的URL
        private String rank;
        private String belonging; //单位/所属
        private String erticalstructure; //纵向结构
        private String regionalstructure; //横向结构
        private String headUrl; //微博 头像 url
        private String updateHeadTime; //微博 更新 头像 url  时间
        private String flink;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setWeiboname(String weiboname) {
            this.weiboname = weiboname;
        }

        public String getWeiboname() {
            return weiboname;
        }

        public void setWeibourl(String weibourl) {
            this.weibourl = weibourl;
        }

        public String getWeibourl() {
            return weibourl;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getRank() {
            return rank;
        }

        public void setBelonging(String belonging) {
            this.belonging = belonging;
        }

        public String getBelonging() {
            return belonging;
        }

        public void setErticalstructure(String erticalstructure) {
            this.erticalstructure = erticalstructure;
        }

        public String getErticalstructure() {
            return erticalstructure;
        }

        public void setRegionalstructure(String regionalstructure) {
            this.regionalstructure = regionalstructure;
        }

        public String getRegionalstructure() {
            return regionalstructure;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getUpdateHeadTime() {
            return updateHeadTime;
        }

        public void setUpdateHeadTime(String updateHeadTime) {
            this.updateHeadTime = updateHeadTime;
        }

        public String getFlink() {
            return flink;
        }

        public void setFlink(String flink) {
            this.flink = flink;
        }
    }

    public class SummaryInfo {
        @SerializedName("PAGECOUNT")
        @Expose
        private Integer pAGECOUNT;
        @SerializedName("total")
        @Expose
        private Integer total;
        @SerializedName("ITEMCOUNT")
        @Expose
        private Integer iTEMCOUNT;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public Integer getITEMCOUNT() {
            return iTEMCOUNT;
        }

        public void setITEMCOUNT(Integer iTEMCOUNT) {
            this.iTEMCOUNT = iTEMCOUNT;
        }

        public Integer getPAGECOUNT() {
            return pAGECOUNT;
        }

        public void setPAGECOUNT(Integer pAGECOUNT) {
            this.pAGECOUNT = pAGECOUNT;
        }
    }
}
