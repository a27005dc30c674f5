// Stand-in for Tencent X5 (com.tencent.smtt.sdk.WebChromeClient): page title, progress and JavaScript
// alerts of a com.tencent.smtt.sdk.WebView, handed on from the android.webkit.WebChromeClient inside it.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    /** true: the app shows the alert itself and answers result; false: the system does. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
