/*
 * Selects list items whose doc type is 10, 30 or 40 and renders them with the left one-image
 * layout; binding is inherited from the base delegate because convert is not overridden.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.delegate.base.NXNewsBaseDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class LeftOneImageDelegate extends NXNewsBaseDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_left_one_image;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        return item.getDocType() == 10 || item.getDocType() == 40 || item.getDocType() == 30;
    }
}
