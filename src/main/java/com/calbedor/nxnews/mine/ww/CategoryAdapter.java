/*
 * Fills each row of the R.layout.layout_item_wechat layout from an NXNewsItem: its title and
 * content go into two text views, and Glide loads its image URL into the avatar ImageView.
 */
package com.calbedor.nxnews.mine.ww;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.news.bean.NXNewsItem;

public class CategoryAdapter extends CommonAdapter<NXNewsItem> {

    public CategoryAdapter(Context context) {
        this(context, true);
    }

    /**
     * needDate is not read, so both constructors build the same adapter.
     */
    public CategoryAdapter(Context context, boolean needDate) {
        super(context, R.layout.layout_item_wechat);
    }


    @Override
    protected void convert(ViewHolder holder, NXNewsItem content, int position) {
        holder.setText(R.id.tv_title, content.getTitle());
        holder.setText(R.id.tv_content, content.getContent());
        Glide.with(holder.itemView.getContext()).load(content.getImagesUrl()).into((ImageView) holder.getView(R.id.iv_avatar));
    }
}
