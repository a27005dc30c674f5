/*
 * Binds ordinary video items, doc types 50 through 59 except 55, which LiveDelegate takes. It
 * shows the title with its tag and read color and loads the first image as the cover. A tap on the
 * video container posts a PlayInViewEvent on the default RxBus carrying that container, the item
 * and true, and whatever subscribes handles playback.
 */
package com.calbedor.nxnews.news.adapter.delegate;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.base.ItemViewDelegate;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.util.TagUtil;
import com.calbedor.nxnews.news.util.VideoPlayManager;

public class VideoDelegate implements ItemViewDelegate<NXNewsItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_video;
    }

    @Override
    public boolean isForViewType(NXNewsItem item, int position) {
        int docType = item.getDocType();
        return docType >= 50
                && docType < 60
                && docType != 55;
    }

    @Override
    public void convert(ViewHolder holder, NXNewsItem item, int position) {
        final Context context = holder.itemView.getContext();
        holder.setText(R.id.tv_news_title, item.getTitle());
        TextView tv_title = holder.getView(R.id.tv_news_title);
        TagUtil.setTag(item.getTag(), tv_title);
        // Set in both cases so a recycled row drops the previous item's color.
        tv_title.setTextColor(item.isHaveRead() ?
                context.getResources().getColor(R.color.read_title_color)
                : context.getResources().getColor(R.color.title_color));


        ImageView news_img = holder.getView(R.id.iv_video);
        TRSImg img = new TRSImg.Builder()
                .url(item.getImagesUrlIfExist(0))
                .placeHolder(R.drawable.img_default)
                .imgView(news_img)
                .strategy(1)
                .build();
        TRSImageLoaderUtil.getInstance().loadImage(holder.itemView.getContext(), img);
        //视频播放控制
        FrameLayout layout_holder = holder.getView(R.id.layout_video_holder);
        // Tag and listener are replaced on every bind, so a recycled container always points at
        // the item it now shows and a tap never posts a stale item.
        layout_holder.setTag(item);
        layout_holder.setOnClickListener(view -> RxBus.getDefault().post(new VideoPlayManager.PlayInViewEvent(holder
                .getView(R.id.layout_video_holder), item, true)));
    }
}
