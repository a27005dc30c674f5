/*
 * Pages search results by appending a pagestr parameter to the search URL. It loads nothing while
 * the URL is empty and disables auto update.
 */
package com.calbedor.nxnews.news.fragment;

import android.text.TextUtils;

public class NXNewsSearchFragment extends NXNewsListFragment {
    @Override
    protected String getRequestUrl(int pageIndex) {
        return getUrl() + "&pagestr=" + pageIndex;
    }

    @Override
    protected void loadData(int pageIndex) {
        if (!TextUtils.isEmpty(getUrl())) {
            super.loadData(pageIndex);
        }
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
        // Setting a new search URL makes the next load count as a first load.
        isFirstLoad = true;
    }

    @Override
    protected boolean autoUpdateEnable() {
        return false;
    }
}
