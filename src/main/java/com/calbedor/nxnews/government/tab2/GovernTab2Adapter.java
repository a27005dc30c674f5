/*
 * Builds a news list adapter with one registered row delegate. That delegate accepts every item at
 * every position, so every row uses the one-big-image layout.
 */
package com.calbedor.nxnews.government.tab2;

import android.content.Context;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.adapter.delegate.base.NXNewsBaseDelegate;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class GovernTab2Adapter extends MultiItemTypeAdapter<NXNewsItem> {

    public GovernTab2Adapter(Context context) {
        super(context);
        addItemViewDelegate(new OneBigImageDelegate());
    }

    public class OneBigImageDelegate extends NXNewsBaseDelegate{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.delegate_one_big_image_news;
        }

        @Override
        public boolean isForViewType(NXNewsItem item, int position) {
            // Returning true for every item, whatever its content, leaves no other delegate to
            // choose.
            return true;
        }
    }
}
