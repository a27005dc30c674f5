/*
 * Binds the fields shared by news rows from an NXNewsItem into the views that the row's layout
 * actually contains. The class is abstract, so subclasses provide the rest of the ItemViewDelegate
 * contract. Most fields are written only after holder.haveView confirms the view exists, which
 * lets one convert serve layouts with different subsets of views. Up to three image slots are
 * filled by index through the shared image loader. Optional text fields are hidden when their
 * value is empty.
 */
package com.calbedor.nxnews.news.adapter.delegate.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.library.adapter.recyclerview.base.ItemViewDelegate;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.util.TagUtil;

/**
 * Description :[基础列表项属性适配]
 */

public abstract class NXNewsBaseDelegate implements ItemViewDelegate<NXNewsItem> {

    /**
     * Entry i of this array pairs the i-th image view with the item's i-th image URL in the loop
     * in convert, whose bound of 3 matches this array's length.
     */
    private static int[] imageIDs = {R.id.img_news_image_1, R.id.img_news_image_2, R.id.img_news_image_3};

    @Override
    public void convert(ViewHolder holder, NXNewsItem item, int position) {
        Context context = holder.getConvertView().getContext();
        // doc types 21 and 23 are atlas items and show the picture count
        if (item.getDocType() == 21 || item.getDocType() == 23) {
            holder.getView(R.id.tv_picnum).setVisibility(View.VISIBLE);
            // The label is the atlas list size followed by 图, so 5 pictures show as 5图; for these
            // doc types getAtlas must not return null.
            holder.setText(R.id.tv_picnum, item.getAtlas().size() + "图");
        } else {
            // Other doc types hide the counter, because a recycled row may still be showing it
            // from an earlier atlas item.
            if(holder.haveView(R.id.tv_picnum)) {
                holder.getView(R.id.tv_picnum).setVisibility(View.GONE);
            }
        }
        //标题
        if (holder.haveView(R.id.tv_news_title)) {
            holder.setText(R.id.tv_news_title, item.getTitle());
            TextView tv_title = holder.getView(R.id.tv_news_title);
            TagUtil.setTag(item.getTag(),tv_title);
            //是否已读
            tv_title.setTextColor(item.isHaveRead() ? context.getResources().getColor(R.color.read_title_color) : context.getResources().getColor(R.color.title_color));
        }
        //来源
        if (holder.haveView(R.id.tv_news_source)) {
            // A null or empty source hides the view, and any other source makes it visible again
            // so that a reused row does not stay hidden.
            if (TextUtils.isEmpty(item.getSource())) {
                holder.getView(R.id.tv_news_source).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_news_source).setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.tv_news_source, item.getSource());
        }
        //时间
        if (holder.haveView(R.id.tv_news_date)) {
            holder.setText(R.id.tv_news_date, item.getPtime());
        }
        //图片
        for (int i = 0; i < 3; i++) {
            if (holder.haveView(imageIDs[i])) {
                ImageView news_img = holder.getView(imageIDs[i]);
                TRSImg.Builder builder = new TRSImg.Builder();
                // Each present slot gets its own request with the item's i-th image URL and
                // img_default as the placeholder. The request goes to the loader singleton with
                // the row's context.
                TRSImg img = builder.url(item.getImagesUrlIfExist(i))
                        .placeHolder(R.drawable.img_default).imgView(news_img).strategy(1).build();

                TRSImageLoaderUtil.getInstance().loadImage(holder.itemView.getContext(), img);
            }
        }

        TextView tv_view_number = holder.getView(R.id.tv_view_number);

        if (tv_view_number != null) {
            // A non-empty view count is shown with 阅读 appended, so 120 becomes 120阅读; a null or
            // empty value hides the field.
            if (!TextUtils.isEmpty(item.getViewNum())) {
                tv_view_number.setVisibility(View.VISIBLE);
                tv_view_number.setText(item.getViewNum() + "阅读");
            } else {
                tv_view_number.setVisibility(View.GONE);
            }
        }
    }
}
