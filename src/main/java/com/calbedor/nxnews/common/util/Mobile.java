/*
 * Exposes a bridge of @JavascriptInterface methods that a page in a WebView calls to act on one
 * news item and on the app around it. Each instance is bound to a Context and a TRSNewsItem at
 * construction. like and isLiked write and read that item's liked flag through a TRSNewsItemDao,
 * while share and like broadcast events on RxBus for other screens to handle. openNews, goToLogin
 * and goGovern start activities from the page. shareUrl opens a OnekeyShare panel and falls back
 * to a cached copy of the app logo when the page gives no image.
 */
package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.app.NXApp;
import com.calbedor.nxnews.common.base.BaseAppManager;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.comment.CommentView;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Mobile {
    /**
     * Item that every bridge call refers to; like() changes and persists this same object, so
     * later isLiked() calls see the change.
     */
    TRSNewsItem mItem;
    Context context;
    private final TRSNewsItemDao dao;
    /**
     * Opens items requested by openNews through the same listener a news list uses for item
     * clicks.
     */
    private NXNewsListFragment.NewsClickListener clickListener = new NXNewsListFragment.NewsClickListener();

    public Mobile(Context context, TRSNewsItem mItem) {
        this.mItem = mItem;
        this.context = context;
        dao = new TRSNewsItemDao();
    }

    @JavascriptInterface
    public boolean isLiked() {
        // Matches rows whose id equals the item's id and whose liked column is true; any match
        // means liked, and a null or empty result means not liked.
        List<TRSNewsItem> items = dao.queryByColumn("id", mItem.getId(),"liked",true);
        return items != null && items.size() > 0;
    }

    @JavascriptInterface
    public void openNews(String resp) {
        // Null or empty input is ignored. The JSON must carry id, title and url; if any is
        // missing, getString throws, the exception is only logged and nothing opens.
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject object = new JSONObject(resp);
                NXNewsItem newsItem = new NXNewsItem();
                String id = object.getString("id");
                String title = object.getString("title");
                String url = object.getString("url");
                newsItem.setDocId(id);
                newsItem.setTitle(title);
                newsItem.setUrl(url);
                newsItem.setClickType(1);
                clickListener.onNewsItemClick(context,newsItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void share(String type) {
        // type arrives from JavaScript as a string, and non-numeric text makes parseInt throw
        // NumberFormatException; the sharing itself is left to whoever subscribes to ShareEvent.
        RxBus.getDefault().post(new CommentView.ShareEvent(Integer.parseInt(type),mItem));
    }

    @JavascriptInterface
    public void like() {
        // The row is saved before LikeEvent is posted, so a subscriber that queries the DAO
        // already finds the item liked.
        mItem.setLiked(true);
        dao.createOrUpdate(mItem);
        RxBus.getDefault().post(new LikeEvent(mItem));
        ToastUtil.getInstance().ok().showToast("点赞成功");
    }

    @JavascriptInterface
    public String getUserName() {
        // Returns an empty string rather than null when logged out, so page script can test for
        // emptiness.
        return UserInfo.getLoginStatus(context)
                ? UserInfo.getUserName(context) : "";
    }

    @JavascriptInterface
    public void goToLogin() {
        ToastUtil.getInstance().showToast("请登录");
        // NewsDetailActivity is finished through the app manager before LoginActivity is started.
        BaseAppManager.getInstance().finishSpecifyActivity(NewsDetailActivity.class);
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @JavascriptInterface
    public void shareUrl(String shareJson) {
        // All four keys, title, url, content and imgUrl, must be present or the JSONException
        // aborts the share; an empty imgUrl switches to the local logo file from getImagePath.
        if (!TextUtils.isEmpty(shareJson)) {
            try {
                JSONObject object = new JSONObject(shareJson);
                String title = object.getString("title");
                String shareUrl = object.getString("url");
                String content = object.getString("content");
                String imgUrl = object.getString("imgUrl");
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(title);
                oks.setTitleUrl(shareUrl);
                oks.setText(content);
                if (!TextUtils.isEmpty(imgUrl)) {
                    oks.setImageUrl(imgUrl);
                } else {
                    oks.setImagePath(getImagePath(context));
                }
                oks.setUrl(shareUrl);
                oks.setComment(content);
                oks.setSite(context.getResources().getString(R.string.app_name));
                oks.setSiteUrl(shareUrl);
                oks.setSilent(false);
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.getInstance().showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.getInstance().showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.getInstance().showToast("取消分享");
                    }
                });
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        // For SinaWeibo only, title, content and url are concatenated into both
                        // text and title, and the separate url is cleared; e.g. title "A", content
                        // "B" and url "u" give "ABu".
                        if ("SinaWeibo".equals(platform.getName())) {
                            String url = paramsToShare.getUrl();
                            String newTitle = title + content + url;
                            paramsToShare.setText(newTitle);
                            paramsToShare.setTitle(newTitle);
                            paramsToShare.setUrl("");
                        }
                    }
                });
                // QZone and WechatFavorite are removed from the platforms shown to the user.
                oks.addHiddenPlatform(QZone.NAME);
                oks.addHiddenPlatform(WechatFavorite.NAME);
                oks.show(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the path of logo.png in the app cache directory. On first use it creates the file by
     * decoding R.drawable.app_logo and compressing it as JPEG at quality 100; later calls find the
     * file and return at once. IOExceptions from creating, flushing and closing are only logged,
     * and the path is still returned.
     */
    private static String getImagePath(Context mContext) {
        String path = null;
        File f = new File(NXApp.app().getCacheDir() + "/logo.png");
        if (f.exists()) {
            path = f.getPath();
        } else {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            path = f.getPath();
        }
        return path;
    }

    @JavascriptInterface
    public void goGovern() {
        Intent intent = new Intent(context, MainActivity.class);
        // Passes the label "问政" to MainActivity under the key key_show_list.
        intent.putExtra("key_show_list", "问政");
        context.startActivity(intent);
    }


    /**
     * RxBus event posted by like(), carrying the item that was just marked liked.
     */
    public static class LikeEvent{
        TRSNewsItem item;

        public LikeEvent(TRSNewsItem item) {
            this.item = item;
        }

        public TRSNewsItem getItem() {
            return item;
        }
    }
}
