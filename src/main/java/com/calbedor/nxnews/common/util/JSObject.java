package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calbedor.library.type.TRSImage;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The "JSObject" bridge of the web pages. raw/nx_inithtml, run after each page load, wires every
 * image of the page to openImage, so a tap on an image shows the page's images in the image browser.
 */
public class JSObject {
    private Context context;
    private boolean canBrowseImage;

    /**
     * @param canBrowseImage whether a tap on an image opens the image browser
     */
    public JSObject(Context context, boolean canBrowseImage) {
        this.context = context;
        this.canBrowseImage = canBrowseImage;
    }

    /**
     * @param src   the tapped image
     * @param srcs  JSON array of every image of the page, in page order
     * @param title the page title
     */
    @JavascriptInterface
    public void openImage(String src, String srcs, String title) {
        if (!canBrowseImage || TextUtils.isEmpty(srcs)) {
            return;
        }
        ArrayList<TRSImage> images = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(srcs);
            for (int i = 0; i < array.length(); i++) {
                TRSImage image = new TRSImage();
                image.url = array.getString(i);
                image.title = "";
                image.des = "";
                images.add(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(context, TRSImageBrowserActivity.class);
        intent.putParcelableArrayListExtra(TRSImageBrowserActivity.IMAGE_BROWSER_LIST, images);
        intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_INIT_SRC, src);
        intent.putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_TITLE, title);
        intent.putExtra(TRSImageBrowserActivity.KEY_SIMPLE_NEWS, true);
        context.startActivity(intent);
    }
}
