package com.calbedor.nxnews.local;

import com.google.gson.annotations.SerializedName;
import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the local page (LocalFragment): its city, its news blocks and its service block, each a
 * {@link LocalServiceItem}: {"city":…,"news":[{…},…],"service":{…}}.
 */
public class LocalServerData implements Serializable {
    @SerializedName("city")
    private String city;
    @SerializedName("news")
    private List<LocalServiceItem> news = new ArrayList<>();
    @SerializedName("service")
    private LocalServiceItem service = new LocalServiceItem();

    public String getCity() {
        return city;
    }

    public List<LocalServiceItem> getNews() {
        return news;
    }

    public LocalServiceItem getService() {
        return service;
    }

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
