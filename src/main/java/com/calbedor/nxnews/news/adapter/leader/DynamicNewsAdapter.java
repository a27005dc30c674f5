/*
 * Fills delegate_dyamic_news rows with only the title and publish time of each NXNewsItem; the
 * item's other fields are not shown.
 */
package com.calbedor.nxnews.news.adapter.leader;

import android.content.Context;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class DynamicNewsAdapter extends CommonAdapter<NXNewsItem> {
    public DynamicNewsAdapter(Context context) {
        super(context, R.layout.delegate_dyamic_news);
    }

    @Override
    protected void convert(ViewHolder holder, NXNewsItem nxNewsItem, int position) {
        holder.setText(R.id.tv_news_title,nxNewsItem.getTitle());
        holder.setText(R.id.tv_news_date,nxNewsItem.getPtime());
    }
}
