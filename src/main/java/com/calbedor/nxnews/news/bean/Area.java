/*
 * Serializable tree node for a district, holding a name, a code and a list of child districts; the
 * name also serves as the picker label.
 */
package com.calbedor.nxnews.news.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省内评论部门排行的区域列表项
 */
public class Area implements IPickerViewData, Serializable {


    /**
     * Defaults to an empty string, so the name getter and getPickerViewText return "" rather than
     * null when no name was set.
     */
    private String DISTRICTNAME = "";//区域名
    private String DISTRICTCODE;//区码

    /**
     * Null when no children were set, so readers such as the pager adapter check for null before
     * iterating.
     */
    private ArrayList<Area> CHILDRENDISTRICTS;//当前区域的下级区域列表

    public String getDISTRICTNAME() {
        return DISTRICTNAME;
    }

    public void setDISTRICTNAME(String DISTRICTNAME) {
        this.DISTRICTNAME = DISTRICTNAME;
    }

    public String getDISTRICTCODE() {
        return DISTRICTCODE;
    }

    public void setDISTRICTCODE(String DISTRICTCODE) {
        this.DISTRICTCODE = DISTRICTCODE;
    }

    public ArrayList<Area> getCHILDRENDISTRICTS() {
        return CHILDRENDISTRICTS;
    }

    public void setCHILDRENDISTRICTS(ArrayList<Area> CHILDRENDISTRICTS) {
        this.CHILDRENDISTRICTS = CHILDRENDISTRICTS;
    }

    @Override
    public String getPickerViewText() {
        return this.DISTRICTNAME;
    }


}
