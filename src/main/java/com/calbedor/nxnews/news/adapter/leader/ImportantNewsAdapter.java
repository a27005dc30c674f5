/*
 * Fills delegate_important_news rows with the title, publish time, content text and first image of
 * each NXNewsItem.
 */
package com.calbedor.nxnews.news.adapter.leader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class ImportantNewsAdapter extends CommonAdapter<NXNewsItem> {
    public ImportantNewsAdapter(Context context) {
        super(context, R.layout.delegate_important_news);
    }


    @Override
    protected void convert(ViewHolder holder, NXNewsItem nxNewsItem, int position) {
        holder.setText(R.id.tv_news_title, nxNewsItem.getTitle());
        holder.setText(R.id.tv_news_date, nxNewsItem.getPtime());
        holder.setText(R.id.et_news_content, nxNewsItem.getContent());
        // Glide loads the item's first image URL directly into img_news_image_1 and shows
        // img_default until the load completes, instead of going through the shared image loader
        // used by the base delegate.
        Glide.with(holder.itemView.getContext()).load(nxNewsItem.getImagesUrlIfExist(0)).placeholder(R.drawable.img_default).into((ImageView) holder.getView(R.id.img_news_image_1));
    }
}
