/*
 * Shows the page named by the KEY_URL extra in a Tencent SDK WebView, copying each page title into
 * the title bar. setWebViewOption enables JavaScript and caching, registers two JavaScript bridges
 * and routes link clicks: web links stay in the view, passing through getUrlByMode for night
 * pages, while other schemes go to the system. With KEY_SHOW_ONCE set, the activity closes
 * whenever it is paused.
 */
package com.calbedor.nxnews.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.util.JSObject;
import com.calbedor.nxnews.common.util.Mobile;

/**
 * 网页展示Activity
 */
public class NXWebActivity extends NXBaseActivity {


    TextView tv_title;
    WebView webView;

    public static final String KEY_URL = "key_url";
    public  static final String KEY_SHOW_ONCE = "key_show_once";
    /**
     * 是否单次展示，如果是，在onPause的时候会自动关闭当前Activity
     */
    private boolean showOnce = false;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxweb);
        tv_title = (TextView)findViewById( R.id.tv_title );
        webView = (WebView)findViewById(R.id.trs_web_view);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        String url= getIntent().getStringExtra(KEY_URL);
        showOnce = getIntent().getBooleanExtra(KEY_SHOW_ONCE, false);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                tv_title.setText(s);
            }
        });
        setWebViewOption();
        // An empty or missing URL loads nothing and leaves the title blank.
        if(!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void registerEventHandler() {
        super.registerEventHandler();
    }

    /**
     * 设置WebView的选项
     */
    private void setWebViewOption() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true); // 打开JavaScript
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);  //设置应用缓存
        webSetting.setDomStorageEnabled(true);  //设置Dom的缓存
        webSetting.setGeolocationEnabled(true); //设置定位权限
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE); //设置应用缓存最大容量为系统允许的最大容量
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // This later call overrides the setSupportZoom(true) above, so pinch zoom stays off.
        webSetting.setSupportZoom(false);  // 不允许手势缩放
        // Online pages load normally; offline, cached copies are used when present before trying
        // the network.
        if (AppUtil.getInstance().isNetworkConnected()) {
            webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages reach these objects through the JavaScript names JSObject and mobile.
        webView.addJavascriptInterface(new JSObject(this, true), "JSObject");
        webView.addJavascriptInterface(new Mobile(this, new TRSNewsItem()), "mobile"); // 添加js交互接口


        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrideUrlLoading = false;
                // 处理特殊情况，比如电话
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(getUrlByMode(url));
                    overrideUrlLoading = false;
                } else {
                    // Other schemes such as tel: or mailto: go to whichever app handles them; a
                    // missing handler only prints the exception, and returning true keeps the
                    // WebView from loading the link.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    overrideUrlLoading = true;
                }
                return overrideUrlLoading;
            }
        });
    }


    /**
     * Only for the app's own host with night mode on, every ".html" in the URL becomes
     * "_night.html", so 1.html loads as 1_night.html; other URLs return unchanged.
     */
    public String getUrlByMode(String url) {
        if (isMyUrl(url) && SettingUtil.getNightMode(this)) {
            url = url.replace(".html", "_night.html");
        }
        return url;
    }

    /**
     * Matches the same host prefix as BuildConfig.BASE_URL; null counts as not matching.
     */
    private boolean isMyUrl(String url) {
        return url != null && url.startsWith("http://app.newsapp.example/");
    }



    @Override
    protected void onPause() {
        super.onPause();
        // A one-shot page closes as soon as it is paused, including after handing a link to
        // another app.
        if (showOnce) {
            finish();
        }
    }
}
