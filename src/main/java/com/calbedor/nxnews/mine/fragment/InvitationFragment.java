/*
 * Shows the signed-in user's five-character invitation code in a row of digit cells and lets them
 * share a download link that carries it. loadData fetches the code on an IO thread. Back on the
 * main thread it fills the cells, hands the link to the CommentView and switches to content. The
 * share click depends on that link having been set first. A bad or failed fetch shows retry, which
 * loads again. A not-logged-in error shows a login button instead, and onResume keeps reloading
 * until a code has arrived.
 */
package com.calbedor.nxnews.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calbedor.library.retry.base.BaseFragment;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.exception.UnLoginException;
import com.calbedor.nxnews.common.recorde.impl.jf.PointUtil;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.news.comment.CommentView;

import java.net.URLEncoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitationFragment extends BaseFragment{

    ViewGroup layout_code;
    CommentView commentView;


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_invitation;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout_code = (ViewGroup) $(R.id.layout_code);


        // Make the code box as tall as the width of its first digit cell, once
        layout_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                int width = layout_code.getChildAt(0).getWidth();
                ViewGroup.LayoutParams params = layout_code.getLayoutParams();
                params.height = width;
                layout_code.setLayoutParams(params);
                // Removing the listener is what limits this to one pass. Otherwise each draw would
                // set the layout params again and request another layout. It cannot be removed
                // during the draw dispatch itself, so the removal is posted.
                layout_code.post(() -> layout_code.getViewTreeObserver().removeOnDrawListener(this));
            }
        });


        $(R.id.tv_invitation).setOnClickListener(v -> {
            invitation();
        });

        commentView = (CommentView) $(R.id.commentView);
        // Share only: no star/like state to fetch, and no item to fetch it for until the code is in
        commentView.setSimpleNews(true);
        commentView.setTitle(UserInfo.getNickName(getActivity())+"邀请你使用晨光新闻客户端");


        TextView tv_description = (TextView) $(R.id.tv_description);

        SpannableString spannableString = new SpannableString("如下是您的邀请码,成功邀请一位好友,双方可获得100积分");

        // Index 18 to the end takes colorPrimary and indices 0 to 16 take title_color. The offsets
        // are fixed to this exact string, so editing the text means recounting them.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)) ,18 ,spannableString.length() ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color)) ,0 ,18-1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_description.setText(spannableString);

        $(R.id.iv_back).setOnClickListener(v -> {
            getActivity().finish();
        });

        loadData();
    }

    /**
     * Set only once a valid code has filled the cells; until then onResume keeps refetching.
     */
    boolean getCodeSuccess;

    @Override
    public void onResume() {
        super.onResume();
        // This covers returning from LoginActivity, opened by the empty state's button, after the
        // user signs in.
        if(!getCodeSuccess){
            loadData();
        }
    }

    @Override
    protected void retry() {
        // The retry view's action lands here and repeats the whole fetch, including the loading
        // state.
        loadData();
    }

    private void loadData(){
        showLoading();

        PointUtil.getCode().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code->{
                        // Anything other than exactly five characters goes to retry. The loop
                        // writes one character into each of the first five children of
                        // layout_code, so that layout must hold at least five TextViews.
                        if(code!=null &&code.length()==5){
                            for (int i = 0; i <5 ; i++) {
                                TextView textView = (TextView) layout_code.getChildAt(i);
                                textView.setText(""+code.charAt(i));
                            }

                            // The nickname is URL-encoded so spaces or non-ASCII characters cannot
                            // break the query string. The code is appended as is.
                            String url = "http://app.newsportal.example/download/?inviteCode="+code+"&userName="+ URLEncoder.encode(UserInfo.getNickName(getActivity()));

                            commentView.setUrl(url);

                            // Set before showContent so a later onResume does not fetch the code
                            // again.
                            getCodeSuccess = true;
                            showContent();
                        }else{
                             showRetry();
                        }
                },throwable -> {
                    // Not being logged in is not a retryable failure, so it gets an empty state
                    // whose button opens the login screen.
                    if(throwable instanceof UnLoginException){
                        showEmpty("立即登录" ,v->{
                            getActivity().startActivity(new Intent(getActivity() ,LoginActivity.class));
                        });

                    }else{
                        throwable.printStackTrace();
                        showRetry();
                    }
                });


    }

    /**
     * Shares whatever URL loadData last set. Before a successful load, no link has been given to
     * the CommentView yet.
     */
    private void invitation(){
        commentView.showShare("");

    }
}
