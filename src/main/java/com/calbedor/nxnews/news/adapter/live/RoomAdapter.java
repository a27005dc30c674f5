/*
 * Shows the comments of a live room by writing each CommentsItem's content, nickname, avatar and
 * formatted time into layout_item_room rows.
 */
package com.calbedor.nxnews.news.adapter.live;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.interaction.bean.DocCommentListResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class RoomAdapter extends CommonAdapter<DocCommentListResult.CommentsItem> {

    /**
     * Pattern for crtime strings, with the year-month-day date followed by the time in 24-hour
     * form. A single static instance is shared by every RoomAdapter.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public RoomAdapter(Context context) {
        super(context, R.layout.layout_item_room);
    }

    @Override
    protected void convert(ViewHolder holder, DocCommentListResult.CommentsItem commentsItem, int position) {
        holder.setText(R.id.tv_content, commentsItem.getCommentContent());
        holder.setText(R.id.tv_name, commentsItem.getNickname());
        // Glide shows the default man avatar until the comment's avatar URL loads.
        Glide.with(holder.getConvertView().getContext()).load(commentsItem.getAvatar()).placeholder(R.drawable.ic_default_avatar_man).into((ImageView) holder.getView(R.id.iv_avatar));
        try {
            // crtime is parsed to epoch milliseconds and passed to TimeUtil.format for display. If
            // parsing fails, the stack trace is printed and tv_time is left unchanged.
            holder.setText(R.id.tv_time, TimeUtil.format(dateFormat.parse(commentsItem.getCrtime()).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
