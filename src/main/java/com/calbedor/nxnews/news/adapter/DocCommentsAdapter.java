/*
 * Binds article comments, and recursively their replies, into layout_item_doc_comment. A top-level
 * adapter (isChildComments false) inflates a nested RecyclerView from a ViewStub on first bind,
 * gives it a second DocCommentsAdapter in child mode, and refills it with the comment's child
 * list. Child-mode rows instead get a tinted background and hide the reply icon and the like
 * button. The like button sends a praise request on an IO thread; on success, or on status 300, it
 * updates the item's flag and count in place and refreshes the label on the main thread.
 */
package com.calbedor.nxnews.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbedor.library.adapter.recyclerview.CommonAdapter;
import com.calbedor.library.adapter.recyclerview.base.ViewHolder;
import com.calbedor.library.util.TimeUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.common.util.interaction.bean.DocCommentListResult;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.LoginActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DocCommentsAdapter extends CommonAdapter<DocCommentListResult.CommentsItem> {
    /**
     * A single parser shared by every instance. It reads the creation time in the pattern shown
     * and is used only from convert.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private boolean isChildComments = false;

    public DocCommentsAdapter(Context context, boolean isChildComments) {
        super(context, R.layout.layout_item_doc_comment);
        this.isChildComments = isChildComments;
    }

    @Override
    protected void convert(final ViewHolder holder, final DocCommentListResult.CommentsItem commentsItem, int position) {
        final Context context = holder.itemView.getContext();

        holder.setText(R.id.tv_content, commentsItem.getCommentContent());
        holder.setText(R.id.tv_name, commentsItem.getNickname());

        Glide.with(holder.getConvertView().getContext())
                .load(commentsItem.getAvatar())
                .placeholder(R.drawable.ic_default_avatar_man)
                .dontAnimate()
                .into(((ImageView) holder.getView(R.id.iv_avatar)));

        // If parsing fails, the stack trace is printed and tv_time is not set during this bind.
        try {
            holder.setText(R.id.tv_time, TimeUtil.format(dateFormat.parse(commentsItem.getCrtime()).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Before the stub is inflated this lookup returns null. Once it is inflated, the recycled
        // row view already holds the list, so the stub branch below runs once per row view.
        RecyclerView childRecyclerView = holder.getView(R.id.childRecyclerView);


        holder.setText(R.id.tv_praise, commentsItem.getPraisNumStr());

        final TextView tv_praise = holder.getView(R.id.tv_praise);

        tv_praise.setSelected(commentsItem.isPraise());

        // The checks run in order: an already-liked comment only shows a toast, and a logged-out
        // user is sent to LoginActivity. Only after both checks is the request sent.
        tv_praise.setOnClickListener(view -> {
            if (commentsItem.isPraise()) {
                ToastUtil.getInstance().showToast("您已经赞过了");
                return;
            }

            if (!UserInfo.getLoginStatus(context)) {
                ToastUtil.getInstance().showToast("请登录");
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            InteractionUtil.praiseComment(context, commentsItem.getCommentId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Status 300 also marks the item liked. The count is raised by one locally
                        // rather than fetched again, so 4 becomes 5.
                        if (result.isSuccess() || result.getStatusCode() == 300) {
                            tv_praise.setSelected(true);
                            commentsItem.setIsPraise(1);
                            commentsItem.setPraiseNum(commentsItem.getPraiseNum() + 1);

                            tv_praise.setText(commentsItem.getPraisNumStr());

                            ToastUtil.getInstance().ok().showToast("点赞成功");
                        } else {
                            ToastUtil.getInstance().showToast("点赞失败" + "[" + result.getMessage() + "]");
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        ToastUtil.getInstance().showToast("服务器忙 请稍后再试");
                    });
        });


        if (!isChildComments) {

            // the child comment list lives in a ViewStub and is inflated on first use
            if (childRecyclerView == null) {
                ViewStub stub = holder.getView(R.id.child_layout_stub);

                View inflated = stub.inflate();

                childRecyclerView = (RecyclerView) inflated.findViewById(R.id.childRecyclerView);
            }


            if (commentsItem.getChildComments() != null && commentsItem.getChildComments().size() > 0) {
                holder.getView(R.id.layout_child).setVisibility(View.VISIBLE);
                DocCommentsAdapter adapter;

                // The layout manager, nested adapter and divider are set up only once per row
                // view. On later binds the existing adapter is reused, so decorations do not pile
                // up.
                if (childRecyclerView.getAdapter() == null) {

                    childRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                    adapter = new DocCommentsAdapter(context, true);

                    childRecyclerView.setAdapter(adapter);

                    childRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                } else {
                    adapter = ((DocCommentsAdapter) childRecyclerView.getAdapter());
                }
                // Clearing before adding means a recycled row shows only this comment's replies.
                adapter.clearData();
                adapter.addDataAll(commentsItem.getChildComments());
            } else {
                holder.getView(R.id.layout_child).setVisibility(View.GONE);
            }


        } else {
            // Child rows offer no like or reply action, and their background sets them apart from
            // top-level comments.
            holder.itemView.setBackgroundResource(R.color.tab_background_color);
            holder.getView(R.id.iv_reply).setVisibility(View.GONE);
            tv_praise.setVisibility(View.GONE);
        }
    }
}
