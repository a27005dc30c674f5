/*
 * Holds a paged list of question records with a status code and message, and converts it into the
 * common NXServerData shape. changeToNXServerData copies the page index and total page count into
 * a new page-info object, then turns each DatasBean into an NXNewsItem through change2NXNewsItem
 * in list order. The conversion builds new objects and leaves this one unchanged.
 */
package com.calbedor.nxnews.news.bean;

import com.calbedor.nxnews.common.bean.NXServerData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyQuestionListServerData {

    /**
     * Must be non-null before changeToNXServerData runs, since its getters are called without a
     * check.
     */
    private PageInfoBean pageInfo;
    private String message;
    private int statusCode;
    private List<DatasBean> datas;

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Builds the result bottom-up, first page info, then the item list, then the response wrapper.
     * Both pageInfo and datas must be set or a NullPointerException is thrown, and an empty datas
     * list gives a response with an empty item list.
     */
    public NXServerData changeToNXServerData() {
        NXServerData nxServerData = new NXServerData();
        NXServerData.ResponseBean responseBean = new NXServerData.ResponseBean();
        NXServerData.ResponseBean.PageInfoBean pageInfoBean = new NXServerData.ResponseBean.PageInfoBean();
        // page_count is filled from totalPage; totalCount and pageSize are not carried over.
        pageInfoBean.setPage_count(getPageInfo().getTotalPage());
        pageInfoBean.setPage_index(getPageInfo().getPageIndex());
        responseBean.setPage_info(pageInfoBean);

        List<NXNewsItem> dataList = new ArrayList<>();
        // Item n of the result comes from datas element n, and one failing conversion, such as a
        // non-numeric CRTIME, aborts the whole call.
        for(DatasBean data : getDatas()){
            dataList.add(data.change2NXNewsItem());
        }
        responseBean.setDatas(dataList);

        nxServerData.setResponse(responseBean);
        return nxServerData;
    }

    /**
     * 分页信息
     */
    public static class PageInfoBean {

        private int pageSize;
        private int pageIndex;
        private int totalCount;
        private int totalPage;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * 数据
     */
    public static class DatasBean {

        /**
         * Of these fields, change2NXNewsItem reads only QUERYNUMBER, TITLE, CRTIME and METADATAID;
         * the others are only stored and exposed.
         */
        private int STATUS;
        /**
         * Holds milliseconds since the epoch as text, which change2NXNewsItem parses with
         * Long.parseLong.
         */
        private String CRTIME;
        private String GOVMSGBOXTYPE;
        private int SCORE;
        private String QUERYNUMBER;
        private int DEALDEPTID;
        private String TITLE;
        private String FINISHTIME;
        private int GOVMSGBOXFLAG;
        private int ISDEADLINE;
        private int METADATAID;

        public int getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(int STATUS) {
            this.STATUS = STATUS;
        }

        public String getCRTIME() {
            return CRTIME;
        }

        public void setCRTIME(String CRTIME) {
            this.CRTIME = CRTIME;
        }

        public String getGOVMSGBOXTYPE() {
            return GOVMSGBOXTYPE;
        }

        public void setGOVMSGBOXTYPE(String GOVMSGBOXTYPE) {
            this.GOVMSGBOXTYPE = GOVMSGBOXTYPE;
        }

        public int getSCORE() {
            return SCORE;
        }

        public void setSCORE(int SCORE) {
            this.SCORE = SCORE;
        }

        public String getQUERYNUMBER() {
            return QUERYNUMBER;
        }

        public void setQUERYNUMBER(String QUERYNUMBER) {
            this.QUERYNUMBER = QUERYNUMBER;
        }

        public int getDEALDEPTID() {
            return DEALDEPTID;
        }

        public void setDEALDEPTID(int DEALDEPTID) {
            this.DEALDEPTID = DEALDEPTID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getFINISHTIME() {
            return FINISHTIME;
        }

        public void setFINISHTIME(String FINISHTIME) {
            this.FINISHTIME = FINISHTIME;
        }

        public int getGOVMSGBOXFLAG() {
            return GOVMSGBOXFLAG;
        }

        public void setGOVMSGBOXFLAG(int GOVMSGBOXFLAG) {
            this.GOVMSGBOXFLAG = GOVMSGBOXFLAG;
        }

        public int getISDEADLINE() {
            return ISDEADLINE;
        }

        public void setISDEADLINE(int ISDEADLINE) {
            this.ISDEADLINE = ISDEADLINE;
        }

        public int getMETADATAID() {
            return METADATAID;
        }

        public void setMETADATAID(int METADATAID) {
            this.METADATAID = METADATAID;
        }

        /**
         * Maps one record to a news item with doc type 12 and click type 4, and builds the detail
         * URL by appending METADATAID.
         */
        public NXNewsItem change2NXNewsItem(){
            NXNewsItem nxNewsItem = new NXNewsItem();
            // QUERYNUMBER "123" gives docId "mq123", and a null QUERYNUMBER gives "mqnull".
            nxNewsItem.setDocId("mq" + QUERYNUMBER);
            nxNewsItem.setTitle(TITLE);
            // Null or non-numeric CRTIME throws NumberFormatException; otherwise the value becomes
            // a Date and is formatted with the shared NXNewsItem.formatter.
            nxNewsItem.setPtime(NXNewsItem.formatter.format(new Date(Long.parseLong(CRTIME))));
            nxNewsItem.setDocType(12);
            nxNewsItem.setClickType(4);//点击
            // METADATAID is an int that defaults to 0, so an unset id still yields a URL ending in
            // 0.
            nxNewsItem.setUrl("http://wz.portal.example/NBHD/web/nbhd/govmsgbox/govmsgboxDetail.html?metadataid=" + METADATAID);
            return nxNewsItem;
        }
    }
}
