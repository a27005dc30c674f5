/*
 * Fills delegate_personnel_news rows with the title of each NXNewsItem and nothing else.
 */
package com.calbedor.nxnews.news.adapter.leader;

import android.content.Context;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class PersonnelNewsAdapter extends CommonAdapter<NXNewsItem> {
    public PersonnelNewsAdapter(Context context) {
        super(context, R.layout.delegate_personnel_news);
    }

    @Override
    protected void convert(ViewHolder holder, NXNewsItem nxNewsItem, int position) {
        holder.setText(R.id.tv_news_title,nxNewsItem.getTitle());
    }
}
