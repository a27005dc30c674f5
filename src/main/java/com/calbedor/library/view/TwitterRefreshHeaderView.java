/*
 * Builds its layout in code: a small spinner beside a column holding the status text and an
 * optional time line. The trigger callbacks switch the text and spinner: onPrepare refreshes the
 * time line, onMove toggles between the pull and release prompts, onRefresh shows the spinner, and
 * onComplete and onReset hide it again.
 */
package com.calbedor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

/**
 * SwipeToLoadLayout的下拉刷新头部：提示下拉/释放/刷新中/完成，刷新时转圈，
 * 下面一行显示TimeStrCreator给出的时间文字（为null时不显示）。
 */
public class TwitterRefreshHeaderView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {

    public interface TimeStrCreator {
        String getTimeStr();
    }

    private final ProgressBar mProgressBar;
    private final TextView mTvStatus;
    private final TextView mTvTime;
    private TimeStrCreator mTimeStrCreator;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, used both for the padding and for the gap between spinner and text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = pad;
        addView(mProgressBar, lp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvStatus = new TextView(context);
        mTvStatus.setTextSize(14);
        mTvStatus.setTextColor(0xFF666666);
        mTvStatus.setText("下拉刷新");
        texts.addView(mTvStatus);
        mTvTime = new TextView(context);
        mTvTime.setTextSize(12);
        mTvTime.setTextColor(0xFF999999);
        mTvTime.setVisibility(GONE);
        texts.addView(mTvTime);
        addView(texts);
    }

    public void setTimeStrCreator(TimeStrCreator timeStrCreator) {
        mTimeStrCreator = timeStrCreator;
    }

    @Override
    public void onPrepare() {
        // Asked afresh on every onPrepare, so the line shows the creator's current text; a null
        // creator or a null result hides it.
        String time = mTimeStrCreator == null ? null : mTimeStrCreator.getTimeStr();
        mTvTime.setText(time);
        mTvTime.setVisibility(time == null ? GONE : VISIBLE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Only user drags that are not finishing change the prompt; automatic scrolls and the
        // return after completion leave the refreshing or done text in place.
        if (!isComplete && !automatic) {
            mProgressBar.setVisibility(GONE);
            // A pull of at least the header's own height means release will refresh, e.g. a 120 px
            // header at y 130 shows the release prompt.
            mTvStatus.setText(y >= getHeight() ? "释放立即刷新" : "下拉刷新");
        }
    }

    @Override
    public void onRefresh() {
        mProgressBar.setVisibility(VISIBLE);
        mTvStatus.setText("正在刷新...");
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        mProgressBar.setVisibility(GONE);
        mTvStatus.setText("刷新完成");
    }

    @Override
    public void onReset() {
        mProgressBar.setVisibility(GONE);
        mTvStatus.setText("下拉刷新");
    }
}
