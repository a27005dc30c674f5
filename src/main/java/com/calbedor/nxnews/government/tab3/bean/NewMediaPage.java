package com.calbedor.nxnews.government.tab3.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of new-media accounts: "summary_info" (PAGESIZE holds the page count) and the "content"
 * array of accounts.
 */
public class NewMediaPage {

    @SerializedName("summary_info")
    private SummaryInfo summaryInfo;
    @SerializedName("content")
    private List<NewMediaItem> contents;

    public SummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    public List<NewMediaItem> getContents() {
        return contents;
    }

    public static class SummaryInfo {
        @SerializedName("PAGESIZE")
        private Integer pagesize;

        public Integer getPagesize() {
            return pagesize;
        }
    }
}
