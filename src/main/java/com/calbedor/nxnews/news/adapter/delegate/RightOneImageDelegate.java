/*
 * Uses the right one-image layout only for items whose doc type is -1, with binding inherited from
 * the base delegate.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.delegate.base.NXNewsBaseDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class RightOneImageDelegate extends NXNewsBaseDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_right_one_image;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        return item.getDocType()==-1;
    }
}
