package com.calbedor.nxnews.common.util.interaction.bean;

/**
 * Paging of an interaction list reply: "pageInfo":{"totalPage":N}.
 */
public class PageInfo {
    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }
}
