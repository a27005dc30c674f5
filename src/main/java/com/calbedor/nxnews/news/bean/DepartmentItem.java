/*
 * Holds one department entry, its name, an id and a reply count; the department adapter shows the
 * name and count as row text.
 */
package com.calbedor.nxnews.news.bean;

/**
 *
 * 承办单位信息
 */
public class DepartmentItem{
    private int REPLYCOUNT; //承办单位列表中显示的回复数量
    private String COMPANYNAME;//单位名字
    /**
     * Only stored and exposed; the shown adapter displays the name and reply count but not this
     * id.
     */
    private int COMPANYID;

    public int getREPLYCOUNT() {
        return REPLYCOUNT;
    }

    public void setREPLYCOUNT(int REPLYCOUNT) {
        this.REPLYCOUNT = REPLYCOUNT;
    }

    public String getCOMPANYNAME() {
        return COMPANYNAME;
    }

    public void setCOMPANYNAME(String COMPANYNAME) {
        this.COMPANYNAME = COMPANYNAME;
    }

    public int getCOMPANYID() {
        return COMPANYID;
    }

    public void setCOMPANYID(int COMPANYID) {
        this.COMPANYID = COMPANYID;
    }
}
