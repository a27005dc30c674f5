/*
 * Claims items for the one-big-image layout: doc type 13, doc type 43, or any type from 20 through
 * 29 except 21.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.delegate.base.NXNewsBaseDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class OneBigImageDelegate extends NXNewsBaseDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_one_big_image_news;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        int docType = item.getDocType();
        // 21 is left out of the 20–29 range so that type stays with ThreeImagesDelegate.
        return docType == 13
                || (docType >= 20
                && docType < 30
                && docType != 21)
                || docType == 43;
    }
}
