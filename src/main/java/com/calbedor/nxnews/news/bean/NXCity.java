/*
 * Pairs one city name with the names of its counties; both fields have getters and no setters.
 */
package com.calbedor.nxnews.news.bean;

import java.util.List;

/**
 * 城市及其下辖区县（raw/citys 中的一项）
 */
public class NXCity {
    private String cityName;
    private List<String> countyList;

    public String getCityName() {
        return cityName;
    }

    public List<String> getCountyList() {
        return countyList;
    }
}
