/*
 * Binds subject items (doc type 33) to their own layout without the shared base delegate. It sets
 * the title text, adds its tag marker through TagUtil, picks a read or unread title color, and
 * loads the item's first image into the thumbnail.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.base.ItemViewDelegate;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.util.TagUtil;

public class SubjectDelegate implements ItemViewDelegate<NXNewsItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_subject;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        return item.getDocType() == 33;
    }

    @Override
    public void convert(ViewHolder holder, NXNewsItem item, int position) {
        Context context = holder.itemView.getContext();
        holder.setText(R.id.tv_news_title, item.getTitle());
        TextView tv_title = holder.getView(R.id.tv_news_title);
        TagUtil.setTag(item.getTag(), tv_title);
        // The color is set in both cases because a recycled view may still carry the previous
        // item's read color.
        tv_title.setTextColor(item.isHaveRead() ?
                context.getResources().getColor(R.color.read_title_color)
                : context.getResources().getColor(R.color.title_color));


        ImageView news_img = holder.getView(R.id.img_news_image_1);
        // Index 0 picks the item's first image for the thumbnail; the loader gets the view and the
        // context and does the loading itself.
        TRSImg img = new TRSImg.Builder()
                .url(item.getImagesUrlIfExist(0))
                .imgView(news_img)
                .placeHolder(R.drawable.img_default)
                .strategy(1)
                .build();
        TRSImageLoaderUtil.getInstance().loadImage(holder.itemView.getContext(), img);
    }
}
