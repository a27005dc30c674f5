/*
 * Drives the app with Robolectric against an HTTP collector at ta.analytics.example and checks
 * what that collector received. Each test performs user operations or starts the record uploader,
 * then polls the collector through stored, which fetches the whole JSON array at a path and keeps
 * the objects whose field equals a value; collected and find narrow that to one event key, and
 * sent narrows it to one device id. storedKeys reads the app's local tasdk.db directly, so a test
 * can see which records are still waiting to be sent. Checks on the collector use Ui.until,
 * because uploads finish asynchronously.
 */
package com.calbedor.nxnews.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.CustomShareActivity;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.activity.SearchActivity;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.google.gson.Gson;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
  @Rule public final StandInRule standIn = new StandInRule();
  /**
   * The Robolectric application, used for intents, preferences and the database path.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /** Opening the app, reading and sharing an article, searching and leaving the app reach the collector. */
  @Test public void operationsAreRecordedAndSent() throws Exception {
    // Opening the main screen produces the S0001 record checked below. It stays started until the
    // end, and the wait for S0002 comes only after it has been stopped.
    ActivityController<MainActivity> main = Ui.launch(MainActivity.class, null);
    // A news item with docId 1001, parsed from JSON; the reading record must carry that id as
    // se_oid below.
    NXNewsItem news = new Gson().fromJson("{\"docId\":\"1001\",\"clickType\":1,\"title\":\"要闻一\","
        + "\"url\":\"http://app.portal.example/ningxia/art/1001.html\"}", NXNewsItem.class);
    ActivityController<NewsDetailActivity> read = Ui.launch(NewsDetailActivity.class,
        new Intent(app, NewsDetailActivity.class).putExtra(NewsDetailActivity.WEB_VIEW_ITEM, news.changeToTRSNewsItem()));
    // Lets the page settle and lets time pass on the detail screen, which the e_dur > 0 check
    // below needs.
    Ui.idleFor(300);
    read.get().findViewById(R.id.layout_ic_share).performClick();
    // Robolectric does not start the intent the share click produced, so the test takes it from
    // the shadow and launches it by hand.
    ActivityController<CustomShareActivity> share =
        Ui.launch(CustomShareActivity.class, shadowOf(read.get()).getNextStartedActivity());
    Ui.idleFor(500);
    // The view labelled 微信 is not the clickable element. The loop climbs its parents up to the
    // direct child of the RecyclerView, which is the row that takes the click.
    View wechat = Ui.withText(share.get().getWindow().getDecorView(), "微信");
    while (!(wechat.getParent() instanceof android.support.v7.widget.RecyclerView)) wechat = (View) wechat.getParent();
    wechat.performClick();
    Ui.idleFor(500);
    share.pause().stop();
    read.pause().stop().destroy();

    ActivityController<SearchActivity> search = Ui.launch(SearchActivity.class, null);
    EditText keyword = search.get().findViewById(R.id.et_search);
    keyword.setText("银川");
    // Only an ENTER key-down is sent. The search must fire on it and produce the A0013 record with
    // se_name 银川.
    keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    Ui.idleFor(300);
    search.pause().stop();
    // Stopping the main screen comes last, and the wait for S0002 below depends on it.
    main.pause().stop();

    // Polls until the collector holds S0002, A0013 and A0010. S0001 and A0022 are read only once
    // afterwards, without polling, so they must have arrived by then.
    assertTrue("not all operations reached the collector",
        Ui.until(() -> find("S0002") != null && find("A0013") != null && find("A0010") != null));
    JSONObject open = find("S0001"), reading = find("A0010"), searching = find("A0013"), sharing = find("A0022");
    assertTrue(open != null && sharing != null);
    // find returns the first matching record, so if there are duplicates only that one is checked.
    assertEquals("1001", reading.getString("se_oid"));
    assertTrue("reading has no duration", reading.getLong("e_dur") > 0);
    assertEquals("银川", searching.getString("se_name"));
    assertEquals("分享到微信", sharing.getString("se_ex"));
    // Once the collector has accepted the records, the local TASDKData table must empty, which
    // shows that sent rows are deleted.
    assertTrue("sent records are kept", Ui.until(() -> storedKeys().isEmpty()));
  }

  /** While the collector does not answer ok the records stay stored; a later send delivers them, once. */
  @Test public void recordsKeptUntilCollectorAnswersOk() throws Exception {
    get("http://ta.analytics.example/a/ta?down=1");
    // The collector has just been set with down=1 so that it does not answer ok. The launch
    // creates S0001, which after 1.5 s must still be stored locally while the collector's list is
    // still [].
    ActivityController<MainActivity> main = Ui.launch(MainActivity.class, null);
    Ui.idleFor(1500);
    assertTrue(storedKeys().contains("S0001"));
    assertEquals("[]", get("http://ta.analytics.example/a/ta"));

    get("http://ta.analytics.example/a/ta?down=0");
    // With down=0 set just before, stopping the main screen sends again. The arrival of S0002
    // shows the send has happened, and the stored S0001 must go with it.
    main.pause().stop();
    assertTrue("kept records not resent", Ui.until(() -> find("S0002") != null));
    // Exactly one S0001 on the collector means the failed attempt left no copy there and the
    // resend did not duplicate it.
    assertEquals(1, collected("S0001").size());
    assertTrue("sent records are kept", Ui.until(() -> storedKeys().isEmpty()));
  }

  /** The device id goes to the collector once: a later start does not send it again. */
  @Test public void deviceIdSentOnce() throws Exception {
    // The SDK's own preference file, which holds the generated device id and the id recorded as
    // sent.
    SharedPreferences sdk = app.getSharedPreferences("tasdk_sp", Context.MODE_PRIVATE);
    sdk.edit().clear().commit(); // as on a new install (the app's own start has sent before the stand-in's reset)
    // init is called directly rather than through an app start. It must store ta_wm_device_id and
    // send it to openapi/appDeviceId.
    WMRecordUploadUtil.init(app);
    String id = sdk.getString("ta_wm_device_id", null);
    // The wait needs both conditions: exactly one record for this id on the collector, and
    // sendAppSelfDeviceID equal to the id. A null id would make stored throw an AssertionError,
    // because stored calls equals on the value.
    assertTrue("no device id sent", Ui.until(() -> sent(id) == 1 && id.equals(sdk.getString("sendAppSelfDeviceID", null))));
    WMRecordUploadUtil.init(app); // the next start
    // The one-second idle gives a second send time to happen, yet the count must stay at one.
    Ui.idleFor(1000);
    assertEquals(1, sent(id));
  }

  /** The event keys still stored, read on a connection of the test's own (the app's uploader closes its own). */
  private List<String> storedKeys() {
    List<String> keys = new ArrayList<>();
    // Opened read-only by the database path and closed in finally, even if the query throws.
    SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tasdk.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    // Every e_key in TASDKData; an empty list means no record is waiting.
    try (Cursor c = db.rawQuery("SELECT e_key FROM TASDKData", null)) {
      while (c.moveToNext()) keys.add(c.getString(0));
    } finally {
      db.close();
    }
    return keys;
  }

  private static int sent(String deviceId) {
    // Counts the records at openapi/appDeviceId whose deviceId equals the given id.
    return stored("openapi/appDeviceId", "deviceId", deviceId).size();
  }

  /** The collected records of the action. */
  private static List<JSONObject> collected(String action) {
    return stored("ta", "e_key", action);
  }

  /** What the collector stored at the path (its test-only GET) whose field has the value. */
  private static List<JSONObject> stored(String path, String field, String value) {
    try {
      // The path returns everything the collector stored, so every call fetches and filters the
      // whole array.
      JSONArray all = new JSONArray(get("http://ta.analytics.example/a/" + path));
      List<JSONObject> found = new ArrayList<>();
      for (int i = 0; i < all.length(); i++) {
        // optString returns an empty string for a missing field, so an object without the field
        // matches no non-empty value.
        if (value.equals(all.getJSONObject(i).optString(field))) found.add(all.getJSONObject(i));
      }
      return found;
    } catch (Exception e) {
      // Any network or JSON failure becomes an AssertionError, so callers need no throws clause.
      throw new AssertionError(e);
    }
  }

  private static JSONObject find(String action) {
    List<JSONObject> found = collected(action);
    // Returns null when nothing matched, which the polling conditions above test for.
    return found.isEmpty() ? null : found.get(0);
  }

  private static String get(String url) throws Exception {
    // A plain GET. getInputStream throws for an error status, and that reaches the caller as an
    // exception.
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    try (InputStream in = c.getInputStream()) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      in.transferTo(b);
      // The whole body is buffered and decoded as UTF-8, which the Chinese values compared above
      // rely on.
      return b.toString(StandardCharsets.UTF_8.name());
    }
  }
}
