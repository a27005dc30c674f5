/*
 * Holds a paged search result in three parts: a result string, a SummaryInfoBean with paging
 * figures and a list of HybaseFieldBean name pairs, and a list of ContentBean records with
 * document text, title, times, paths and URLs. Each class is a plain holder whose private fields
 * are reached only through their getter and setter. No method reads, checks or combines values, so
 * any paging or validation logic is left to the callers. Unset object fields are null and unset
 * int fields are 0.
 */
package com.calbedor.nxnews.news.bean;

import java.util.List;

public class FindRecentDateResult {


    /**
     * Returned exactly as stored; nothing in this class interprets the value.
     */
    private String result;
    private SummaryInfoBean summary_info;
    /**
     * Null until set, since no empty list is created here, so callers must check before iterating.
     */
    private List<ContentBean> content;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public SummaryInfoBean getSummary_info() {
        return summary_info;
    }

    public void setSummary_info(SummaryInfoBean summary_info) {
        this.summary_info = summary_info;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * The counts total, ITEMCOUNT, PAGECOUNT, CURRPAGE and PAGESIZE are stored independently, and
     * no relation between them, such as PAGECOUNT times PAGESIZE covering total, is computed or
     * enforced.
     */
    public static class SummaryInfoBean {

        private int total;
        private int ITEMCOUNT;
        /**
         * A String rather than a number, so any ordering on it is textual unless the caller
         * converts it.
         */
        private String maxId;
        private int PAGECOUNT;
        private String indexName;
        private int CURRPAGE;
        private int PAGESIZE;
        /**
         * Null when not set, like every list field in these classes.
         */
        private List<HybaseFieldBean> hybaseField;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getITEMCOUNT() {
            return ITEMCOUNT;
        }

        public void setITEMCOUNT(int ITEMCOUNT) {
            this.ITEMCOUNT = ITEMCOUNT;
        }

        public String getMaxId() {
            return maxId;
        }

        public void setMaxId(String maxId) {
            this.maxId = maxId;
        }

        public int getPAGECOUNT() {
            return PAGECOUNT;
        }

        public void setPAGECOUNT(int PAGECOUNT) {
            this.PAGECOUNT = PAGECOUNT;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        public int getCURRPAGE() {
            return CURRPAGE;
        }

        public void setCURRPAGE(int CURRPAGE) {
            this.CURRPAGE = CURRPAGE;
        }

        public int getPAGESIZE() {
            return PAGESIZE;
        }

        public void setPAGESIZE(int PAGESIZE) {
            this.PAGESIZE = PAGESIZE;
        }

        public List<HybaseFieldBean> getHybaseField() {
            return hybaseField;
        }

        public void setHybaseField(List<HybaseFieldBean> hybaseField) {
            this.hybaseField = hybaseField;
        }

        /**
         * Pairs two name strings for one field; either may be null on its own.
         */
        public static class HybaseFieldBean {

            private String FIELDCNNAME;
            private String FIELDENNAME;

            public String getFIELDCNNAME() {
                return FIELDCNNAME;
            }

            public void setFIELDCNNAME(String FIELDCNNAME) {
                this.FIELDCNNAME = FIELDCNNAME;
            }

            public String getFIELDENNAME() {
                return FIELDENNAME;
            }

            public void setFIELDENNAME(String FIELDENNAME) {
                this.FIELDENNAME = FIELDENNAME;
            }
        }
    }

    /**
     * One record of the content list; every value is a string except DOCAUTHOR.
     */
    public static class ContentBean {

        private String BM;
        private String IR_ABSTRACT;
        private String SOURCE_CHINESE_NAME;
        private String ZB_KEYWORDS5_CHAR;
        /**
         * CONTENT and IR_ABSTRACT are separate strings, and neither is derived from the other
         * here.
         */
        private String CONTENT;
        private String DOCTITLE;
        /**
         * Typed Object, so it holds whatever the setter was given; callers must check its runtime
         * type before casting.
         */
        private Object DOCAUTHOR;
        private String ZB_GUID;
        private String PDPATH;
        /**
         * Kept as a raw string with no date parsing here, unlike the CRTIME conversion in
         * MyQuestionListServerData.
         */
        private String DOCPUBTIME;
        private String PUBURL;
        private String JPPATH;
        private String ZB;
        private String TXS;
        private String ZB_SOURCE_SITE;

        public String getZB_GUID() {
            return ZB_GUID;
        }

        public void setZB_GUID(String ZB_GUID) {
            this.ZB_GUID = ZB_GUID;
        }

        public String getPDPATH() {
            return PDPATH;
        }

        public void setPDPATH(String PDPATH) {
            this.PDPATH = PDPATH;
        }

        public String getDOCPUBTIME() {
            return DOCPUBTIME;
        }

        public void setDOCPUBTIME(String DOCPUBTIME) {
            this.DOCPUBTIME = DOCPUBTIME;
        }

        public String getPUBURL() {
            return PUBURL;
        }

        public void setPUBURL(String PUBURL) {
            this.PUBURL = PUBURL;
        }

        public String getJPPATH() {
            return JPPATH;
        }

        public void setJPPATH(String JPPATH) {
            this.JPPATH = JPPATH;
        }

        public String getZB() {
            return ZB;
        }

        public void setZB(String ZB) {
            this.ZB = ZB;
        }

        public String getDOCTITLE() {
            return DOCTITLE;
        }

        public void setDOCTITLE(String DOCTITLE) {
            this.DOCTITLE = DOCTITLE;
        }

        public Object getDOCAUTHOR() {
            return DOCAUTHOR;
        }

        public void setDOCAUTHOR(Object DOCAUTHOR) {
            this.DOCAUTHOR = DOCAUTHOR;
        }

        public String getTXS() {
            return TXS;
        }

        public void setTXS(String TXS) {
            this.TXS = TXS;
        }

        public String getZB_SOURCE_SITE() {
            return ZB_SOURCE_SITE;
        }

        public void setZB_SOURCE_SITE(String ZB_SOURCE_SITE) {
            this.ZB_SOURCE_SITE = ZB_SOURCE_SITE;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getZB_KEYWORDS5_CHAR() {
            return ZB_KEYWORDS5_CHAR;
        }

        public void setZB_KEYWORDS5_CHAR(String ZB_KEYWORDS5_CHAR) {
            this.ZB_KEYWORDS5_CHAR = ZB_KEYWORDS5_CHAR;
        }

        public String getSOURCE_CHINESE_NAME() {
            return SOURCE_CHINESE_NAME;
        }

        public void setSOURCE_CHINESE_NAME(String SOURCE_CHINESE_NAME) {
            this.SOURCE_CHINESE_NAME = SOURCE_CHINESE_NAME;
        }

        public String getIR_ABSTRACT() {
            return IR_ABSTRACT;
        }

        public void setIR_ABSTRACT(String IR_ABSTRACT) {
            this.IR_ABSTRACT = IR_ABSTRACT;
        }

        public String getBM() {
            return BM;
        }

        public void setBM(String BM) {
            this.BM = BM;
        }
    }
}
