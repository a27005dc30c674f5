/*
 * Gson model for one day's newspaper response: a result flag, summary counts, and a content list.
 * Each ContentBean carries its BM and BC codes, a JPPATH path and a RESULT list of articles.
 * Articles compare equal by ZB alone, so List methods such as contains and indexOf treat two
 * articles with the same ZB as one.
 */
package com.calbedor.nxnews.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一天的报纸
 * (有多个栏目，每个栏目多个版面，每个版面多篇文章)
 */

public class OneDayPaper {

    /**
     * result : success
     * summary_info : {"total":14,"ITEMCOUNT":14,"PAGECOUNT":1,"indexName":""}
     */

    private String result;
    private SummaryInfoBean summary_info;
    /**
     * Top-level list; each entry groups the articles under one BM and BC pair.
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

    public static class SummaryInfoBean {
        /**
         * total : 14
         * ITEMCOUNT : 14
         * PAGECOUNT : 1
         * indexName :
         */

        private int total;
        private int ITEMCOUNT;
        private int PAGECOUNT;
        private String indexName;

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
    }

    public static class ContentBean {
        /**
         * BM : BM01
         * BC : BC01
         * JPPATH : /imgDir/2017/08/01/bz01.jpg
         */
        private String BM;
        private String BC;
        private String JPPATH;
        /**
         * Articles of this entry. The sample above shows each article repeating its parent's BM,
         * BC and JPPATH values.
         */
        private List<RESULTBean> RESULT;

        public String getBM() {
            return BM;
        }

        public void setBM(String BM) {
            this.BM = BM;
        }

        public String getBC() {
            return BC;
        }

        public void setBC(String BC) {
            this.BC = BC;
        }

        public String getJPPATH() {
            return JPPATH;
        }

        public void setJPPATH(String JPPATH) {
            this.JPPATH = JPPATH;
        }

        public List<RESULTBean> getRESULT() {
            return RESULT;
        }

        public void setRESULT(List<RESULTBean> RESULT) {
            this.RESULT = RESULT;
        }

        public static class RESULTBean {
            /**
             * BC : BC01
             * DOCPUBTIME : 2017-08-01h 00:00:00.0
             * PDPATH : /db/2017-08-01/BM01/BC01/NETatt6543Node0001003C.pdf
             * JPPATH : /imgDir/2017/08/01/bz01.jpg
             * ZB : I1
             * DOCTITLE : 草原匠心缝制大国品牌
             * BM : BM01
             * YT : A
             * ZB_GUID : DOC17952@Node0001
             */

            private String BC;
            private String DOCPUBTIME;
            private String PDPATH;
            private String JPPATH;
            private String ZB;
            private String DOCTITLE;
            private String BM;
            private String YT;
            private String FB;
            private String ZB_GUID;
            /**
             * Gson fills this field from either "IR_CONTENT" or "CONTENT", whichever key the
             * response carries.
             */
            @SerializedName(value = "IR_CONTENT", alternate = {"CONTENT"})
            private String IR_CONTENT;

            public String getIR_CONTENT() {
                return IR_CONTENT;
            }

            public void setIR_CONTENT(String IR_CONTENT) {
                this.IR_CONTENT = IR_CONTENT;
            }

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

            public String getBC() {
                return BC;
            }

            public void setBC(String BC) {
                this.BC = BC;
            }

            public String getDOCPUBTIME() {
                return DOCPUBTIME;
            }

            public void setDOCPUBTIME(String DOCPUBTIME) {
                this.DOCPUBTIME = DOCPUBTIME;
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

            public String getBM() {
                return BM;
            }

            public void setBM(String BM) {
                this.BM = BM;
            }

            public String getYT() {
                return YT;
            }

            public void setYT(String YT) {
                this.YT = YT;
            }

            public String getFB() {
                return FB;
            }

            public void setFB(String FB) {
                this.FB = FB;
            }

            /**
             * Identity rests on ZB only: two articles whose ZB is "I1" are equal even when their
             * titles differ. getZB() is dereferenced, so this side's ZB must be non-null. For null
             * or any other type the call falls back to Object.equals, which is reference identity
             * and returns false here.
             */
            @Override
            public boolean equals(Object obj) {
                boolean isEqual = false;
                if (null != obj && obj instanceof RESULTBean) {
                    RESULTBean resultBean = (RESULTBean) obj;
                    isEqual = getZB().equals(resultBean.getZB());
                } else {
                    isEqual = super.equals(obj);
                }
                return isEqual;
            }

            /**
             * String concatenation turns a null part into "null", so this never throws. For
             * example, ZB "I1" with title "T" hashes the string "I1T".
             */
            @Override
            public int hashCode() {
                // 由ZB和DOCTITLE拼接后计算hashcode
                return (getZB() + getDOCTITLE()).hashCode();
            }
        }
    }
}
