/*
 * Binds a TRSNewsItem into list_item_news. Title, summary and time are set as text; the summary
 * goes into the source field. One image is handed to the shared TRSImageLoaderUtil through a
 * TRSImg that carries the image view, the URL and strategy 1.
 */
package com.calbedor.nxnews.news.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;

public class TRSNewsSingleAdapter extends CommonAdapter<TRSNewsItem> {

    public TRSNewsSingleAdapter(Context context) {
        super(context, R.layout.list_item_news);
    }

    @Override
    protected void convert(ViewHolder holder, TRSNewsItem item, int position) {
        holder.setText(R.id.tv_news_title, item.getTitle());
        holder.setText(R.id.tv_news_source, item.getSummary());
        holder.setText(R.id.tv_news_date, item.getTime());

        ImageView news_img = holder.getView(R.id.img_news_image);

        // Only the first image is used. A null or empty list yields "", which is still passed to
        // the loader instead of skipping the call.
        String imageUrl = item.getImg() != null && item.getImg().size() > 0 ?
                item.getImg().get(0).url :
                "";
        // A new TRSImg is built on every bind, so the loader receives this row's own view and URL.
        TRSImg.Builder builder = new TRSImg.Builder();
        TRSImg img = builder
                .url(imageUrl)
                .imgView(news_img)
                .strategy(1)
                .build();
        // mContext is the adapter's context from the base class, not the row view's context.
        TRSImageLoaderUtil.getInstance().loadImage(mContext, img);
    }
}
