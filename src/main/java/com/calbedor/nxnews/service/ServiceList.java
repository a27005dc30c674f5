/*
 * Gson-mapped group of news items under one title; items starts as an empty list, and it stays
 * empty when the JSON has no "items" field.
 */
package com.calbedor.nxnews.service;

import com.google.gson.annotations.SerializedName;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceList implements Serializable {
    private String title;
    @SerializedName("items")
    private List<NXNewsItem> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public int getType() {
        return android.R.attr.type;
    }

    public List<NXNewsItem> getItems() {
        return items;
    }
}
