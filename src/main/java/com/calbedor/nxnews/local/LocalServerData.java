package com.calbedor.nxnews.local;

import com.google.gson.annotations.SerializedName;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the local page, made of blocks (news, services), each a {@link LocalServiceItem}.
 */
public class LocalServerData implements Serializable {

    /**
     * One block: its title, the url of its full list, and its items. items stays an empty list when
     * the key is absent.
     */
    public static class LocalServiceItem implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        @SerializedName("items")
        private List<NXNewsItem> items = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public List<NXNewsItem> getItems() {
            return items;
        }
    }
}
