/*
 * Binds the current user's comments into list rows. The text, time and source title come from each
 * item, while the name and avatar are read from UserInfo for every row. The time is parsed from
 * the item's crtime string and passed to TimeUtil.format for display.
 */
package com.calbedor.nxnews.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.interaction.bean.MyCommentListResult;
import com.calbedor.nxnews.mine.UserInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MyCommentsAdapter extends CommonAdapter<MyCommentListResult.CommentsItem> {
    /**
     * Shared by all rows; parses crtime text in year-month-day hour:minute:second form.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public MyCommentsAdapter(Context context) {
        super(context, R.layout.layout_item_my_comment);
    }

    @Override
    protected void convert(ViewHolder holder, MyCommentListResult.CommentsItem commentsItem, int
            position) {
        Context context = holder.itemView.getContext();
        holder.setText(R.id.tv_content, commentsItem.getCommentContent());
        holder.setText(R.id.tv_name, UserInfo.getNickName(context));
        Glide.with(holder.getConvertView().getContext())
                .load(UserInfo.getHeadUrl(context))
                .placeholder(R.drawable.ic_default_avatar_man)
                .into(((ImageView) holder.getView(R.id.iv_avatar)));
        try {
            // The parsed Date becomes epoch milliseconds, which TimeUtil.format turns into display
            // text.
            holder.setText(R.id.tv_time, TimeUtil.format(dateFormat.parse(commentsItem.getCrtime
                    ()).getTime()));
        } catch (ParseException e) {
            // On a parse failure tv_time is not set, so a recycled row keeps whatever time text it
            // showed before.
            e.printStackTrace();
        }
        // The title is prefixed with a label meaning "original text:".
        holder.setText(R.id.tv_source, "原文：" + commentsItem.getTitle());
    }
}
