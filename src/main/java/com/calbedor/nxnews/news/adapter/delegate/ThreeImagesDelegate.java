/*
 * Routes doc types 11, 21, 31 and 41 to the three-image layout; because 21 is claimed here,
 * OneBigImageDelegate leaves it out of its 20–29 range.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.delegate.base.NXNewsBaseDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class ThreeImagesDelegate extends NXNewsBaseDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_three_image_news;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        int docType = item.getDocType();
        return docType == 11
                || docType == 21
                || docType == 41
                || docType == 31;
    }
}
