/*
 * Shows one news item's web page in an embedded WebView, with a toolbar, a comment view and
 * optional share or font-size controls. onCreate reads the item and the simpleNews flag from the
 * intent. It builds the views, configures the WebView, fills the comment view, notes the start
 * time, loads the URL (switched to a night variant when needed) and starts the reading record that
 * onDestroy stops. The simpleNews flag picks one of two modes: a progress bar with a share button,
 * or a loading overlay with a percentage and a font-size control. onPageFinished, public for
 * outside callers, injects the script read at startup and hides the overlay no sooner than
 * MIN_LOADING_TIME after loading began.
 */
package com.calbedor.nxnews.common.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.FileUtil;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.util.TopDomainUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.ReadNewsEvent;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.JSObject;
import com.calbedor.nxnews.common.util.Mobile;
import com.calbedor.nxnews.common.util.OnMultiTouchListener;
import com.calbedor.nxnews.common.util.web.FontSizeHelper;
import com.calbedor.nxnews.common.util.web.TRSWebViewClient;
import com.calbedor.nxnews.news.comment.CommentView;
import com.calbedor.tasdk.entity.ObjectType;
import com.calbedor.tasdk.entity.TRSOperationInfo;

import java.io.IOException;

/**
 * WebView展示详情页
 */
public class NewsDetailActivity extends NXBaseActivity{

    /**
     * Preference key under which onSaveInstanceState writes the current item's URL.
     */
    public static final String KEY_UNREAD_NEWS_URL = "key_unread_news_url";
    /**
     * Intent extra holding the serializable TRSNewsItem; onCreate dereferences it unconditionally,
     * so the extra must be present.
     */
    public static String WEB_VIEW_ITEM = "WebViewItem";
    /**
     * Boolean intent extra choosing the mode; when it is absent the full mode is used.
     */
    public static String KEY_SIMPLE_NEWS = "simple_news";
    /**
     * Shortest time, in milliseconds counted from startTime, that the loading overlay stays up
     * once the page has finished.
     */
    private static final long MIN_LOADING_TIME = 500;

    private View layout_loading;
    private RelativeLayout mReloadLayout;
    protected TRSNewsItem mItem;
    protected WebView mWebView;
    private TRSOperationInfo mOperationInfo;
    /**
     * Script text read from a raw resource; it stays unset if reading fails.
     */
    private String js;
    private ProgressBar progress;
    private FontSizeHelper fontSizeHelper;
    private ImageView iv_font_size;

    private TextView tv_loading_info;
    private long startTime = 0;

    protected CommentView mCommentView;
    private TextView txt_title;
    private boolean simpleNews = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        // Loaded before the page is requested so the script is ready when onPageFinished injects
        // it.
        loadJsFromLocal();
        mItem = (TRSNewsItem) getIntent().getSerializableExtra(WEB_VIEW_ITEM);
        simpleNews = getIntent().getBooleanExtra(KEY_SIMPLE_NEWS,false);
        tv_loading_info = findViewById(R.id.tv_loading_info);
        layout_loading = findViewById(R.id.layout_loading);
        mWebView = (WebView) $(R.id.trs_web_view);
        mReloadLayout = (RelativeLayout) findViewById(R.id.prj_layout_reload);
        // Reload area: asks the WebView to reload and hides itself until needed again.
        mReloadLayout.setOnClickListener(v -> {
            mWebView.reload();
            mReloadLayout.setVisibility(View.INVISIBLE);
        });
        txt_title = findViewById(R.id.txt_title);
        progress = (ProgressBar)findViewById(R.id.progress);
        mCommentView = findViewById(R.id.layout_comments);
        // initView must run before setWebViewOption and the mode branch, because it creates
        // fontSizeHelper and looks up iv_font_size, which both of them use.
        initView();
        setWebViewOption();
        mCommentView.setSimpleNews(simpleNews);
        // Simple mode swaps the icon to a share image, fills the comment view but hides it, hides
        // the overlay and shows the progress bar; full mode hides the bar and leaves the comment
        // view and overlay as the layout sets them.
        if(simpleNews){
            iv_font_size.setImageResource(R.drawable.ic_top_share);
            mCommentView.setDocId(mItem.getId());
            mCommentView.setTitle(mItem.getTitle());
            mCommentView.setUrl(mItem.getUrl());
            mCommentView.setDescription(mItem.getSummary());
            // Only the first image is used; a null or empty list leaves the image URL unset.
            if(mItem.getImg()!=null && mItem.getImg().size()>0){
                mCommentView.setImageUrl(mItem.getImg().get(0).url);
            }
            mCommentView.setVisibility(View.GONE);
            if(layout_loading != null)
                layout_loading.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }else{
            progress.setVisibility(View.GONE);
            mCommentView.setDocId(mItem.getId());
            mCommentView.setTitle(mItem.getTitle());
            mCommentView.setUrl(mItem.getUrl());
            mCommentView.setDescription(mItem.getSummary());
            if(mItem.getImg()!=null && mItem.getImg().size()>0){
                mCommentView.setImageUrl(mItem.getImg().get(0).url);
            }
        }
        // Taken right before loadUrl so the minimum overlay time is measured from the request.
        startTime = System.currentTimeMillis();
        mWebView.loadUrl(getUrlByMode(mItem.getUrl()));
        recordEvent();
    }



    /**
     * Starts the reading record for this item as a read action on the detail page; onDestroy ends
     * it with stopRecordWMNews.
     */
    protected void recordEvent() {
        //开始记录阅读行为
        WMRecordUploadUtil.startRecordWMNews(mItem,WMRecordUploadUtil.ActionType.ReadType,WMRecordUploadUtil.PageType.DetailPageType, ObjectType.NewsType);
        RecordManager.recordEvent(new ReadNewsEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WMRecordUploadUtil.stopRecordWMNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the page resumes and pauses together with the screen.
        mWebView.onResume();
    }
    @Override
    protected boolean canSwipeToFinish() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * Reads the raw resource as UTF-8 text; an IOException is only printed.
     */
    private void loadJsFromLocal() {
        try{
            js = FileUtil.readStreamString(FileUtil.getStream(this,"raw://nx_inithtml"),"UTF-8");
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**获取WebView对象*/
    public WebView getWebView(){
        return mWebView;
    }

    /**
     * Subclasses may return another layout, but it must contain every id that onCreate and
     * initView look up.
     */
    protected int getLayoutID(){
        return R.layout.activity_web_view;
    }

    private void initView() {
        // Back icon steps back through web history first and finishes the screen only when there
        // is none.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                finish();
            }
        });
        // Close icon finishes at once whatever the history; onPageFinished shows it only when
        // history exists.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            finish();
        });

        //详情页设置
        iv_font_size = findViewById(R.id.iv_font_size);
        // In simple mode the icon opens sharing with an empty argument; otherwise FontSizeHelper
        // takes it over, so fontSizeHelper stays null in simple mode.
        if(simpleNews) {
            iv_font_size.setOnClickListener(v -> mCommentView.showShare(""));
        }else{
            fontSizeHelper = new FontSizeHelper(this);
            fontSizeHelper.setFontSizeControlView(iv_font_size);
        }

        View topBar = this.findViewById(R.id.top_bar);
        // The top bar is optional; a two-finger touch on it scrolls the page back to the top.
        if(topBar != null){
            topBar.setOnTouchListener(new OnMultiTouchListener() {
                @Override public void onMultiTouch(View v, MotionEvent ev, int touchCount) {

                    if (touchCount == 2) {
                        mWebView.scrollTo(0, 0);
                    }
                }
            });
        }
    }
    public boolean isSimpleNews(){
        return simpleNews;
    }

    /**
     * In night mode a URL on the site's own domain gets its ".html" replaced, e.g. "/a/12.html"
     * becomes "/a/12_night.html"; String.replace changes every occurrence, and other URLs pass
     * through unchanged.
     */
    public String getUrlByMode(String url){
        if(isMyUrl(url) && SettingUtil.getNightMode(this)){
            return url.replace(".html","_night.html");
        }
        return url;
    }

    /**
     * 判断url是否属于本站域名
     */
    private boolean isMyUrl(String url) {
        // Compares the top-level domain of the fixed portal address with that of the URL; an empty
        // or null URL is never counted as the site's own.
        return !TextUtils.isEmpty(url) && TopDomainUtil.getTopDomain("http://app.portal.example/").equals(TopDomainUtil.getTopDomain(url));
    }

    /**
     * 设置WebView属性
     */
    private void setWebViewOption(){
        //设置WebSettings
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        //缓存相关的属性
        webSetting.setAppCacheEnabled(true); //使用H5的缓存模块
        webSetting.setDomStorageEnabled(true); //使用h5的DomStorage模块
        webSetting.setGeolocationEnabled(true); //启用地理定位
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setSupportZoom(false);
        // Cache mode is chosen once at setup: online uses the normal policy, offline prefers
        // cached copies before the network.
        if(AppUtil.getInstance().isNetworkConnected()){
            webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        }else{
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //提供给js的外部对象
        mWebView.addJavascriptInterface(new JSObject(this, true), "JSObject");
        mWebView.addJavascriptInterface(new Mobile(this,mItem), "mobile");
        // Font size is applied only in full mode, where initView created the helper.
        if(!simpleNews && fontSizeHelper!=null){
            fontSizeHelper.initFontSize();
        }
        mWebView.setWebViewClient(new TRSWebViewClient(this));
        mWebView.setWebChromeClient(new TRSWebChromeClient());
    }

    //将当前url保存到sp
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current item's URL each time the activity saves its state.
        SpUtil.putString(this,KEY_UNREAD_NEWS_URL,mItem.getUrl());
    }

    public void hideProgress(){
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
    }

    /**
     * Shows the overlay with fixed text, but only when the layout contains it.
     */
    public void showLoading(){
        if(layout_loading != null) {
            layout_loading.setVisibility(View.VISIBLE);
            tv_loading_info.setText("正在加载...");
        }
    }

    public void onPageFinished(){
        // The script is injected again after every finished page, including pages reached by
        // links.
        mWebView.loadUrl("javascript:" + js);
        if (layout_loading != null) {
            if(layout_loading.isShown()){
                // Example: startTime 1000 and finish at 1200 give a delay of 300, so the overlay
                // hides at 1500; finishing at 1700 gives -200 and hides it at once.
                long delayTime = MIN_LOADING_TIME-(System.currentTimeMillis()-startTime);
                if (delayTime > 0) {
                    mWebView.postDelayed(() -> layout_loading.setVisibility(View.GONE),delayTime);
                } else {
                    layout_loading.setVisibility(View.GONE);
                }
            }
        }
        // Close icon appears only when there is web history to return to.
        if(mWebView.canGoBack()){
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.iv_close).setVisibility(View.GONE);
        }
    }

    /**
     * 处理网页回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回网页上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // The back key is consumed while web history exists; otherwise normal handling closes
            // the screen.
            mWebView.goBack();
            return true;
        } else {
            //退出当前界面
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回点击事件
     * @param view
     */
    @Override
    public void onBtnBackClick(View view){
        // Same rule as the back icon in initView.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            finish();
        }
    }



    /**
     * Chrome client that shows page alerts as toasts and mirrors the page title into the toolbar.
     */
    private class TRSWebChromeClient extends WebChromeClient{

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtil.getInstance().showToast(message);
            // Confirming at once lets the page's script go on without a dialog.
            result.confirm();
            return true;
        }

        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            txt_title.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100, simple mode moves the bar and full mode updates the overlay text, e.g. 42
            // gives "正在加载(42%).."; at 100 the bar and overlay are both hidden.
            if (newProgress < 100) {
                if(simpleNews){
                    if(progress != null) {
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(newProgress);
                    }
                }else{
                    if(tv_loading_info != null){
                        tv_loading_info.setText("正在加载(" + newProgress + "%)..");
                    }
                }
            } else {
                progress.setProgress(newProgress);
                progress.setVisibility(View.GONE);
                if(layout_loading != null) {
                    layout_loading.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
