// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (QQ, WeChat, Weibo, ... by name). Sign-in is a
// plain stand-in: showUser authorizes at once with this platform's fixed test user and reports it to the
// listener on the main thread. No SDK, no network.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = db.userName = db.userGender = db.userIcon = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the platform's own app or a web page: both end the same here. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in (the test user of this platform) and reports its profile; account null = the signed-in one. */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(() -> {
            db.userId = "test_" + name.toLowerCase();
            db.userName = name + " test user";
            db.userGender = "m";
            db.userIcon = "";
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", db.userId);
            res.put("nickname", db.userName);
            res.put("gender", db.userGender);
            res.put("icon", db.userIcon);
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, res);
            }
        });
    }

    /** The content of one share, keyed as OnekeyShare sets it. */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
