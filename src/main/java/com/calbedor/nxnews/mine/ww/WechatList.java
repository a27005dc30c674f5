/*
 * Gson model of the node article listing that WechatListFragment.loadData parses: a result string,
 * a summary_info block of paging figures, and a content array of articles, each with its own image
 * list. The fragment reads only PAGESIZE from the summary. It hands the content list to
 * WechatListAdapter, which reads each article's title, images, publish time, source site and
 * PUBURL. Each JSON key is bound by @SerializedName, so the Java field names can differ from the
 * keys without changing parsing.
 */
package com.calbedor.nxnews.mine.ww;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WechatList {

    @SerializedName("result")
    private String result;
    @SerializedName("summary_info")
    private SummaryInfo summaryInfo;
    /**
     * Stays null when the response has no content key, and the fragment passes it on unchanged to
     * onSuccess.
     */
    @SerializedName("content")
    private List<Contents> contents = null;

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

    public List<Contents> getContents() {
        return contents;
    }

    public void setContents(List<Contents> contents) {
        this.contents = contents;
    }


    /**
     * One article in the content array; it is the item type WechatListAdapter binds to a list row.
     */
    public class Contents {

        @SerializedName("CONTENT")
        private String cONTENT;
        @SerializedName("DOCAUTHOR")
        private Object dOCAUTHOR;
        @SerializedName("DOCPUBTIME")
        private String dOCPUBTIME;
        @SerializedName("DOCTITLE")
        private String dOCTITLE;
        @SerializedName("IR_ABSTRACT")
        private String iRABSTRACT;
        @SerializedName("TXS")
        private String tXS;
        @SerializedName("IMAGEURLS")
        private List<ImageUrls> imageUrls = null;
        @SerializedName("ZB_SOURCE_SITE")
        private String zBSOURCESITE;
        @SerializedName("ZB_KEYWORDS5_CHAR")
        private String zBKEYWORDS5CHAR;
        @SerializedName("SOURCE_CHINESE_NAME")
        private String sOURCECHINESENAME;
        @SerializedName("ZB_GUID")
        private String zBGUID;

        @Expose
        @SerializedName("PUBURL")
        private String pUBURL;

        /**
         * The adapter's row click opens this URL as a web page titled with DOCTITLE.
         */
        public String getpUBURL() {
            return pUBURL;
        }

        public void setpUBURL(String pUBURL) {
            this.pUBURL = pUBURL;
        }

        public String getZBGUID() {
            return zBGUID;
        }

        public void setZBGUID(String zBGUID) {
            this.zBGUID = zBGUID;
        }





        public Object getDOCAUTHOR() {
            return dOCAUTHOR;
        }

        public void setDOCAUTHOR(Object dOCAUTHOR) {
            this.dOCAUTHOR = dOCAUTHOR;
        }

        public String getTXS() {
            return tXS;
        }

        public void setTXS(String tXS) {
            this.tXS = tXS;
        }

        public String getZBSOURCESITE() {
            return zBSOURCESITE;
        }

        public void setZBSOURCESITE(String zBSOURCESITE) {
            this.zBSOURCESITE = zBSOURCESITE;
        }

        public String getCONTENT() {
            return cONTENT;
        }

        public void setCONTENT(String cONTENT) {
            this.cONTENT = cONTENT;
        }

        public String getZBKEYWORDS5CHAR() {
            return zBKEYWORDS5CHAR;
        }

        public void setZBKEYWORDS5CHAR(String zBKEYWORDS5CHAR) {
            this.zBKEYWORDS5CHAR = zBKEYWORDS5CHAR;
        }

        public String getDOCPUBTIME() {
            return dOCPUBTIME;
        }

        public void setDOCPUBTIME(String dOCPUBTIME) {
            this.dOCPUBTIME = dOCPUBTIME;
        }

        public String getSOURCECHINESENAME() {
            return sOURCECHINESENAME;
        }

        public void setSOURCECHINESENAME(String sOURCECHINESENAME) {
            this.sOURCECHINESENAME = sOURCECHINESENAME;
        }

        public String getIRABSTRACT() {
            return iRABSTRACT;
        }

        public void setIRABSTRACT(String iRABSTRACT) {
            this.iRABSTRACT = iRABSTRACT;
        }

        public String getDOCTITLE() {
            return dOCTITLE;
        }

        public void setDOCTITLE(String dOCTITLE) {
            this.dOCTITLE = dOCTITLE;
        }

        public List<ImageUrls> getImageUrls() {
            return imageUrls;
        }

        public void setImageUrls(List<ImageUrls> imageUrls) {
            this.imageUrls = imageUrls;
        }

    }

    /**
     * One image of an article; the adapter loads the urlM of the entry it picks.
     */
    public class ImageUrls {

        @SerializedName("urlM")
        private String urlM;
        @SerializedName("urlS")
        private String urlS;

        public String getUrlM() {
            return urlM;
        }

        public String getUrlS() {
            return urlS;
        }

        public void setUrlM(String urlM) {
            this.urlM = urlM;
        }

        public void setUrlS(String urlS) {
            this.urlS = urlS;
        }
    }

    /**
     * Paging figures of the response, of which WechatListFragment reads only getPagesize.
     */
    public class SummaryInfo {

        @Expose
        @SerializedName("total")
        private Integer total;
        @Expose
        @SerializedName("totalNum")
        private String totalNum;
        @Expose
        @SerializedName("totalPage")
        private String totalPage;
        @Expose
        @SerializedName("maxId")
        private String maxId;
        @Expose
        @SerializedName("pagenumber")
        private Integer pagenumber;

        @Expose
        @SerializedName("indexName")
        private String indexName;
        /**
         * WechatListFragment stores this in its int mPageCount on a first-page response and treats
         * it as the number of pages. When the key is absent the value is null, and that unboxing
         * throws NullPointerException.
         */
        @Expose
        @SerializedName("PAGESIZE")
        private Integer pagesize;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public Integer getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(Integer pagenumber) {
        this.pagenumber = pagenumber;
    }

    public Integer getPagesize() {
        return pagesize;
    }

    public void setPagesize(Integer pagesize) {
        this.pagesize = pagesize;
    }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

    }
}
