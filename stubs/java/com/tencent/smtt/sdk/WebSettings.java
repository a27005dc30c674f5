// Stand-in for Tencent X5 (com.tencent.smtt.sdk.WebSettings): hands each setting on to the
// android.webkit.WebSettings of the system WebView inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

@SuppressWarnings("deprecation")
public class WebSettings {
    public static final int LOAD_NORMAL = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;

    /**
     * Each of these three enums holds one value in this stub. X5's own enums, like Android's, have
     * more: LayoutAlgorithm also has NORMAL and NARROW_COLUMNS, PluginState also has ON and OFF,
     * and RenderPriority also has NORMAL and LOW.
     */
    public enum LayoutAlgorithm {
        SINGLE_COLUMN
    }

    public enum PluginState {
        ON_DEMAND
    }

    public enum RenderPriority {
        HIGH
    }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        s.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        s.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        s.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setSupportZoom(boolean support) {
        s.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        s.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        s.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        s.setSupportMultipleWindows(support);
    }

    public void setAppCacheEnabled(boolean flag) {
        s.setAppCacheEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        s.setDomStorageEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        s.setGeolocationEnabled(flag);
    }

    public void setAppCacheMaxSize(long size) {
        s.setAppCacheMaxSize(size);
    }

    public void setPluginState(PluginState state) {
        s.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    /** LOAD_NORMAL or LOAD_CACHE_ELSE_NETWORK. */
    public void setCacheMode(int mode) {
        s.setCacheMode(mode);
    }

    public void setRenderPriority(RenderPriority priority) {
        s.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setDefaultTextEncodingName(String encoding) {
        s.setDefaultTextEncodingName(encoding);
    }

    /** In percent. */
    public void setTextZoom(int textZoom) {
        s.setTextZoom(textZoom);
    }
}
