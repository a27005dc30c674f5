// Stand-in for Tencent X5 (com.tencent.smtt.export.external.interfaces.WebResourceResponse): a response the app's
// WebViewClient gives in place of the network's; com.tencent.smtt.sdk.WebView hands it on to the system WebView.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
