/*
 * Gson target for a response whose items array becomes NXNewsItem objects; without that key,
 * getItems returns the initial empty list, not null.
 */
package com.calbedor.nxnews.mine.ww;

import com.google.gson.annotations.SerializedName;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable {

    @SerializedName("items")
    private List<NXNewsItem> items = new ArrayList<>();

    public List<NXNewsItem> getItems() {
        return items;
    }
}
