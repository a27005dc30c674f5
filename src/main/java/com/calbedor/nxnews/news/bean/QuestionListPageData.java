/*
 * Gson model for the question-list response; changeToNXServerData reshapes it into the
 * NXServerData page format. Paging values come from pageInfo, and each DatasBean becomes an
 * NXNewsItem through change2NXNewsItem. That method picks a layout docType from the thumbnail
 * count and points the item at a web detail page.
 */
package com.calbedor.nxnews.news.bean;

import com.calbedor.nxnews.common.bean.NXServerData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 问政列表数据
 */

public class QuestionListPageData {

    /**
     * datas : [{"GOVMSGBOXDESC":"根据市委省委要求，市委、市政府决定进一步加大巡视工作力度，7月7日至8月5日，中央第十一巡视组、自治区第七巡视组和巡视组成员单位人员组成巡视组，对我市139个市直单位和15个县区（含管委会）开展随机抽查、暗访和问卷调查活动。","STATUS":0,"CRTIME":"2017-07-06","QUERYNUMBER":"16067","DEALDEPTID":0,"THUMBSTATUS":0,"PUBLICTIME":"1502768471807","TITLE":"关于开展中央巡视和自治区巡视集中督查工作的通告","METADATAID":163211}]
     * pageInfo : {"pageSize":10,"pageIndex":1,"totalCount":8,"totalPage":1}
     * message : 请求成功
     * statusCode : 200
     */

    private PageInfoBean pageInfo;
    /**
     * changeToNXServerData does not consult message or statusCode; the sample shows 200 with a
     * success message.
     */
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
     * 把QuestionListPageData转化为NXServerData
     */
    public NXServerData changeToNXServerData() {
        // pageInfo and datas are both dereferenced without checks, so a response missing either
        // throws NullPointerException. Only page count and page index carry over; pageSize and
        // totalCount are dropped.
        NXServerData nxServerData = new NXServerData();
        NXServerData.ResponseBean responseBean = new NXServerData.ResponseBean();
        NXServerData.ResponseBean.PageInfoBean pageInfoBean = new NXServerData.ResponseBean.PageInfoBean();
        // page_count receives totalPage, not totalCount. With the sample pageInfo (totalCount 8,
        // totalPage 1), it becomes 1.
        pageInfoBean.setPage_count(getPageInfo().getTotalPage());
        pageInfoBean.setPage_index(getPageInfo().getPageIndex());
        responseBean.setPage_info(pageInfoBean);
        // Keeps the server's order, one NXNewsItem per entry; an empty datas list yields an empty
        // page.
        List<NXNewsItem> nxNewsItems = new ArrayList<>();
        for (DatasBean datasBean : getDatas()) {
            nxNewsItems.add(datasBean.change2NXNewsItem());
        }
        responseBean.setDatas(nxNewsItems);
        nxServerData.setResponse(responseBean);
        return nxServerData;


    }


    /**
     * Paging block of the response; changeToNXServerData reads only pageIndex and totalPage.
     */
    public static class PageInfoBean {
        /**
         * pageSize : 10
         * pageIndex : 1
         * totalCount : 8
         * totalPage : 1
         */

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
     * One question entry. change2NXNewsItem reads QUERYNUMBER, TITLE, PUBLICTIME, THUMBNAILSLIST
     * and METADATAID; the other fields are reachable only through their getters.
     */
    public static class DatasBean {
        /**
         * GOVMSGBOXDESC : 根据市委省委要求，市委、市政府决定进一步加大巡视工作力度，7月7日至8月5日，中央第十一巡视组、自治区第七巡视组和巡视组成员单位人员组成巡视组，对我市139个市直单位和15个县区（含管委会）开展随机抽查、暗访和问卷调查活动。
         * STATUS : 0
         * CRTIME : 2017-07-06
         * QUERYNUMBER : 16067
         * DEALDEPTID : 0
         * THUMBSTATUS : 0
         * PUBLICTIME : 1502768471807
         * TITLE : 关于开展中央巡视和自治区巡视集中督查工作的通告
         * METADATAID : 163211
         * THUMBNAILSLIST : []:
         */

        private String GOVMSGBOXDESC;
        private int STATUS;
        private String CRTIME;
        private String QUERYNUMBER;
        private int DEALDEPTID;
        private int THUMBSTATUS;
        private String USERNAME;
        /**
         * Epoch milliseconds as a decimal string, such as "1502768471807" in the sample;
         * change2NXNewsItem parses it with Long.parseLong.
         */
        private String PUBLICTIME;
        private String TITLE;
        private int METADATAID;
        private ArrayList<String> THUMBNAILSLIST;


        public String getGOVMSGBOXDESC() {
            return GOVMSGBOXDESC;
        }

        public void setGOVMSGBOXDESC(String GOVMSGBOXDESC) {
            this.GOVMSGBOXDESC = GOVMSGBOXDESC;
        }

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

        public int getTHUMBSTATUS() {
            return THUMBSTATUS;
        }

        public void setTHUMBSTATUS(int THUMBSTATUS) {
            this.THUMBSTATUS = THUMBSTATUS;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public String getPUBLICTIME() {
            return PUBLICTIME;
        }

        public void setPUBLICTIME(String PUBLICTIME) {
            this.PUBLICTIME = PUBLICTIME;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public int getMETADATAID() {
            return METADATAID;
        }

        public void setMETADATAID(int METADATAID) {
            this.METADATAID = METADATAID;
        }

        public ArrayList<String> getTHUMBNAILSLIST() {
            return THUMBNAILSLIST;
        }

        public void setTHUMBNAILSLIST(ArrayList<String> THUMBNAILSLIST) {
            this.THUMBNAILSLIST = THUMBNAILSLIST;
        }

        /**
         * 将问政数据转化为NXNewsItem数据格式
         * 主要用来新闻列表
         */
        public NXNewsItem change2NXNewsItem() {
            NXNewsItem nxNewsItem = new NXNewsItem();
            // docId gets a "q" prefix: QUERYNUMBER "16067" becomes "q16067", and a null
            // QUERYNUMBER becomes "qnull".
            nxNewsItem.setDocId("q" + QUERYNUMBER);
            nxNewsItem.setTitle(TITLE);
            // Long.parseLong throws NumberFormatException for a null or non-numeric PUBLICTIME,
            // which aborts this conversion and changeToNXServerData along with it. The result is
            // formatted with NXNewsItem.formatter's pattern, so getPtime can parse it back.
            Date date = new Date(Long.parseLong(PUBLICTIME));
            nxNewsItem.setPtime(NXNewsItem.formatter.format(date));
            // Thumbnail count chooses docType: null or empty gives 12, one or two give 10, and
            // three or more give 11. For example, a list of 2 yields 10 with both URLs as images.
            // In the null or empty case, images stays null.
            if (THUMBNAILSLIST == null || THUMBNAILSLIST.size() == 0) {
                nxNewsItem.setDocType(12);//无图
            } else {
                if (THUMBNAILSLIST.size() >= 3) {
                    nxNewsItem.setDocType(11);//三图
                } else {
                    nxNewsItem.setDocType(10);//一图
                }
                // setImages stores the list object itself, so the NXNewsItem and this bean share
                // one list.
                nxNewsItem.setImages(THUMBNAILSLIST);
            }
            // clickType 4 sends the tap to a web page, per NXNewsItem's clickType list.
            nxNewsItem.setClickType(4);//点击事件为网页
            // The detail page URL ends with the METADATAID value, so 163211 yields a query ending
            // in metadataid=163211.
            nxNewsItem.setUrl("http://wz.portal.example/NBHD/web/nbhd/govmsgbox/govmsgboxDetail.html?metadataid=" + METADATAID);
            return nxNewsItem;

        }
    }
}
