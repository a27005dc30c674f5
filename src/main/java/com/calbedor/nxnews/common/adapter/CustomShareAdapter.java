/*
 * Binds share options, each an icon and a name, into cells of one fixed size worked out once from
 * the screen width.
 */
package com.calbedor.nxnews.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.bean.CustomShareItem;

/**
 * 分享面板的适配器，每项宽度为屏幕宽度的1/5，高宽比为9:8
 */

public class CustomShareAdapter extends CommonAdapter<CustomShareItem> {

    int itemWidth;
    int itemHeight;
    public CustomShareAdapter(Context context) {
        super(context, R.layout.layout_item_share);
        itemWidth = (int) (context.getResources().getDisplayMetrics().widthPixels *1f/5);
        // With a 1080 px wide screen, itemWidth is 216 and itemHeight is 216/8*9 = 243.
        itemHeight =(int) (itemWidth*1f/8*9);
    }

    @Override
    protected void convert(ViewHolder holder, CustomShareItem customShareItem, int position) {
        // A view that is not yet laid out reports width 0, so its layout params are set on the
        // first bind; recycled views already at itemWidth skip the update.
        if(holder.itemView.getWidth() != itemWidth ){
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.itemView.setLayoutParams(layoutParams);
        }
        holder.setImageResource(R.id.ic_icon,customShareItem.getDrawableID());
        holder.setText(R.id.tv_title,customShareItem.getName());
    }
}
