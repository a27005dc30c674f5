/*
 * Binds each activity entry into layout_activity_item: its title, a cover image loaded with Glide
 * over a default placeholder, the start and end times, and the allowed participant count with a
 * unit suffix.
 */
package com.calbedor.nxnews.news.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.interaction.bean.ActivityListResult;

public class ActivityAdapter extends CommonAdapter<ActivityListResult.ActivityItem> {
    public ActivityAdapter(Context context) {
        super(context, R.layout.layout_activity_item);
    }

    @Override
    protected void convert(ViewHolder holder, ActivityListResult.ActivityItem activityItem, int position) {
        holder.setText(R.id.tv_title, activityItem.getTITLE());


        Glide.with(holder.getConvertView().getContext())
                .load(activityItem.getATTACHIMG())
                .placeholder(R.drawable.img_default)
                .into(((ImageView) holder.getView(R.id.iv_image)));


        // Both times are shown as received, with no parsing; a start of "S" and an end of "E"
        // display as "S~E".
        holder.setText(R.id.tv_time, activityItem.getSTARTTIME()+"~"+activityItem.getENDTIME());
        holder.setText(R.id.tv_number, activityItem.getCANACTIVEPERSONNUM()+"人");

    }
}
