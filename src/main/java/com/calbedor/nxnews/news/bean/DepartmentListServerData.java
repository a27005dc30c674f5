/*
 * Response holder whose datas list carries the DepartmentItem entries; it has no setter.
 */
package com.calbedor.nxnews.news.bean;

import java.util.List;

/**
 * 承办单位列表(listDistrictCompanyReply)的响应
 */
public class DepartmentListServerData {

    private List<DepartmentItem> datas;

    public List<DepartmentItem> getDatas() {
        return datas;
    }
}
