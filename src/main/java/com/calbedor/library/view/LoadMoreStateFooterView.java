/*
 * Footer for a list wrapped in HeaderAndFooterWrapper that reports the outcome of loading more
 * items. loadFinish and loadError attach it to the wrapper with a message, and haveMore detaches
 * it. The isError flag records the last state. The view's click handler calls the retry listener
 * only while that flag is true, so tapping the finished footer does nothing.
 */
package com.calbedor.library.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.library.R;
import com.calbedor.library.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

public class LoadMoreStateFooterView extends RelativeLayout {

    TextView tv_title;
    HeaderAndFooterWrapper headerAndFooterWrapper;
    boolean isError = false;

    public LoadMoreStateFooterView(final Context context, HeaderAndFooterWrapper headerAndFooterWarpper, final OnClickListener retryListener) {
        super(context);
        inflate(context, R.layout.layout_load_more_state_footer, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        headerAndFooterWrapper = headerAndFooterWarpper;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isError && retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public void loadFinish() {
        isError = false;
        headerAndFooterWrapper.addFootView(this);
        tv_title.setText("加载完毕");
    }

    public void haveMore() {
        isError = false;
        headerAndFooterWrapper.deleteFooterView(this);
    }

    public void loadError() {
        isError = true;
        headerAndFooterWrapper.addFootView(this);
        tv_title.setText("加载失败点击重试");

    }

}
