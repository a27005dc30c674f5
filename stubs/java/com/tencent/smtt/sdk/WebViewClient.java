// Stand-in for Tencent X5 (com.tencent.smtt.sdk.WebViewClient): page-load callbacks of a
// com.tencent.smtt.sdk.WebView, handed on from the android.webkit.WebViewClient inside it.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {
    /** true: the app handles url itself and the view does not load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** A response in place of the network's for this page or resource, or null to load it. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
