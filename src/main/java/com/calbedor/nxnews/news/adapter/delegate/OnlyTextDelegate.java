/*
 * Claims items with doc type 12, 32 or 42 for the text-only layout; binding is inherited from the
 * base delegate because convert is not overridden.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.delegate.base.NXNewsBaseDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class OnlyTextDelegate extends NXNewsBaseDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_only_text_news;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        return item.getDocType() == 12
                ||item.getDocType() == 42
                ||item.getDocType() == 32;
    }
}
