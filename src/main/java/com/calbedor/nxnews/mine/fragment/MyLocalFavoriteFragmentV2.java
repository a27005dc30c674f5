/*
 * Shows locally stored favorites as a deletable list on CanDeleteListFragment. Pages come from
 * LocalFavoriteDataHelper 15 items at a time, taps go to the shared news click handler, and
 * deleting a selection unstars those items.
 */
package com.calbedor.nxnews.mine.fragment;

import android.content.Context;

import com.calbedor.nxnews.mine.util.LocalFavoriteDataHelper;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import java.util.List;

public class MyLocalFavoriteFragmentV2 extends CanDeleteListFragment<NXNewsItem> {
    private static final int PAGE_SIZE = 15;
    private NXNewsListFragment.NewsClickListener newsClickListener = new NXNewsListFragment.NewsClickListener();

    @Override
    public List<NXNewsItem> getData(int requestPageIndex) {
        // The page index and the fixed page size are passed straight to the helper, which does the
        // paging.
        return LocalFavoriteDataHelper.getFavoriteList(requestPageIndex, PAGE_SIZE);
    }

    @Override
    public void onItemClick(Context context, NXNewsItem item) {
        newsClickListener.onNewsItemClick(context, item);
    }

    @Override
    protected Boolean deleteItems(List<NXNewsItem> list) {
        // Whatever unStar returns is passed through as the delete result.
        return LocalFavoriteDataHelper.unStar(list);
    }

    @Override
    protected String getEmptyInfo() {
        return "暂无收藏";
    }
}
