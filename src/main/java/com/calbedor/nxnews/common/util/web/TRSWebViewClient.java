package com.calbedor.nxnews.common.util.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.calbedor.library.database.dao.TRSOfflineResourceDao;
import com.calbedor.library.type.TRSOfflineResource;
import com.calbedor.library.util.AppUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Page-load handling of the article page: loading state while a page loads, the page script once it
 * has loaded, http(s) links kept in the view (night variant where there is one), other schemes
 * handed to the system, and the reload layout when a page fails. Without a network, where the
 * activity sets the page to read its cache first (LOAD_CACHE_ELSE_NETWORK), the pages and resources
 * stored by the offline download (OfflineReaderService, TRSOfflineResource) are read from their files.
 */
public class TRSWebViewClient extends WebViewClient {
    private NewsDetailActivity activity;

    public TRSWebViewClient(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (AppUtil.getInstance().isNetworkConnected()) {
            return null;
        }
        TRSOfflineResource stored = new TRSOfflineResourceDao().queryResourceByUrl(url);
        try {
            return stored == null ? null : new WebResourceResponse(URLConnection.guessContentTypeFromName(url), null, new FileInputStream(stored.res_path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A simple page shows a progress bar, an article its loading layout.
        if (activity.isSimpleNews()) {
            activity.hideProgress();
        } else {
            activity.showLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.onPageFinished();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(activity.getUrlByMode(url));
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.findViewById(R.id.prj_layout_reload).setVisibility(View.VISIBLE);
    }
}
