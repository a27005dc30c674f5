// Stand-in for ShareSDK's one-key share UI cn.sharesdk.onekeyshare.OnekeyShare. show() lists the platforms
// in a plain dialog (or goes straight to the one set by setPlatform); the chosen share is passed through the
// content customizer and reaches the callback's onComplete with the platform and the shared params. Nothing
// leaves the device: no SDK, no network.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final List<String> PLATFORMS = Arrays.asList("Wechat", "WechatMoments", "SinaWeibo", "QQ",
            "QZone", "WechatFavorite", "ShortMessage", "Email");

    private final HashMap<String, Object> params = new HashMap<>();
    private final List<String> hidden = new ArrayList<>();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /** false: the content would be shown for editing first; here it is shared as set. */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void addHiddenPlatform(String platform) {
        hidden.add(platform);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    /** May be called off the main thread (a JavaScript bridge): the dialog and the callbacks run on it. */
    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (platform != null) {
                share(platform);
                return;
            }
            final List<String> names = new ArrayList<>(PLATFORMS);
            names.removeAll(hidden);
            new AlertDialog.Builder(context)
                    .setItems(names.toArray(new String[0]), (dialog, which) -> share(names.get(which)))
                    .show();
        });
    }

    private void share(String name) {
        Platform plat = ShareSDK.getPlatform(name);
        Platform.ShareParams shareParams = new Platform.ShareParams(new HashMap<>(params));
        if (customizeCallback != null) {
            customizeCallback.onShare(plat, shareParams);
        }
        if (callback != null) {
            callback.onComplete(plat, Platform.ACTION_SHARE, shareParams.toMap());
        }
    }
}
