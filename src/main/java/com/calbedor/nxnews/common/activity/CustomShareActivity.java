/*
 * Shows a bottom share sheet over a tappable mask: a five-column grid of ten fixed share targets
 * that slides up on open and slides down before the activity finishes. reCalculateHeight sizes the
 * grid, parks the panel below the screen and prepares the exit animation, then beginAnimator
 * slides it in. The mask, the close text, item taps and any finish() call all go through close(),
 * which plays the exit only once before the real finish.
 */
package com.calbedor.nxnews.common.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.adapter.CustomShareAdapter;
import com.calbedor.nxnews.common.bean.CustomShareItem;
import com.calbedor.nxnews.news.comment.CommentView;

import java.util.ArrayList;
import java.util.List;

public class CustomShareActivity extends Activity implements MultiItemTypeAdapter.OnItemClickListener {
    CustomShareAdapter adapter;
    View layoutMask;

    View layoutShare;
    RecyclerView recyclerView;
    /**
     * Shared by every instance and filled once by the static block; onCreate copies it into each
     * new adapter, so this order is the grid order.
     */
    static List<CustomShareItem> data = new ArrayList<>();
    /**
     * Built in reCalculateHeight and set to null once started; null tells close() and finish()
     * that the exit is already running.
     */
    ObjectAnimator closeAnimator = null;

    static {
        data.add(new CustomShareItem("朋友圈",R.drawable.ic_share_pyq, "WechatMoments"));
        data.add(new CustomShareItem("QQ",R.drawable.ic_share_qq,"QQ"  ));
        data.add(new CustomShareItem("QQ空间",R.drawable.ic_share_quze, "QZone"));
        data.add(new CustomShareItem("微信",R.drawable.ic_share_wx, "Wechat"));
        data.add(new CustomShareItem("微博",R.drawable.ic_share_sina, "SinaWeibo"));
        data.add(new CustomShareItem("微信收藏",R.drawable.ic_share_collection, "WechatFavorite"));
        data.add(new CustomShareItem("短信",R.drawable.ic_share_message, "ShortMessage"));
        data.add(new CustomShareItem("邮件",R.drawable.ic_share_mail, "Email"));
        data.add(new CustomShareItem("复制链接",R.drawable.ic_share_copy_link, "CopyLink"));
        data.add(new CustomShareItem("不喜欢",R.drawable.ic_share_dislike, "DisLike"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the window transition so the panel's own slide is the only open animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.custom_share_activity);
        layoutMask = findViewById(R.id.layout_mask);
        layoutMask.setOnClickListener(v -> close());
        findViewById(R.id.tv_close).setOnClickListener(v -> close());
        layoutShare = findViewById(R.id.layout_share);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        // Must run after layoutShare and recyclerView are found and before beginAnimator, which
        // starts from the offscreen offset set here.
        reCalculateHeight();
        adapter = new CustomShareAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.getDatas().addAll(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this,5));

        beginAnimator();

    }

    private void beginAnimator() {
        // Posted so the slide starts after the panel has been attached and laid out.
        layoutShare.post(()->{

            ObjectAnimator animator = new ObjectAnimator();
            float begin = layoutShare.getTranslationY();
            animator.setFloatValues(begin,0);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    layoutMask.setVisibility(View.VISIBLE);
                }
            });
            animator.addUpdateListener(animation ->{
                layoutShare.setTranslationY((Float) animation.getAnimatedValue());
            });
            animator.start();

        });


    }
    private void reCalculateHeight(){
        //还是写死, 2行
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float widthPixels = dm.widthPixels;
        // Fixes the grid at two rows of cells one fifth of the screen wide and nine eighths as
        // tall: for a 1080 px wide screen, 1080/5 = 216, 216/8 = 27, 27*2*9 = 486 px.
        int recycleViewHeight =   (int)((widthPixels * 1.0/5.0)/8.0 * 2 * 9);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = recycleViewHeight;
        recyclerView.setLayoutParams(params);
        // Zero specs mean UNSPECIFIED, giving the panel's full height, which becomes both the
        // offscreen offset and the end value of the exit slide.
        layoutShare.measure(0,0);
        layoutShare.setTranslationY(layoutShare.getMeasuredHeight());
        closeAnimator = new ObjectAnimator();
        closeAnimator.setFloatValues(0,layoutShare.getMeasuredHeight());
        closeAnimator.addUpdateListener(animation -> layoutShare.setTranslationY((Float) animation.getAnimatedValue()));
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        closeAnimator.setDuration(300);
    }
    private boolean close(){
        boolean result = false;
        if(closeAnimator != null){
            closeAnimator.start();
            // Clearing the field makes repeated taps no-ops and lets the finish() called at the
            // animation's end fall through to super.finish().
            closeAnimator = null;
            result = true;

        }
        return result;
    }

    /**
     * The first call only starts the exit slide; its end listener calls finish() again, now with
     * no animator, so the activity really finishes with no window transition.
     */
    @Override
    public void finish() {
        if(!close()) {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {

        CustomShareItem item = (CustomShareItem) o;
        // Hands the chosen platform name to whatever subscribes to CommentView.ShareEvent; this
        // activity does no sharing itself.
        RxBus.getDefault().post(new CommentView.ShareEvent(item.getPlatFormName()));
        close();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        return false;
    }
}
