/*
 * A page of the logged-in user's favourite documents: the item list and the paging info with its
 * total page count.
 */
package com.calbedor.nxnews.common.util.interaction.bean;

import java.util.List;

/**
 * The logged-in user's favourite documents.
 */
public class MyFavoriteListResult {
    private List<FavoriteItem> datas;
    private PageInfo pageInfo;

    public List<FavoriteItem> getDatas() {
        return datas;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class FavoriteItem {
    }
}
