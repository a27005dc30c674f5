/*
 * Single shared loader that turns a TRSImg request into a Glide load into its ImageView. It checks
 * the user's Wi-Fi-only setting and the current connectivity on every call.
 */
package com.calbedor.library.imageloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.util.SettingUtil;

/**
 * Loads images with Glide. With the "only Wi-Fi images" setting on and no Wi-Fi, only the
 * placeholder is shown.
 */
public class TRSImageLoaderUtil {
    private static final TRSImageLoaderUtil INSTANCE = new TRSImageLoaderUtil();

    public static TRSImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, TRSImg img) {
        if (img.imgView == null) {
            return;
        }
        // Passing null gives Glide no source, so the placeholder or error drawable is what
        // appears.
        String url = SettingUtil.getOnlyWifiLoadImg(context) && !isWifi(context) ? null : img.url;
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .diskCacheStrategy(img.strategy == 1 ? DiskCacheStrategy.ALL : DiskCacheStrategy.RESULT);
        // A value of 0 sets neither a placeholder nor an error drawable.
        if (img.placeHolder != 0) {
            request = request.placeholder(img.placeHolder).error(img.placeHolder);
        }
        request.into(img.imgView);
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
