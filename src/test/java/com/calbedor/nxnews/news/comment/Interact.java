package com.calbedor.nxnews.news.comment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.google.gson.Gson;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the comment tests do as a reader: open a 要闻 item, write, open the comments; and what they read back. */
final class Interact {
  /** The 要闻 article 1001 as the news list carries it. */
  static final String ARTICLE = "{\"docId\":\"1001\",\"clickType\":1,\"docType\":10,\"title\":\"要闻一\","
      + "\"url\":\"http://app.portal.example/ningxia/art/1001.html\"}";

  static NXNewsItem item(String json) {
    return new Gson().fromJson(json, NXNewsItem.class);
  }

  /** Taps the item as the news list does (NewsClickListener) and shows the screen it starts. */
  static Activity open(String itemJson) {
    Activity list = Robolectric.buildActivity(Activity.class).setup().get();
    new NXNewsListFragment.NewsClickListener().onNewsItemClick(list, item(itemJson));
    Activity a = launch(shadowOf(list).getNextStartedActivity());
    Ui.idleFor(300);
    return a;
  }

  /** Lets a second pass on the device's clock (NoDoubleClickListener drops taps closer together). */
  static void second() {
    long end = System.currentTimeMillis() + 1050;
    while (System.currentTimeMillis() < end) Ui.idleFor(50);
  }

  /** Writes in the bar's comment dialog and sends it. */
  static void write(Activity a, String text) {
    second();
    a.findViewById(R.id.layout_edit_comment).performClick();
    send(text);
  }

  /** Types into the open comment dialog and taps 发布. */
  static void send(String text) {
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    ((EditText) dialog.findViewById(R.id.edit_comment)).setText(text);
    dialog.findViewById(R.id.btn_commit).performClick();
    Ui.idleFor(100);
  }

  /**
   * Whether the comment or reply went out: its toast, or the points toast that follows it (ToastUtil shows every
   * message on one Toast, so only the last text can be read back).
   */
  static boolean sent(String toast) {
    return ShadowToast.showedToast(toast) || ShadowToast.showedToast("发表评论积分+5");
  }

  /** Taps the bar's comments icon and shows the document's comment list. */
  static Activity comments(Activity a) {
    second();
    a.findViewById(R.id.layout_ic_comment).performClick();
    return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @SuppressWarnings("unchecked")
  static Activity launch(Intent i) {
    try {
      return Ui.launch((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Logged in as the app keeps it (the login stores these). */
  static void signIn(Context app) {
    UserInfo.setLoginStatus(app, true);
    UserInfo.setUserName(app, "nx_user");
    UserInfo.setUserId(app, "u1");
    UserInfo.setSsoSessionId(app, "sso-1");
    UserInfo.setCoSessionId(app, "co-1");
  }

  static View root(Activity a) {
    return a.getWindow().getDecorView();
  }

  /**
   * Whether the app recorded an operation of this action (and extra, unless null): still stored for sending (read on a
   * connection of the test's own), or already at the analytics collector. A record leaves the store only once sent.
   */
  static boolean recorded(String action, String extra) {
    File stored = RuntimeEnvironment.getApplication().getDatabasePath("tasdk.db");
    if (stored.exists()) {
      SQLiteDatabase db = SQLiteDatabase.openDatabase(stored.getPath(), null, SQLiteDatabase.OPEN_READONLY);
      try (Cursor c = extra == null ? db.rawQuery("SELECT 1 FROM TASDKData WHERE e_key = ?", new String[] {action})
          : db.rawQuery("SELECT 1 FROM TASDKData WHERE e_key = ? AND se_ex = ?", new String[] {action, extra})) {
        if (c.moveToFirst()) return true;
      } finally {
        db.close();
      }
    }
    try {
      JSONArray all = new JSONArray(request("http://ta.analytics.example/a/ta", null));
      for (int i = 0; i < all.length(); i++) {
        if (action.equals(all.getJSONObject(i).optString("e_key"))
            && (extra == null || extra.equals(all.getJSONObject(i).optString("se_ex")))) return true;
      }
      return false;
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Another reader's comment on a document, straight to the back end. */
  static void otherComments(String docId, String text, String parentId) throws Exception {
    request("http://app.news-portal.example/NBHD/openComment.do", "method=addComment&appId=4&userName=reader2&ssoSessionId=s2&wcmId="
        + docId + "&parentCommentId=" + parentId + "&commentContent=" + URLEncoder.encode(text, "UTF-8"));
  }

  private static String request(String url, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (form != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private Interact() {}
}
