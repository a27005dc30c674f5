package com.calbedor.nxnews.government.bean;

import com.google.gson.annotations.SerializedName;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The government tab's pages: {"items":[{"title":…,"url":…},…]}, one item per page in page order;
 * each page loads its item's url. It stays an empty list when the key is absent.
 */
public class TabPage implements Serializable {

    @SerializedName("items")
    private List<NXNewsItem> items = new ArrayList<>();

    public List<NXNewsItem> getItems() {
        return items;
    }
}
