/*
 * RecyclerView adapter that shows each WeiboItem as one row of layout_item_wechat, with the
 * account name and avatar image. Rows are bound in CommonAdapter's convert callback, which
 * receives the item at the given position.
 */
package com.calbedor.nxnews.local.weibo;

import android.content.Context;
import android.widget.ImageView;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.nxnews.R;

public class WeiboCategoryAdapter extends CommonAdapter<WeiboCategory.WeiboItem> {


    public WeiboCategoryAdapter(Context context) {
        this(context, true);
    }

    public WeiboCategoryAdapter(Context context, boolean showSubscribe) {
        super(context, R.layout.layout_item_wechat);
    }

    @Override
    protected void convert(ViewHolder holder, WeiboCategory.WeiboItem bean, int position) {
        holder.setText(R.id.tv_title, bean.getWeiboname());
        TRSImg.Builder builder = new TRSImg.Builder();
        // The default image stays as a placeholder while the avatar URL loads. The request goes to
        // the shared TRSImageLoaderUtil instance along with the adapter's context.
        TRSImg img = builder.url(bean.getHeadUrl())
                .placeHolder(R.drawable.img_default)
                .imgView((ImageView) holder.getView(R.id.iv_avatar))
                .strategy(1)
                .build();
        TRSImageLoaderUtil.getInstance().loadImage(mContext, img);
    }
}
