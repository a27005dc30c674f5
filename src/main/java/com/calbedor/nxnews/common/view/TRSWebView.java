/*
 * A WebView that reports changes in its content height to one registered listener. Each draw
 * compares getContentHeight() with the last value seen. On a change it posts a message, so the
 * listener runs later from the handler and not inside onDraw.
 */
package com.calbedor.nxnews.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

public class TRSWebView extends WebView {

    /**
     * Starts at 0, so the first draw with any content counts as a change.
     */
    private int lastContentHeight = 0;
    private static final int MSG_CONTENT_CHANGE = 1;
    private OnContentHeightChangeListener onContentChangeListener = null;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONTENT_CHANGE: {
                    // With no listener set, height changes are dropped.
                    if (onContentChangeListener != null) {
                        onContentChangeListener.onContentChange();
                    }
                }
                break;
            }
        }
    };

    public TRSWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public TRSWebView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.i("zzz", "webview draw");

        if(getContentHeight() != lastContentHeight) {
            handler.sendEmptyMessage(MSG_CONTENT_CHANGE);
            lastContentHeight = getContentHeight();
            Log.i("zzz", "contentChange height=" + getContentHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("zzz", "webView onSizeChange");
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnContentHeightChangeListener(OnContentHeightChangeListener onContentChangeListener) {
        this.onContentChangeListener = onContentChangeListener;
    }

    public interface OnContentHeightChangeListener {
        void onContentChange();
    }
}
